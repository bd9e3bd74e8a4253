package com.syvitix.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

import com.syvitix.mobile.data.model.VehicleConstants;

class VehicleManagerItemClickListener implements AdapterView.OnItemClickListener{
	final VehicleManagerActivity activity;
	
	VehicleManagerItemClickListener(VehicleManagerActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The current vehicle's row is ignored; any other row switches to that vehicle by its id.
		if (!VehicleConstants.numberPlate.equals(activity.adapter.getVehicle(position).getPlateNumber())) {
			long vehicleId = activity.adapter.getVehicle(position).getId();
			activity.switchVehicle(vehicleId);
		}
	}

}
