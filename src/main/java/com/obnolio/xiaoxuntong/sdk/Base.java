/*
 * Shared root for request and response classes; it holds the enum of type codes.
 */
package com.obnolio.xiaoxuntong.sdk;

public abstract class Base {
	public enum RenvaVelRequestType {
		/** 账号授权验证 **/
		AHTHORIZE(1);

		public int value;

		private RenvaVelRequestType(int value) {
			this.value = value;
		}
	}
}
