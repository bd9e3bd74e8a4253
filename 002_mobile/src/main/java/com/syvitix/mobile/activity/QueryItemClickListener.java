/*
 * Handles a tap on a maintenance record. It marks the row as selected in the record adapter and
 * opens the sliding drawer if it is closed. It then copies date, id and mileage from the tapped
 * row's text views into MaintainQuery's fields and requests that record's detail.
 */
package com.syvitix.mobile.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.mobile.R;

class QueryItemClickListener implements AdapterView.OnItemClickListener {
	final MaintainQuery query;
	QueryItemClickListener (MaintainQuery query) {
		this.query = query;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		query.recordAdapter.setSelectedPosition(position);
		// Redraws the list so the gray highlight moves to the new position.
		query.recordAdapter.notifyDataSetInvalidated();
		if (!query.slidingDrawer.isOpened())
			query.slidingDrawer.open();
		LinearLayout ll = (LinearLayout) view
				.findViewById(R.id.list_item_set_title);
		TextView dateView = (TextView) ll.findViewById(R.id.list_item_set);
		TextView idView = (TextView) ll.findViewById(R.id.list_item_set2);
		TextView mileageView = (TextView) ll.findViewById(R.id.list_item_set3);
		query.historyTime = dateView.getText().toString();
		query.historyId = idView.getText().toString();
		query.historyMileage = mileageView.getText().toString();
		// An empty date skips the request, but the three fields have already been overwritten.
		if (query.historyTime != null && !query.historyTime.equals("")) {
			// 去掉名称的首字符
			query.historyTime = query.historyTime.substring(1);
			query.requestHistoryDetail(query.historyTime, query.historyId, query.historyMileage);
		}
	}
}
