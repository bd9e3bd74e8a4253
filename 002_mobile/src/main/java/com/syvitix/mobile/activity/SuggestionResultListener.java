/*
 * Turns Baidu place suggestions into NavigationMainActivity's places list. It clears the list and
 * adds one map with city, place and location for each suggestion that has a key, a district and a
 * point. It then tells placeAdapter to redraw. A null result or suggestion list returns early and
 * leaves the previous places in place.
 */
package com.syvitix.mobile.activity;

import android.view.View;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.syvitix.mobile.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

class SuggestionResultListener implements OnGetSuggestionResultListener {
	final NavigationMainActivity activity;
	SuggestionResultListener (NavigationMainActivity activity) {
		this.activity = activity;
	}
	// 获取导航地址名称
	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		if (result == null || result.getAllSuggestions() == null) {
			return;
		}
		activity.places.clear();
		if (activity.placeList != null) {
			activity.placeList.setVisibility(View.VISIBLE);
		} else {
			activity.placeList.setVisibility(View.INVISIBLE);
		}

		for (SuggestionInfo info : result.getAllSuggestions()) {
			if (!StringUtils.isEmpty(info.key)) {
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("city", info.city);
				// place joins district and key with no separator.
				m.put("place", info.district + info.key);
				m.put("location", info.pt);
				if (!StringUtils.isEmpty(info.district) && info.pt != null)
					activity.places.add(m);
			}
		}
		activity.placeAdapter.notifyDataSetChanged();
	}
}
