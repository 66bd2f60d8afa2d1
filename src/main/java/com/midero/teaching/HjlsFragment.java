/*
 * Shows a tappable tip panel for a companion app and drives its download, install or launch
 * through the HjlsManager singleton. A tap picks one action from the manager's state: open the app
 * if it is installed, switch a running download to auto-install, install a package already on
 * disk, or start a download after checking the network, asking first when not on Wi-Fi. The
 * panel's text, colour and background follow the manager's state. The fragment reads that state on
 * resume and from HjlsAppInfo events the manager posts on the default EventBus while the fragment
 * is registered, between onResume and onPause.
 */
package com.midero.teaching;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.uplus.R;
import com.midero.uplus.fragment.BaseFragment;
import com.midero.uplus.httpservice.NetworkStatus;
import com.midero.uplus.utils.LogUtil;
import com.midero.uplus.utils.ResourceUtil;
import com.midero.uplus.utils.UplusUtils;
import com.midero.uplus.widget.CommonDialog;
import com.midero.uplus.widget.OnDialogButtonClickListener;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

public class HjlsFragment extends BaseFragment {
	private View rootView;
	// 提示文字
	private TextView tipTextUpView;
	private TextView tipTextDownView;
	private CommonDialog mInstallDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the app is absent, no download is running, no valid file is on disk and Wi-Fi is
		// up, a background download starts with auto-install off. The panel then shows no
		// progress, and nothing installs until the user taps.
		if (HjlsManager.getInstance().isAutoDownload()) {
			HjlsManager.getInstance().setAutoInstall(false);
			HjlsManager.getInstance().downloadApp();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.teaching_hjls_fragment, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		tipTextUpView = (TextView) view.findViewById(R.id.tip_text_up);
		tipTextDownView = (TextView) view.findViewById(R.id.tip_text_down);
		rootView = view.findViewById(R.id.tip_parent);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks can arrive after the fragment is detached, and getString and showToast
				// need it attached.
				if (!HjlsFragment.this.isAdded()) {
					return;
				}
				HjlsAppInfo appInfo = HjlsManager.getInstance().getAppInfo();
				HjlsAppStatus status = appInfo.getAppStatus();
				// Order matters: an installed app wins over any download state. A running download
				// is checked before isDownloaded, because isDownloaded deletes a file that fails
				// the package check and would otherwise be run on the file still being written.
				if (HjlsManager.getInstance().isAppInstalled()) {
					HjlsManager.getInstance().openApp();
				} else if (status == HjlsAppStatus.DOWNLOAD_PROGRESS) {
					// A background download started in onCreate runs with auto-install off. The
					// first tap switches it on so the manager installs on success, and refreshes
					// the panel so progress appears at once.
					if (!HjlsManager.getInstance().isAutoInstall()) {
						HjlsManager.getInstance().setAutoInstall(true);
						updateStatus(HjlsManager.getInstance().getAppInfo());
					}
					showToast(getString(R.string.hjls_is_loading_toast));
				} else if (HjlsManager.getInstance().isDownloaded()) {
					HjlsManager.getInstance().startInstall();
				} else {
					if (!NetworkStatus.isNetWorkEnable()) {
						showToast(getString(R.string.hjls_is_network_unavailable));
					} else if (NetworkStatus.isWifiConnected()) {
						userDonwloadApp();
					} else {
						showInstallDialog();
					}
				}
			}
		});
	}

	/**
	 * Progress and failure text show only for downloads the user asked for, that is with
	 * auto-install on, and FIRST_INSTALLED shows a success note. Every other state sets
	 * isLoadFail, which hides the lower tip and uses the open-app background.
	 */
	private void updateStatus(HjlsAppInfo appInfo) {
		if (!this.isAdded()) {
			return;
		}
		HjlsAppStatus status = appInfo.getAppStatus();
		boolean isLoadFail = false;
		if (status == HjlsAppStatus.DOWNLOAD_PROGRESS && HjlsManager.getInstance().isAutoInstall()) {
			String percentStr = "";
			float percent = appInfo.getDownloadPercent();
			// A percent of exactly 0 or 1 leaves the placeholder empty. For example, 0.426 becomes
			// "43%" through getPercentage.
			if (percent > 0 && percent < 1) {
				percentStr = getPercentage(percent);
			}
			tipTextDownView.setText(getString(R.string.hjls_is_loading, percentStr));
			tipTextDownView.setTextColor(ResourceUtil
					.getColor(R.color.hjls_tip_normal));
		} else if (status == HjlsAppStatus.DOWNLOAD_FAILED && HjlsManager.getInstance().isAutoInstall()) {
			tipTextDownView.setText(getString(R.string.hjls_load_failed));
			tipTextDownView.setTextColor(ResourceUtil
					.getColor(R.color.hjls_tip_failed));
		} else if (status == HjlsAppStatus.FIRST_INSTALLED) {
			tipTextDownView.setText(getString(R.string.hjls_installed_sucess));
			tipTextDownView.setTextColor(ResourceUtil
					.getColor(R.color.hjls_tip_normal));
		} else {
			isLoadFail = true;
		}
		if (isLoadFail) {
			rootView.setBackgroundResource(R.drawable.hjls_open_app_bg);
			tipTextDownView.setVisibility(View.GONE);
		} else {
			rootView.setBackgroundResource(R.drawable.hjls_download_app_bg);
			tipTextDownView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Events posted while paused are missed, so the direct updateStatus call catches up on
		// each resume.
		EventBus.getDefault().register(this);
		updateStatus(HjlsManager.getInstance().getAppInfo());
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread for each HjlsAppInfo the manager posts, which is what
	 * allows it to touch views.
	 */
	public void onEventMainThread(HjlsAppInfo appInfo) {
		LogUtil.d(TAG, "onEventMainThread HjlsAppInfo " + appInfo);
		updateStatus(appInfo);
	}

	private void showInstallDialog() {
		// The dialog is built once and reused. Its right button starts the download and its left
		// button only dismisses it.
		if (mInstallDialog == null) {
			Context context = getActivity();
			mInstallDialog = new CommonDialog(context, UplusUtils.getTextView(
					getString(R.string.hjls_dialog_download_content), context),
					new String[] {
							getString(R.string.hjls_dialog_download_cancel),
							getString(R.string.hjls_dialog_download_ok) }, CommonDialog.NO_TITTLE_DIALOG);
			mInstallDialog
					.setOnDialogButtonClickListener(new OnDialogButtonClickListener() {

						@Override
						public void onRightButtonClick(Object obj) {
							mInstallDialog.dismiss();
							userDonwloadApp();
						}

						@Override
						public void onLeftButtonClick(Object obj) {
							mInstallDialog.dismiss();
						}

						@Override
						public void onDialogDismiss(Object obj) {

						}
					});
		}
		mInstallDialog.showDialog();
	}

	/**
	 * Auto-install is set before downloading, so the panel shows progress and the manager opens
	 * the installer on success. If a download is already running, only the flag changes.
	 */
	private void userDonwloadApp() {
		HjlsManager.getInstance().setAutoInstall(true);
		HjlsManager.getInstance().downloadApp();
	}

	/**
	 * 格式化百分百
	 */
	public String getPercentage(double value) {
		// The "#%" pattern multiplies by 100 and drops decimals, so 0.05 gives "5%".
		DecimalFormat df = new DecimalFormat("#%");
		return df.format(value);
	}
}
