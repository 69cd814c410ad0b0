/*
 * Downloads an offline zip package for each news column on a worker thread that starts in
 * onCreate. The column list is a first-page column with catid 0, followed by the columns read from
 * the database. Each column's zip is fetched over HTTP and saved under the zip directory, using
 * the name from the Content-Disposition header. Byte progress is broadcast as the download runs,
 * and the file is then unzipped. A failed attempt is retried every 10 seconds. The overall
 * percentage goes to a handler, which stops the service at 100, and onDestroy sets the cancel flag
 * that ends the retries.
 */
package com.drabetro.service.mobile;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.Column;
import com.drabetro.model.OfflineDataInfo;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {
	/**
	 * Set by onDestroy on the main thread and read by the download thread to end its loops.
	 */
	private boolean cancelled;
	private final int MY_NEWSTOP_CAT = 0;
	/**
	 * Static flags, so other classes can read them without a service reference.
	 */
	public static boolean stopService = false;
	public static boolean isStart = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isStart = true;
		new Thread() {
			@Override
			public void run() {
				try {

					Column column = new Column();
					column.setCatname(getApplicationContext().getString(R.string.myFirstPage));
					column.setCatid(MY_NEWSTOP_CAT);
					column.setIsvisiable(1);
					List<Column> columnList = new ArrayList<Column>();
					columnList.add(column);
					List<Column> columnList1 = DbUsingHelp.getColumnListByPage(getApplicationContext(), 1,"news");
					columnList.addAll(columnList1);
					startDownload(columnList);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelled = true;
		stopService = true;
	}

	private void startDownload(List<Column> columnList) throws IOException {
		// Clears a cancel left over from earlier so that the loops can run.
		cancelled = false;
		URL url;
		String zipPath = "";
		// Overall percentage of columns finished. It also ends the retry loop once it reaches 100.
		int done = 0;
		int len = columnList.size();
		for (int j = 0; j < len; j++) {
			boolean ifDone = false;
			// Retries one column until it succeeds, the service is cancelled, or the overall
			// percentage hits 100.
			while (!cancelled && done < 100 && ifDone == false) {
				try {
					String sourceUrl = "http://api.tax-portal.example/mobile/index.php?app=mobile&controller=content&action=offline&catid=" + columnList.get(j).getCatid();
					url = new URL(sourceUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10000);
					conn.setRequestMethod("GET");
					// A response other than 200 leaves ifDone false, so the attempt is retried
					// after the sleep below.
					if (conn.getResponseCode() == 200) {

						// 从Content-Disposition头中取出文件名
						String fileNameString = conn.getHeaderFields().get("Content-Disposition").toString();
						int index = fileNameString.indexOf("filename=");
						fileNameString = fileNameString.substring(index);
						fileNameString = fileNameString.substring(9, fileNameString.length() - 1).toString();
						fileNameString = fileNameString.replace("\"", "");
						fileNameString = new File(fileNameString).getName();
						// Names that are empty, "." or ".." are refused, and the attempt is
						// retried.
						if (fileNameString.length() == 0 || ".".equals(fileNameString) || "..".equals(fileNameString)) {
							throw new IOException("invalid file name: " + fileNameString);
						}

						File imageFile = new File(new File(ImageUtil.getZipFileDir()), fileNameString);
						// An old copy is removed so the new download does not mix with it.
						if (imageFile.exists()) {
							imageFile.delete();
						}

						InputStream is = conn.getInputStream();
						FileOutputStream fos = null;
						try {
						int fileSize = conn.getContentLength();
						int downLoadFileSize = 0;
						// A known length is needed to compute percentages; an unknown length fails
						// this attempt, which is then retried.
						if (fileSize <= 0)
							throw new RuntimeException("无法获知文件大小 ");
						if (is == null)
							throw new RuntimeException("stream is null");

						fos = new FileOutputStream(imageFile.getAbsolutePath());
						byte buf[] = new byte[1024];

						while (true) {
							// 循环读取
							int numread = is.read(buf);

							if (numread == -1) {
								break;
							}

							fos.write(buf, 0, numread);
							downLoadFileSize += numread;
							// File percentage; for example, 512 of 2048 bytes gives 25.
							int progress = downLoadFileSize * 100 / fileSize;
							Intent intent = new Intent();
							intent.setAction("android.intent.action.MY_RECEIVER");
							intent.putExtra("progress", progress);
							zipPath = imageFile.getAbsolutePath();
							if(downLoadFileSize * 100 / fileSize == 100){
								intent.putExtra("columnName",columnList.get(j).getCatname()+"下载完毕，处理中...");
							}else{
								intent.putExtra("columnName",columnList.get(j).getCatname());
							}
							// A column counts as finished while it is still downloading; for
							// example, with 3 columns, j = 0 reports 33.
							done = ((j + 1) * 100) / columnList.size();
							intent.putExtra("rate", done);
							sendBroadcast(intent);// 发送广播
						}
						} finally {
							// Both streams are closed even when the copy loop throws.
							if (fos != null)
								fos.close();
							if (is != null)
								is.close();
						}
						done = ((j + 1) * 100) / columnList.size();
						String path = zipPath.toString();
						// The text before the first dot becomes the unzip directory; for example,
						// /dir/off.zip gives /dir/off.
						String[] xx = path.split("\\.");
						OfflineDataInfo offlineDataInfo = new OfflineDataInfo();
						offlineDataInfo.setCatid(columnList.get(j).getCatid());
						offlineDataInfo.setCatName(columnList.get(j).getCatname());
						offlineDataInfo.setZipPath(zipPath);
						Tool.Unzip(zipPath, xx[0], getApplicationContext(),offlineDataInfo);
						// 通知handler当前总进度，满100时结束服务
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.arg1 = done;
						handler.sendMessage(msg);
						ifDone = true;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Waits 10 s before a retry. An interrupt restores the flag and leaves the retry
				// loop for this column.
				if (!ifDone && !cancelled) {
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}
			}
			// A cancel sends message 0, which the handler receives without doing anything.
			if (cancelled) {
				stopService = true;
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Created while the service is being built on the main thread, so handleMessage runs on the
	 * main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.arg1 >= 100) {
					DownloadService.this.stopSelf();
					stopService = true;
				}
				break;
			case 0:
				break;
			default:
				break;
			}

		}
	};

	public static boolean isServiceStop() {
		return false;
	}
}
