/*
 * Loads thumbnail bitmaps from the external-storage cache or the network, then hands them to the
 * main thread to fill grid cells. loadImage runs on a background thread and posts to refresh
 * through a Handler. refresh crops the image, shows it and installs a click listener. The click
 * either opens TuViewerActivity directly for a bought image, or asks to spend ten points through
 * popAlertDialog. getTuBeanByURL needs setPageBeanList to have been called first, and it steps
 * through pages of seven images.
 */
package com.android.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.android.tutool.DownLoad;
import com.android.tutool.FileUtils;
import com.android.tutool.ImgCallBack;
import com.welvavex.pool.TuViewerActivity;
import com.welvavex.pool.vo.PageBean;
import com.welvavex.pool.vo.TuBean;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.util.List;

public class TuController implements ImgCallBack {

	private List<PageBean> mPageBeanList = null;

	/**
	 * Created with no Looper argument, so it posts to the thread that constructs the controller;
	 * that must be the main thread for refresh to touch views.
	 */
	private Handler handler = new Handler();
	/* 图片下载 */
	private DownLoad dl = new DownLoad();
	/* 文件读写工具 */
	private FileUtils fuUtils = new FileUtils();
	Context mContext;

	public TuController(Context context) {
		mContext = context;
	}

	/* 初始化图片库 */
	public void setPageBeanList(List<PageBean> aPageBeanList) {
		mPageBeanList = aPageBeanList;
	}

	/**
	 * Scans every page and keeps the last image whose URL contains the given text. TAG 0 returns
	 * that image's URL, -1 returns the previous image and 1 returns the next one, crossing page
	 * boundaries where needed.
	 */
	public String getTuBeanByURL(String url, int TAG) {
		TuBean tb_tmp = null;
		PageBean pb_tmp = null;
		for (int i = 0; i < mPageBeanList.size(); i++) {
			PageBean pb = mPageBeanList.get(i);
			for (int j = 0; j < pb.getTuListSize(); j++) {
				TuBean tb = pb.getTuBeanByID(j);
				if (tb.getUrl().contains(url)) {
					tb_tmp = tb;
					pb_tmp = pb;
				}
			}
		}

		switch (TAG) {
		case 0:

			break;
		case -1:
			// 本页第一图
			if (tb_tmp.getID() == pb_tmp.getTuBeanByID(0).getID()) {
				// 读取前一页的最后一图
				if (pb_tmp.getID() != 0) {
					// Takes the last image of the page before, using the page ID as an index into
					// mPageBeanList.
					tb_tmp = mPageBeanList.get(pb_tmp.getID() - 1).getTuBeanList()
							.get(mPageBeanList.get(pb_tmp.getID() - 1).getTuListSize() - 1);
				}

			} else {
				// The position inside a page is ID % 7, on pages of seven. For example, ID 9 is at
				// position 2, so the previous image is at position 1.
				tb_tmp = pb_tmp.getTuBeanByID((tb_tmp.getID() % 7 - 1));
			}
			break;
		case 1:
			if (tb_tmp.getID() == pb_tmp.getLastTuID()) {
				// 读取下一页的第一个图片
				if (pb_tmp.getID() != mPageBeanList.size() - 1) {
					// Stays on the current image when this is already the last page.
					tb_tmp = mPageBeanList.get(pb_tmp.getID() + 1).getTuBeanByID(0);
				}

			} else {
				tb_tmp = pb_tmp.getTuBeanByID((tb_tmp.getID() % 7 + 1));
			}
			break;
		}
		return tb_tmp.getUrl();
	}

	/*
	 * 从SD卡缓存目录读取图片
	 */

