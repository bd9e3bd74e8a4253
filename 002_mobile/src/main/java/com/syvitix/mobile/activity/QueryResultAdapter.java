/*
 * Adapter for MaintainQuery's record list, where row i shows names, ids and mileages at index i.
 * The row at selectedPosition is painted gray with selected and pressed state, and every other row
 * is reset to white. QueryItemClickListener sets the position and then invalidates the list so the
 * highlight moves. Each getView inflates a new row rather than reusing convertView.
 */
package com.syvitix.mobile.activity;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvitix.mobile.R;

import java.util.List;

/**
 * The three lists are read by the same index: ids must hold Long, mileages Double, and both must
 * be at least as long as names.
 */
public class QueryResultAdapter extends BaseAdapter {
	final MaintainQuery query;
	List names = null;
	List ids = null;
	List mileages = null;
	QueryViewHolder holder;
	LayoutInflater inflater;
	TextView nameView;
	TextView idView;
	TextView mileageView;

	public QueryResultAdapter(MaintainQuery query, List names, List ids, List mileages) {
		this.query = query;
		this.names = names;
		this.ids = ids;
		this.mileages = mileages;
	}

	/**
	 * -1 matches no row, so nothing is highlighted until a row is chosen.
	 */
	private int selectedPosition = -1;// 选中的位置

	/**
	 * Only stores the index; the adapter must be notified afterwards for the highlight to be
	 * redrawn.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		// The row count comes from names alone, so extra entries in ids or mileages are never
		// shown.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = query.getLayoutInflater();
		View view = inflater.inflate(R.layout.list_item_set, null);
		holder = (QueryViewHolder) view.getTag();
		if (holder == null) {
			holder = new QueryViewHolder(query);
			holder.titleView = (TextView) view
					.findViewById(R.id.list_item_set);
			holder.idView = (TextView) view
					.findViewById(R.id.list_item_set2);
			holder.mileageView = (TextView) view
					.findViewById(R.id.list_item_set3);
			view.setTag(holder);
		}
		nameView = holder.titleView;
		idView = holder.idView;
		mileageView = holder.mileageView;
		// Both branches set all three states, so a row's look depends only on whether it is the
		// selected one.
		if (selectedPosition == position) {
			nameView.setSelected(true);
			nameView.setPressed(true);
			nameView.setBackgroundColor(query.getResources().getColor(
					R.color.gray));
		} else {
			nameView.setSelected(false);
			nameView.setPressed(false);
			nameView.setBackgroundColor(query.getResources().getColor(
					R.color.white));
		}
		nameView.setText((CharSequence) names.get(position));
		// These casts throw ClassCastException if ids or mileages hold other types.
		idView.setText(((Long) ids.get(position)).toString());
		mileageView.setText(((Double) mileages.get(position)).toString());
		return view;
	}
}
