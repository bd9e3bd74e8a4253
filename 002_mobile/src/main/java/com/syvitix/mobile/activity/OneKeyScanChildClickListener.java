/*
 * Child-click listener for the scan results list that does nothing. Returning false tells
 * ExpandableListView the click was not handled, so the default handling still runs.
 */
package com.syvitix.mobile.activity;

import android.view.View;
import android.widget.ExpandableListView;

class OneKeyScanChildClickListener implements ExpandableListView.OnChildClickListener {
    final OneKeyScanActivity activity;

    OneKeyScanChildClickListener(OneKeyScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }
}
