/*
 * Manages the app's folder tree on external storage and moves pictures into and out of it. The
 * camera, images, save and offline subfolders all sit under getSDPath(). A network picture's local
 * copy is named by createImageLocalPathByUrl, and both getImageInfoByStream and
 * deleteImageInfoFromNet go through it, so one URL always resolves to one file. Local decoding
 * goes through sampleSize and decodeSampled, which pick a power-of-two sample so that large files
 * are read at reduced size. The other helpers download, save as JPEG, round corners, read
 * MediaStore thumbnails and total folder sizes.
 */
package com.drabetro.tool;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.drabetro.model.ImageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片与本地缓存目录工具。应用在 SD 卡上的目录是 getSDPath()：拍照、下载的图片、离线包都放在这里，
 * 清除缓存时整个删掉。
 */
public class ImageUtil {

	/** 应用在 SD 卡上的目录名 */
	private static final String SD_DIR = "drabetro";

	/** 压缩显示时图片长边的上限（像素） */
	private static final int MAX_SIDE = 1024;

	/** 上传前缩放后的长边上限（像素） */
	private static final int UPLOAD_MAX_SIDE = 800;

	/**
	 * Only the fully mounted, writable state counts; read-only or removed storage gives false.
	 */
	public static boolean isHasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * @return the app's folder on the SD card, ending with "/"; made when missing
	 */
	public static String getSDPath() {
		// mkdirs runs on every call and its result is ignored, so the path is returned even when
		// the folder could not be made.
		File dir = new File(Environment.getExternalStorageDirectory(), SD_DIR);
		dir.mkdirs();
		// The trailing slash lets callers append a file name directly.
		return dir.getAbsolutePath() + "/";
	}

	/** 离线包下载目录 */
	public static String getZipFileDir() {
		// Unlike getSDPath, this path has no trailing separator.
		File dir = new File(getSDPath(), "offline");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * 拍照保存的文件路径
	 * 
	 * @throws FileNotFoundException
	 *             when there is no SD card or the folder cannot be made
	 */
	public static String saveFilePaht(String fileName) throws FileNotFoundException {
		// This is the only path helper that fails with an exception instead of returning a path
		// that may not exist.
		if (!isHasSdcard()) {
			throw new FileNotFoundException("no sdcard");
		}
		File dir = new File(getSDPath(), "camera");
		// isDirectory is checked first because mkdirs returns false when the folder already
		// exists.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new FileNotFoundException(dir.getAbsolutePath());
		}
		return new File(dir, fileName).getAbsolutePath();
	}

	/**
	 * 网络图片在本地的缓存路径：images/ 下以地址的 MD5 命名，保留原扩展名。
	 */
	public static String createImageLocalPathByUrl(String url) {
		// Blank or "null" addresses have no local path, and callers get null.
		if (Tool.isStringDataNull(url)) {
			return null;
		}
		File dir = new File(getSDPath(), "images");
		dir.mkdirs();
		// The file name is whatever follows the last '/', so query strings stay attached to it.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// A suffix of up to five characters, dot included, counts as the extension. "pic.jpeg"
		// keeps ".jpeg" (8 - 3 = 5), while "b.jpg?x=1" gets none because 9 - 1 = 8 > 5.
		String ext = dot >= 0 && name.length() - dot <= 5 ? name.substring(dot) : "";
		// Naming by the MD5 of the full URL means the same address always gives the same file,
		// which is what lets deleteImageInfoFromNet find it again.
		return new File(dir, Tool.md5(url) + ext).getAbsolutePath();
	}

