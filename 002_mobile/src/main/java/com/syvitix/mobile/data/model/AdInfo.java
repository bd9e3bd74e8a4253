/*
 * Plain holder for one banner ad filled through setters. Only the link and the image can be read
 * back, through getters whose names differ from the fields.
 */
package com.syvitix.mobile.data.model;

/**
 * One banner ad: the page it links to (contentUrl) and its image (imageUrl).
 */
public class AdInfo {
	private long id;
	private String title;
	private long teamId;
	private String startTime;
	private String endTime;
	private String contentUrl;
	private String imageUrl;

	public void setId(long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTeamId(long teamId) {
		this.teamId = teamId;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getLinkUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	/**
	 * Returns imageUrl unchanged: the getter name says Uri, but the value is whatever string
	 * setImageUrl stored.
	 */
	public String getImageUri() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
