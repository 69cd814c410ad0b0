/*
 * Stores VideoNews rows in the SQLite table vediosList and reads them back, with each row
 * identified in practice by its contentid and catid pair. The constructor opens one writable
 * handle, which every method then shares. The list reads go through GetVideoNewListByWhere, which
 * turns each cursor row into a VideoNews in id order. The three SynchronyData2DB overloads build
 * ContentValues first, then take the static _writeLock and run the existence checks and inserts
 * inside one transaction, so a pair already stored is skipped rather than inserted twice. Deletes
 * and the isReaded update run without the lock or a transaction, and Close releases the helper
 * that owns db.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drabetro.model.DrabetroItem;
import com.drabetro.model.VideoNews;

import java.util.ArrayList;
import java.util.List;

public class VediosListDBHelper {
	// 写入锁
	public static final byte[] _writeLock = new byte[0];
	private SQLiteDatabase db;
	private DBHelper.DatabaseHelper dbHelper;

	public VediosListDBHelper(Context context)
	{
		dbHelper = new DBHelper.DatabaseHelper(context);
		// getWritableDatabase may create or upgrade the database file, so building this object can
		// do disk work; the handle is kept until Close.
		db = dbHelper.getWritableDatabase();
	}

	public void Close()
	{
		dbHelper.close();
	}

	/**
	 * True when at least one row matches both contentid and catid; the same pair is checked before
	 * every insert, delete and isReaded update.
	 */
	private boolean Exist(int contentid, int catid)
	{
		String where = "contentid=? and catid=?";
		String[] value = { String.valueOf(contentid), String.valueOf(catid) };
		Cursor cursor = db.query("vediosList", null, where, value, null, null, null);
		boolean exist = false;
		if ((cursor != null) && (cursor.moveToNext()))
		{
			exist = true;
		}
		cursor.close();
		return exist;
	}

	public List<VideoNews> GetNewsListByPage(int cataId)
	{
		String where = "catid=?";
		String[] value = { String.valueOf(cataId) };
		// Lists the whole category through the shared mapper; no page or offset is worked out
		// here.
		List<VideoNews> newsList = GetVideoNewListByWhere("", where, value);
		return newsList;
	}

	public List<VideoNews> GetVideoNewListByPage(int page, int size, int cataId)
	{
		String where = "catid=?";
		String[] value = { String.valueOf(cataId) };
		// Builds SQLite's "offset,count" limit with a 1-based page: page 3 with size 10 gives
		// "20,10", which skips 20 rows and returns up to 10. Page 0 would give a negative offset.
		String limt = new StringBuilder(String.valueOf((page - 1) * size)).append(",").append(String.valueOf(size)).toString();
		List<VideoNews> newsList = GetVideoNewListByWhere(limt, where, value);
		return newsList;
	}

	public VideoNews GetVideoNewItemEntity(int contentid, int catid)
	{
		String where = "contentid=? and catid=?";
		String[] value = { String.valueOf(contentid), String.valueOf(catid) };
		// At most one row is fetched; null is returned when no row has this pair.
		String limt = "1";
		List<VideoNews> newsList = GetVideoNewListByWhere(limt, where, value);
		return newsList.size() > 0 ? newsList.get(0) : null;
	}

	public List<VideoNews> GetVideoNewListByWhere(String limt, String where, String[] value)
	{
		List<VideoNews> favNews = new ArrayList<VideoNews>();

		// Rows come back ordered by id ascending, so paging through GetVideoNewListByPage follows
		// insertion order. The limit string is used as the LIMIT clause.
		Cursor cursor = db.query("vediosList", null, where, value,
				null, null, "id asc", limt);
		// Columns are looked up by name. The isReaded column written by SynchronyIsReadedId2DB is
		// not mapped back onto the item.
		while (cursor != null && cursor.moveToNext())
		{
			VideoNews news = new VideoNews();
			news.setContentid(cursor.getInt(cursor.getColumnIndex("contentid")));
			news.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			news.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
			news.setComments(cursor.getInt(cursor.getColumnIndex("comments")));
			news.setSorttime(cursor.getString(cursor.getColumnIndex("sorttime")));
			news.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			news.setCataId(cursor.getInt(cursor.getColumnIndex("catid")));
			news.setThumbpic(cursor.getString(cursor.getColumnIndex("thumbpic")));
			news.setStyle(cursor.getString(cursor.getColumnIndex("style")));
			news.setTitle_number(cursor.getInt(cursor.getColumnIndex("title_number")));
			news.setTitle_size(cursor.getInt(cursor.getColumnIndex("title_size")));
			news.setDescription_number(cursor.getInt(cursor.getColumnIndex("description_number")));
			news.setDescription_open(cursor.getInt(cursor.getColumnIndex("description_open")));
			news.setDescription_size(cursor.getInt(cursor.getColumnIndex("description_size")));
			// The refreshTime column fills the item's LastRefreshTime.
			news.setLastRefreshTime(cursor.getString(cursor.getColumnIndex("refreshTime")));
			news.setPlaytime(cursor.getInt(cursor.getColumnIndex("playtime")));
			news.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
			news.setModelid(cursor.getInt(cursor.getColumnIndex("modelid")));
			favNews.add(news);
		}
		cursor.close();
		return favNews;
	}

	public boolean SynchronyData2DB(VideoNews mVideoNew)
	{
		ContentValues values = new ContentValues();
		values.put("contentid", mVideoNew.getContentid());
		values.put("title", mVideoNew.getTitle());
		values.put("thumb", mVideoNew.getThumb());
		values.put("comments", mVideoNew.getComments());
		values.put("sorttime", mVideoNew.getSorttime());
		values.put("refreshTime", mVideoNew.getLastRefreshTime());
		values.put("appName", mVideoNew.getAppName());
		values.put("playtime", mVideoNew.getPlaytime());
		values.put("description", mVideoNew.getDescription());
		values.put("thumbpic", mVideoNew.getThumbpic());
		values.put("style", mVideoNew.getStyle());
		values.put("title_number", mVideoNew.getTitle_number());
		values.put("title_size", mVideoNew.getTitle_size());
		values.put("description_number", mVideoNew.getDescription_number());
		values.put("description_open", mVideoNew.getDescription_open());
		values.put("description_size", mVideoNew.getDescription_size());
		values.put("catid", mVideoNew.getCataId());
		values.put("modelid", mVideoNew.getModelid());
		// The values are built before taking the lock, so the lock covers only the database work.
		synchronized (_writeLock)
		{
			boolean isSuccess = false;
			db.beginTransaction();
			try
			{
				boolean isExist = Exist(mVideoNew.getContentid(), mVideoNew.getCataId());
				if (isExist)
				{
					// An existing pair returns false without setTransactionSuccessful;
					// endTransaction in the finally block then closes the empty transaction.
					return isSuccess;
				}
				db.insert("vediosList", null, values);
				db.setTransactionSuccessful();
				isSuccess = true;
			}
			catch (Exception e)
			{
			}
			finally
			{
				db.endTransaction();
			}
			// Any exception leaves isSuccess false, and the finally block ends the transaction
			// without it being marked successful, so it rolls back.
			return isSuccess;
		}
	}

	public boolean SynchronyData2DB(List<VideoNews> VideoNewList)
	{
		List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
		int size = VideoNewList.size();
		int i = 0;
		// Values are built in list order, so index i1 later matches both contentValuesList and
		// VideoNewList.
		while (i < size)
		{
			VideoNews mVideoNew = VideoNewList.get(i);
			ContentValues values = new ContentValues();
			values.put("contentid", mVideoNew.getContentid());
			values.put("title", mVideoNew.getTitle());
			values.put("thumb", mVideoNew.getThumb());
			values.put("comments", mVideoNew.getComments());
			values.put("sorttime", mVideoNew.getSorttime());
			values.put("refreshTime", mVideoNew.getLastRefreshTime());
			values.put("appName", mVideoNew.getAppName());
			values.put("playtime", mVideoNew.getPlaytime());
			values.put("description", mVideoNew.getDescription());
			values.put("thumbpic", mVideoNew.getThumbpic());
			values.put("style", mVideoNew.getStyle());
			values.put("title_number", mVideoNew.getTitle_number());
			values.put("title_size", mVideoNew.getTitle_size());
			values.put("description_number", mVideoNew.getDescription_number());
			values.put("description_open", mVideoNew.getDescription_open());
			values.put("description_size", mVideoNew.getDescription_size());
			values.put("catid", mVideoNew.getCataId());
			values.put("modelid", mVideoNew.getModelid());
			contentValuesList.add(values);

			++i;
		}

		synchronized (_writeLock)
		{
			boolean isSuccess = false;
			db.beginTransaction();
			try
			{
				int i1 = 0;
				int size1 = contentValuesList.size();
				while (i1 < size1)
				{
					VideoNews news = VideoNewList.get(i1);
					// The checks run on the same connection inside the open transaction, so they
					// see rows inserted earlier in this loop. If the list holds the same pair
					// twice, only the first is inserted.
					boolean isExist = Exist(news.getContentid(), news.getCataId());
					if (!isExist)
					{
						db.insert("vediosList", null, contentValuesList.get(i1));
					}
					++i1;
				}
				// The result is true even when every item was skipped as already present; false
				// means an exception rolled back every insert from this call.
				db.setTransactionSuccessful();
				isSuccess = true;
			}
			catch (Exception e)
			{
			}
			finally
			{
				db.endTransaction();
			}
			return isSuccess;
		}
	}

	/**
	 * Accepts DrabetroItem entries but casts each one to VideoNews, so any element of another
	 * subtype throws ClassCastException before the transaction starts. The catid and catname
	 * parameters are never read; each row takes its catid from the item itself.
	 */
	public boolean SynchronyData2DB(List<DrabetroItem> VideoNewList, int catid, String catname)
	{
		List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
		int size = VideoNewList.size();
		int i = 0;
		while (i < size)
		{
			// The cast happens while the values are being built, before the lock or transaction is
			// taken.
			VideoNews mVideoNew = (VideoNews) VideoNewList.get(i);
			ContentValues values = new ContentValues();
			values.put("contentid", mVideoNew.getContentid());
			values.put("title", mVideoNew.getTitle());
			values.put("thumb", mVideoNew.getThumb());
			values.put("comments", mVideoNew.getComments());
			values.put("sorttime", mVideoNew.getSorttime());
			values.put("refreshTime", mVideoNew.getLastRefreshTime());
			values.put("appName", mVideoNew.getAppName());
			values.put("playtime", mVideoNew.getPlaytime());
			values.put("description", mVideoNew.getDescription());
			values.put("thumbpic", mVideoNew.getThumbpic());
			values.put("style", mVideoNew.getStyle());
			values.put("title_number", mVideoNew.getTitle_number());
			values.put("title_size", mVideoNew.getTitle_size());
			values.put("description_number", mVideoNew.getDescription_number());
			values.put("description_open", mVideoNew.getDescription_open());
			values.put("description_size", mVideoNew.getDescription_size());
			values.put("catid", mVideoNew.getCataId());
			values.put("modelid", mVideoNew.getModelid());
			contentValuesList.add(values);

			++i;
		}

		synchronized (_writeLock)
		{
			boolean isSuccess = false;
			db.beginTransaction();
			try
			{
				int i1 = 0;
				int size1 = contentValuesList.size();
				while (i1 < size1)
				{
					// The item is cast again at the same index so that its pair can be checked,
					// with the values list staying aligned as in the overload above.
					VideoNews news = (VideoNews) VideoNewList.get(i1);
					boolean isExist = Exist(news.getContentid(), news.getCataId());
					if (!isExist)
					{
						db.insert("vediosList", null, contentValuesList.get(i1));
					}
					++i1;
				}
				db.setTransactionSuccessful();
				isSuccess = true;
			}
			catch (Exception e)
			{
			}
			finally
			{
				db.endTransaction();
			}
			// Same result rule as the List<VideoNews> overload: true after a committed batch,
			// false after a rollback.
			return isSuccess;
		}
	}

	public boolean Delete(int contentid, int catid)
	{
		boolean flag = false;
		// Returns false when the pair is missing. It returns true only after the delete call runs.
		if (!Exist(contentid, catid))
		{
			return flag;
		}
		String whereClause = "contentid=? and catid=?";
		String[] whereArgs = { String.valueOf(contentid), String.valueOf(catid) };
		try
		{
			// Runs outside _writeLock and any transaction, so it can interleave with a batch
			// insert from another thread that uses its own instance.
			db.delete("vediosList", whereClause, whereArgs);
			return true;
		}
		catch (Exception e)
		{
		}
		return flag;
	}

	public boolean DeleteAllByCatid(int catid)
	{
		boolean flag = true;
		String sql = "DELETE FROM vediosList where catid=?";
		Object[] bindArgs = { String.valueOf(catid) };
		try
		{
			// The delete runs without checking for any rows first, so a category with no rows
			// still returns true.
			db.execSQL(sql, bindArgs);
		}
		catch (Exception e)
		{
			// Logs under the tag fav_delete and returns false for any failure during execSQL.
			Log.e("fav_delete", e.getMessage());
			flag = false;
		}
		return flag;
	}

	public boolean SynchronyIsReadedId2DB(int contentid, int isReaded, int catid)
	{
		// The update runs only when the pair exists; an unknown pair returns false without
		// touching the table.
		boolean exist = Exist(contentid, catid);
		if (exist)
		{
			try
			{
				String sql = "update vediosList set isReaded=? where contentid=? and catid=?";
				Object[] bindArgs =
				{ String.valueOf(isReaded), String.valueOf(contentid), String.valueOf(catid) };
				db.execSQL(sql, bindArgs);
				return true;
			}
			catch (SQLException e)
			{
				// The SQLException is printed and false is returned; other exception types
				// propagate to the caller.
				e.printStackTrace();
			}
			return false;
		}
		return false;
	}
}
