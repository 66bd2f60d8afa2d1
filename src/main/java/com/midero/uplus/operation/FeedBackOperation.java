/*
 * Collects text feedback about one problem in a dialog and submits it in the background.
 * operation() needs a ProblemFeedback as its first parameter and stores it before the dialog is
 * shown, because the content view reads its title. The submit button checks the trimmed text: it
 * must be non-empty, at most 250 characters, and the network must be up. The dialog then closes
 * and submitRunnable posts the parameters and sends one of three message codes. handleMessage, on
 * the handler's thread, dismisses progress and shows a toast. feedbackInfo pre-fills the text box
 * and is cleared after a successful send.
 */
package com.midero.uplus.operation;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.uplus.R;
import com.midero.uplus.activity.CheckHaveFeedInfo;
import com.midero.uplus.business.FeedbackBusiness;
import com.midero.uplus.dao.PreferStore;
import com.midero.uplus.dao.PreferStoreManager;
import com.midero.uplus.exception.JsondataException;
import com.midero.uplus.exception.NetworkConnectException;
import com.midero.uplus.exception.NetworkException;
import com.midero.uplus.httpservice.NetworkStatus;
import com.midero.uplus.model.ProblemFeedback;
import com.midero.uplus.service.UserInfoManager;
import com.midero.uplus.utils.LogUtil;
import com.midero.uplus.utils.UplusUtils;
import com.midero.uplus.widget.CommonDialog;
import com.midero.uplus.widget.OnDialogButtonClickListener;

import java.util.HashMap;
import java.util.Map;

public class FeedBackOperation extends Operation {

	/**
	 * Message codes sent from the submit thread; FALSE and NET_ERROR lead to the same toast.
	 */
	private static final int COMMIT_FEEDBACK_FALSE = 1;
	private static final int COMMIT_FEEDBACK_SUCCESS = 2;
	private static final int COMMIT_FEEDBACK_NET_ERROR = 3;

	private CommonDialog feedbackDialog;
	protected String feedbackInfo;
	private EditText feedBackEditText;
	private TextView feedBackInfoText;

	private ProblemFeedback problemFeedback;

	public FeedBackOperation(Context context) {
		super(context);
	}

	public void setFeedbackInfo(String info) {
		feedbackInfo = info;
	}

	@Override
	public void operation(Object... params) {
		// Without a ProblemFeedback nothing is shown, since getFeedbackContentView reads its
		// title.
		if (params == null || params.length == 0) {
			return;
		}
		problemFeedback = (ProblemFeedback) params[0];
		showFeedbackDialog();
	}

	protected void showFeedbackDialog() {
		// The dialog is built once with its button listener. Each showDialog call inflates a new
		// content view, which also replaces feedBackEditText and feedBackInfoText, so a submit
		// reads whichever box was inflated last.
		if (feedbackDialog == null) {
			feedbackDialog = new CommonDialog(getContext(),
					getFeedbackContentView(), new String[] {
							getString(R.string.feedback_query),
							getString(R.string.cancel_btn),
							getString(R.string.submit_str) },
					CommonDialog.DEFAULT_DIALOG);
			feedbackDialog.setOnDialogButtonClickListener(feedBackClickListener);
		}
		feedbackDialog.showDialog(getFeedbackContentView());

	}

	protected void cancelFeedbackDialog() {
		if (feedbackDialog != null) {
			feedbackDialog.dismiss();
		}
	}

