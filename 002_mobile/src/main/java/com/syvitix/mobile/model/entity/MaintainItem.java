/*
 * Plain holder for one checkable maintenance item, with a local checked flag that starts false.
 */
package com.syvitix.mobile.model.entity;

/**
 * One maintenance item to tick: its id (the server's "value") and its text.
 */
public class MaintainItem {
	private String value;
	private String text;
	private boolean checked;

	/**
	 * Returns value, so the id is a string exactly as received.
	 */
	public String getId() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getInfo() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
