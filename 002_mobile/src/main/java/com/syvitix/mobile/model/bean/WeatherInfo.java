/*
 * Plain holder for one city's weather for the day. Temperatures, air quality, wind and condition
 * are kept as strings, and the icon is kept as an int.
 */
package com.syvitix.mobile.model.bean;

/**
 * Today's weather of one city.
 */
public class WeatherInfo {
	private String city;
	/**
	 * Temperatures are strings as received, so comparing them needs parsing by the caller.
	 */
	private String currentTemp;
	private String highTemp;
	private String lowTemp;
	private String airQuality;
	private String windPower;
	private String windDirection;
	private String type;
	/**
	 * An int that stays 0 until setIcon is called; this class gives the numbers no meaning.
	 */
	private int icon;

	public void setCity(String city) {
		this.city = city;
	}

	public String getCurrentTemp() {
		return currentTemp;
	}

	public void setCurrentTemp(String currentTemp) {
		this.currentTemp = currentTemp;
	}

	public String getHighTemp() {
		return highTemp;
	}

	public void setHighTemp(String highTemp) {
		this.highTemp = highTemp;
	}

	public String getLowTemp() {
		return lowTemp;
	}

	public void setLowTemp(String lowTemp) {
		this.lowTemp = lowTemp;
	}

	public void setAirQuality(String airQuality) {
		this.airQuality = airQuality;
	}

	public String getWindPower() {
		return windPower;
	}

	public void setWindPower(String windPower) {
		this.windPower = windPower;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
