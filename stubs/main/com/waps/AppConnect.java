package com.waps;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * Stand-in for the outside ad and points (virtual coins) SDK, which no registry serves. It keeps
 * the coin balance on the device, starting at 0 (unpaid); nothing here earns coins, only a test's
 * own call to setPoints sets the balance. getConfig reads a Java system property of the key's
 * name, so the app's settings can point it at this machine.
 */
public class AppConnect {

	static final String CURRENCY = "金币";
	private static AppConnect instance;
	private final Context mContext;

	private AppConnect(Context context) {
		mContext = context;
	}

	public static AppConnect getInstance(String appId, Context context) {
		return getInstance(context);
	}

	public static synchronized AppConnect getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.mContext != app) {
			instance = new AppConnect(app);
		}
		return instance;
	}

	/** No ads are shown here. */
	public void setAdViewClassName(String className) {
	}

	public String getConfig(String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, balance().getInt("points", 0));
	}

	public synchronized void spendPoints(int amount, UpdatePointsNotifier notifier) {
		int points = balance().getInt("points", 0);
		if (amount > points) {
			notifier.getUpdatePointsFailed(CURRENCY + "不足");
			return;
		}
		balance().edit().putInt("points", points - amount).commit();
		notifier.getUpdatePoints(CURRENCY, points - amount);
	}

	/** The offer wall: no offers are to be had here, so it only says so. */
	public void showOffers(Context context) {
		Toast.makeText(context, "没有可做的任务,无法获取" + CURRENCY, Toast.LENGTH_SHORT).show();
	}

	/** For tests only: sets the balance. */
	public void setPoints(int points) {
		balance().edit().putInt("points", points).commit();
	}

	@Override
	public void finalize() {
		synchronized (AppConnect.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private SharedPreferences balance() {
		return mContext.getSharedPreferences("waps_points", Context.MODE_PRIVATE);
	}
}
