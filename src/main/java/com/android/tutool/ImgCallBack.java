package com.android.tutool;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Receives a loaded bitmap together with its target view, view id, URL and the coin balance.
 */
public interface ImgCallBack {
	public void refresh(View v, Bitmap bitmap, int viewId, String url, int score);
}
