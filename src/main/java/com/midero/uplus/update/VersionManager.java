/*
 * Fetches the update descriptor XML from the update server and decides from it whether the
 * installed build should update. getRemoteAppVersion parses the file into the static
 * remoteVersion, which all instances share. The three need checks compare its version codes with
 * PhoneUtils.getVersionCode and return false until a fetch has succeeded. The fetch must therefore
 * run first, off the main thread, because it blocks on the network.
 */
package com.midero.uplus.update;

import android.content.Context;

import com.midero.uplus.dao.PreferStoreManager;
import com.midero.uplus.datecollection.DataCollectionHelper;
import com.midero.uplus.utils.LogUtil;
import com.midero.uplus.utils.PhoneUtils;
import com.midero.uplus.utils.UplusConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VersionManager {
	private static final String TAG = VersionManager.class.getSimpleName();
	/**
	 * Replaced by a fresh object on each fetch and set back to null on any failure, so a failed
	 * retry never leaves an earlier result behind.
	 */
	public static RemoteVersionInfo remoteVersion = null;
	private Context mContext;
	/**
	 * 当前本地版本比远程的版本低，需要提示有新版本的可以更新，也不是强制更新的
	 */
	public static final int NEED_UPDATE = 112;
	/**
	 * 当前本地版本和远程版本相等，提示无需更新
	 */
	public static final int NOT_NEED_UPDATE = 113;
	/**
	 * 强制更新，此时应提示用户更新，且不允许用户进入应用
	 */
	public static final int NEED_FORCE_UPDATE = 114;
	/** 可选更新*/
	public static final int NEED_OPTIONAL_UPDATE=115;
	public VersionManager(Context context) {
		mContext = context;
	}
    /**
     * 从服务器中获取远程版本信息
     */
	public RemoteVersionInfo getRemoteAppVersion() {
		InputStream is = null;
		try {
			URL url = new URL(UplusConfig.APP_UPDATE_URL+ "uplus_update_android.xml");
			LogUtil.d(TAG, "getRemoteAppVersion:" + url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connecting and reading each time out after 15 seconds, and a timeout ends in the
			// catch block with a null result.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			is = conn.getInputStream();
			//表示初始化XmlPullParser工厂
			XmlPullParserFactory pullFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = pullFactory.newPullParser();
			parser.setInput(is, "UTF-8");
			//循环遍历xml文件中的所有的节点，查找XML的节点和设置所对应节点的值
			int eventType = parser.next();
			remoteVersion = new RemoteVersionInfo();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				// Tags are matched by exact name wherever they sit. A repeated tag overwrites the
				// earlier value, except Item, whose texts all accumulate as fix notes.
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if ("Name".equals(tagName)) {
						String apkFileName = parser.nextText();
						remoteVersion.setAppName(apkFileName);
					} else if ("VersionCode".equals(tagName)) {
						// A non-numeric code throws NumberFormatException, which discards the
						// whole result.
						remoteVersion.setVersionCode(Integer.parseInt(parser.nextText()));
					} else if ("VersionName".equals(tagName)) {
						remoteVersion.setVersionName(parser.nextText());
					} else if ("Item".equals(tagName)) {
						remoteVersion.addFixInfo(parser.nextText());
					} else if("ForceVersionCode".equals(tagName)) {
						remoteVersion.setForceVersionCode(Integer.parseInt(parser.nextText()));
					} else if("OptionalVersionCode".equals(tagName)) {
						remoteVersion.setOptionalVersionCode(Integer.parseInt(parser.nextText()));
					}
					LogUtil.d(TAG, "TEST THE REMOTE VERSION: " + remoteVersion.toString());
					
					break;
				default:
					
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
        	DataCollectionHelper.saveException("21 " + e.toString());
			e.printStackTrace();
			remoteVersion = null;
		} finally {
			try {
				// is可以为空
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return remoteVersion;
	}

	/**
	 * 判断版本的策略
	 */
	public boolean needUpdate() {
		boolean needUpdate = false;
		int verCode = PhoneUtils.getVersionCode();
		// A value of -1 marks an unreadable local version code, and no update is then offered. For
		// example, local 10 against remote 12 gives true, and remote 10 gives false.
		if (verCode == -1 || remoteVersion == null) {
			needUpdate = false;
		} else if (remoteVersion.getVersionCode() > verCode) {
			needUpdate = true;
		}
		return needUpdate;
	}
	//是否强制更新
	public boolean needForceUpdate() {
		boolean forceNeedUpdate = false;
		int verCode = PhoneUtils.getVersionCode();
		if (verCode == -1 || remoteVersion == null) {
			forceNeedUpdate = false;
		} else if (remoteVersion.getForceVersionCode() > verCode) {
			forceNeedUpdate = true;
		}
		return forceNeedUpdate;
	}
	//是否可选更新
	public boolean needOptionalUpdate() {
		boolean needOptionalUpdate = false;
		int verCode = PhoneUtils.getVersionCode();
		if (verCode == -1 || remoteVersion == null) {
			needOptionalUpdate = false;
		} else if (remoteVersion.getOptionalVersionCode() > verCode) {
			//已经弹过可选更新框的就不再弹出
			LogUtil.d(TAG, "currentVersion: " + verCode + "   " + "remoteOptionalVersion: " + remoteVersion.getOptionalVersionCode());
			// The optional prompt shows at most once: after the preference flag is set, this
			// returns false even though the installed version is still older.
			boolean isOptionalUpdateDialoged = PreferStoreManager.getInstance().getPreferStore().isOptionalUpdateDialoged();
			needOptionalUpdate = !isOptionalUpdateDialoged;	
		}
		return needOptionalUpdate;
	}
}
