package com.drabetro.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.drabetro.android.DrabeTro;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.Column;
import com.drabetro.model.Favdata;
import com.drabetro.model.News;
import com.drabetro.model.SlidePic;
import com.drabetro.model.WeiboImage;
import com.drabetro.tool.BitmapDownloaderTask.Type;

/**
 * 图片下载工具
 * 
 */
public class DownLoadUtil
{

	/**
	 * Tags the view with the item first so the download task can find the item to cache into; with
	 * no network nothing is set and the view keeps its old image.
	 */
	public static void addSlidePicHeader(Activity activity, SlidePic slidePics,
			ImageView userheader, Context context)
	{

		userheader.setTag(slidePics);
		// check if the application has network connection
		DrabeTro app = (DrabeTro) activity.getApplicationContext();
		if (app.isNetWorkOn())
		{
			// The branch below repeats the same null test, so a cached bitmap is reused and any
			// missing one is fetched.
			if (Tool.isObjectDataNull(slidePics.getHeader()))
			{
				dowloaderTask(slidePics.getThumb(), userheader,
						Type.SLIDE, context);
			}
			else
			{
				Bitmap cache = slidePics.getHeader();
				if (cache == null)
				{
					// get the picture through network
					dowloaderTask(slidePics.getThumb(), userheader,
							Type.SLIDE, context);
				}
				else
				{
					userheader.setImageBitmap(cache);
				}
			}
		}
	}

	public static void addNewsHeader(Activity activity, News news,
			ImageView userheader, Context context)
	{
		userheader.setTag(news);
		// check if the application has network connection
		DrabeTro app = (DrabeTro) activity.getApplicationContext();
		if (app.isNetWorkOn())
		{
			if (Tool.isObjectDataNull(news.getHeader()))
			{
				// FACE makes the task cast the tag to DrabetroItem, but this tag is a News.
				dowloaderTask(news.getThumb(), userheader, Type.FACE, context);
			}
			else
			{
				Bitmap cache = news.getHeader();
				if (cache == null)
				{
					// get the picture through network
					dowloaderTask(news.getThumb(), userheader, Type.FACE,
							context);
				}
				else
				{
					userheader.setImageBitmap(cache);
				}
			}
		}

	}

	public static void addDrabeTroItemHeader(Activity activity,
			DrabetroItem news, ImageView userheader,
			Context context)
	{
		userheader.setTag(news);
		// check if the application has network connection
		DrabeTro app = (DrabeTro) activity.getApplicationContext();
		if (app.isNetWorkOn())
		{

			if (Tool.isObjectDataNull(news.getHeader()))
			{
				dowloaderTask(news.getUserface(), userheader, Type.FACE,
						context);
			}
			else
			{
				Bitmap cache = news.getHeader();

				if (cache == null)
				{
					// get the picture through network
					dowloaderTask(news.getUserface(), userheader, Type.FACE,
							context);
				}
				else
				{
					userheader.setImageBitmap(cache);
				}
			}
		}

	}

	public static void addDrabeTroColumnHeadHeader(Activity activity,
			Column columnUse,
			ImageView userheader,
			Context context)
	{
		userheader.setTag(columnUse);
		// check if the application has network connection
		DrabeTro app = (DrabeTro) activity.getApplicationContext();
		if (app.isNetWorkOn())
		{

			if (Tool.isObjectDataNull(columnUse.getHeader()))
			{
				// COLUMN only affects the fallback image; the task stores nothing back onto the
				// Column.
				dowloaderTask(columnUse.getIco(), userheader,
						Type.COLUMN, context);
			}
			else
			{
				Bitmap cache = columnUse.getHeader();

				if (cache == null)
				{
					// get the picture through network
					dowloaderTask(columnUse.getIco(), userheader,
							Type.COLUMN, context);
				}
				else
				{
					userheader.setImageBitmap(cache);
				}
			}
		}
	}

	public static void addGroupSingleHeader(Activity activity,
			DrabetroItem news, ImageView userheader,
			Context context)
	{
		userheader.setTag(news);

		// check if the application has network connection
		DrabeTro app = (DrabeTro) activity.getApplicationContext();
		if (app.isNetWorkOn())
		{

			if (Tool.isObjectDataNull(news.getHeader()))
			{
				// GROUPSINGLE makes the task cast the tag to GroupPicSingle while this tag is a
				// DrabetroItem; the view also needs its pic_loading_tag ProgressBar.
				dowloaderTask(news.getUserface(), userheader,
						Type.GROUPSINGLE, context);
			}
			else
			{
				Bitmap cache = news.getHeader();

				if (cache == null)
				{
					// get the picture through network
					dowloaderTask(news.getUserface(), userheader,
							Type.GROUPSINGLE, context);
				}
				else
				{
					userheader.setImageBitmap(cache);
				}
			}
		}
	}

	public static void addFavSingleHeader(Activity activity,
			Favdata news, ImageView userheader,
			Context context)
	{
		String picUrl;
		// Userface is preferred; thumb is used when userface is empty.
		if (!Tool.isStringDataNull(news.getUserface()))
		{
			picUrl = news.getUserface();
		}
		else
		{
			picUrl = news.getThumb();
		}
		userheader.setTag(news);

		// check if the application has network connection
		DrabeTro app = (DrabeTro) activity.getApplicationContext();
		if (app.isNetWorkOn())
		{

			if (Tool.isObjectDataNull(news.getHeader()))
			{
				dowloaderTask(picUrl, userheader, Type.FACE, context);
			}
			else
			{
				Bitmap cache = news.getHeader();

				if (cache == null)
				{
					// get the picture through network
					dowloaderTask(picUrl, userheader, Type.FACE, context);
				}
				else
				{
					userheader.setImageBitmap(cache);
				}
			}
		}
	}

	public static void addWeiBoHeader(Activity activity,
			WeiboImage weiboImage, ImageView userheader,
			Context context)
	{

		userheader.setTag(weiboImage);

		// check if the application has network connection
		DrabeTro app = (DrabeTro) activity.getApplicationContext();
		if (app.isNetWorkOn())
		{
			if (Tool.isObjectDataNull(weiboImage.getHeader()))
			{
				dowloaderTask(weiboImage.getOriginal(), userheader,
						Type.FACE, context);
			}
			else
			{
				Bitmap cache = weiboImage.getHeader();
				if (cache == null)
				{
					// get the picture through network
					dowloaderTask(weiboImage.getOriginal(), userheader,
							Type.FACE, context);
				}
				else
				{
					userheader.setImageBitmap(cache);
				}
			}
		}
	}

	/**
	 * 下载图片
	 * 
	 * @param url
	 *            图片在服务器的绝对路径
	 * @param imageView
	 *            拟显示在上面的ImageView
	 * @param type
	 *            图片类型
	 * @param context
	 *            上下文环境
	 */
	public static void dowloaderTask(String url,
			ImageView imageView, Type type, Context context)
	{
		// A new task per call, with no cancel of earlier ones for the same view; a slower earlier
		// download can land last.
		BitmapDownloaderTask task = new BitmapDownloaderTask(imageView, type,
				context);

		// execute runs tasks serially on the default executor on newer platforms, so many rows
		// queue one after another.
		task.execute(new String[] { url });
	}
}
