/*
 * List adapter for MaintainQuery's history rows, where each row shows one string from items and
 * some fixed positions are restyled. getView inflates a fresh row on every call and ignores
 * convertView. It then fills that row's holder and styles it by position. The holder, inflater and
 * view fields are shared scratch state that each call overwrites.
 */
package com.syvitix.mobile.activity;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvitix.mobile.R;

import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class HistoryAdapter extends BaseAdapter {
	final MaintainQuery query;
	// Raw list whose elements must be CharSequence, since getView casts each one.
	List items;
	HistoryViewHolder holder;
	LayoutInflater inflater;
	TextView itemView;
	TextView styleView;

	public HistoryAdapter(MaintainQuery query, List items) {
		this.query = query;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = query.getLayoutInflater();
		View view = inflater.inflate(R.layout.item_history_info, null);
		// The row was just inflated, so unless the layout sets a tag this is null and a new holder
		// is built and attached.
		holder = (HistoryViewHolder) view.getTag();
		if (holder == null) {
			holder = new HistoryViewHolder(query);
			holder.infoView = (TextView) view
					.findViewById(R.id.item_history_info);
			holder.styleView = (TextView) view
					.findViewById(R.id.item_history_style);
			view.setTag(holder);
		}
		itemView = holder.infoView;
		styleView = holder.styleView;
		// The style text is cleared on every row; only the positions below also hide the style
		// view.
		styleView.setText("");
		itemView.setText((CharSequence) items.get(position));
		// Position 0 becomes a centered heading with gray background and black text, and no style
		// view.
		if (position == 0) {
			styleView.setVisibility(View.GONE);
			itemView.setBackgroundColor(query.getResources().getColor(
					R.color.gray));
			itemView.setTextColor(query.getResources()
					.getColor(R.color.black));
			itemView.setGravity(Gravity.CENTER);
		}
		// Positions 1 and 3 and the second-to-last get black text and a hidden style view; with 8
		// items those are 1, 3 and 6. With 3 items the second-to-last is 1, so two rules apply to
		// the same row with the same effect.
		if (position == 1) {
			itemView.setTextColor(query.getResources()
					.getColor(R.color.black));
			styleView.setVisibility(View.GONE);
		}
		if (position == 3) {
			itemView.setTextColor(query.getResources()
					.getColor(R.color.black));
			styleView.setVisibility(View.GONE);
		}
		if (position == items.size() - 2) {
			itemView.setTextColor(query.getResources()
					.getColor(R.color.black));
			styleView.setVisibility(View.GONE);
		}
		// Other rows keep the layout defaults, and since every row is newly inflated, no styling
		// carries over from another position.
		return view;
	}
}
