/*
 * Feeds a list view with the bookings in the activity's bespeakList, reading that list directly
 * whenever a count, item, id or row is asked for. Each row shows the topic, a status label with a
 * colored icon, and three lines giving booking time, register time and remark.
 */
package com.syvitix.mobile.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.data.model.Bespeak;

class BespeakAdapter extends BaseAdapter {

	/**
	 * 外部Activity
	 */
	final BespeakActivity activity;

	/**
	 * 业务Holder
	 */
	BespeakViewHolder holder;

	/**
	 * 主题视图
	 */
	TextView topicView;

	/**
	 * 内容视图
	 */
	TextView contentsView;

	/**
	 * 状况视图
	 */
	TextView statusView;

	/**
	 * 状况图标
	 */
	ImageView statusIcon;

	/**
	 * 业务信息适配器构造器
	 * 
	 * @param activity 外部Activity
	 */
	BespeakAdapter(BespeakActivity activity) {
		this.activity = activity;
	}

	/**
	 * 取得当前选择项
	 * 
	 * @param position 当前选择项
	 * @return 当前选择项
	 */
	public Bespeak getBespeak(int position) {
		return activity.bespeakList.get(position);
	}

	/**
	 * 取得预约数量
	 * 
	 * @return 预约数量
	 */
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never asks for a position in it.
		return activity.bespeakList == null ? 0 : activity.bespeakList.size();
	}

	/**
	 * 取得当前选择项
	 * 
	 * @param position 当前选择项
	 * @return 当前选择项
	 */
	@Override
	public Object getItem(int position) {
		return getBespeak(position);
	}

	/**
	 * 取得当前选择项Id
	 * 
	 * @param position 当前选择项
	 * @return 当前选择项Id
	 */
	@Override
	public long getItemId(int position) {
		// The booking's own id is used, not its position.
		return activity.bespeakList.get(position).getId();
	}

	/**
	 * 取得视图
	 * 
	 * @param position 当前选择项
	 * @param convertView 转换视图
	 * @param root 父级视图
	 * @return 当前选择项
	 */
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		// The recycled convertView is ignored and a new row is inflated on every call, so the tag
		// lookup finds a holder only if the inflated row already carries one.
		View view = activity.getLayoutInflater().inflate(R.layout.bespeak_item, null);
		holder = (BespeakViewHolder) view.getTag();
		if (holder == null) {
			holder = new BespeakViewHolder(this);
			holder.topicView = (TextView) view.findViewById(R.id.topic_textview);
			holder.contentsView = (TextView) view.findViewById(R.id.contents_view);
			holder.statusView = (TextView) view.findViewById(R.id.status_textview);
			holder.statusIcon = (ImageView) view.findViewById(R.id.status_iamgeview);
			view.setTag(holder);
		}
		// These fields are overwritten on each call and end up holding the views of the last row
		// bound.
		topicView = holder.topicView;
		contentsView = holder.contentsView;
		statusView = holder.statusView;
		statusIcon = holder.statusIcon;
		Bespeak bespeak = activity.bespeakList.get(position);
		// Status 0 shows 等待中 with the red icon; any other value, such as 1, shows 成功 with the
		// green one.
		statusView.setText(bespeak.getStatus() == 0 ? "等待中" : "成功");
		statusIcon.setBackgroundResource(bespeak.getStatus() == 0 ? R.drawable.status_red : R.drawable.status_green);
		topicView.setText(bespeak.getTopic());
		String contents = "预约时间：" + bespeak.getBespeakTime() + "\n登记时间：" + bespeak.getRegisterTime() + "\n备注：" + bespeak.getRemark();
		contentsView.setText(contents);
		return view;
	}

}
