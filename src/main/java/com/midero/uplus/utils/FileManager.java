/*
 * Deletes files older than seven days from the cache, work log, exception log and SD card cache
 * directories. A lazily created singleton keeps the first context passed in, and later calls
 * ignore their own.
 */
package com.midero.uplus.utils;

import android.content.Context;

import com.midero.uplus.activity.AppContext;
import com.midero.uplus.business.UserDirHelper;

import java.io.File;
import java.io.FilenameFilter;

public class FileManager {
	/**
	 * Seven days in milliseconds, 604800000, which still fits in int before it widens to long in
	 * the comparison.
	 */
	private static final long EXPIRED_TIME = 1000 * 60 * 60 * 24 * 7;
	private static final String TAG = FileManager.class.getSimpleName();
	private Context mContext = AppContext.context;
	private static FileManager instance;
	private FileManager(Context context){
		mContext = context;
	}
	public static FileManager getInstance(Context context){
		if(instance == null){
			instance = new FileManager(context);
		}
		return instance;
	}
	public void deleteExpiredFiles(){
		File cacheDir = UserDirHelper.getCacheDir();
		File workLogDir = UserDirHelper.getWorkLogDir();
		File exceptionLog = UserDirHelper.getExceptionLogDir();
		deleteExpiredFiles(cacheDir);
		deleteExpiredFiles(workLogDir);
		deleteExpiredFiles(exceptionLog);
		deleteExpiredFiles(UserDirHelper.getSDcardCacheDir());
	}
	private void deleteExpiredFiles(File dir){
		// A null or missing directory is skipped without any message.
		if(dir != null && dir.exists()){
			LogUtil.i(TAG, "deleteExpiredFiles dir:" + dir.getAbsolutePath());
			final long currTime = System.currentTimeMillis();
			File[] files = dir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					File f = new File(dir.getAbsolutePath() + File.separatorChar + filename);
					boolean accpet = false;
					// Only plain files are accepted, so subdirectories are neither deleted nor
					// searched. A file last modified eight days ago passes; one modified six days
					// ago stays.
					if(f.isFile()){
						long lastModifyTime = f.lastModified();
						if(currTime - lastModifyTime > EXPIRED_TIME){
							accpet = true;
						}else{
							accpet = false;
						}
					}
					return accpet;
				}
			});
			if(files != null){
				for(File f:files){
					LogUtil.i(TAG, "deleteExpiredFiles(), f: " + f.getAbsolutePath());
					// The delete result is not checked, so a file that stays is picked up again
					// the next time this runs.
					f.delete();
				}
			}
		}
	}
}
