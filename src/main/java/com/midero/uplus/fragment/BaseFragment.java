/*
 * Base fragment that gives each subclass a TAG holding its class name and a centered short toast,
 * which is skipped when the fragment has no activity.
 */
package com.midero.uplus.fragment;

import android.support.v4.app.Fragment;
import android.view.Gravity;

import com.midero.uplus.utils.UplusUtils;

public class BaseFragment extends Fragment {
	protected final String TAG = getClass().getSimpleName();

	protected void showToast(String msg) {
		if (getActivity() != null) {
			UplusUtils.showToast(getActivity(), msg, Gravity.CENTER);
		}
	}
}
