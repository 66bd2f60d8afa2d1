package com.midero.uplus.operation;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.midero.uplus.R;
import com.midero.uplus.business.QueryPackageBusiness;
import com.midero.uplus.business.UserDirHelper;
import com.midero.uplus.business.UserUrlHelper;
import com.midero.uplus.dao.PackageJsonDao;
import com.midero.uplus.httpservice.NetworkStatus;
import com.midero.uplus.model.ProblemPackage;
import com.midero.uplus.utils.LogUtil;
import com.midero.uplus.utils.UplusUtils;

public abstract class AddBookOperation extends Operation {
	private QueryPackageBusiness queryPackageBusiness;
	/**
	 * Message code that marks the download result, so handleMessage can tell it apart from
	 * messages the base class handles.
	 */
	private final int DOWNLOAD_PKG_JSON_WHAT = 17;
	protected boolean isFirstAdd = false;

	protected AddBookOperation(Context context) {
		super(context);
	}

	protected void toDownloadBook(final String packageId) {
		// getInstance is called with the context before the static isNetWorkEnable check reads the
		// network state.
		NetworkStatus.getInstance(getContext());
		if (!NetworkStatus.isNetWorkEnable()) {
			onNoNETError();
			return;
		}
		showProgressDialog(getString(R.string.data_loading));
		// Creates the business object on the calling thread before the worker starts, because the
		// worker uses the field directly rather than through this getter.
		getQueryPackageBusiness();
		new Thread() {
			@Override
			public void run() {
				boolean result = UplusUtils.downloadFile(
						UserUrlHelper.getPackageJsonUrl(packageId),
						UserDirHelper.getInnerPkgContentFile(packageId));
				// A failed download skips all inserts but still posts a message with result false,
				// so the progress dialog is always dismissed.
				if (result) {
					PackageJsonDao dao = new PackageJsonDao(
							UserDirHelper.getInnerPkgContentFile(packageId));
					ProblemPackage problemPackage = dao.getSyncProblemPackage();
					queryPackageBusiness.insertPackage(problemPackage);
					queryPackageBusiness.insertPackage(dao
							.getUnitProblemPackage());
					queryPackageBusiness.insertPackage(dao
							.getTermProblemPackage());

					LogUtil.d(TAG, "problemPackage = " + problemPackage);
					LogUtil.d(TAG, "jsonDao.getUnitProblemPackage() = "
							+ dao.getUnitProblemPackage());
					LogUtil.d(TAG, "jsonDao.getTermProblemPackage() = "
							+ dao.getTermProblemPackage());
				}

				// The package id travels in the Bundle so the handler can pass it to
				// doAddBookSuccess without shared state.
				Message msg = handler.obtainMessage();
				msg.what = DOWNLOAD_PKG_JSON_WHAT;
				Bundle bundle = new Bundle();
				bundle.putBoolean("result", result);
				bundle.putString("packageId", packageId);
				msg.setData(bundle);
				msg.sendToTarget();
			}
		}.start();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == DOWNLOAD_PKG_JSON_WHAT) {
			dealDownloadPkgJsonResult(msg.getData());
		}
	}

	@Override
	public void operation(Object... params) {
		if (params != null && params.length >= 1) {
			// Example: Boolean.TRUE or the string "TRUE" gives true; "yes", "1" or a null element
			// (which String.valueOf turns into "null") gives false.
			isFirstAdd = Boolean.valueOf(String.valueOf(params[0])); // 是否刚开始添加教材
		} else {
			isFirstAdd = false;
		}
		addBook();
	}

	protected abstract void addBook();

	protected QueryPackageBusiness getQueryPackageBusiness() {
		if (queryPackageBusiness == null) {
			queryPackageBusiness = new QueryPackageBusiness();
		}
		return queryPackageBusiness;
	}

	private void dealDownloadPkgJsonResult(Bundle bundle) {
		dismissProgressDialog();
		if (bundle == null) {
			showAddBookFalseToast();
		}
		boolean loadSuccess = bundle.getBoolean("result", false);
		String packageId = bundle.getString("packageId");
		if (loadSuccess) {
			doAddBookSuccess(packageId);
		} else {
			showAddBookFalseToast();
		}
	}

	/**
	 * Success and every error path cast the listener to OnAddBookListener, so a listener of
	 * another type fails with ClassCastException.
	 */
	protected void doAddBookSuccess(String packageId) {
		if (onOperationListener != null) {
			((OnAddBookListener) onOperationListener).onSuccess(packageId);
		}
	}

	protected void onError(int code, String errorMessage) {
		if (onOperationListener != null) {
			((OnAddBookListener) onOperationListener).onError(code,
					errorMessage);
		}
	}

	protected void onCancel() {
		LogUtil.i(TAG, "onCancel");
		if (onOperationListener != null) {
			((OnAddBookListener) onOperationListener).onCancel();
		}
	}

	protected void onNoNETError() {
		onError(ErrorCode.NO_NET, getString(R.string.toakt_net_error));
	}

	protected void onNoBookError() {
		onError(ErrorCode.NO_BOOK, getString(R.string.remote_no_book));
	}

	protected void onBookExisted() {
		onError(ErrorCode.BOOK_EXISTED, getString(R.string.book_alwas_exise));
	}

	protected void showAddBookFalseToast() {
		onError(ErrorCode.OTHER_ERROR, getString(R.string.data_loaded_failed));
	}

	/**
	 * 添加书本回调
	 * 
	 */
	public interface OnAddBookListener extends OnOperationListener {
		public void onCancel();

		public void onSuccess(String packageId);

		public void onError(int code, String errorMessage);
	}

	/**
	 * 错误代码 0:没有网络;1:没有更多网上课本可以添加;2:已经有该课本;3:其它异常情况
	 * 
	 */
	public interface ErrorCode {
		public static final int NO_NET = 0;
		public static final int NO_BOOK = 1;
		public static final int BOOK_EXISTED = 2;
		public static final int OTHER_ERROR = 3;
	}

}
