/*
 * Holds one result row of a scan as plain fields with getters and setters.
 */
package com.syvitix.mobile.app.model;

/**
 * One row of the one-key scan: name, value, result text (setInfo) and status (0 normal).
 */
public class ScanItem {
	private String name;
	private String value;
	private String info;
	private int status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the text stored by setInfo, so getResult and setInfo both refer to the info field
	 * despite their different names.
	 */
	public String getResult() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
