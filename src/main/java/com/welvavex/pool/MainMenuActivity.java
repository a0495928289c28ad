/*
 * Runs the main menu: it shows the coin balance, refreshes it through the offers service's points
 * callback, rotates an ad image every five seconds and sends four buttons to other screens. The
 * balance starts from the value cached in the application. It is replaced whenever getUpdatePoints
 * delivers a new one, which also stores it back there for the other screens. The ad timer runs on
 * its own thread and hands each image change to the main thread through adHandler.
 */
package com.welvavex.pool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavex.pool.application.TuXiuApplication;
import com.lequ.Blackjack.SheepCard;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class MainMenuActivity extends Activity implements UpdatePointsNotifier {

	/**
	 * Latest balance; the points callback writes it and mUpdateResults pushes it into the title.
	 */
	int mScore = 0;
	TextView titleScore;
	final Handler mHandler = new Handler();
	Context mContext;
	Handler adHandler = new Handler();
	ImageView ad_one;
	Timer mTimer;
	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			// Skips the update while the title view has not been looked up.
			if (titleScore != null) {
				titleScore.setText(mScore + "");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.mainmenu);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		mContext = this;
		TextView titleText = (TextView) getWindow().findViewById(
				R.id.title_textview);
		titleText.setText(getString(R.string.app_name));
		AppConnect.getInstance(MainMenuActivity.this).getPoints(this);
		titleScore = (TextView) getWindow().findViewById(R.id.titleScore);
		// Shows the cached balance until the points request started above answers.
		mScore = ((TuXiuApplication) getApplicationContext()).getSCORE();
		titleScore.setText(mScore + "");
		setBtnOnclickListener();

		mTimer = new Timer();
		// First tick at once, then every 5000 ms; each tick only posts, because views must be
		// changed on the main thread.
		mTimer.schedule(new TimerTask() {
			public void run() {
				adHandler.post(new Runnable() {
					public void run() {
						// Math.random() is in [0, 1), so no ranges from 1 to 20: 0.999 gives 1 +
						// 19.98, cut to 20.
						int no = (int) (1 + Math.random() * 20);
						InputStream is = getClass().getResourceAsStream(
								"/assets/graphics/ad" + no + ".av.-");
						Bitmap bmp = BitmapFactory.decodeStream(is);
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						ad_one = (ImageView) findViewById(R.id.ad_one);
						ad_one.setImageBitmap(bmp);
						// The listener is set again on every tick; a tap on the ad opens the
						// owned-images screen.
						ad_one.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent it = new Intent(mContext,
										MyTuActivity.class);
								mContext.startActivity(it);
							}
						});
					}
				});

			}

		}, 0, 5000);

	}

	public void setBtnOnclickListener() {
		ImageButton btn_mytu = (ImageButton) findViewById(R.id.img_btn_mytu);
		ImageButton btn_tustore = (ImageButton) findViewById(R.id.img_btn_tustore);
		ImageButton btn_luckytime = (ImageButton) findViewById(R.id.img_btn_luckytime);
		ImageButton btn_tasktime = (ImageButton) findViewById(R.id.img_btn_tasktime);
		btn_mytu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, MyTuActivity.class);
				mContext.startActivity(it);
			}
		});

		// The store opens only with a connected network and after the splash's server check has
		// cleared noAllowed_buy. The flag is read at each click, so a check that finishes later
		// takes effect without reopening the menu.
		btn_tustore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 必须联网
				if (IsHaveInternet(mContext)
						&& !((TuXiuApplication) mContext
								.getApplicationContext()).getmWebController().noAllowed_buy) {
					Intent it = new Intent(mContext, TuStoreActivity.class);
					mContext.startActivity(it);
				} else {
					new AlertDialog.Builder(mContext)
							.setTitle("验证服务器失败提示")
							.setMessage(
									"\n很可惜,服务器离家出走了.\n\n无法购买撸友,请稍后再试.\n")
							.setPositiveButton("确定", null).show();
				}

			}
		});
		btn_luckytime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SheepCard.class);
				mContext.startActivity(it);

			}
		});
		btn_tasktime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection only a short toast is shown instead of the offers wall.
				if (IsHaveInternet(mContext)) {
					AppConnect.getInstance(mContext).showOffers(mContext);
				} else {
					Toast.makeText(mContext, "没有联网无法获取金币", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * The ad timer's thread ends with the menu.
	 */
	@Override
	protected void onDestroy() {
		// Cancelling stops the schedule, so no further ad changes are posted after this.
		mTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Asks again on each return to the menu, so a balance changed elsewhere shows up here.
		AppConnect.getInstance(MainMenuActivity.this).getPoints(this);

		super.onResume();
	}

	@Override
	public void getUpdatePointsFailed(String arg0) {
		Log.d("tuxiu", arg0);

	}

	@Override
	public void getUpdatePoints(String arg0, int arg1) {
		// The title is changed through mHandler so that the view update runs on the main thread.
		this.mScore = arg1;
		((TuXiuApplication) getApplicationContext()).setSCORE(arg1);
		mHandler.post(mUpdateResults);
	}

	/**
	 * True only for an active, connected network. A null active network gives false, and so does
	 * any exception, for example from a missing service.
	 */
	public static boolean IsHaveInternet(final Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			return (info != null && info.isConnected());
		} catch (Exception e) {
			return false;
		}

	}
}
