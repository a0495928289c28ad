/*
 * Shows one picture full screen and lets the user swipe to the previous or next picture. onCreate
 * takes the picture URL and the caller's name from the intent extras and passes the URL to
 * loadImage. loadImage decodes a cached copy from external storage, or downloads the file on a
 * three-thread pool and posts the bitmap to refresh on the UI thread. When the caller is
 * TuStoreActivity, moving to a picture not found in the owned list read through FileUtils asks for
 * a purchase of 10 points via popAlertDialog. Otherwise TuController supplies the neighbour. Each
 * swipe ends by posting mUpdateResults, which loads whatever pname then holds.
 */
package com.welvavex.pool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.android.controller.TuController;
import com.android.controller.WebController;
import com.android.tutool.DownLoad;
import com.android.tutool.FileUtils;
import com.welvavex.pool.application.TuXiuApplication;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TuViewerActivity extends Activity implements UpdatePointsNotifier {
    /**
     * Name of the opening screen. The value "TuStoreActivity" sends swipes down the purchase path.
     */
    private String from;
    /**
     * URL of the current picture. Swipes and confirmed purchases change it, and mUpdateResults
     * loads it.
     */
    private String pname;
    float startX;
    ViewFlipper viewFlipper = null;
    private WebController wc = null;
    private TuController tc = null;
    final String PATH = "mnt/sdcard/tuxiucache/";
    int mScore = 0;
    private Handler handler = new Handler();
    /**
     * Downloads run on at most three worker threads.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(3);
    private DownLoad dl = new DownLoad();
    private FileUtils fuUtils = new FileUtils();
    final Handler mHandler = new Handler();
    /**
     * Turns any "+" in pname back into "jpg", reversing the renaming used for cached file names,
     * then loads the result.
     */
    final Runnable mUpdateResults = new Runnable() {
        @Override
        public void run() {
            if (TuViewerActivity.this.pname != "") {
                TuViewerActivity.this.loadImage(TuViewerActivity.this.pname.replace("+", "jpg"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar and a full-screen window. Both must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tuviewer);
        this.viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        this.wc = ((TuXiuApplication) getApplicationContext()).getmWebController();
        this.tc = ((TuXiuApplication) getApplicationContext()).getmTuController();
        Intent it = getIntent();
        // getExtras() is dereferenced directly, so the launching intent must carry both tuPath and
        // from.
        this.pname = it.getExtras().getString("tuPath");
        this.from = it.getExtras().getString("from");
        loadImage(this.pname);
    }

    public void refresh(Bitmap bp, String url) {
        // Only one image view is kept, so the previous one is removed first. The image fills the
        // flipper.
        this.viewFlipper.removeAllViews();
        ImageView tuViewer = new ImageView(this);
        tuViewer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tuViewer.setImageBitmap(bp);
        this.viewFlipper.addView(tuViewer);
    }

    private Bitmap getBigTuFromSD(String url) {
        // Cached files use the URL's file name with "jpg" replaced by "+", under tuxiucache in
        // external storage. decodeFile returns null when no such file exists, which sends
        // loadImage to the network.
        String filename = this.fuUtils.getFName(url).replace("jpg", "+");
        String path = Environment.getExternalStorageDirectory() + "/";
        return BitmapFactory.decodeFile(path + "tuxiucache" + filename);
    }

    public void loadImage(final String url) {
        // Every load also asks for a fresh balance, so mScore is current for the next purchase
        // check.
        AppConnect.getInstance(this).getPoints(this);
        Bitmap bitmap = getBigTuFromSD(url);
        if (bitmap == null) {
            // On a cache miss the file is saved into tuxiucache under its URL file name. The
            // picture is then decoded from DownLoad.getInput's stream and posted to refresh
            // through handler.
            this.executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        String fname = TuViewerActivity.this.fuUtils.getFName(url);
                        TuViewerActivity.this.dl.download(url, "tuxiucache/", fname);
                        final Bitmap bit = BitmapFactory.decodeStream(TuViewerActivity.this.dl.getInput(url));
                        TuViewerActivity.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                TuViewerActivity.this.refresh(bit, url);
                            }
                        });
                    } catch (Exception e) {
                        // With submit, an exception thrown here is captured in the returned
                        // Future, and that Future is not kept.
                        throw new RuntimeException(e);
                    }
                }
            });
        } else {
            refresh(bitmap, url);
        }
        // Runs on every load, whether the image came from the cache or is still downloading.
        this.fuUtils.writeMineTuTXT(this, this.pname);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.startX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A right swipe moves back one picture (offset -1) and a left swipe moves forward
                // (offset 1). Each needs more than 100 pixels of horizontal travel.
                if (event.getX() > 100.0f + this.startX) {
                    this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
                    this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
                    if (this.from.equals("TuStoreActivity")) {
                        String lastUrl = this.wc.getNextTuByUrl(this.pname, -1);
                        // A picture counts as owned when its cache-style name, with jpg replaced
                        // by "+", appears in the text readFromFile returns. Owned pictures are
                        // shown without a charge.
                        if (!this.fuUtils.readFromFile(this).contains(this.fuUtils.getFName(lastUrl).replace("jpg", "+"))) {
                            // A picture costs 10 coins, so a balance of 10 or more may buy it.
                            if (this.mScore >= 10) {
                                popAlertDialog(this.viewFlipper.getCurrentView(), "购买确认提示", "将扣除10个金币,是否购买?", lastUrl);
                            } else {
                                new AlertDialog.Builder(this.viewFlipper.getContext()).setTitle("购买失败提示").setMessage("\n由于金币不足,购买撸友失败!").setPositiveButton("确定", null).show();
                            }
                        } else {
                            this.pname = lastUrl;
                        }
                    } else {
                        // Outside the store, TuController gives the neighbouring picture with no
                        // purchase check.
                        this.pname = this.tc.getTuBeanByURL(this.pname, -1);
                    }
                } else if (event.getX() < this.startX - 100.0f) {
                    this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
                    this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
                    if (this.from.equals("TuStoreActivity")) {
                        String nextUrl = this.wc.getNextTuByUrl(this.pname, 1);
                        if (!this.fuUtils.readFromFile(this).contains(this.fuUtils.getFName(nextUrl).replace("jpg", "+"))) {
                            if (this.mScore >= 10) {
                                popAlertDialog(this.viewFlipper.getCurrentView(), "购买确认提示", "将扣除10个金币,是否购买?", nextUrl);
                            } else {
                                new AlertDialog.Builder(this.viewFlipper.getContext()).setTitle("购买失败提示").setMessage("\n由于金币不足,购买撸友失败!").setPositiveButton("确定", null).show();
                            }
                        } else {
                            this.pname = nextUrl;
                        }
                    } else {
                        this.pname = this.tc.getTuBeanByURL(this.pname, 1);
                    }
                }
                // Posted on every release. If no swipe changed pname, for example while a purchase
                // dialog waits, the current picture just loads again.
                this.mHandler.post(this.mUpdateResults);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * v's context must implement UpdatePointsNotifier, because confirming casts it and spends 10
     * points with it. The new balance then returns via getUpdatePoints, pname switches to url and
     * the picture loads. Cancel changes nothing.
     */
    public void popAlertDialog(final View v, String title, String message, final String url) {
        new AlertDialog.Builder(v.getContext()).setTitle(title).setMessage(message).setPositiveButton("购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppConnect.getInstance(v.getContext()).spendPoints(10, (UpdatePointsNotifier) v.getContext());
                TuViewerActivity.this.pname = url;
                TuViewerActivity.this.mHandler.post(TuViewerActivity.this.mUpdateResults);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        // The pool's threads end with the screen.
        this.executorService.shutdown();
        super.onDestroy();
    }

    @Override
    public void getUpdatePointsFailed(String arg0) {
    }

    @Override
    public void getUpdatePoints(String currencyName, int points) {
        // No view shows the balance on this screen, so the value is only cached here and written
        // to the application.
        this.mScore = points;
        ((TuXiuApplication) getApplicationContext()).setSCORE(points);
    }
}
