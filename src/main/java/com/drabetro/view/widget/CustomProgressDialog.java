package com.drabetro.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dark box with a spinner and a line of text, shown while the app waits. The text can be
 * changed while the dialog shows; an empty text hides the line.
 */
public class CustomProgressDialog extends Dialog {

	private final TextView mMessageView;

	public CustomProgressDialog(Context context, String content) {
		super(context);
		// The window feature must be requested before setContentView; asking for it after content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getWindow() != null) {
			// With the window's own background transparent, only the rounded dark box shows.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		setCanceledOnTouchOutside(false);

		int padding = dip(context, 18);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		// Alpha 0xcc is 204 of 255, so the box is black at 80% opacity.
		background.setColor(0xcc000000);
		background.setCornerRadius(dip(context, 8));
		layout.setBackgroundDrawable(background);
		layout.setMinimumWidth(dip(context, 110));

		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar);
		mMessageView = new TextView(context);
		mMessageView.setTextColor(Color.WHITE);
		mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mMessageView.setGravity(Gravity.CENTER);
		mMessageView.setPadding(0, dip(context, 10), 0, 0);
		layout.addView(mMessageView);
		setContentView(layout);
		// Runs last, once mMessageView is set, so a dialog built with empty content starts with
		// the line hidden.
		setContent(content);
	}

	/**
	 * Density-independent pixels to pixels, with the fraction dropped: at density 2.0,
	 * dip(context, 18) gives 36.
	 */
	private static int dip(Context context, float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	/** Sets the text under the spinner; null or blank hides it. */
	public void setContent(String content) {
		// isEmpty catches null before trim is called; trim catches text made only of spaces.
		if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
			mMessageView.setVisibility(View.GONE);
		} else {
			mMessageView.setVisibility(View.VISIBLE);
			mMessageView.setText(content);
		}
	}
}
