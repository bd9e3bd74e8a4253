/*
 * Plain holder for one vehicle bound to the account. It keeps the vehicle's identity, service
 * deadline, service phone numbers and maintenance plan, as set from server data.
 */
package com.syvitix.mobile.data.model;

import com.syvitix.mobile.common.model.MaintainInfo;

/**
 * One vehicle bound to the account.
 */
public class PlateBinding {
	private long vehicleId;
	private String numberPlate;
	private String deadLine;
	private String frame;
	private String engine;
	private String licence;
	private String repairTel;
	private String rescueTel;
	private String saleTel;
	private String callLetter;
	private MaintainInfo maintain;

	/**
	 * Named getId but returns vehicleId, which setVehicleId fills; it stays 0 until then.
	 */
	public long getId() {
		return vehicleId;
	}

	public void setVehicleId(long vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getPlateNumber() {
		return numberPlate;
	}

	public void setNumberPlate(String numberPlate) {
		this.numberPlate = numberPlate;
	}

	/** The service deadline. */
	public String getExpiredTime() {
		// Returns the raw string. ServiceExpiryChecker.isExpired treats null, empty or unreadable
		// text as expired.
		return deadLine;
	}

	public void setDeadLine(String deadLine) {
		this.deadLine = deadLine;
	}

	public void setFrame(String frame) {
		this.frame = frame;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public void setLicence(String licence) {
		this.licence = licence;
	}

	public void setRepairTel(String repairTel) {
		this.repairTel = repairTel;
	}

	public void setRescueTel(String rescueTel) {
		this.rescueTel = rescueTel;
	}

	public void setSaleTel(String saleTel) {
		this.saleTel = saleTel;
	}

	public void setCallLetter(String callLetter) {
		this.callLetter = callLetter;
	}

	/**
	 * Stores the reference it is given without copying it, so later changes to that MaintainInfo
	 * show here too.
	 */
	public void setMaintain(MaintainInfo maintain) {
		this.maintain = maintain;
	}
}
