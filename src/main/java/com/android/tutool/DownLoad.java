package com.android.tutool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoad {

	public DownLoad() {
	}

	/**
	 * Returns without fetching when the name as given already exists under external storage; the
	 * saved name has every "jpg" replaced by "+".
	 */
	public void download(String url,String path,String filename){
		FileUtils fUtils=new FileUtils();
		if(!fUtils.isExist(filename)){
			try {
				InputStream is=getInput(url);
				
				fUtils.write2SDCARD(path, filename.replace("jpg","+"), is);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns null when the URL or connection fails.
	 */
	public InputStream getInput(String urlstr){
		InputStream inputStream=null;
		try{
			URL url=new URL(urlstr);
			HttpURLConnection connection=(HttpURLConnection)url.openConnection();
			inputStream=connection.getInputStream();
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return inputStream;
	}
}
