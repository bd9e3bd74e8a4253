/*
 * Switches the DriveStatics chart by the spinner's selected label. Types 0, 1 and 3 hide the bar
 * graph and show the developing image. Type 2 shows the graph, opens a loading dialog and starts a
 * background fetch.
 */
package com.syvitix.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

class DriveStaticsItemSelectedListener implements AdapterView.OnItemSelectedListener {
	
	final DriveStatics statics;
	
	DriveStaticsItemSelectedListener(DriveStatics statics){
		this.statics = statics;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// An index outside 0 to 3 changes no view.
		statics.type = statics.chartTypeIndex(parent.getItemAtPosition(position).toString());
		if(statics.type == 0){
			statics.showDevelopingImage();
			statics.barGraph.setVisibility(View.GONE);
		}
		if(statics.type == 1){
			statics.showDevelopingImage();
			statics.barGraph.setVisibility(View.GONE);
		}
		if(statics.type == 3){
			statics.showDevelopingImage();
			statics.barGraph.setVisibility(View.GONE);
		}
		//显示条形图，显示加载对话框并启动数据请求线程
		if(statics.type == 2){
			statics.barGraph.setVisibility(View.VISIBLE);
			statics.showLoading();
			new DriveStaticsThread(statics).start();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	
	}

}
