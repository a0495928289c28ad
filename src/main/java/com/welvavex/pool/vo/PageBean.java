/*
 * Ordered pictures plus a page ID. getTuBeanList gives out the list object itself, so adding to
 * what it returns changes the page.
 */
package com.welvavex.pool.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of up to 7 pictures.
 */
public class PageBean {

	private int ID;
	private List<TuBean> mTuBeanList = new ArrayList<TuBean>();

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public void addTuBean2List(TuBean tb) {
		mTuBeanList.add(tb);
	}

	/* position in the page, from 0 */
	public TuBean getTuBeanByID(int i) {
		return mTuBeanList.get(i);
	}

	public int getTuListSize() {
		return mTuBeanList.size();
	}

	public List<TuBean> getTuBeanList() {
		return mTuBeanList;
	}

	/* ID of the page's last picture */
	public int getLastTuID() {
		// Throws on an empty page, because index -1 is out of range.
		return mTuBeanList.get(mTuBeanList.size() - 1).getID();
	}
}
