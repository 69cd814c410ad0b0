package com.talvonia.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in the given style whose whole content is the given layout.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme, int layoutId) {
		super(context, theme);
		// The layout is set here, so its views can be found as soon as the dialog is constructed.
		setContentView(layoutId);
	}
}
