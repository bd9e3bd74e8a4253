/*
 * Initialises the ImageLoader singleton with its default configuration for the given context.
 */
package com.syvitix.mobile.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Start-up configuration, run once from TdcmApp.onCreate (initImageLoader). It sets up the shared
 * image loader that the ad banner (view.LoopAdapter) uses. No analytics service is contacted.
 */
public class ConfigLoader {

	public static void init(Context context) {
		// This must run before anything is displayed through ImageLoader, which rejects use before
		// init.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}
}
