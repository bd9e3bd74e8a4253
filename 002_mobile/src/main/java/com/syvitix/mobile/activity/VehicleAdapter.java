package com.syvitix.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.data.model.PlateBinding;
import com.syvitix.mobile.data.model.VehicleConstants;

import java.util.List;

/**
 * Rows come from the list reference given to the constructor, so changes to that list show only
 * after notifyDataSetChanged.
 */
class VehicleAdapter extends BaseAdapter {
	
	/**
	 * 外部Activity
	 */
	final VehicleManagerActivity activity;

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 车辆列表
	 */
	private List vehicles;

	/**
	 * 车辆Holder
	 */
	VehicleViewHolder holder;

	/**
	 * 选择图标
	 */
	TextView selectIcon;

	/**
	 * 车牌号码
	 */
	TextView plateText;

	/**
	 * 车辆信息适配器构造器
	 * 
	 * @param activity 外部Activity
	 * @param context 上下文
	 * @param vehicles 车辆列表
	 */
	public VehicleAdapter(VehicleManagerActivity activity, Context context, List vehicles) {
		this.activity = activity;
		this.context = context;
		this.vehicles = vehicles;
	}

	/**
	 * 取得当前选择项
	 * 
	 * @param position 当前选择项
	 * @return 当前选择项
	 */
	public PlateBinding getVehicle(int position) {
		// The raw list must hold only PlateBinding objects; anything else fails this cast.
		return (PlateBinding) vehicles.get(position);
	}

	/**
	 * 取得当前选择项Id
	 * 
	 * @param position 当前选择项
	 * @return 当前选择项Id
	 */
	@Override
	public long getItemId(int position) {
		// The id is the row position, so it changes when items are inserted or removed.
		return position;
	}

	/**
	 * 取得车辆数量
	 * 
	 * @return 车辆数量
	 */
	@Override
	public int getCount() {
		return vehicles.size();
	}

	/**
	 * 取得当前选择项
	 * 
	 * @param position 当前选择项
	 * @return 当前选择项
	 */
	@Override
	public Object getItem(int position) {
		return getVehicle(position);
	}

	/**
	 * 取得提交数据到视图
	 * 
	 * @param position 当前选择项
	 * @param convertView 可复用的视图
	 * @param parent 外部视图
	 * @return 视图
	 */
	@Override
	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so the tag read below
		// is always null.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.vehicles_item, null);
		holder = (VehicleViewHolder) view.getTag();
		if (holder == null) {
			holder = new VehicleViewHolder(activity);
			holder.plateText = (TextView) view.findViewById(R.id.vehicle_np);
			holder.selectIcon = (TextView) view.findViewById(R.id.vehicle_select_v);
			view.setTag(holder);
		}
		// These fields are overwritten on each call and keep only the most recently bound row's
		// views.
		selectIcon = holder.selectIcon;
		plateText = holder.plateText;
		PlateBinding vehicle = (PlateBinding) vehicles.get(position);
		plateText.setText(vehicle.getPlateNumber());
		// A null plate number throws here. INVISIBLE keeps the icon's space, so plate text stays
		// aligned whether or not the row is selected.
		if (vehicle.getPlateNumber().equals(VehicleConstants.numberPlate)) {
			selectIcon.setVisibility(View.VISIBLE);
		} else {
			selectIcon.setVisibility(View.INVISIBLE);
		}
		return view;
	}

}
