/*
 * Each call returns a new RenvaVelImpl for the given context, province and version.
 */
package com.obnolio.xiaoxuntong.sdk;

import android.content.Context;

public class RENVAVELFactory {
	private static RENVAVELFactory instance = null;

	
	public static IXXTAPI createRENVAVEL(Context context,String province, String version) {
		if (RENVAVELFactory.instance == null){
			RENVAVELFactory.instance = new RENVAVELFactory();
		}
		return new RenvaVelImpl(context,province, version);
	}
}
