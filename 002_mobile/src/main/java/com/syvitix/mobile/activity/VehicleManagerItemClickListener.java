package com.syvitix.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

import com.syvitix.mobile.data.model.VehicleConstants;

class VehicleManagerItemClickListener implements AdapterView.OnItemClickListener{
	final VehicleManagerActivity activity;
	
	VehicleManagerItemClickListener(VehicleManagerActivity paramView){
		activity=paramView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		// Rows showing the NO_PLATE placeholder are ignored; any other row switches to that
		// vehicle by its id.
		if (!VehicleConstants.NO_PLATE.equals(activity.adapter.getVehicle(arg2).getPlateNumber())) {
			long vehicleId = activity.adapter.getVehicle(arg2).getId();
			activity.switchVehicle(vehicleId);
		}
	}

}
