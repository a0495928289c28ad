/*
 * Process-wide holder read by the screens through plain getters and setters. Nothing here loads or
 * checks the values, so the controllers are null and the score is 0 until something sets them.
 */
package com.welvavex.pool.application;

import android.app.Application;

import com.android.controller.TuController;
import com.android.controller.WebController;

/**
 * Holds what the screens share: the feed and picture controllers that the splash creates, and the
 * last coin balance that the points SDK answered.
 */
public class TuXiuApplication extends Application {

	private WebController mWebController;
	private TuController mTuController;
	private int SCORE = 0;

	public WebController getmWebController() {
		return mWebController;
	}

	public void setmWebController(WebController aWebController) {
		mWebController = aWebController;
	}

	public TuController getmTuController() {
		return mTuController;
	}

	public void setmTuController(TuController aTuController) {
		mTuController = aTuController;
	}

	public int getSCORE() {
		return SCORE;
	}

	public void setSCORE(int score) {
		SCORE = score;
	}
}
