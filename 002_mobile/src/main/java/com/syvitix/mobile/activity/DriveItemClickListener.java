/*
 * Handles a tap on the date list. It marks the tapped position as selected in dateAdapter and
 * redraws the list, then opens the drawer if it is closed. It reads the tapped TextView's text,
 * drops its first character, stores the rest in responseData and passes it to queryByDate.
 */
package com.syvitix.mobile.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class DriveItemClickListener implements AdapterView.OnItemClickListener{
	final  DriveBehavior  behavior;

	DriveItemClickListener(DriveBehavior driveBehavior)
	{
		this.behavior = driveBehavior;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		behavior.dateAdapter.setSelectedPosition(position);
		behavior.dateAdapter.notifyDataSetInvalidated();
		
		// show the drawer if it is hidden
		if(!behavior.drawer.isOpened()){
			behavior.drawer.open();		
		}
		
		// The tapped row view must itself be a TextView, or this cast throws.
		TextView datePoint = (TextView)view;
		// save selected date
		behavior.responseData = datePoint.getText().toString();
		// An empty label stops here, after the selection and drawer changes have already been
		// made.
		if ((behavior.responseData == null) || ("".equals(behavior.responseData))) {
			return;
		}		
		// Example: a one-character label becomes "" and is still passed to queryByDate.
		behavior.responseData = behavior.responseData.substring(1);	
		
		behavior.queryByDate(behavior.responseData);
		
	}
}
