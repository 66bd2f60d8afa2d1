/*
 * Wires a screen's back_view so that a click finishes the activity; a layout without that view is
 * left unchanged.
 */
package com.midero.uplus.utils;

import android.app.Activity;
import android.view.View;

import com.midero.uplus.R;

public class ActivityUtils {

	/** The screen's back_view closes it. */
	public static void initActivityBackBtn(final Activity activity) {
		// findViewById returns null when the current layout has no back_view, so this must run
		// after setContentView.
		View backView = activity.findViewById(R.id.back_view);
		if (backView != null) {
			backView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}
}
