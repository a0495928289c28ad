/*
 * Plain data holder for one picture. The fields stay null, or 0 for the ID, until their setters
 * run.
 */
package com.welvavex.pool.vo;

/**
 * One picture of the feed: its ID (its number across all batches), the picture's address and the
 * article's addresses.
 */
public class TuBean {

	private int ID;
	private String url;
	private String webUrl;
	private String fullUrl;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public void setFullUrl(String fullUrl) {
		this.fullUrl = fullUrl;
	}
}
