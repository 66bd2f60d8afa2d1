/*
 * Wraps an Android Dialog that shows an optional title with a divider, a caller-supplied middle
 * view and two buttons, and builds that dialog lazily on the first showDialog call. Title texts,
 * button texts and initial text colors are kept in fields before creation. The button, title and
 * container views exist only after createDialog has run, so methods that touch them directly need
 * the dialog shown first. Button clicks, dismissal and key events on the dialog are routed back
 * through this object to the one OnDialogButtonClickListener and the optional key listener, and
 * the callbacks receive this wrapper.
 */
package com.midero.uplus.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.uplus.R;

public class CommonDialog implements View.OnClickListener ,DialogInterface.OnDismissListener,DialogInterface.OnKeyListener{
	public static final int DEFAULT_DIALOG = 0;
	public static final int NO_TITTLE_DIALOG = 1;
	private final int DEFAULT_LEFT_BTN_TEXT_COLOR = Color.BLACK;
	private final int DEFAULT_RIGHT_BTN_TEXT_COLOR = Color.BLACK;
	private View view;
	private Button leftButton;
	private Button rightButton;
	private TextView tittleText;
	private View greenDividerView;
	protected Context context;
	private Dialog dialog;
	private String tittle;
	private String leftButtonInfo;
	private String rightButtonInfo;
	/**
	 * Applied only inside createDialog, so changing it after the dialog exists has no visible
	 * effect; use setLeftButtonTextColor at that point instead.
	 */
	private int leftBtnTextColor = DEFAULT_LEFT_BTN_TEXT_COLOR;
	private int rightBtnTextColor = DEFAULT_RIGHT_BTN_TEXT_COLOR;
	private ViewGroup viewGroup;
	private OnDialogButtonClickListener onDialogButtonClickListener;
	private DialogInterface.OnKeyListener onKeyListener;
	/**
	 * Fixed by the constructor; in createDialog it decides whether the title text and green
	 * divider are shown.
	 */
	private int mode = DEFAULT_DIALOG;

	/**
	 * 创建自定义弹出框
	 * 
	 * @param context
	 * @param view
	 *            自定义弹出框中间部分界面
	 * @param infos
	 *            自定义弹出框提示信息
	 */
	public CommonDialog(Context context, View view, String[] infos, int mode) {
		this.context = context;
		this.view = view;
		// infos is read by position. With NO_TITTLE_DIALOG it holds left and right button text,
		// e.g. {"Cancel","OK"}. With any other mode value it holds title, left and right, e.g.
		// {"Delete?","Cancel","OK"}, and mode becomes DEFAULT_DIALOG. An array that is too short
		// throws ArrayIndexOutOfBoundsException.
		if (mode == NO_TITTLE_DIALOG) {
			leftButtonInfo = infos[0];
			rightButtonInfo = infos[1];
			this.mode = NO_TITTLE_DIALOG;
		} else {
			tittle = infos[0];
			leftButtonInfo = infos[1];
			rightButtonInfo = infos[2];
			this.mode = DEFAULT_DIALOG;
		}
	}

	/**
	 * 弹出框按钮点击监听事件
	 * 
	 * @param onDialogButtonClickListener
	 */
	public void setOnDialogButtonClickListener(
			OnDialogButtonClickListener onDialogButtonClickListener) {
		this.onDialogButtonClickListener = onDialogButtonClickListener;
	}

	public void setContentView(View view){
		// Only stores the view, which reaches the screen when createDialog runs; once the dialog
		// exists, use updateDialog or showDialog(View) instead.
		this.view = view;
	}
	/**
	 * 设置左边按钮的字体颜色
	 * 
	 * @param leftBtnTextColor
	 */
	public void setLeftBtnTextColor(int leftBtnTextColor) {
		this.leftBtnTextColor = leftBtnTextColor;
	}

	/**
	 * 设置右边按钮的字体颜色
	 * 
	 * @param rightBtnTextColor
	 */
	public void setRightBtnTextColor(int rightBtnTextColor) {
		this.rightBtnTextColor = rightBtnTextColor;
	}

	/**
	 * 设置左边按钮的背景色
	 * 
	 * @param color
	 */
	public void setLeftButtonBackgroudColor(int color) {
		// leftButton is assigned only in createDialog, so this setter and the three below need
		// showDialog to have run first; before that the button fields are null.
		leftButton.setBackgroundColor(color);
	}

	/**
	 * 设置右边按钮的背景色
	 * 
	 * @param color
	 */
	public void setRightButtonBackgroudColor(int color) {
		rightButton.setBackgroundColor(color);
	}

	/**
	 * 设置左边按钮的字体颜色
	 * 
	 * @param color
	 */
	public void setLeftButtonTextColor(int color) {
		leftButton.setTextColor(color);
	}

	/**
	 * 设置右边按钮的字体颜色
	 * 
	 * @param color
	 */
	public void setRightButtonColor(int color) {
		rightButton.setTextColor(color);
	}

