/*
 * Plain holder for one vehicle shown on the Baidu map, pairing its reported state with the map
 * objects drawn for it. The position is a Baidu LatLng. The marker and view fields keep the Marker
 * and the bubble View, so code that holds this VehicleInfo can reach the objects drawn for it.
 */
package com.syvitix.mobile.data.model;

import android.view.View;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/**
 * One located vehicle on the map, with its marker and bubble.
 */
public class VehicleInfo {
	private String plate;
	private String mileage;
	private String oilLeft;
	/**
	 * Speed is the only numeric reading. Mileage, fuel, time, direction and air quality stay as
	 * the strings received.
	 */
	private double speed;
	private String gpsTime;
	private String direction;
	private String aqi;
	private String address;
	/**
	 * Null until setPosition is called; placing a marker needs a position first.
	 */
	private LatLng position;
	private Marker marker;
	private View view;

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getOilLeft() {
		return oilLeft;
	}

	public void setOilLeft(String oilLeft) {
		this.oilLeft = oilLeft;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public String getGpsTime() {
		return gpsTime;
	}

	public void setGpsTime(String gpsTime) {
		this.gpsTime = gpsTime;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getAqi() {
		return aqi;
	}

	public void setAqi(String aqi) {
		this.aqi = aqi;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
}
