/*
 * Base for user operations: subclasses do their work in operation and may send Messages to handler
 * from worker threads. The handler runs handleMessage on the main thread. One progress dialog per
 * operation is created on first use and reused.
 */
package com.midero.uplus.operation;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.midero.uplus.widget.ProgressDialog;

/**
 * A user operation run from a screen: its progress dialog, and a main-thread handler that hands
 * worker results to handleMessage.
 */
public abstract class Operation {
	protected final String TAG = getClass().getSimpleName();
	private Context context;
	private ProgressDialog progressDialog;
	protected OnOperationListener onOperationListener;

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent the
	 * message.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Operation.this.handleMessage(msg);
		}
	};

	public Operation(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public String getString(int resId) {
		return context.getString(resId);
	}

	public Resources getResources() {
		return context.getResources();
	}

	protected void showProgressDialog(String msg) {
		if (progressDialog == null) {
			// The dialog is created once and reused; later calls only change its message.
			progressDialog = new ProgressDialog(context, 110);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	/**
	 * Does nothing if showProgressDialog never ran.
	 */
	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Empty by default; subclasses override it to receive the results their workers post to
	 * handler.
	 */
	protected void handleMessage(Message msg) {
	}

	public void setOnOperationListener(OnOperationListener onOperationListener) {
		this.onOperationListener = onOperationListener;
	}

	/**
	 * What the params mean and in what order they come is up to each subclass.
	 */
	public abstract void operation(Object... params);

	public interface OnOperationListener {
	}
}
