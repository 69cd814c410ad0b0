package com.drabetro.android.pic.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

/**
 * 功能描述：拍照。startCamera opens the camera for one photo; once it comes back, afterCamera puts
 * the photo at IMAGE_FLODER_PATH + the photo's name, where the screens read it.
 */
public class MediaUtils {

	/**
	 * Folder (ending in "/") of the camera photos. startCamera moves it to the app's own picture
	 * folder, which needs no storage permission.
	 */
	public static String IMAGE_FLODER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/DrabeTro/images/";

	/** Where the camera writes the photo being taken, when that is a media store entry. */
	private static Uri pendingCameraUri;

	/**
	 * @param activity receives the result under requestCode
	 * @param photoName file name of the photo in IMAGE_FLODER_PATH
	 */
	public static void startCamera(Activity activity, int requestCode, String photoName) {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir != null) {
			IMAGE_FLODER_PATH = dir.getAbsolutePath() + "/";
		}
		new File(IMAGE_FLODER_PATH).mkdirs();
		// The camera app can only be handed a content address; a media store entry is one that
		// needs no provider of our own.
		Uri output = null;
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, photoName);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			output = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		pendingCameraUri = output;
		if (output == null) {
			if (Build.VERSION.SDK_INT >= 24) {
				// From Android 7 a file address handed to the camera throws FileUriExposedException.
				Tool.ShowToast(activity, activity.getString(R.string.msg_check_camera));
				return;
			}
			output = Uri.fromFile(new File(IMAGE_FLODER_PATH + photoName));
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Puts the photo just taken at path and lets the gallery know of it.
	 */
	public static void afterCamera(Context context, String path) {
		Uri source = pendingCameraUri;
		pendingCameraUri = null;
		if (source != null) {
			InputStream in = null;
			OutputStream out = null;
			try {
				File file = new File(path);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				in = context.getContentResolver().openInputStream(source);
				out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				while (in != null && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
		}
	}
}
