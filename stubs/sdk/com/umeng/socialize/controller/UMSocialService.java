// Stand-in for the social sign-in SDK: answers from platform users set through setPlatformUser.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UMSocialService {
	private static final Map<SHARE_MEDIA, Map<String, Object>> platformUsers = new HashMap<SHARE_MEDIA, Map<String, Object>>();

	private final SocializeConfig config = new SocializeConfig();
	private final Set<SHARE_MEDIA> authorized = new HashSet<SHARE_MEDIA>();

	UMSocialService() {
	}

	/** Test/run hook: the user the platform signs in as; null clears it. */
	public static void setPlatformUser(SHARE_MEDIA media, Map<String, Object> info) {
		synchronized (platformUsers) {
			if (info == null) {
				platformUsers.remove(media);
			} else {
				platformUsers.put(media, new HashMap<String, Object>(info));
			}
		}
	}

	private static Map<String, Object> platformUser(SHARE_MEDIA media) {
		synchronized (platformUsers) {
			Map<String, Object> info = platformUsers.get(media);
			return info == null ? null : new HashMap<String, Object>(info);
		}
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/**
	 * Umeng runs the platform's own sign-in here, whereas this stub only replays the user given to
	 * `setPlatformUser` on the main looper, turning a missing user into `onCancel`.
	 */
	public void doOauthVerify(Context context, final SHARE_MEDIA media, final SocializeListeners.UMAuthListener listener) {
		final Map<String, Object> info = platformUser(media);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(media);
				if (info == null) {
					listener.onCancel(media);
					return;
				}
				synchronized (authorized) {
					authorized.add(media);
				}
				Bundle value = new Bundle();
				Object uid = info.get("uid");
				value.putString("uid", uid == null ? null : String.valueOf(uid));
				listener.onComplete(value, media);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA media, final SocializeListeners.UMDataListener listener) {
		final Map<String, Object> info = platformUser(media);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				if (info == null) {
					listener.onComplete(40000, null);
				} else {
					listener.onComplete(200, info);
				}
			}
		});
	}

	/**
	 * This only drops the local flag; nothing is sent to the platform, unlike Umeng.
	 */
	public void deleteOauth(Context context, SHARE_MEDIA media, SocializeListeners.SocializeClientListener listener) {
		synchronized (authorized) {
			authorized.remove(media);
		}
		listener.onStart();
		listener.onComplete(200, new SocializeEntity());
	}
}
