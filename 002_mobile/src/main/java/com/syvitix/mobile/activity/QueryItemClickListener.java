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
		// Invalidating redraws every row, so only the clicked row keeps the gray highlight.
		query.recordAdapter.notifyDataSetInvalidated();
		if (!query.slidingDrawer.isOpened())
			query.slidingDrawer.open();
		LinearLayout ll = (LinearLayout) view
				.findViewById(R.id.list_item_set_title);
		TextView product = (TextView) ll.findViewById(R.id.list_item_set);
		TextView time = (TextView) ll.findViewById(R.id.list_item_set2);
		TextView price = (TextView) ll.findViewById(R.id.list_item_set3);
		query.pending1 = product.getText().toString();
		query.pending2 = time.getText().toString();
		query.pending3 = price.getText().toString();
		if (query.pending1 != null && !query.pending1.equals("")) {
			// 去掉名称的首字符
			query.pending1 = query.pending1.substring(1).toString();
			query.requestHistoryDetail(query.pending1, query.pending2, query.pending3);
		}
	}
}
