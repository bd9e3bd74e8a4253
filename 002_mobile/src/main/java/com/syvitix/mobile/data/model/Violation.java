/*
 * Holds one violation in four fields set only by the constructor. With no getters, Gson reads
 * these fields by their field names when it serialises the object.
 */
package com.syvitix.mobile.data.model;

/**
 * One traffic violation as shown to the user; sent with Gson when the user hands it over.
 */
public class Violation {
	private String eachResult;
	private String time;
	private String area;
	private String remark;

	public Violation(String eachResult, String time, String area, String remark) {
		this.eachResult = eachResult;
		this.time = time;
		this.area = area;
		this.remark = remark;
	}
}