	public Bitmap getFromSDcard(String url , BitmapFactory.Options options) {
		Bitmap bitmap = null;
		// Cached files are named like the URL's file name, with "jpg" replaced by "+". The same
		// key is what the purchase list is matched against.
		String file = fuUtils.getFName(url);
		String regURL = file.replace("jpg", "+");
		String PATH = Environment.getExternalStorageDirectory() + "/";
		 
		try {
			bitmap = BitmapFactory.decodeFile(PATH + "tuxiucache" + regURL,options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 调用比较底层的BitmapFactory.decodeFile来生成位图
	public void loadImage(final View v, final String url, final int id, final int mScore) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 缩放比例，用来将Bitmap缩放。这里不支持非2的次幂(会取靠近的2的次幂)，如果设置为2，则宽和高都会缩放为1/2
		//  图片越大内存溢出几率越大
		options.inSampleSize = 4;
		// 不保留透明度通道，减少内存占用
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		// 从缓存目录读取图片
		final Bitmap bitmap = getFromSDcard(url, options);

		if (bitmap == null) {
			/* 解析文件名字，本地化存储*/
			String fname = fuUtils.getFName(url);
			/* 网络下载文件，调用下载模块进行网络拉取，并本地化存储 */
			dl.download(url, "tuxiucache/", fname);
			/* 将拉取的图流进行加工 */
			final Bitmap bit = BitmapFactory.decodeStream(dl.getInput(url), null, options);
		
			handler.post(new Runnable() {
				@Override
				public void run() {
					// 画面更新，下载失败时格子留空
					if (bit != null) {
						refresh(v, bit, id,url,mScore);
					}
				}
			});
		} else {
			// 本方法在后台线程运行，画面只在主线程更新
			handler.post(new Runnable() {
				@Override
				public void run() {
					refresh(v, bitmap, id,url,mScore);
				}
			});
		}
	}
	

	/*
	 * 
	 * 裁剪Bitmap并显示在画面上，点击时检查购买状态。
	 */

	@Override
	public void refresh(final View v, final Bitmap bp, int id, final String url, final int score) {

		ImageView iv = (ImageView) v.findViewById(id);
		// Uses the smaller of width and height, so the crop is the top part of the image. For
		// example, a 400×600 bitmap becomes 400×400, while a 600×400 one stays whole.
		int height = bp.getWidth();
		if(height > bp.getHeight()){
			height = bp.getHeight();
		}
		final Bitmap cropped = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), height);
		
		iv.setImageBitmap(cropped);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A saved purchase record containing the cache key counts as bought.
				if (fuUtils.readFromFile(v.getContext()).contains(fuUtils.getFName(url).replace("jpg", "+"))) {
					// 已经购买
					jumpNextViewer(v,url);
				} else {
					// 未购买
					if(score>=10 ){
						// 每个图10个金币
						popAlertDialog(v, "购买确认提示","将扣除10个金币,是否购买?",url);
					}else{
						// 金币数量不足
						new AlertDialog.Builder(v.getContext()).setTitle("购买失败提示")
						.setMessage("\n金币不足10个,购买撸友失败!")
						.setNegativeButton("知道了,我这就去努力获取金币", null).show();
					}
				}
			}
		});
	}
	
	public void jumpNextViewer(View v, String url){
		Intent intent = new Intent();
		intent.putExtra("tuPath", url);
		intent.putExtra("from", "TuStoreActivity");
		intent.setClass(v.getContext(), TuViewerActivity.class);
		v.getContext().startActivity(intent);
	}
	
	public void popAlertDialog(final View v, String title, String message, final String url){
		  new AlertDialog.Builder(v.getContext())
		  .setTitle(title)
		  .setMessage(message)
		  .setPositiveButton("购买", new DialogInterface.OnClickListener() {   
              @Override 
              public void onClick(DialogInterface arg0, int arg1) {
		              // The view's context must implement UpdatePointsNotifier, or the cast
		              // throws. The viewer opens right after the spend request, without waiting
		              // for the notifier.
		              AppConnect.getInstance(v.getContext()).spendPoints(10, (UpdatePointsNotifier)v.getContext());			
                      jumpNextViewer(v,url);
		              }
		              })
		  .setNegativeButton("取消", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
		         		 }
		              }).show(); 
	}
	
}
