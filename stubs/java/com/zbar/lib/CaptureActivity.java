// Stand-in for the ZBar QR scanner screen. There is no camera in this build: the "scanned" text is the
// starting Intent's "text" extra or, failing that, the system property stub.qr. With a text the screen
// opens ScannerResultActivity with it (extra "text", as that screen reads it) and closes, as the
// scanner does after a scan. With none it stays open and says that nothing was scanned (view built in
// code, no resources needed).
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	public static final String EXTRA_TEXT = "text";
	public static final String PROPERTY_TEXT = "stub.qr";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = getIntent().getStringExtra(EXTRA_TEXT);
		if (text == null || text.length() == 0) {
			text = System.getProperty(PROPERTY_TEXT);
		}
		if (text != null && text.length() > 0) {
			Intent result = new Intent(this, ScannerResultActivity.class);
			result.putExtra(EXTRA_TEXT, text);
			startActivity(result);
			finish();
			return;
		}
		TextView message = new TextView(this);
		message.setGravity(Gravity.CENTER);
		message.setText("没有摄像头，未扫描到二维码");
		setContentView(message);
	}
}
