package com.android.controller;

import android.util.Log;

import com.welvavex.pool.vo.PageBean;
import com.welvavex.pool.vo.StoreBean;
import com.welvavex.pool.vo.TuBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Pulls image stores from a JSON API, page by page through next_url, into StoreBean → PageBean →
 * TuBean lists. getTusFromApi fetches with connServerForResult and builds one StoreBean per
 * response with parseJsons. Image IDs run on across stores, and page IDs are offset by six per
 * store. getNextTuByUrl walks those IDs to find neighbouring images, and it loads the next store
 * from the network when the end is reached. It keeps mStoreID and loadedEnd in step with the list.
 */
public class WebController {
	
	private List<StoreBean> StoreBeanList;
	
	/* 撸友API数据操作模块 */
	public int mStoreID = -1;
	
	/**
	 * Set once a response contains no ".jpg"; it stops further fetching in getNextTuByUrl.
	 */
	public boolean loadedEnd = false;

	public boolean noAllowed_buy = false;
	
	public boolean getTusFromApi(String aUrl) {
		boolean result = true;
		try {
			String s = connServerForResult(aUrl);
			// A response without ".jpg" is treated as the end of the data.
			if(s.contains(".jpg")){
				// 图库编号只随新增的图库前进
				mStoreID++;
				parseJsons(s);
				// 解析失败时没有新增图库
				if (mStoreID == getStoreBeanList().size()) {
					mStoreID--;
					result = false;
				}
			}else{
				loadedEnd = true;
				result = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/* 网络请求 */
	public String connServerForResult(String strUrl) throws Exception {
		URL url = new URL(strUrl);
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		// Connect and read each give up after five seconds, and the exception makes getTusFromApi
		// return false.
		httpConn.setConnectTimeout(5000);
		httpConn.setReadTimeout(5000);
		httpConn.connect();
		InputStream inputStream = httpConn.getInputStream();
		Reader reader = new InputStreamReader(inputStream, "UTF-8");
		BufferedReader bufReader = new BufferedReader(reader);
		String line = "";
		StringBuffer sb = new StringBuffer();
		// Line breaks are dropped; the JSON still parses without them.
		while ((line = bufReader.readLine()) != null) {
			sb.append(line);
		}
		reader.close();
		httpConn.disconnect();
		return sb.toString();
	}

	/* 解析并列表化 */
	public void parseJsons(String s) {
		int mTuSize = 0;
		if(mStoreID != 0){
			// Continues image IDs from the previous store's last tag, so IDs stay unique across
			// stores.
			mTuSize = getStoreBeanList().get(StoreBeanList.size() - 1).getLastTuTag(mStoreID) + 1;
		}
		try {
			JSONTokener jsonParser = new JSONTokener(s);

			JSONObject j = (JSONObject) jsonParser.nextValue();

			JSONObject jsonObjs_data = j.getJSONObject("data");
			JSONObject jsonObj_info = jsonObjs_data.getJSONObject("info");
			JSONArray jsonArr_articles = jsonObjs_data
					.getJSONArray("articles");
			StoreBean sb = new StoreBean();
			sb.setNext_url(jsonObj_info.getString("next_url"));
			
			for (int i = 0; i < jsonArr_articles.length(); i++) {
				JSONObject jsonObj_article = (JSONObject) jsonArr_articles
						.opt(i);
				JSONArray jsonArr_medias = jsonObj_article
						.getJSONArray("media");
				// Only the first media entry of each article supplies the image URL.
				JSONObject jsonObj_media = jsonArr_medias.getJSONObject(0);

				if (i % 7 == 0) {
					PageBean pb = new PageBean();
					if(mStoreID != 0){
						// Assumes six pages of seven per store. For example, with mStoreID 1 and i
						// = 14, the page ID is 2 + 6 = 8.
						pb.setID((i / 7)+mStoreID*6);   
					}else{
						pb.setID(i / 7);   
					}
					sb.addPageBean2List(pb);
				}

				TuBean tb = new TuBean();
				tb.setID(i + mTuSize);
				tb.setWebUrl(jsonObj_article.getString("weburl"));
				tb.setFullUrl(jsonObj_article.getString("full_url"));
				tb.setUrl(jsonObj_media.getString("url"));
				sb.getPageBeanByID(i / 7).addTuBean2List(tb);
			}

			// Added only after every article parsed, so a JSON error leaves the list unchanged.
			getStoreBeanList().add(sb);

		} catch (JSONException e) {
			Log.d("tuxiu", "Jsons parse error !");
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();	
		}
	}

	public List<StoreBean> getStoreBeanList() {
		if (StoreBeanList == null) {
			StoreBeanList = new ArrayList<StoreBean>();
		}
		return StoreBeanList;
	}

	public String getNextTuByUrl(String u, int tag) {
		// Turns the cache key back into a URL fragment before matching.
		String s = u.replace("+", "jpg");
		StoreBean sb = null;
		PageBean pb = null;
		TuBean tb = null;

		for (int i = 0; i < getStoreBeanList().size(); i++) {
			StoreBean sb_t = getStoreBeanList().get(i);
			for (int j = 0; j < sb_t.getPageListSize(); j++) {
				PageBean pb_t = sb_t.getPageBeanByID(j);
				for (int k = 0; k < pb_t.getTuListSize(); k++) {
					TuBean tb_t = pb_t.getTuBeanByID(k);
					if (tb_t.getUrl().contains(s)) {
						sb = sb_t;
						pb = pb_t;
						tb = tb_t;
					}
				}
			}
		}
		TuBean tb_tmp = null;

		// Tag 0 leaves tb_tmp null, so it returns "".
		switch (tag) {
		case 0:

			break;

		case -1:
			if (tb.getID() == 0) {
				tb_tmp = tb;
			} else {
				// getTuByID returns null when the ID lies outside this store, so the lookup falls
				// back to the store before it.
				tb_tmp = sb.getTuByID(tb.getID() - 1);
				// 图库第一图的前一图在前一个图库
				if (tb_tmp == null) {
					tb_tmp = getStoreBeanList().get(getStoreBeanList().indexOf(sb) - 1).getTuByID(tb.getID() - 1);
				}
			}
			break;

		case 1:
			if (tb.getID() == pb.getLastTuID()) {
				if (pb.getID() == sb.getLastPageID()) {
					// 下一个图库
					int nextStoreID = getStoreBeanList().indexOf(sb) + 1;
					if(!loadedEnd){
						// 加载下一个图库
						Log.d("tuxiu","加载下一个图库");
						// 当前storeBean已经是最后的一个storeBean， 则需要拉取更多图。
						if(nextStoreID>=getStoreBeanList().size()){
							String nexturl = sb.getNext_url();
							getTusFromApi(nexturl);
						}	
					}
					// 拉取失败时没有新的图库
					if(nextStoreID < getStoreBeanList().size()){
						tb_tmp = getStoreBeanList().get(nextStoreID).getPageBeanByID(0).getTuBeanByID(0);
					}
				} else {
					// 读取下一页的第一个图片
					tb_tmp = sb.getPageBeanByID((pb.getID() % 6) + 1)
							.getTuBeanByID(0);
				}
			} else {
				// 读取同一页面的下一个图
				tb_tmp = pb.getTuBeanByID((tb.getID() % 7 + 1));
			}
			break;
		}
		// Returns "" when there is no neighbour; otherwise it returns the neighbour in cache-key
		// form.
		return tb_tmp != null ? tb_tmp.getUrl().replace("jpg", "+") : "";
	}
	
	/**
	 * Searches every store linearly and returns null when no page has that ID.
	 */
	public PageBean getPageBeanByID(int pid){
		for (int i = 0; i < getStoreBeanList().size(); i++) {
			StoreBean sb = getStoreBeanList().get(i);
			for (int j = 0; j < sb.getPageListSize(); j++) {
				PageBean pb = sb.getPageBeanByID(j);
				if(pb.getID()==pid){
					return pb;
				}
			}
		}
		return null;	
	}

	/**
	 * Reads the field directly, so at least one store must already be loaded.
	 */
	public int getLastPageTag(){
		return StoreBeanList.get(StoreBeanList.size() - 1).getPageBeanByID(StoreBeanList.get(StoreBeanList.size() - 1).getPageListSize()-1).getID();
	}
}