	/**
	 * 把下载流存到该地址的本地缓存路径。
	 * 
	 * @return an ImageInfo with the local path; its bitmap is left for the caller to decode
	 */
	public static ImageInfo getImageInfoByStream(String url, InputStream is) throws IOException {
		String path = createImageLocalPathByUrl(url);
		// An existing file at this path is overwritten.
		OutputStream out = new FileOutputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int n;
			// The stream is copied until it ends; it is not closed here, so it stays the caller's
			// to close.
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			// The file is closed even when reading fails; the partial file is then left on disk
			// and the IOException propagates.
			out.close();
		}
		ImageInfo info = new ImageInfo();
		info.setLocalPath(path);
		return info;
	}

	/**
	 * 删掉该地址图片在本地的各份缓存（下载缓存、图片加载器的内存与磁盘缓存），下次重新下载。
	 */
	public static void deleteImageInfoFromNet(String url) {
		String path = createImageLocalPathByUrl(url);
		if (path != null) {
			new File(path).delete();
		}
		// Removes the URL's entries from the image loader's memory and disk caches as well, so the
		// next display fetches the picture again.
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader's caches are only touched once it has been configured.
		if (imageLoader.isInited()) {
			MemoryCacheUtils.removeFromCache(url, imageLoader.getMemoryCache());
			DiskCacheUtils.removeFromCache(url, imageLoader.getDiskCache());
		}
	}

	/** 下载网络图片；失败时为 null */
	public static Bitmap returnBitMap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting may take up to 15 s and each read up to 30 s before an IOException ends
			// the call.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			try {
				// decodeStream returns null for data that is not a picture, so a successful
				// connection can still give null.
				return BitmapFactory.decodeStream(is);
			} finally {
				// The finally block closes the stream and disconnects even when decoding throws.
				is.close();
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存图片到 SD 卡的 save 目录（JPEG）。
	 * 
	 * @return the text to show the user
	 */
	public static String saveImage(String fileName, Bitmap bitmap) throws FileNotFoundException {
		// The checks run in order: no bitmap, then no SD card. Each returns the message to show
		// instead of throwing.
		if (bitmap == null) {
			return "保存失败";
		}
		if (!isHasSdcard()) {
			return "请插入SD卡";
		}
		File dir = new File(getSDPath(), "save");
		dir.mkdirs();
		File file = new File(dir, fileName);
		// A FileNotFoundException from opening the file is thrown to the caller rather than turned
		// into a message.
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 100 keeps full JPEG quality; whatever the picture was, it is saved as JPEG
			// under the given name.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "图片已保存至" + file.getAbsolutePath();
	}

	/**
	 * 压成 JPEG 写入 file（上传用）。
	 * 
	 * @return file, or null when the bitmap is null or the file cannot be written
	 */
	public static File SavePicture(File file, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		try {
			// Missing parent folders are made first so that opening the output stream does not
			// fail on them.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Quality 80 gives a smaller file for upload than saveImage's 100.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 按长边上限算出的采样率（2 的幂） */
	private static int sampleSize(String path, int maxSide) {
		// With inJustDecodeBounds only the size is read and no pixels are allocated.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int sample = 1;
		// The sample doubles until the long side divided by it fits. For a 4000x3000 file and
		// maxSide 1024, 4000 and 2000 are too big, 1000 fits, and the result is 4. An unreadable
		// file reports -1 for both sides, so the sample stays 1.
		while (Math.max(bounds.outWidth, bounds.outHeight) / sample > maxSide) {
			sample *= 2;
		}
		return sample;
	}

	private static Bitmap decodeSampled(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize makes the decoder keep every sample-th pixel on each axis, so the decoded
		// size is known before decoding.
		options.inSampleSize = sampleSize(path, maxSide);
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 读本地图片，长边超过 1024 像素时按 2 的幂缩小；读不出时为 null。
	 */
	public static Bitmap compressPicToBitmap(File file) {
		// For a 4000x3000 photo this gives a 1000x750 bitmap. A file that cannot be decoded gives
		// null.
		return decodeSampled(file.getAbsolutePath(), MAX_SIDE);
	}

	/**
	 * 上传前缩放：长边不超过 800 像素。
	 */
	public static Bitmap outputScaleBitmap(File file) {
		// The decode limit is twice the target so that the power-of-two step never lands below
		// 800. The loop stops at the first sample that fits 1600, and the one before it did not,
		// so the decoded long side stays above 800 whenever the original's was.
		Bitmap bitmap = decodeSampled(file.getAbsolutePath(), UPLOAD_MAX_SIDE * 2);
		if (bitmap == null) {
			return null;
		}
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longSide <= UPLOAD_MAX_SIDE) {
			return bitmap;
		}
		// The exact scale ends the job. For 4000x3000, decoding at sample 4 gives 1000x750, then
		// scale 0.8 gives 800x600.
		float scale = (float) UPLOAD_MAX_SIDE / longSide;
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}

	/**
	 * 按屏幕宽度读本地大图（图集浏览）。
	 */
	public static Bitmap outputScaleBitmapByFile(String path, Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The longer screen side is the limit, so a picture shows at screen size in either
		// orientation. The minimum of 1 keeps the sampling loop finite.
		return decodeSampled(path, Math.max(Math.max(dm.widthPixels, dm.heightPixels), 1));
	}

	/** 缩小一半（占位图用） */
	public static Bitmap outputSmallScaleBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Each side is halved with a floor of 1 pixel, because a scaled bitmap cannot have a zero
		// side. A 3x1 bitmap gives 1x1.
		return Bitmap.createScaledBitmap(bitmap, Math.max(bitmap.getWidth() / 2, 1),
				Math.max(bitmap.getHeight() / 2, 1), true);
	}

	/**
	 * 相册图片的缩略图（系统媒体库生成的）；媒体库里没有时为 null。
	 */
	public static Bitmap getThumb(Context context, String path) {
		// The media store is searched for the row whose DATA column equals the path. Only that
		// row's _ID is read, because thumbnails are looked up by id.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
				new String[] { path }, null);
		if (cursor == null) {
			return null;
		}
		long id;
		try {
			// A path the media store has not indexed gives null without asking for a thumbnail.
			if (!cursor.moveToFirst()) {
				return null;
			}
			id = cursor.getLong(0);
		} finally {
			// The cursor is closed before getThumbnail runs, since only the id is needed.
			cursor.close();
		}
		// MINI_KIND asks for the media store's smaller-resolution thumbnail. A null options
		// argument uses the default decode options.
		return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id,
				MediaStore.Images.Thumbnails.MINI_KIND, null);
	}

	/** 圆角图片，pixels 为圆角半径 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The output starts fully transparent, so the cut-off corners stay transparent.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// The rounded rectangle is the mask. Its colour does not matter, only that it is opaque.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// With SRC_IN, the picture is kept only where the mask was painted, which cuts the corners
		// to the given radius.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 文件或目录（含子目录）的大小，单位 M，保留两位小数；不存在时为 0。
	 */
	public static float floatTwo(String path) {
		if (path == null) {
			return 0f;
		}
		// Sizes are summed in bytes before converting, so rounding happens once.
		long bytes = sizeOf(new File(path));
		// Bytes times 100 over 1 MiB, rounded, then divided by 100. 1,572,864 bytes gives 150,
		// then 1.5.
		return Math.round(bytes * 100f / (1024 * 1024)) / 100f;
	}

	private static long sizeOf(File file) {
		if (file.isDirectory()) {
			long size = 0;
			// listFiles returns null for a folder that cannot be read, which is then counted as 0.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					size += sizeOf(child);
				}
			}
			return size;
		}
		// length() is 0 for a file that does not exist, which is why a missing path gives 0.
		return file.length();
	}

	/** 保留一位小数，如 12.34 为 12.3 */
	public static float floatOne(float value) {
		// Rounding is half-up at one decimal, so 12.35 gives 12.4, within float precision.
		return Math.round(value * 10f) / 10f;
	}
}
