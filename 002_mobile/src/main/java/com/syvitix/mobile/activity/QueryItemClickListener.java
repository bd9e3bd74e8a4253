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
		query.resultAdapter.setSelectedPosition(position);
		// Invalidating redraws every row, so only the clicked row keeps the gray highlight.
		query.resultAdapter.notifyDataSetInvalidated();
		if (!query.detailPanel.isOpened())
			query.detailPanel.open();
		LinearLayout ll = (LinearLayout) view
				.findViewById(R.id.list_item_set_title);
		TextView product = (TextView) ll.findViewById(R.id.list_item_set);
		TextView time = (TextView) ll.findViewById(R.id.list_item_set2);
		TextView price = (TextView) ll.findViewById(R.id.list_item_set3);
		query.selectedProduct = product.getText().toString();
		query.selectedTime = time.getText().toString();
		query.selectedPrice = price.getText().toString();
		if (query.selectedProduct != null && !query.selectedProduct.equals("")) {
			// 去掉名称的首字符
			query.selectedProduct = query.selectedProduct.substring(1).toString();
			query.loadDetail(query.selectedProduct, query.selectedTime, query.selectedPrice);
		}
	}
}
