// Stand-in for the chat-app SDK factory: returns a handle that records the registered app id.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/**
	 * All three arguments are ignored here, unlike the real factory.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api();
	}

	private static class Api implements IWXAPI {
		private String registeredAppId;

		@Override
		public boolean registerApp(String appId) {
			registeredAppId = appId;
			return true;
		}
	}
}
