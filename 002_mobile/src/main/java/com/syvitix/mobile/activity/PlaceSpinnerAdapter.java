package com.syvitix.mobile.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.syvitix.mobile.R;

import java.util.List;
import java.util.Map;

/**
 * The base class counts rows from objects, while text and ids come from items, so both lists must
 * have the same length and order.
 */
class PlaceSpinnerAdapter extends ArrayAdapter {

	final BespeakAddActivity activity;

	/**
	 * 事项列表
	 */
	private final List items;

	/**
	 * 地点适配器构造器
	 * 
	 * @param activity 外部Activity
	 * @param context 上下文
	 * @param textViewResourceId 资源Id
	 * @param objects 数组对象
	 * @param items 事项列表
	 */
	PlaceSpinnerAdapter(BespeakAddActivity activity, Context context, int textViewResourceId, List objects, List items) {
		super(context, textViewResourceId, objects);
		this.activity = activity;
		this.items = items;
	}

	/**
	 * 下拉视图
	 * 
	 * @param position 当前位置
	 * @param convertView 可用的视图
	 * @param parent 父级视图
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = activity.getLayoutInflater().inflate(R.layout.spinner_child_view, null);
		TextView tv = (TextView) view.findViewById(R.id.spinner_item);
		// Each item map must have a "kind" entry, or toString throws.
		tv.setText(((Map) items.get(position)).get("kind").toString());
		return view;
	}

	/**
	 * 取得Id
	 * 
	 * @param position 当前位置
	 * @return Id
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public long getItemId(int position) {
		// The "id" value must parse as a long, or NumberFormatException is thrown.
		return Long.parseLong(((Map) items.get(position)).get("id").toString());
	}

	/**
	 * 选中项视图
	 * 
	 * @param position 当前位置
	 * @param convertView 可用的视图
	 * @param parent 父级视图
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The selected view uses a different layout from the drop-down rows.
		View view = activity.getLayoutInflater().inflate(R.layout.place_spinner, null);
		CheckedTextView tv = (CheckedTextView) view.findViewById(R.id.place_spinner_view);
		tv.setText(((Map) items.get(position)).get("kind").toString());
		return view;
	}
	
}
