/*
 * Shows a password field that flips between hidden and visible text when a tap ends on the eye
 * icon at its right edge. applyInputType sets the input type and the icon's alpha together.
 */
package com.drabetro.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A password field with an eye icon at its right end: tapping the icon shows or hides the
 * password.
 */
public class EditPasswordView extends EditText {

	private boolean mPasswordVisible = false;
	private Drawable mEyeDrawable;

	public EditPasswordView(Context context) {
		super(context);
		init();
	}

	public EditPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditPasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mEyeDrawable = getResources().getDrawable(android.R.drawable.ic_menu_view);
		// The icon is a square 1.5 times the text size, so 16px text gives a 24px icon.
		int size = (int) (getTextSize() * 1.5f);
		mEyeDrawable.setBounds(0, 0, size, size);
		Drawable[] drawables = getCompoundDrawables();
		// Keeps any left, top and bottom drawables already set and puts the eye in the right slot.
		setCompoundDrawables(drawables[0], drawables[1], mEyeDrawable, drawables[3]);
		applyInputType();
	}

	private void applyInputType() {
		// Changing the input type may move the cursor, so the selection end is saved and restored
		// if it still lies inside the text.
		int selection = getSelectionEnd();
		setInputType(InputType.TYPE_CLASS_TEXT | (mPasswordVisible
				? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
		mEyeDrawable.setAlpha(mPasswordVisible ? 255 : 110);
		if (selection >= 0 && selection <= length()) {
			setSelection(selection);
		}
	}

	private void setPasswordVisible(boolean visible) {
		mPasswordVisible = visible;
		applyInputType();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mEyeDrawable != null) {
			// The tap area runs from the icon's left edge to the right edge. For example, a width
			// of 400, right padding of 10 and a 24px icon give 366.
			int iconLeft = getWidth() - getPaddingRight() - mEyeDrawable.getBounds().width();
			if (event.getX() >= iconLeft) {
				setPasswordVisible(!mPasswordVisible);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
