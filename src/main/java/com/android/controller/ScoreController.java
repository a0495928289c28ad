/*
 * Holds no state; its constructor accepts a Context and ignores it.
 */
package com.android.controller;

import android.content.Context;

public class ScoreController {

	public ScoreController(Context context){
	}
}
