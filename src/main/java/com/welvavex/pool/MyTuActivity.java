/*
 * Shows the images the user owns, seven to a page, in a ViewFlipper that holds one page at a time.
 * onCreate splits the list file read by FileUtils into names and groups them into PageBeans.
 * addNewPage inflates a page and hands each slot to loadImage, which decodes the file on a
 * seven-thread pool through the shared TuController and posts the result to the main thread.
 * Horizontal swipes rebuild the flipper with the previous or next page, and tapping a loaded image
 * opens TuViewerActivity with its name.
 */
package com.welvavex.pool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.controller.TuController;
import com.android.tutool.FileUtils;
import com.welvavex.pool.application.TuXiuApplication;
import com.welvavex.pool.vo.PageBean;
import com.welvavex.pool.vo.TuBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 展示已拥有撸友
 */
public class MyTuActivity extends Activity {

	private ViewFlipper viewFlipper;
	private List<PageBean> mPageBeanList = null;
	private TuController tc = null;
	FileUtils fu = new FileUtils();

	boolean isShowBigTu = false;

	/**
	 * Slot views in page order; the item at index i of a page goes to mRiv[i], so a page holds at
	 * most seven.
	 */
	final int[] mRiv = { R.id.tu_one, R.id.tu_two, R.id.tu_three, R.id.tu_four,
			R.id.tu_five, R.id.tu_six, R.id.tu_seven };
	private Handler handler = new Handler();

	/**
	 * One thread per slot, so a full page decodes in parallel.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(7);
	int mScore = 0;
	final Handler mHandler = new Handler();
	TextView titleScore;

	BitmapFactory.Options options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tustore_filpper);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		TextView titleText = (TextView) getWindow().findViewById(
				R.id.title_textview);
		titleText.setText("我的后宫");
		TextView text_no_lu = (TextView) findViewById(R.id.text_no_lu);
		text_no_lu.setText("抱歉尚未拥有撸友\n请在美女商店购买");
		titleScore = (TextView) getWindow().findViewById(R.id.titleScore);
		mScore = ((TuXiuApplication) getApplicationContext()).getSCORE();
		titleScore.setText(mScore + "");
		options = new BitmapFactory.Options();
		// Halves each side, so 800x600 decodes to 400x300, and RGB_565 uses two bytes per pixel;
		// full-size decoding is left to addBigPage.
		options.inSampleSize = 2;
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		mPageBeanList = new ArrayList<PageBean>();
		int i = 0;
		// The bar is escaped because split takes a regex; "/b.+|/c.+|" gives ["/b.+", "/c.+"],
		// since split drops trailing empty strings.
		String[] mineTuNameList = fu.readFromFile(this).split("\\|");
		for (i = 0; i < mineTuNameList.length; i++) {
			if (mineTuNameList[i] == "") {
				break;
			}
			// Every seventh name starts a page: name 0 opens page 0, name 7 opens page 1, and name
			// 9 lands in page 1 at index 2. The list index and the PageBean id agree because pages
			// are added in order.
			if ((i % 7) == 0) {
				PageBean pb = new PageBean();
				pb.setID(i / 7);
				mPageBeanList.add(pb);
			}
			TuBean tb = new TuBean();
			tb.setID(i);
			tb.setUrl(mineTuNameList[i]);

			mPageBeanList.get((i / 7)).addTuBean2List(tb);
		}

		tc = ((TuXiuApplication) getApplicationContext()).getmTuController();
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		// With no names no page is added and the flipper stays empty.
		if (mPageBeanList.size() != 0) {
			addNewPage(0);
		}
	}

	public void addNewPage(int pageID) {
		if (viewFlipper.getChildCount() != 0) {
			viewFlipper.removeAllViews();
		}
		PageBean pageBean = mPageBeanList.get(pageID);
		LayoutInflater inflater = LayoutInflater.from(this);
		View inflate = inflater.inflate(R.layout.tustore, null);
		// onTouchEvent reads this page number to find the neighbouring pages.
		inflate.setTag(pageID);
		for (int i = 0; i < pageBean.getTuListSize(); i++) {
			loadImage(inflate, pageBean.getTuBeanByID(i).getUrl(), mRiv[i]);
		}
		viewFlipper.addView(inflate);

	}

	public void addBigPage(String url) {
		Log.d("tuxiu", url);
		viewFlipper.removeAllViews();
		ImageView pageImageView = new ImageView(this);
		pageImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// Null options decode at full size, unlike the thumbnails.
		Bitmap bitmap = tc.getFromSDcard(url, null);
		pageImageView.setImageBitmap(bitmap);
		pageImageView.setTag(url);
		viewFlipper.addView(pageImageView);
		isShowBigTu = true;
	}

	float startX;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// A swipe counts only past 100 px: down at 300 and up at 450 goes back one page, up at
			// 150 goes forward. A page is built only if that neighbour exists, so page 0 and the
			// last page stay put.
			if (event.getX() > startX + 100) {
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_in));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_out));
				if (viewFlipper.getCurrentView() != null
						&& ((Integer) viewFlipper.getCurrentView().getTag()) != 0) {
					addNewPage((Integer) viewFlipper.getCurrentView().getTag() - 1);
				}
			} else if (event.getX() < startX - 100) {
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_out));
				if (viewFlipper.getCurrentView() != null
						&& ((Integer) viewFlipper.getCurrentView().getTag()) != mPageBeanList
						.size() - 1) {
					addNewPage((Integer) viewFlipper.getCurrentView().getTag() + 1);
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The pool's threads end with the screen.
	 */
	@Override
	protected void onDestroy() {
		// shutdown accepts no new tasks but lets submitted decodes finish.
		executorService.shutdown();
		super.onDestroy();
	}

	/**
	 * Decodes on the pool thread. Only main-thread runnables set the bitmap and click handler, or
	 * hide a slot whose file does not decode.
	 */
	public void loadImage(final View v, final String url, final int viewId) {
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final ImageView iv = (ImageView) v.findViewById(viewId);
					final Bitmap bitmap = tc.getFromSDcard(url, options);
					if (bitmap != null) {
						handler.post(new Runnable() {
							public void run() {
								// Keeps the full width and cuts the height from the top to at most
								// the width: 400x600 becomes 400x400, while 600x400 keeps all 400
								// rows.
								int x = bitmap.getWidth();
								int y = bitmap.getHeight();
								if (x > y) {
									x = y;
								}
								Bitmap newb = Bitmap.createBitmap(bitmap, 0, 0,
										bitmap.getWidth(),
										x);
								iv.setImageBitmap(newb);
								iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
								iv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The shared controller receives the page list before the
										// viewer starts; the intent itself carries only the name
										// and the source screen.
										tc.setPageBeanList(mPageBeanList);
										Intent it = new Intent();
										it.putExtra("tuPath", url);
										it.putExtra("from", "MyTuActivity");
										it.setClass(MyTuActivity.this,
												TuViewerActivity.class);
										MyTuActivity.this.startActivity(it);
									}
								});
							}
						});
					} else {
						handler.post(new Runnable() {
							public void run() {
								iv.setVisibility(View.GONE);
							}
						});
					}
				} catch (Exception e) {
					// In a task run through submit the exception is kept in the returned Future,
					// which is not held, so it does not reach the main thread.
					throw new RuntimeException(e);
				}
			}
		});
	}
}
