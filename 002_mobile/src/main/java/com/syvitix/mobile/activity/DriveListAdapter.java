/*
 * Adapter that shows a list of strings for a DriveBehavior screen, one TextView row per item, with
 * at most one row highlighted. The owner supplies the inflater, the display metrics and the
 * colors. setSelectedPosition picks the row that getView paints gray, and every other row is
 * painted white.
 */
package com.syvitix.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvitix.mobile.R;

import java.util.List;

public class DriveListAdapter extends BaseAdapter {
	List items = null;
	LayoutInflater inflater;
	TextView label = null;
	DriveItemView holder;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
	 * Setting it does not redraw the list by itself.
	 */
	private int selectedPosition = -1;
	final DriveBehavior owner;
	
	public DriveListAdapter(DriveBehavior owner, List items) {
		super();
		this.owner = owner;
		this.items = items;
	}
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//根据屏幕分辨率加载不同的布局
		inflater = (LayoutInflater) owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		owner.getWindowManager().getDefaultDisplay().getMetrics(dm);
   		int width = dm.widthPixels;
   		int height = dm.heightPixels;
		// Screens no larger than 640x960 pixels get the oil_item_1 layout and larger ones get
		// list_item_set_1. For example, 720x1280 takes the second branch because its width is over
		// 640.
		if (width <= 640 && height <= 960) {
			convertView = inflater.inflate(R.layout.oil_item_1, null, false);
			holder = (DriveItemView) convertView.getTag();
			if(holder == null){
				holder = new DriveItemView(owner);
				holder.label = (TextView) convertView.findViewById(R.id.oil_item_1);
				convertView.setTag(holder);
			}
			
		} else {
			convertView = inflater.inflate(R.layout.list_item_set_1, null, false);
			//从view中取得holder
			holder = (DriveItemView) convertView.getTag();
			if(holder == null){
				holder = new DriveItemView(owner);
				holder.label = (TextView) convertView.findViewById(R.id.list_item_set_1);
				convertView.setTag(holder);
			}
		}
		
		label = holder.label;
		if(this.selectedPosition == position) {
			label.setSelected(true);
			label.setPressed(true);
			label.setBackgroundColor(owner.getResources().getColor(R.color.gray));
		} else {
			label.setSelected(false);
			label.setPressed(false);
			label.setBackgroundColor(owner.getResources().getColor(R.color.white));
		}
		// Each item is cast to CharSequence, so the list must hold strings or other CharSequences,
		// or a ClassCastException is thrown.
		label.setText((CharSequence)items.get(position));
		return convertView;
	}
		
}
