/*
 * Carries the account's name, bound vehicles and banner ads as plain fields.
 */
package com.syvitix.mobile.common.model;

import java.util.ArrayList;
import java.util.List;

import com.syvitix.mobile.data.model.AdInfo;
import com.syvitix.mobile.data.model.PlateBinding;

/**
 * The logged-in account: its vehicles and its ads.
 */
public class AccountInfo {
	private String username;
	private List<PlateBinding> vehicles;
	private ArrayList<AdInfo> adList;

	public void setUsername(String username) {
		this.username = username;
	}

	public List<PlateBinding> getVehicles() {
		return vehicles;
	}

	public void setVehicles(List<PlateBinding> vehicles) {
		this.vehicles = vehicles;
	}

	public ArrayList<AdInfo> getAdList() {
		return adList;
	}

	public void setAdvertises(List<AdInfo> advertises) {
		// Copies the given list into a new ArrayList, so later changes to the caller's list do not
		// reach adList. A null argument makes the ArrayList constructor throw
		// NullPointerException.
		this.adList = new ArrayList<AdInfo>(advertises);
	}
}
