/*
 * Holds one shared DisplayImageOptions built once when the class loads, for every ImageLoader
 * display call that passes it.
 */
package com.syvitix.mobile.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示参数 for ImageLoader. Images are kept in memory and on disk, so the endless ad banner
 * does not download an ad again each time it comes round.
 */
public class DisplayOptions {

	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
}
