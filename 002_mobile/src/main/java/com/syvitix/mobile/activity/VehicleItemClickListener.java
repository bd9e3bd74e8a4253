package com.syvitix.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

class VehicleItemClickListener implements AdapterView.OnItemClickListener {
	final VehicleLocationMapActivity activity;
	
	VehicleItemClickListener(VehicleLocationMapActivity paramView){
		activity=paramView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		// Highlights the tapped row, then keeps its plate and expiry date before requesting that
		// vehicle's location.
		activity.adapter.setSelectedPosition(arg2);
		activity.adapter.notifyDataSetChanged();
		activity.plateNumber = activity.adapter.getVehicle(arg2).getPlateNumber();
		activity.expireDate = activity.adapter.getVehicle(arg2).getExpireDate();
		activity.requestLocation(activity.plateNumber, activity.expireDate);
	}

}
