/*
 * Keeps a vehicle row's plate and selection views so VehicleAdapter can reach them through the
 * row's tag.
 */
package com.syvitix.mobile.activity;

import android.widget.TextView;

class VehicleViewHolder {
	
	/**
	 * 外部Activity
	 */
	final VehicleManagerActivity activity;

	/**
	 * 选择图标
	 */
	TextView selectIcon;

	/**
	 * 车牌号码
	 */
	TextView plateText;

	/**
	 * 车辆Holder构造器
	 * @param activity 外部Activity
	 */
	VehicleViewHolder(VehicleManagerActivity activity) {
		this.activity = activity;
	}

}
