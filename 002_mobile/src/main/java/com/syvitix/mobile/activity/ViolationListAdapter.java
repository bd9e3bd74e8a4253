/*
 * Binds each violation map to a list row: the remark, area, time and eachResult values are written
 * onto the activity's fields and shown as HTML, and the row's button gets a HandleClickListener
 * for its position.
 */
package com.syvitix.mobile.activity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syvitix.mobile.R;

import java.util.List;
import java.util.Map;

class ViolationListAdapter extends SimpleAdapter {
	
	/**
	 * 外部Activity
	 */
	final ViolationResultActivity activity;

	/**
	 * 加载器
	 */
	private LayoutInflater inflater = null;

	/**
	 * 违章列表适配器构造器
	 * 
	 * @param activity 外部Activity
	 * @param context 上下文
	 * @param data 数据
	 * @param resource 资源
	 * @param from From
	 * @param to To
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ViolationListAdapter(ViolationResultActivity activity, Context context, List data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 取得当前选择项
	 * 
	 * @param position 当前选择项
	 * @return 当前选择项
	 */
	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	/**
	 * 获取视图
	 * 
	 * @param position 当前项
	 * @param convertView 转换视图
	 * @param parent 前置视图
	 * @return 转换后视图
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled one is passed in.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.violation_listitem, parent, false);
		}
		TextView eachResultView = (TextView) convertView.findViewById(R.id.eachresult_tv);
		TextView timeView = (TextView) convertView.findViewById(R.id.time_tv);
		TextView areaView = (TextView) convertView.findViewById(R.id.area_tv);
		TextView remarkView = (TextView) convertView.findViewById(R.id.remark_tv);
		// Each of the four keys must be present; a missing one makes toString throw.
		Map map = (Map) getItem(position);
		// These activity fields are overwritten on every bind, so they hold the values of the last
		// row drawn, not of any selected row.
		activity.remark = map.get("remark").toString();
		activity.area = map.get("area").toString();
		activity.time = map.get("time").toString();
		activity.eachResult = map.get("eachResult").toString();
		TextView btn = (TextView) convertView.findViewById(R.id.handle_bt);
		// A new listener replaces the old one on a reused row, so the button always follows the
		// row's current position.
		btn.setOnClickListener(new HandleClickListener(this, position));
		eachResultView.setText(Html.fromHtml(activity.eachResult));
		timeView.setText(Html.fromHtml(activity.time));
		areaView.setText(Html.fromHtml(activity.area));
		remarkView.setText(Html.fromHtml(activity.remark));
		return convertView;
	}
	
}
