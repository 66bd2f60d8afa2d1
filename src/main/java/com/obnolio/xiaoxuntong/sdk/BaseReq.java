/*
 * Base for requests sent to the client app. Subclasses supply getType, and toBundle and fromBundle
 * copy the common id, key, version and component fields under underscore-prefixed keys.
 */
package com.obnolio.xiaoxuntong.sdk;

import android.os.Bundle;

public abstract class BaseReq extends Base {

	public abstract int getType();

	public String appID;

	public String appKey;

	public String componentName;

	public String apiVersion;

	private int type;

	protected void toBundle(Bundle bundle) {
		bundle.putInt("_type", this.getType());
		bundle.putString("_app_id", this.appID);
		bundle.putString("_app_key", this.appKey);
		bundle.putString("_api_version", apiVersion);
		bundle.putString("_component_name", componentName);
	}

	/**
	 * "_type" is not read back; the type always comes from the subclass's getType.
	 */
	protected void fromBundle(Bundle bundle) {
		this.appID = bundle.getString("_app_id");
		this.appKey = bundle.getString("_app_key");
		this.apiVersion = bundle.getString("_api_version");
		this.componentName = bundle.getString("_component_name");
	}


}
