// Stand-in for the chat-app SDK API handle: app registration only.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);
}
