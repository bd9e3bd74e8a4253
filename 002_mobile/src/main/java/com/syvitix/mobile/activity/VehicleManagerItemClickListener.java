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
		// The current vehicle's row is ignored; any other row switches to that vehicle by its id.
		if (!VehicleConstants.numberPlate.equals(activity.adapter.getVehicle(arg2).getPlateNumber())) {
			long vehicleId = activity.adapter.getVehicle(arg2).getId();
			activity.switchVehicle(vehicleId);
		}
	}

}
