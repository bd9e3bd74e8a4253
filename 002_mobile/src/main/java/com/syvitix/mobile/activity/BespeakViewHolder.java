package com.syvitix.mobile.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the four row views; the adapter reference is stored but never read here.
 */
class BespeakViewHolder {

	/**
	 * 外部适配器
	 */
	final BespeakAdapter adapter;

	/**
	 * 主题视图
	 */
	TextView topicView;

	/**
	 * 内容视图
	 */
	TextView contentsView;

	/**
	 * 状况视图
	 */
	TextView statusView;

	/**
	 * 状况图标
	 */
	ImageView statusIcon;

	/**
	 * 业务信息Holder构造器
	 * 
	 * @param adapter 外部适配器
	 */
	BespeakViewHolder(BespeakAdapter adapter) {
		this.adapter = adapter;
	}

}
