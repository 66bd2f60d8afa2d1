package com.midero.uplus.widget;

import android.content.Context;

/**
 * A spinning progress dialog with a message.
 */
public class ProgressDialog extends android.app.ProgressDialog {
	private final int type;

	public ProgressDialog(Context context, int type) {
		super(context);
		this.type = type;
		// Back and outside taps never close it; only dismiss does.
		setCancelable(false);
	}
}
