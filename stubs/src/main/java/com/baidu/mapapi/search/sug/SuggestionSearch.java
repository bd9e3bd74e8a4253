package com.baidu.mapapi.search.sug;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's SuggestionSearch (a map server, with no place data): answers
 * on the main looper with one suggestion made from the request, the keyword in the city, its
 * district being the city and its point worked out from the city and keyword text.
 */
public class SuggestionSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;
	private boolean destroyed;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		if (destroyed || option.keyword == null)
			return false;
		final SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
		info.key = option.keyword;
		info.city = option.city;
		info.district = option.city;
		// A point inside China (lat 20..45, lng 100..125) that depends only on the text.
		int h = (option.city + "|" + option.keyword).hashCode() & 0x7fffffff;
		info.pt = new LatLng(20 + (h % 25000) / 1000.0, 100 + (h / 25000 % 25000) / 1000.0);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed || listener == null)
					return;
				List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
				list.add(info);
				listener.onGetSuggestionResult(new SuggestionResult(list));
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}
