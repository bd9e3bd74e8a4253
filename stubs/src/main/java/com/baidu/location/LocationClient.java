package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu location SDK's LocationClient (the device's positioning): the fix comes
 * from System property "location.fix" = "lat,lng,city,address". start() and requestLocation()
 * hand it to every registered listener on the main looper while the client is started; with the
 * property unset there is no fix and no listener is called.
 */
public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** The stand-in's fix does not depend on the options. */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * The real client keeps reporting fixes when its scan span is 1000 ms or more; here each
	 * start() or requestLocation() posts at most one fix.
	 */
	public void requestLocation() {
		String fix = System.getProperty("location.fix");
		if (!started || fix == null || fix.length() == 0)
			return;
		String[] f = fix.split(",", 4);
		final BDLocation location = new BDLocation(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()),
				f[2], f[3], "在" + f[3] + "附近");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started)
					return;
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(location);
			}
		});
	}
}
