/*
 * Plain holder for one vehicle's maintenance state as the server sends it. Every mileage, time and
 * period value is kept as a string, and only isExpired is an int.
 */
package com.syvitix.mobile.common.model;

/**
 * A vehicle's maintenance plan. The remaining days and miles are the server's
 * nextMaintainenceTime and nextMaintainenceMiles.
 */
public class MaintainInfo {
	private int isExpired;
	private String lastMile;
	private String lastTime;
	private String milesPeriod;
	private String timePeriod;
	private String totalMile;
	private String nextMaintainenceMiles;
	private String nextMaintainenceTime;

	public int getIsExpired() {
		return isExpired;
	}

	public void setIsExpired(int isExpired) {
		this.isExpired = isExpired;
	}

	public String getLastMile() {
		return lastMile;
	}

	public void setLastMile(String lastMile) {
		this.lastMile = lastMile;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public void setMilesPeriod(String milesPeriod) {
		this.milesPeriod = milesPeriod;
	}

	public void setTimePeriod(String timePeriod) {
		this.timePeriod = timePeriod;
	}

	public void setTotalMile(String totalMile) {
		this.totalMile = totalMile;
	}

	/**
	 * Returned exactly as received. Callers that need a number must parse it themselves and handle
	 * null, empty or non-numeric text.
	 */
	public String getRemainMiles() {
		return nextMaintainenceMiles;
	}

	public void setNextMaintainenceMiles(String nextMaintainenceMiles) {
		this.nextMaintainenceMiles = nextMaintainenceMiles;
	}

	/**
	 * Like getRemainMiles, this returns raw text, which stays null until setNextMaintainenceTime
	 * has been called.
	 */
	public String getRemainDays() {
		return nextMaintainenceTime;
	}

	public void setNextMaintainenceTime(String nextMaintainenceTime) {
		this.nextMaintainenceTime = nextMaintainenceTime;
	}
}
