/*
 * Keeps a local copy of a network file up to date. getFile starts an asynchronous download and at
 * once returns the copy already on disk, or null if none exists yet. The download outcome is
 * reported later, by file name, through FileDownlaodCallback. Each holder keeps one download:
 * starting a new one cancels the previous.
 */
package com.midero.uplus.utils;

import android.content.Context;

import com.midero.uplus.asynctask.DownloadAsyncTask;
import com.midero.uplus.httpservice.NetworkStatus;
import com.midero.uplus.update.TaskInfo;

import java.io.File;

/**
 * 该工具用来更新保存本地的网络文件
 */
public class NetFileHolder {

	private String localPath;
	private String url;
	private String fileName;
	
	private FileDownlaodCallback callBack;
	
	private DownloadAsyncTask downloadTask;
	private Context context;
	public NetFileHolder(Context context,String localPath, String url, String fileName){
		this.localPath = localPath;
		this.url = url;
		this.fileName = fileName;
		this.context=context;
	}
	
	/**
	 * New values apply from the next getFile, and a download already running keeps its old target.
	 */
	public void changeInfo(String localPath, String url, String fileName){
		this.localPath = localPath;
		this.url = url;
		this.fileName = fileName;
	}
	
	public File getFile(){
		// The file returned is the one present before this download, not the download's result.
		toDownloadFile();
		return getLocalFile();
	}
	
	private File getLocalFile(){
		File localFile = new File(localPath, fileName);
		if(!localFile.exists()){
			localFile = null;
		}
		return localFile;
	}
	
	private void toDownloadFile(){
		// getInstance is called only for its effect before the static check, and its result is not
		// kept.
		NetworkStatus.getInstance(context);
		if(!NetworkStatus.isNetWorkEnable()){
				// With no network, the callback hears of failure at once and no task is started.
				if(callBack != null){
					callBack.fileUpdateFalse(fileName);
				}
			return;
		}
		// An earlier download is cancelled with interruption, so only the newest task is kept.
		if(downloadTask != null){
			downloadTask.cancel(true);
			downloadTask = null;
		}
		
		downloadTask = new DownloadAsyncTask(downloadListener);
		downloadTask.setType(2);
		downloadTask.execute(getTaskInfo());
	}
	
	public void cancelDownload(boolean mayInterruptIfRunning){
		if(downloadTask != null){
			downloadTask.cancel(mayInterruptIfRunning);
		}
	}
	
	private TaskInfo getTaskInfo(){
		TaskInfo taskInfo = new TaskInfo();
		taskInfo.setDownloadUrl(url);
		taskInfo.setFileName(fileName);
		// Plain concatenation adds no separator, while getLocalFile uses new File(localPath,
		// fileName). localPath must therefore end with a separator for both to name the same file:
		// "/data/x/" + "a.png" gives /data/x/a.png.
		taskInfo.setStorageLocation(localPath + fileName);
		return taskInfo;
	}
	
	private DownloadAsyncTask.CommonDownloadListener downloadListener = new DownloadAsyncTask.CommonDownloadListener() {
		
		@Override
		public void haveDownloadPercent(Object obj, int persent) {
			
		}
		
		@Override
		public void downloadSuccess(Object obj, long time) {
			if(callBack != null){
				callBack.fileUpdateSuccess(fileName);
			}
		}
		
		@Override
		public void downloadFalse(Object obj) {
			if(callBack != null){
				callBack.fileUpdateFalse(fileName);
			}
		}
	};
	
	public void setFileDownloadCallback(FileDownlaodCallback callBack){
		this.callBack = callBack;
	}
	
	public interface FileDownlaodCallback{
		public void fileUpdateSuccess(String fileName);
		public void fileUpdateFalse(String fileName);
	}
}
