/*
 * Handles a tap on the vehicle list. It highlights the tapped row, stores its plate and service
 * expiry on the activity, and requests that vehicle's location with those values.
 */
package com.syvitix.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

class VehicleItemClickListener implements AdapterView.OnItemClickListener {
	final VehicleLocationMapActivity activity;
	
	VehicleItemClickListener(VehicleLocationMapActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		activity.deviceAdapter.setSelectedPosition(position);
		// The redraw makes getView move the gray highlight to the newly selected row.
		activity.deviceAdapter.notifyDataSetChanged();
		activity.numberPlate = activity.deviceAdapter.getVehicle(position).getPlateNumber();
		activity.serviceExpiredTime = activity.deviceAdapter.getVehicle(position).getExpiredTime();
		activity.requestLocation(activity.numberPlate, activity.serviceExpiredTime);
	}

}
