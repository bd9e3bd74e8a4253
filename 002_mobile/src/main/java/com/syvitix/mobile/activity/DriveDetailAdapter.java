/*
 * Builds the rows of a driving behaviour detail list. The items list gives each row's title and
 * the details list gives its value, both read at the same position. The screen size picks between
 * a compact and a regular row layout. Row 0 shows only a summary header filled from the first
 * entry of details.
 */
package com.syvitix.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.mobile.R;

import java.util.List;

/***
 * 驾驶行为详情适配器
 *
 */
public class DriveDetailAdapter extends BaseAdapter{
	
	/**
	 * Row titles; its size alone sets getCount, so details must have at least as many entries.
	 */
	List items = null;
	LayoutInflater inflater;
	/**
	 * This field and the view fields below hold the views of the most recently built row and are
	 * overwritten on every getView call.
	 */
	DriveViewHolder holder;
	LinearLayout container;    //容器
	TextView titleView;     //详情里面的字符串
	TextView subtitleView;     //详情里面使用值
	TextView headerView;    //详情摘要（从上到下第一个）
	/**
	 * Row values, indexed like items; a shorter list throws IndexOutOfBoundsException in getView.
	 */
	List details = null;
	final DriveBehavior behavior;
	
	public DriveDetailAdapter(DriveBehavior driveBehavior,List items,List details){
		this.behavior = driveBehavior;
		this.items = items;
		this.details = details;
	}

	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	    
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater comes from the DriveBehavior activity, which also supplies the screen
		// metrics below.
		inflater = (LayoutInflater)behavior.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View rowView = null;
		
		DisplayMetrics dm = new DisplayMetrics();

		behavior.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;

		int screenHeight = dm.heightPixels;

		// Both dimensions must be within the limit: 640x960 or 480x800 uses detail_info_1, while
		// 720x1280 uses detail_info.
		if (screenWidth <= 640 && screenHeight <= 960) {
			rowView = inflater.inflate(R.layout.detail_info_1, null);
			holder = (DriveViewHolder) rowView.getTag();
	        // The holder keeps the four looked-up views on the row's tag, so a row that already
	        // carries one skips the findViewById calls.
	        if(holder == null){
	        	holder = new DriveViewHolder(behavior);	        	
	        	holder.title = (TextView) rowView.findViewById(R.id.detai_info_1);
	        	holder.subtitle = (TextView) rowView.findViewById(R.id.detai_info_2);
	        	holder.summary = (TextView) rowView.findViewById(R.id.detai_info_3);
	        	holder.container = (LinearLayout) rowView.findViewById(R.id.detail_info_layout_1);
	            rowView.setTag(holder);
	        }			
		}else{
			rowView = inflater.inflate(R.layout.detail_info, null);
			holder = (DriveViewHolder) rowView.getTag();
	        if(holder == null){
	        	holder = new DriveViewHolder(behavior);	        	
	        	holder.title = (TextView) rowView.findViewById(R.id.detai_info_list_1);
	        	holder.subtitle = (TextView) rowView.findViewById(R.id.detai_info_list_2);
	        	holder.summary = (TextView) rowView.findViewById(R.id.detai_info_list_3);
	        	holder.container = (LinearLayout) rowView.findViewById(R.id.detail_info_layout);
	            rowView.setTag(holder);
	        }			
		}
        

        titleView = holder.title;
        subtitleView = holder.subtitle;
        headerView = holder.summary;
        container = holder.container;
        // Both lists must hold CharSequence elements; anything else throws ClassCastException
        // here.
        titleView.setText((CharSequence)items.get(position));
        subtitleView.setText((CharSequence)details.get(position));
        // For the first row the title and value views are hidden, and the header shows details[0]
        // instead of items[0].
        if(position==0){
        	titleView.setVisibility(View.GONE);
        	subtitleView.setVisibility(View.GONE);
        	headerView.setVisibility(View.VISIBLE);
        	headerView.setText((CharSequence)details.get(0));
        }
        return rowView;
    }	//getView
	
}
