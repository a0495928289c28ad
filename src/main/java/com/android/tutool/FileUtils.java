/*
 * Reads and appends files under the external storage root, whose path with a trailing slash is
 * fixed at construction and put before every relative name. write2SDCARD creates the directory and
 * file, then appends a stream's bytes to it. writeMineTuTXT reads the list file at FNAME through
 * readFromFile and uses write2SDCARD to add one "|"-terminated entry only when that entry is
 * absent.
 */
package com.android.tutool;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	private String SDPATH;
	private String FNAME="tuxiucache/aaminetuxiu.txt";
	public FileUtils(){
		SDPATH=Environment.getExternalStorageDirectory()+"/";
	}
	public void writeMineTuTXT(Context context,String url){
		try {
			String infos=readFromFile(context);
			String fName=getFName(url).replace("jpg", "+")+"|";
			Log.d("tuxiu", "tuxiucache"+fName);
			if(!infos.contains(fName)){
				Log.d("tuxiu", "---tuxiucache"+fName);
				write2SDCARD("tuxiucache/", "aaminetuxiu.txt",
						StringTOInputStream(fName));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String readFromFile(Context context) {
		String info = "";
		try {
			File myfile = new File(SDPATH + FNAME);
			FileInputStream fin = new FileInputStream(myfile);

			if (fin.available() == 0) {
				info = "";
			} else {
				// The buffer is sized from available() once and decoded with the platform default
				// charset; a missing file leaves the empty result.
				byte[] buffer = new byte[fin.available()];
				while ((fin.read(buffer)) != -1) {
				}
				info = new String(buffer);

			}
			fin.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return info;
	}
	public static InputStream StringTOInputStream(String myStr) throws Exception{

		ByteArrayInputStream bais=new ByteArrayInputStream(myStr.getBytes("ISO-8859-1"));

		return bais;

		}
	public File creaPath(String path){
		File file=new File(SDPATH+path);
		file.mkdir();
		return file;
	}
	public File creaFile(String fileName) throws Exception{
		File f=new File(SDPATH+fileName);
		f.createNewFile();
		return f;		
	}

	public boolean isExist(String Filename){
		File f=new File(SDPATH+Filename);
		return f.exists();
	}

	public void write2SDCARD(String path,String filename,InputStream input){
		try {
			creaPath(path);
			File f=creaFile(path+filename);
			// Opens in append mode, so an existing file keeps its bytes and the new ones follow;
			// the caller closes the input.
			OutputStream outStream=new FileOutputStream(f,true);
			byte[] buffer=new byte[3072];
			int count=0;
			while((count=input.read(buffer))!=-1)
			{
				outStream.write(buffer, 0, count);
			}
			outStream.flush();
			outStream.close();

		}catch (Exception e) {			
			e.printStackTrace();
		}
	}
	public String getFName(String path){
		String fnameString="";
		if(path==""){
			return fnameString;
		}
		// With no slash, lastIndexOf gives -1 and substring throws; writeMineTuTXT catches it.
		int fnameIndex=path.lastIndexOf("/");		
		fnameString=path.substring(fnameIndex);
		return fnameString;
	}
}
