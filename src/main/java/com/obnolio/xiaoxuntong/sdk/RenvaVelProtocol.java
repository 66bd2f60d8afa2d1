/*
 * Concrete request and response passed to and from the client app. Both report type AHTHORIZE and
 * add their own bundle keys on top of the base fields.
 */
package com.obnolio.xiaoxuntong.sdk;

import android.os.Bundle;

public class RenvaVelProtocol {

	public static class XXTReq extends BaseReq {
		/**对接方应用名*/
		public String appName;

		/**对接方描述*/
		public String desp;

		/**
		 * 具体对接协议请求
		 */
		public String requestString;

		public XXTReq() {
			super();
		}

		/**
		 * Rebuilds a request from a Bundle written by toBundle; "_type" is not read back.
		 */
		public XXTReq(Bundle data) {
			super();
			this.fromBundle(data);
		}

		public int getType() {
			return RenvaVelRequestType.AHTHORIZE.value;
		}

		/**
		 * super runs first so the shared keys and these keys land in the same bundle; these keys
		 * must match the ones fromBundle reads.
		 */
		public void toBundle(Bundle data) {
			super.toBundle(data);
			data.putString("_app_name", this.appName);
			data.putString("_app_desp", this.desp);
			data.putString("_app_request_str", this.requestString);
		}

		public void fromBundle(Bundle data) {
			super.fromBundle(data);
			this.appName = data.getString("_app_name");
			this.desp = data.getString("_app_desp");
			this.requestString = data.getString("_app_request_str");
		}

	}

	public static class XXTResp extends BaseResp {
		/**
		 * 具体对接协议请求
		 */
		public String responseString;

		public XXTResp() {
			super();
		}

		public XXTResp(Bundle data) {
			super();
			this.fromBundle(data);
		}

		public int getType() {
			return RenvaVelRequestType.AHTHORIZE.value;
		}

		public void toBundle(Bundle data) {
			super.toBundle(data);
			data.putString("_app_response_str", this.responseString);
		}

		/**
		 * Missing keys leave the fields null rather than failing.
		 */
		public void fromBundle(Bundle data) {
			super.fromBundle(data);
			this.responseString = data.getString("_app_response_str");
		}

	}
}
