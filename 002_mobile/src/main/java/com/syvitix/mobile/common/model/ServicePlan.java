/*
 * Plain holder for one service plan. The fee stays a string, so any arithmetic on it needs parsing
 * by the caller.
 */
package com.syvitix.mobile.common.model;

/**
 * One service plan offered for payment: its description and its fee in yuan.
 */
public class ServicePlan {
	private String detail;
	private String fee;

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}
}
