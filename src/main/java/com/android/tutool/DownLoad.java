package com.android.tutool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoad {

	public DownLoad() {
	}

	/**
	 * Returns without fetching when the file it saves, path plus the name with every "jpg"
	 * replaced by "+", already exists under external storage.
	 */
	public void download(String url,String path,String filename){
		FileUtils fUtils=new FileUtils();
		if(!fUtils.isExist(path+filename.replace("jpg","+"))){
			try {
				InputStream is=getInput(url);
				
				fUtils.write2SDCARD(path, filename.replace("jpg","+"), is);
				is.close();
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
