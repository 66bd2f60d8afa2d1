/*
 * Callbacks for a dialog's left button, right button and dismissal.
 */
package com.midero.uplus.widget;

public interface OnDialogButtonClickListener {
	void onLeftButtonClick(Object dialog);

	void onRightButtonClick(Object dialog);

	void onDialogDismiss(Object dialog);
}
