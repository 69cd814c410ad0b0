package com.drabetro.group;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Base of the waterfall screens: one progress dialog that the screen shows while it loads.
 */
public class BtBaseActivity extends Activity {

	private ProgressDialog progressDialog;

	/**
	 * Shows the progress dialog with the message, or updates it if it is already shown.
	 * 
	 * @param cancelable whether Back closes it
	 * @param cancelListener told when it is closed by Back; may be null
	 */
	public void showPD(String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		// A finishing activity's window may be going away, so no dialog is started then.
		if (isFinishing()) {
			return;
		}
		// One dialog is made and reused. Later calls only change its message, cancelability and
		// listener.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		progressDialog.setOnCancelListener(cancelListener);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissPD() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before teardown so the closing window is not left holding a shown dialog.
		dismissPD();
		super.onDestroy();
	}
}
