/*
 * List adapter for MaintainAdd that shows each MaintainItem's info text and checked state in a row
 * with a check box. Each getView call inflates a new row and ignores convertView. It then attaches
 * a holder and fills the row from the item at that position. The holder and view fields are
 * scratch state overwritten on every call.
 */
package com.syvitix.mobile.activity;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.model.entity.MaintainItem;

import java.util.List;

class MaintainListAdapter extends BaseAdapter {
	final MaintainAdd maintainAdd;
	/**
	 * Raw list whose elements must be MaintainItem, since getView casts each one.
	 */
	List items;
	MaintainViewHolder holder;
	LayoutInflater inflater;
	TextView titleView;
	CheckBox checkBox;
	public MaintainListAdapter(MaintainAdd maintainAdd, List items) {
		this.maintainAdd = maintainAdd;
		this.items = items;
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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = maintainAdd.getLayoutInflater();
		View view = inflater.inflate(R.layout.maintain_list_item, null);
		holder = (MaintainViewHolder) view.getTag();
		if (holder == null) {
			holder = new MaintainViewHolder(maintainAdd);
			holder.dataInfoView = (TextView) view
					.findViewById(R.id.item_data_info);
			holder.checkBox = (CheckBox) view
					.findViewById(R.id.item_checkbox);
			view.setTag(holder);
		}
		titleView = holder.dataInfoView;
		checkBox = holder.checkBox;
		MaintainItem item = (MaintainItem) items.get(position);
		String title = item.getInfo();
		boolean checked = item.isChecked();
		titleView.setText(title);
		// The box only mirrors the item's checked flag. Nothing in this adapter attaches a
		// listener, so toggling the box does not change the item.
		checkBox.setChecked(checked);
		return view;
	}

}
