/*
 * Shows a store of picture pages in a ViewFlipper, one page at a time, with the user's point
 * balance in a custom title bar. onCreate takes the shared WebController and TuController from the
 * application object and builds page 0. addNewPage fills a page's image slots on a background
 * thread through setTuImageOnPage, then attaches it on the UI thread through ahandler. Horizontal
 * swipes in onTouchEvent drop the current page and build the previous or next one, and mPageIDList
 * records visited page ids so a right swipe can return. Balance updates from AppConnect arrive in
 * getUpdatePoints and reach the title through mHandler.
 */
package com.welvavex.pool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.controller.TuController;
import com.android.controller.WebController;
import com.welvavex.pool.application.TuXiuApplication;
import com.welvavex.pool.vo.PageBean;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.util.ArrayList;
import java.util.List;

public class TuStoreActivity extends Activity implements UpdatePointsNotifier {
    Context mContext;
    private ProgressDialog progressDialog;
    float startX;
    TextView titleScore;
    /**
     * Ids of the pages attached so far, in visiting order and without duplicates; onTouchEvent
     * treats the last entry as the current page.
     */
    List<Integer> mPageIDList = new ArrayList<Integer>();
    private ViewFlipper viewFlipper = null;
    private WebController wc = null;
    private TuController tc = null;
    /**
     * Cached point balance, passed to every image load and replaced by getUpdatePoints.
     */
    int mScore = 0;
    final Handler mHandler = new Handler();
    private Handler ahandler = new Handler();
    /**
     * Handed to mHandler, which was created with the activity, so the TextView is touched from
     * that thread. The null check covers a post that arrives before onCreate sets titleScore.
     */
    final Runnable mUpdateResults = new Runnable() {
        @Override
        public void run() {
            if (TuStoreActivity.this.titleScore != null) {
                TuStoreActivity.this.titleScore.setText(String.valueOf(TuStoreActivity.this.mScore));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView, and setFeatureInt must come
        // after it, or the title bar layout is not applied.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.tustore_filpper);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        ((TextView) getWindow().findViewById(R.id.title_textview)).setText("美女商店");
        this.mContext = this;
        // Starts from the balance stored on the application, so the title has a value before the
        // points request made in onResume answers.
        this.mScore = ((TuXiuApplication) this.mContext.getApplicationContext()).getSCORE();
        this.titleScore = (TextView) getWindow().findViewById(R.id.titleScore);
        this.titleScore.setText(String.valueOf(this.mScore));
        this.wc = ((TuXiuApplication) this.mContext.getApplicationContext()).getmWebController();
        this.tc = ((TuXiuApplication) this.mContext.getApplicationContext()).getmTuController();
        this.viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        addNewPage(0);
    }

    /**
     * Runs on addNewPage's worker thread. Slots are filled in list order: picture 0 goes to
     * tu_one, picture 1 to tu_two, and so on.
     */
    public void setTuImageOnPage(View tuStoreView, PageBean pb) {
        int[] mRiv = {R.id.tu_one, R.id.tu_two, R.id.tu_three, R.id.tu_four, R.id.tu_five, R.id.tu_six, R.id.tu_seven};
        // This tag is read back later as the page's id by addNewPage and onTouchEvent.
        tuStoreView.setTag(pb.getID());
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < pb.getTuListSize(); i++) {
            urls.add(pb.getTuBeanByID(i).getUrl());
        }
        for (int j = 0; j < urls.size(); j++) {
            this.tc.loadImage(tuStoreView, urls.get(j), mRiv[j], this.mScore);
        }
    }

    /**
     * Every caller clears the flipper first, so it holds one page at a time.
     */
    public void addNewPage(final int pageID) {
        final View tuStoreView = LayoutInflater.from(this).inflate(R.layout.tustore, null);
        // The dialog is indeterminate and cannot be cancelled, so it stays up until the posted
        // runnable dismisses it.
        this.progressDialog = ProgressDialog.show(tuStoreView.getContext(), "加载图片中.", "二次加载不费流量,请稍等片刻..", true, false);
        new Thread() {
            @Override
            public void run() {
                TuStoreActivity.this.setTuImageOnPage(tuStoreView, TuStoreActivity.this.wc.getPageBeanByID(pageID));
                TuStoreActivity.this.ahandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TuStoreActivity.this.progressDialog.dismiss();
                        TuStoreActivity.this.viewFlipper.addView(tuStoreView);
                        // Rebuilding a page whose id is already listed adds nothing. A right swipe
                        // from [0,1,2] pops 2 and rebuilds 1, which is still present, so the list
                        // stays [0,1].
                        if (!TuStoreActivity.this.mPageIDList.contains((Integer) tuStoreView.getTag())) {
                            TuStoreActivity.this.mPageIDList.add((Integer) tuStoreView.getTag());
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A swipe counts only when the finger moves more than 100 pixels horizontally.
            case MotionEvent.ACTION_DOWN:
                this.startX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // The latest recorded page id. A left swipe builds page + 1, so after [0,1,2] it
                // builds page 3.
                int page = this.mPageIDList.get(this.mPageIDList.size() - 1);
                if (event.getX() > this.startX + 100.0f) {
                    this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
                    this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
                    int bPageID = (Integer) this.viewFlipper.getCurrentView().getTag();
                    // Page 0 has nothing before it. Otherwise the last id is popped and the one
                    // before it is rebuilt, e.g. [0,1,2] becomes [0,1] and page 1 shows again.
                    if (bPageID != 0) {
                        this.viewFlipper.removeAllViews();
                        this.mPageIDList.remove(this.mPageIDList.size() - 1);
                        addNewPage(this.mPageIDList.get(this.mPageIDList.size() - 1));
                    }
                    break;
                } else if (event.getX() < this.startX - 100.0f) {
                    this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
                    this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
                    int bPageID2 = (Integer) this.viewFlipper.getCurrentView().getTag();
                    // Pages up to WebController's last tag are built directly. Past it, the next
                    // batch is fetched from the store's next_url off the UI thread, behind the
                    // same dialog as a page load, and nothing happens once loadedEnd is set or
                    // the fetch returns false.
                    if (bPageID2 != this.wc.getLastPageTag() || bPageID2 == 0) {
                        // bPageID2 == 0 lets the first page advance even when it is also the last
                        // tag.
                        this.viewFlipper.removeAllViews();
                        addNewPage(1 + page);
                        break;
                    } else if (!this.wc.loadedEnd) {
                        // The next batch URL comes from the store entry selected by wc.mStoreID.
                        final String nextUrl = this.wc.getStoreBeanList().get(this.wc.mStoreID).getNext_url();
                        final int nextPage = 1 + page;
                        this.progressDialog = ProgressDialog.show(this, "加载图片中.", "二次加载不费流量,请稍等片刻..", true, false);
                        new Thread() {
                            @Override
                            public void run() {
                                // The network fetch runs on this thread. Only its boolean result
                                // goes back through ahandler.
                                final boolean loaded = TuStoreActivity.this.wc.getTusFromApi(nextUrl);
                                TuStoreActivity.this.ahandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        TuStoreActivity.this.progressDialog.dismiss();
                                        if (loaded) {
                                            TuStoreActivity.this.viewFlipper.removeAllViews();
                                            TuStoreActivity.this.addNewPage(nextPage);
                                        }
                                    }
                                });
                            }
                        }.start();
                        break;
                    }
                }
                break;
        }
        // The base class still receives every event after this handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        // Asks AppConnect for the balance on every resume. The answer returns through
        // getUpdatePoints or getUpdatePointsFailed.
        AppConnect.getInstance(this).getPoints(this);
        super.onResume();
    }

    /**
     * A failed request leaves mScore and the title unchanged.
     */
    @Override
    public void getUpdatePointsFailed(String arg0) {
    }

    @Override
    public void getUpdatePoints(String currencyName, int points) {
        // Stored on the application too, so other screens read the new balance.
        this.mScore = points;
        ((TuXiuApplication) this.mContext.getApplicationContext()).setSCORE(points);
        this.mHandler.post(this.mUpdateResults);
    }
}
