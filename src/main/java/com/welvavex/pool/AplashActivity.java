package com.welvavex.pool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.controller.TuController;
import com.android.controller.WebController;
import com.welvavex.pool.application.TuXiuApplication;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.io.IOException;
import java.io.InputStream;

/**
 * Splash screen. It implements UpdatePointsNotifier so the points callback can store the score in
 * the application.
 */
public class AplashActivity extends Activity implements UpdatePointsNotifier {
	Context mContext;
	private TuController mTuController;
	private WebController mWebController;
	private ProgressDialog progressDialog;
	private String url;// 读取服务器配置
	static final String defaultUrl = "http://iphone.myzaker.com/zaker/blog.php?app_id=488";
	private Handler ahandler = new Handler();
	private boolean menuOpened = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aplash);
		mContext = this;
		// Loaded from the APK classpath under "/assets", not through AssetManager.
		InputStream is = getClass().getResourceAsStream(
				"/assets/graphics/splash.bv.-");
		Bitmap bmp = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ImageView iv = (ImageView) findViewById(R.id.aplash_l);
		iv.setImageBitmap(bmp);
		// Tapping the splash opens the menu at once, without waiting for the server check below,
		// which then opens no second menu.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuOpened = true;
				Intent it = new Intent(AplashActivity.this,
						MainMenuActivity.class);
				startActivity(it);

			}
		});
		mWebController = new WebController();
		mTuController = new TuController(getApplicationContext());
		// The controllers are stored in the application at once, because other screens read them
		// from there, a menu opened by a tap included. The store stays shut until the server
		// check below has passed.
		mWebController.noAllowed_buy = true;
		((TuXiuApplication) getApplicationContext()).setmWebController(mWebController);
		((TuXiuApplication) getApplicationContext()).setmTuController(mTuController);
		progressDialog = ProgressDialog.show(this, "正在验证服务器.", "请稍等片刻..", true,
				false);
		// Network work runs off the main thread. The 1.5 s sleep keeps the splash up for at least
		// that long.
		new Thread() {
			public void run() {
				try {
					sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				AppConnect.getInstance("YOUR_WAPS_APP_ID",
						mContext);
				AppConnect.getInstance(mContext).setAdViewClassName(
						"com.welvavex.pool.vo.helloview");
				
				// If the "vof" config key is not available, defaultUrl is used as the fallback.
				url = AppConnect.getInstance(mContext).getConfig("vof",
						defaultUrl);
				Log.d("tuxiu", url);
				AppConnect.getInstance(mContext).getPoints(
						(UpdatePointsNotifier) mContext);
				boolean first = mWebController.getTusFromApi(url);
				// Dismissing the dialog and starting the activity must happen on the main thread,
				// so they are posted to ahandler.
				ahandler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						if (!menuOpened) {
							Intent it = new Intent(AplashActivity.this,
									MainMenuActivity.class);
							startActivity(it);
						}
					}
				});
				// The store stays shut until the check's result sets the flag here, which can be
				// once the menu is already showing. The store button reads it at click time.
				((TuXiuApplication) mContext.getApplicationContext())
						.getmWebController().noAllowed_buy = !first;
			}
		}.start();

	}

	@Override
	protected void onDestroy() {
		// Releases the AppConnect instance when the splash is destroyed.
		AppConnect.getInstance(this).finalize();
		super.onDestroy();
	}

	@Override
	public void getUpdatePointsFailed(String arg0) {
	}

	@Override
	public void getUpdatePoints(String arg0, int arg1) {
		((TuXiuApplication) getApplicationContext()).setSCORE(arg1);
	}

}
