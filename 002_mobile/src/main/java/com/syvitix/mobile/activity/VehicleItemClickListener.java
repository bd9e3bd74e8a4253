package com.syvitix.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

class VehicleItemClickListener implements AdapterView.OnItemClickListener {
	final VehicleLocationMapActivity activity;
	
	VehicleItemClickListener(VehicleLocationMapActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		// Highlights the tapped row, then keeps its plate and expiry date before requesting that
		// vehicle's location.
		activity.deviceAdapter.setSelectedPosition(arg2);
		activity.deviceAdapter.notifyDataSetChanged();
		activity.numberPlate = activity.deviceAdapter.getVehicle(arg2).getPlateNumber();
		activity.serviceExpiredTime = activity.deviceAdapter.getVehicle(arg2).getExpiredTime();
		activity.requestLocation(activity.numberPlate, activity.serviceExpiredTime);
	}

}
