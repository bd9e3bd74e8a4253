/*
 * Fills in the destination when a suggested place is tapped. The row position indexes the
 * activity's places list, whose entries are maps with "city", "place" and "location" keys.
 */
package com.syvitix.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.model.LatLng;

import java.util.Map;

class PlaceItemClickListener implements AdapterView.OnItemClickListener {
    final NavigationMainActivity activity;

    PlaceItemClickListener(NavigationMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // "city" and "place" must be non-null because toString is called on them, and "location"
        // must be a LatLng or null.
        Map info = (Map) this.activity.places.get(position);
        this.activity.destinationCityEdit.setText(info.get("city").toString());
        this.activity.destinationPlaceEdit.setText(info.get("place").toString());
        this.activity.destinationPoint = (LatLng) info.get("location");
    }
}
