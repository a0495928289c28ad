/*
 * Holds one batch's pages in order and the next batch's address. Lookups go either by position in
 * the list or, for getTuByID, by scanning every page's pictures.
 */
package com.welvavex.pool.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * One batch of the feed: its pages and the address of the next batch.
 */
public class StoreBean {

	private String next_url;
	private List<PageBean> mPageBeanList = new ArrayList<PageBean>();

	public String getNext_url() {
		return next_url;
	}

	public void setNext_url(String next_url) {
		this.next_url = next_url;
	}

	public void addPageBean2List(PageBean pb) {
		mPageBeanList.add(pb);
	}

	/* position in the batch, from 0 */
	public PageBean getPageBeanByID(int j) {
		return mPageBeanList.get(j);
	}

	public int getPageListSize() {
		return mPageBeanList.size();
	}

	/* the picture with that ID, null when the batch has none */
	public TuBean getTuByID(int id) {
		// Scans pages, then the pictures within each page, in order; if IDs repeat, the first
		// match wins.
		for (PageBean pb : mPageBeanList) {
			for (TuBean tb : pb.getTuBeanList()) {
				if (tb.getID() == id) {
					return tb;
				}
			}
		}
		return null;
	}

	/* ID of the batch's last page */
	public int getLastPageID() {
		// Both last-ID getters read the final page, so they throw on an empty batch.
		return mPageBeanList.get(mPageBeanList.size() - 1).getID();
	}

	/* ID of the batch's last picture */
	public int getLastTuTag(int storeID) {
		return mPageBeanList.get(mPageBeanList.size() - 1).getLastTuID();
	}
}
