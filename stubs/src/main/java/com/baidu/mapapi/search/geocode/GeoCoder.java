package com.baidu.mapapi.search.geocode;

import java.util.Locale;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's GeoCoder (a map server): a reverse lookup answers on the main
 * looper with an address written from the point itself, e.g. "东经120.155100,北纬30.274100".
 * The listener is the one set when the answer is delivered.
 */
public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng p = option.location;
		if (destroyed || p == null)
			return false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed || listener == null)
					return;
				String address = String.format(Locale.US, "%s%.6f,%s%.6f", p.longitude < 0 ? "西经" : "东经",
						Math.abs(p.longitude), p.latitude < 0 ? "南纬" : "北纬", Math.abs(p.latitude));
				listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address));
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}
