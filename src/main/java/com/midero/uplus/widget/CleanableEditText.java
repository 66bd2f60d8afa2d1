/*
 * Puts a clear icon in the right compound-drawable slot of an edit text, shown only while the
 * field has focus and holds text. The text watcher and the focus callback both refresh the icon. A
 * finger lifted over the icon empties the field, and the watcher then hides the icon again.
 */
package com.midero.uplus.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.midero.uplus.R;

/**
 * An EditText whose clear button, shown while it has focus and text, empties it.
 */
public class CleanableEditText extends EditText {
	private Drawable clearDrawable;
	private FocusListener focusListener;

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearDrawable = getResources().getDrawable(R.drawable.edit_clear);
		// setCompoundDrawables draws with the bounds already set on the drawable, so without this
		// the icon would have empty bounds.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateClearButton();
			}
		});
		// At construction the view has no focus, so this starts it with no icon even if the layout
		// gave it text.
		updateClearButton();
	}

	public void setFocusListener(FocusListener focusListener) {
		this.focusListener = focusListener;
	}

	private void updateClearButton() {
		Drawable[] drawables = getCompoundDrawables();
		boolean show = hasFocus() && length() > 0;
		// Slots 0, 1 and 3 are passed back unchanged, so only the right slot changes.
		setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearButton();
		if (focusListener != null) {
			focusListener.onFocusChanged(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: width 300, right padding 10, icon 40 wide: a lift at x above 250 clears the
		// field. Returning true keeps that tap from reaching the text view.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface FocusListener {
		void onFocusChanged(android.view.View v);
	}
}
