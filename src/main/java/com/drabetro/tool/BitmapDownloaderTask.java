/*
 * Downloads one image off the UI thread for an ImageView, substitutes a bundled placeholder when
 * the download yields no bitmap, then records the result on the view's tag object and displays it.
 * doInBackground takes the URL from the first parameter through downloadBitmap, and onPostExecute
 * uses the same type value to pick the tag class and the display path. The view is held weakly, so
 * if it has been collected by the time the download ends, nothing is shown.
 */
package com.drabetro.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.drabetro.exception.HostNotFindException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.GroupPicSingle;
import com.drabetro.model.ImageInfo;
import com.drabetro.net.DrabeTroGet;
import com.renvonia.tax.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.client.ClientProtocolException;

/**
 * 下载文件Task
 * 
 */
public class BitmapDownloaderTask extends AsyncTask<String, Void, ImageInfo>
{
	/**
	 * get() can return null by the time onPostExecute runs; that case is skipped without touching
	 * any tag.
	 */
	private final WeakReference<ImageView> imageViewReference;

	/**
	 * Drives two decisions: which placeholder doInBackground decodes and how onPostExecute treats
	 * the view's tag and scale type.
	 */
	private Type type;

	/**
	 * Used for resources in the background step and cast to Activity in onPostExecute, so callers
	 * must pass an Activity.
	 */
	Context context;

	public BitmapDownloaderTask(ImageView imageView, Type type,
			Context context)
	{
		// 内存回收时，不会影响imageView的回收
		imageViewReference = new WeakReference<ImageView>(imageView);
		this.type = type;
		this.context = context;
	}

	@Override
	protected ImageInfo doInBackground(String... params)
	{
		ImageInfo info;
		try
		{
			// Only params[0] is read. If the download returns null, info.getBitmap() throws, and
			// the generic catch below turns that into a null result.
			info = downloadBitmap(params[0]);
			Bitmap result = info.getBitmap();
			if (Tool.isObjectDataNull(result))
			{
				// THUMB, MIDDLE_THUMB and LARGE_THUMB have no case here, so for them the bitmap
				// stays null and onPostExecute shows nothing.
				switch (type)
				{
					case COLUMN:
					{
						result = BitmapFactory
								.decodeStream(context.getResources()
										.openRawResource(
												R.drawable.weibo_default_pic));
						break;
					}
					case FACE:
					{
						result = BitmapFactory
								.decodeStream(context.getResources()
										.openRawResource(
												R.drawable.weibo_default_pic));
						break;
					}
					case LOGO:
					{
						// LOGO decodes the same drawable as COLUMN and FACE, then passes it with 0
						// through ImageUtil.toRoundCorner.
						result = ImageUtil
								.toRoundCorner(
										BitmapFactory.decodeStream(context.getResources()
												.openRawResource(
														R.drawable.weibo_default_pic)),0);
						break;
					}
					case GROUPSINGLE:
					{
						result = BitmapFactory
								.decodeStream(context.getResources()
										.openRawResource(
												R.drawable.slide_default));
						break;
					}
					case SLIDE:
					{
						result = BitmapFactory
								.decodeStream(context.getResources()
										.openRawResource(
												R.drawable.slide_default));
						break;
					}
				}

			}
			// Writes the placeholder back so later steps see a bitmap for every covered type.
			info.setBitmap(result);
		}
		catch (HostNotFindException e)
		{
			// Any failure yields null, which onPostExecute treats like a cancelled task and leaves
			// the view unchanged.
			info = null;
		}
		catch (Exception e)
		{
			info = null;
		}
		return info;
	}

	/**
	 * Downloads the image at the given URL.
	 * 
	 * 
	 * @param url
	 *            The URL of the image to download.
	 */
	public static ImageInfo downloadBitmap(String url)
			throws HostNotFindException, ClientProtocolException, IOException
	{
		// Static, so it can also be called synchronously; its checked exceptions reach the caller
		// unchanged.
		DrabeTroGet get = new DrabeTroGet(url);
		ImageInfo info = get.download();
		return info;
	}

	@Override
	protected void onPostExecute(ImageInfo result)
	{
		// A cancelled task is handled exactly like a failed one.
		if (isCancelled())
		{
			result = null;
		}

		if (imageViewReference != null)
		{
			if (result != null && result.getBitmap() != null)
			{
				final ImageView ima = imageViewReference.get();
				boolean isGroupPIC;
				if (ima != null)
				{
					isGroupPIC = false;
					// Only FACE and GROUPSINGLE copy the bitmap and local path onto the tag
					// object; every other type goes straight to display.
					switch (type)
					{
						case FACE:
						{

							// FACE views must carry a DrabetroItem tag or this cast fails; the
							// DownLoadUtil helpers that use FACE for News, Favdata and WeiboImage
							// tags would throw ClassCastException here.
							DrabetroItem temp = (DrabetroItem) ima.getTag();
							temp.setHeader(result.getBitmap());
							temp.setLocalImagePath(result.getLocalPath());
							break;
						}
						case GROUPSINGLE:
						{
							GroupPicSingle groupPicSingle = (GroupPicSingle) ima
									.getTag();
							isGroupPIC = true;
							groupPicSingle.setLocalImagePath(result
									.getLocalPath());
							groupPicSingle.setHeader(result.getBitmap());
							break;
						}
					}
					final Bitmap bit = result.getBitmap();
					// The group path expects a ProgressBar stored on the view under
					// pic_loading_tag, hides it and centres the image; other types stretch with
					// FIT_XY.
					if (isGroupPIC)
					{
						((Activity) context).runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								ProgressBar p = (ProgressBar) ima
										.getTag(R.string.pic_loading_tag);
								if (bit != null)
								{
									ima.setImageBitmap(bit);
									p.setVisibility(View.GONE);
									ima.setScaleType(ScaleType.FIT_CENTER);
								}
								else
								{
									p.setVisibility(View.VISIBLE);
									ima.setScaleType(ScaleType.FIT_CENTER);
								}
							}
						});
					}
					else
					{
						((Activity) context).runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if (bit != null)
								{
									ima.setImageBitmap(bit);
									ima.setScaleType(ScaleType.FIT_XY);
								}
								else
								{
									ima.setScaleType(ScaleType.FIT_XY);
								}
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Callers choose one value per request; it is stored once in the constructor.
	 */
	public static enum Type
	{
		COLUMN, FACE, THUMB, MIDDLE_THUMB, LARGE_THUMB, LOGO, GROUPSINGLE, SLIDE
	}

}
