package com.midero.uplus.widget;

import android.content.Context;

/**
 * A download's message and its percentage on a bar.
 */
public class DownloadInfoDialog {
	private android.app.ProgressDialog dialog;

	public DownloadInfoDialog(Context context) {
		dialog = new android.app.ProgressDialog(context);
		dialog.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
		// With a maximum of 100, the value passed in is the percentage itself: 37 fills 37%.
		dialog.setMax(100);
		// Back cannot close it; only dismiss() does.
		dialog.setCancelable(false);
		// A message set before the first show keeps the message view, so later messages show.
		dialog.setMessage("");
	}

	public void showDialog() {
		// Resetting to 0 keeps a shown-again dialog from starting at the last download's value.
		dialog.setProgress(0);
		dialog.show();
	}

	public void updateMessage(String message) {
		dialog.setMessage(message);
	}

	public void updateProgressBar(int percent) {
		dialog.setProgress(percent);
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
