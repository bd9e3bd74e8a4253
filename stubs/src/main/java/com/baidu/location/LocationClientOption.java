package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption: takes the settings and ignores them;
 * the stand-in client answers with the same fix whatever they are.
 */
public class LocationClientOption {
	/**
	 * Only Hight_Accuracy; the real enum also has Battery_Saving and Device_Sensors.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setTimeOut(int timeOut) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
	}

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	public void setLocationMode(LocationMode locationMode) {
	}
}