	/**
	 * 弹出对话框
	 */
	public void showDialog() {
		// The dialog is built once and reused, so later calls keep the same layout and only show
		// it again.
		if (dialog == null) {
			createDialog();
		}
		dialog.show();
	}

	/**
	 * 更新左侧按钮文字
	 * 
	 * @param newBtnText
	 */
	public void updateLeftButtonText(String newBtnText) {
		// The text is also stored so that a dialog built later picks it up; the null check covers
		// calls made before createDialog.
		leftButtonInfo = newBtnText;
		if (leftButton != null) {
			leftButton.setText(leftButtonInfo);
		}
	}

	/**
	 * 更新右侧按钮文字
	 * 
	 * @param newBtnText
	 */
	public void updateRightButtonText(String newBtnText) {
		rightButtonInfo = newBtnText;
		if (rightButton != null) {
			rightButton.setText(rightButtonInfo);
		}
	}

	/**
	 * 更新提示消息
	 * 
	 * @param newMessage
	 */
	public void updateContentMessage(String newMessage) {
		// Has an effect only when the middle view is itself a TextView; any other content view is
		// left untouched.
		if (view != null && view instanceof TextView) {
			((TextView) view).setText(newMessage);
		}
	}
	
	/**
	 * 使用指定的中间部分界面弹出对话框
	 * 
	 * @param view
	 */
	public void showDialog(View view) {
		if (view != null) {
			this.view = view;
			// Building first makes sure viewGroup exists before the swap. createDialog has already
			// added this view, and removeAllViews keeps it from being added a second time to the
			// same parent.
			if (dialog == null) {
				createDialog();
			}
			viewGroup.removeAllViews();
			viewGroup.addView(view);
		}
		dialog.show();
	}

	public Resources getResource() {
		return context.getResources();
	}

	public void updateDialog(View view) {
		// Does nothing until the dialog has been created; after that it replaces any earlier
		// middle view with the given one.
		if (dialog != null && view != null) {
			this.view = view;
			viewGroup.removeAllViews();
			viewGroup.addView(view);
		}
	}

	/**
	 * 创建自定义的Dialog
	 */
	private void createDialog() {
		dialog = new Dialog(context, R.style.CustomDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.common_dialog, null);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		leftButton = (Button) layout.findViewById(R.id.left_button);
		rightButton = (Button) layout.findViewById(R.id.right_button);
		tittleText = (TextView) layout.findViewById(R.id.dialog_tittle_text);
		viewGroup = (ViewGroup) layout
				.findViewById(R.id.custom_dialog_viewgroup);
		greenDividerView=layout.findViewById(R.id.green_divider);
		// Default mode shows the title and divider. No-title mode sets both to GONE, so they take
		// no space in the layout.
		if (mode == DEFAULT_DIALOG) {
			tittleText.setVisibility(View.VISIBLE);
			tittleText.setText(tittle);
			greenDividerView.setVisibility(View.VISIBLE);
		} else {
			tittleText.setVisibility(View.GONE);
			greenDividerView.setVisibility(View.GONE);
		}
		if (view != null) {
			viewGroup.removeAllViews();
			viewGroup.addView(view);
		}
		// Text colors and texts come from the fields set before creation, so the earlier field
		// setters matter only at this point.
		leftButton.setTextColor(leftBtnTextColor);
		rightButton.setTextColor(rightBtnTextColor);
		leftButton.setText(leftButtonInfo);
		rightButton.setText(rightButtonInfo);
		// Both buttons share this object as their listener, and onClick tells them apart by
		// reference.
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		dialog.setContentView(layout);
		dialog.setOnDismissListener(this);
		dialog.setCanceledOnTouchOutside(true);
		// Key events go to onKey, which forwards them to the listener from setOnKeyListener;
		// dismissing and cancelling both end in onDismiss.
		dialog.setOnKeyListener(this);
	}

	public void dismiss() {
		// Does nothing when the dialog was never created, and any exception thrown while
		// dismissing is caught and dropped.
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {

		}
	}

	public void setCanceledOnTouchOutside(boolean b) {
		// Needs the dialog to exist. createDialog sets this to true, so calling this method
		// afterwards overrides that value.
		dialog.setCanceledOnTouchOutside(b);
	}

	public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
		onKeyListener = listener;
	}

	@Override
	public void onClick(View view) {
		if (view == leftButton) {
			if (onDialogButtonClickListener != null) {
				onDialogButtonClickListener.onLeftButtonClick(this);
			}
		} else if (view == rightButton) {
			if (onDialogButtonClickListener != null) {
				onDialogButtonClickListener.onRightButtonClick(this);
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// Runs whenever the dialog closes: through dismiss(), a touch outside, or the back key.
		if (onDialogButtonClickListener != null) {
			onDialogButtonClickListener.onDialogDismiss(this);
		}
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		// When no listener is set, returning false lets the dialog's default key handling go
		// ahead, such as cancelling on back.
		if (onKeyListener != null) {
			return onKeyListener.onKey(dialogInterface, keyCode, event);
		}
		return false;
	}

}