	protected View getFeedbackContentView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.feedback_dialog_content, null);
		feedBackEditText = (EditText) view.findViewById(R.id.feed_back_edit);
		// Pre-fills the box with any text from setFeedbackInfo; null gives an empty box.
		feedBackEditText.setText(feedbackInfo != null ? feedbackInfo : "");
		feedBackInfoText = (TextView) view.findViewById(R.id.feed_back_info);
		String titleInfo = problemFeedback.getTitle();
		feedBackInfoText.setText(titleInfo != null ? titleInfo : "");
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	protected void doFeedBack(String feedbackWordStr) {
		// Progress is shown first and dismissed again on each validation failure; for example 251
		// characters after trimming gives the length-limit toast and leaves the dialog open for
		// editing.
		showProgressDialog(getString(R.string.commit_feedback));
		if (TextUtils.isEmpty(feedbackWordStr)) {
			UplusUtils.showToast(getContext(),
					getString(R.string.toast_feedback_null), Gravity.CENTER);
			dismissProgressDialog();
		} else if (feedbackWordStr.length() > 250) {
			UplusUtils.showToast(getContext(),
					getString(R.string.feedback_content_limite), Gravity.CENTER);
			dismissProgressDialog();
		} else if (!NetworkStatus.getInstance(getContext()).isNetWorkEnable()) {
			UplusUtils.showToast(getContext(), getResources().getString(
					R.string.submit_feed_error), Gravity.CENTER);
			cancelFeedbackDialog();
			dismissProgressDialog();
		} else {
			// On this path the progress dialog stays up until the worker's message reaches
			// handleMessage.
			cancelFeedbackDialog();
			new Thread(submitRunnable).start();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case COMMIT_FEEDBACK_FALSE:
		case COMMIT_FEEDBACK_NET_ERROR:
			dismissProgressDialog();
			UplusUtils.showToast(getContext(), getString(R.string.send_false),
					Gravity.CENTER);
			break;
		case COMMIT_FEEDBACK_SUCCESS:
			// Clearing feedbackInfo means the next dialog opens with an empty box; failed sends
			// keep it.
			clearFeedbackContent();
			dismissProgressDialog();
			UplusUtils.showToast(getContext(), getString(R.string.send_success),
					Gravity.CENTER);
			dismissProgressDialog();
			break;
		default:
			dismissProgressDialog();
			break;
		}
		// The base class sees every message after the local handling.
		super.handleMessage(msg);
	}

	private void clearFeedbackContent() {
		feedbackInfo = null;
	}

	private OnDialogButtonClickListener feedBackClickListener = new OnDialogButtonClickListener() {
		@Override
		public void onLeftButtonClick(Object object) {
			// Cancel empties the visible box but leaves feedbackInfo unchanged, so pre-filled text
			// returns the next time the dialog is shown.
			feedBackEditText.setText(null);
			cancelFeedbackDialog();
		}

		@Override
		public void onRightButtonClick(Object object) {
			LogUtil.i(TAG, "feedback submit btn clicked!");
			doFeedBack(feedBackEditText.getText().toString().trim());
		}

		@Override
		public void onDialogDismiss(Object object) {

		}
	};

	private Runnable submitRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				LogUtil.i(TAG, "feedback submit thread is Run!");
				FeedbackBusiness feedbackBusiness = new FeedbackBusiness(
						getContext());
				PreferStore ps = PreferStoreManager.getInstance()
						.getPreferStore();
				Map<String, Object> paramters = new HashMap<String, Object>();
				// The user id comes from the current user info. The text is read again from the
				// edit box untrimmed, while validation was done on the trimmed copy.
				paramters.put("userId", UserInfoManager.getInstance()
						.getCurrentUserInfo().getAccountId());
				paramters.put("text", feedBackEditText.getText().toString());
				paramters.put("type", problemFeedback.getType());
				paramters.put("problemId", problemFeedback.getProblemId());
				paramters.put("title", problemFeedback.getTitle());
				paramters.put("publishers", problemFeedback.getPublisher());
				Map<?, ?> result = feedbackBusiness
						.commitFeedback(paramters);
				// Success is taken only when resultCode equals "110"; a missing resultCode is a
				// failure.
				if ("110".equals(result.get("resultCode"))) {
					// On success the feedback info for the stored current user id is checked again
					// before the success message is posted.
					CheckHaveFeedInfo checkFeed = new CheckHaveFeedInfo(
							getContext());
					checkFeed.checkFeedInfo(ps.getCurrentUserId());
					handler.sendEmptyMessage(COMMIT_FEEDBACK_SUCCESS);
				} else {
					handler.sendEmptyMessage(COMMIT_FEEDBACK_FALSE);
				}
			} catch (JsondataException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(COMMIT_FEEDBACK_FALSE);
			} catch (NetworkException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(COMMIT_FEEDBACK_NET_ERROR);
			} catch (NetworkConnectException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(COMMIT_FEEDBACK_NET_ERROR);
			}
		}

	};

}
