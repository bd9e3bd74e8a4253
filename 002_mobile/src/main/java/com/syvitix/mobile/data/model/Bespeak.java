/*
 * Plain holder for one maintenance appointment. It is filled through setters named after the
 * server's keys and read through getters that may use other names.
 */
package com.syvitix.mobile.data.model;

/**
 * One maintenance appointment. Its topic is the server's "content", its register time the
 * server's "addInTime".
 */
public class Bespeak {
	/**
	 * Stays 0 until setId is called.
	 */
	private long id;
	private String addInTime;
	private String bespeakTime;
	private int status;
	private String content;
	private String remark;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getRegisterTime() {
		return addInTime;
	}

	public void setAddInTime(String addInTime) {
		this.addInTime = addInTime;
	}

	public String getBespeakTime() {
		return bespeakTime;
	}

	public void setBespeakTime(String bespeakTime) {
		this.bespeakTime = bespeakTime;
	}

	/** 0 waiting, otherwise done. */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns content as stored, which is null if setContent was never called.
	 */
	public String getTopic() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
