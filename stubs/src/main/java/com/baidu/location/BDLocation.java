package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix (point, city, address and a
 * description of the place), parcelable so it can travel in a Bundle.
 */
public class BDLocation implements Parcelable {
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String addrStr;
	private final String locationDescribe;

	/**
	 * Package-private here; the real BDLocation has a public no-argument constructor with setters,
	 * and many more fields such as radius, speed and altitude.
	 */
	BDLocation(double latitude, double longitude, String city, String addrStr, String locationDescribe) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.addrStr = addrStr;
		this.locationDescribe = locationDescribe;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getLocationDescribe() {
		return locationDescribe;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(city);
		dest.writeString(addrStr);
		dest.writeString(locationDescribe);
	}

	public static final Parcelable.Creator<BDLocation> CREATOR = new Parcelable.Creator<BDLocation>() {
		@Override
		public BDLocation createFromParcel(Parcel in) {
			return new BDLocation(in.readDouble(), in.readDouble(), in.readString(), in.readString(),
					in.readString());
		}

		@Override
		public BDLocation[] newArray(int size) {
			return new BDLocation[size];
		}
	};
}
