/*
 * Backs the vehicle list with the activity's listPlates, drawing each plate number on a white row
 * and the selected row in gray. Count and contents are read straight from listPlates.
 * VehicleItemClickListener sets the selection and then asks for a redraw.
 */
package com.syvitix.mobile.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.data.model.PlateBinding;

class VehicleListAdapter extends BaseAdapter {
	final VehicleLocationMapActivity activity;
	TextView numberView;
	ListItemHolder holder;
	/**
	 * -1 matches no row, so all rows start white.
	 */
	private int selectedPosition = -1;
	
	VehicleListAdapter(VehicleLocationMapActivity activity){
		this.activity=activity;
	}
	
	public PlateBinding getVehicle(int index) {
		return activity.listPlates.get(index);
	}

	public void setSelectedPosition(int index) {
		selectedPosition = index;
	}

	@Override
	public int getCount() {
		return activity.listPlates.size();
	}

	@Override
	public Object getItem(int position) {
		return getVehicle(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used. Its tag is therefore
		// null, and a fresh ListItemHolder is made each time.
		View view = activity.getLayoutInflater().inflate(R.layout.vehicle_list_item, null);
		holder = (ListItemHolder)view.getTag();
		if(holder == null)
		{
			holder = new ListItemHolder(activity);
			holder.numberView = (TextView) view.findViewById(R.id.numberPlate_list_tv);
			view.setTag(holder);
		}
		// The numberView and holder fields end up holding whichever row was drawn last.
		numberView = holder.numberView;
		numberView.setText(activity.listPlates.get(position).getPlateNumber());
		if (selectedPosition == position) {
			numberView.setBackgroundColor(activity.getResources().getColor(R.color.gray));
		} else {
			numberView.setBackgroundColor(activity.getResources().getColor(R.color.white));
		}
		return view;
	}

}
