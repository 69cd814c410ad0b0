/*
 * Caches news entries in the local SQLite table specialList, keyed by the pair of contentid and
 * catid. The constructor opens one writable database handle that every method shares until Close
 * is called. Reads go through GetNewsListByWhere, which maps each row into a SpecialNews, ordered
 * by id. Writes hold the class-wide _writeLock and run inside one transaction, and they skip any
 * entry whose id pair Exist already finds. Deletes and read-state updates check Exist first and
 * return false when no matching row is found.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drabetro.model.DrabetroItem;
import com.drabetro.model.SpecialNews;

import java.util.ArrayList;
import java.util.List;

public class SpecialListDBHelper {

	private SQLiteDatabase db;
	private DBHelper.DatabaseHelper dbHelper;
	/**
	 * Static, so one lock object is shared by every instance of this class; the three
	 * SynchronyData2DB overloads hold it, while reads, deletes and read-state updates do not.
	 */
	public static final byte[] _writeLock = new byte[0];

	/**
	 * The database is opened here, once per instance, so every later call reuses this handle until
	 * Close.
	 */
	public SpecialListDBHelper(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes the helper and with it the shared handle; no other method of this instance should be
	 * called afterwards.
	 */
	public void Close() {
		dbHelper.close();
	}

	/**
	 * 查询记录
	 */
	private boolean Exist(int contentid, int catid) {
		// Returns true when at least one row has both ids; it serves as the duplicate check before
		// inserts and as the guard for Delete and SynchronyIsReadedId2DB.
		String where = "contentid=? and catid=?";
		String[] whereValue = { String.valueOf(contentid), String.valueOf(catid) };
		Cursor cursor = db.query("specialList", null, where, whereValue, null, null, null);
		boolean result = false;
		if (cursor != null && cursor.moveToNext()) {
			result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * 获取某栏目的所有新闻
	 */
	public List<SpecialNews> GetNewsListByPage(int catid) {

		String where = "catid=?";
		String[] whereValue = { String.valueOf(catid) };
		// An empty limit adds no LIMIT clause, so every row of the category comes back.
		String limit = "";
		return GetNewsListByWhere(limit, where, whereValue);
	}

	/**
	 * 获取所有新闻根据分页
	 * 
	 * @param pageIndex
	 *            当前第几页
	 * @param pageSize
	 *            每页显示多少条
	 */
	public List<SpecialNews> GetNewsListByPage(int pageIndex, int pageSize,int catid) {

		String where = "catid=?";
		String[] whereValue = { String.valueOf(catid) };
		// pageIndex counts from 1: page 3 with pageSize 10 builds "20,10", which skips 20 rows and
		// returns rows 21 to 30 in id order.
		String limit = String.valueOf((pageIndex - 1) * pageSize) + "," + String.valueOf(pageSize);
		return GetNewsListByWhere(limit, where, whereValue);
	}

	/**
	 * 获取一篇新闻
	 */
	public SpecialNews GetNewsItemEntity(int contentid, int catid) {

		String where = "contentid=? and catid=?";
		String[] whereValue = { String.valueOf(contentid), String.valueOf(catid) };
		String limit = "1";
		List<SpecialNews> list = GetNewsListByWhere(limit, where, whereValue);
		// Returns null rather than an empty object when no row matches the pair.
		if (list.size() > 0) {
			return list.get(0);
		} else
			return null;
	}

	/**
	 * 根据条件获取新闻列表
	 */
	public List<SpecialNews> GetNewsListByWhere(String limit, String where, String[] whereValue) {
		// Ascending id gives rows in the order they were inserted, so paging stays stable between
		// calls.
		String orderBy = "id asc";

		List<SpecialNews> listFav = new ArrayList<SpecialNews>();

		Cursor cursor = db.query("specialList", null, where, whereValue, null, null, orderBy, limit);

		// On no match the loop never runs and an empty list is returned, never null.
		while (cursor != null && cursor.moveToNext()) {

			SpecialNews entity = new SpecialNews();

			entity.setContentid(cursor.getInt(cursor.getColumnIndex("contentid")));
			entity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			entity.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
			entity.setSorttime(cursor.getString(cursor.getColumnIndex("sorttime")));
			entity.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			entity.setCataId(cursor.getInt(cursor.getColumnIndex("catid")));

			entity.setThumbpic(cursor.getString(cursor.getColumnIndex("thumbpic")));
			entity.setStyle(cursor.getString(cursor.getColumnIndex("style")));
			entity.setTitle_number(cursor.getInt(cursor.getColumnIndex("title_number")));
			entity.setTitle_size(cursor.getInt(cursor.getColumnIndex("title_size")));
			entity.setDescription_number(cursor.getInt(cursor.getColumnIndex("description_number")));
			entity.setDescription_open(cursor.getInt(cursor.getColumnIndex("description_open")));
			entity.setDescription_size(cursor.getInt(cursor.getColumnIndex("description_size")));
			// The refreshTime column fills lastRefreshTime; the isReaded column is not copied into
			// the entity.
			entity.setLastRefreshTime(cursor.getString(cursor.getColumnIndex("refreshTime")));
			entity.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
			entity.setModelid(cursor.getInt(cursor.getColumnIndex("modelid")));
			listFav.add(entity);

		}
		cursor.close();
		return listFav;
	}

	/**
	 * 将单条数据同步到本地数据库
	 */
	public boolean SynchronyData2DB(SpecialNews mNews) {
		// ContentValues are built before taking the lock, so the time spent holding it covers only
		// the database work.
		ContentValues cv = new ContentValues();
		cv.put("contentid", mNews.getContentid());
		cv.put("title", mNews.getTitle());
		cv.put("thumb", mNews.getThumb());
		cv.put("sorttime", mNews.getSorttime());
		cv.put("refreshTime", mNews.getLastRefreshTime());
		cv.put("appName", mNews.getAppName());
		cv.put("description", mNews.getDescription());
		cv.put("thumbpic", mNews.getThumbpic());
		cv.put("style", mNews.getStyle());
		cv.put("title_number", mNews.getTitle_number());
		cv.put("title_size", mNews.getTitle_size());
		cv.put("description_number", mNews.getDescription_number());
		cv.put("description_open", mNews.getDescription_open());
		cv.put("description_size", mNews.getDescription_size());
		cv.put("catid", mNews.getCataId());
		cv.put("modelid", mNews.getModelid());
		synchronized (_writeLock) {
			boolean bFlag = false;
			db.beginTransaction();
			try {
				bFlag = Exist(mNews.getContentid(), mNews.getCataId());
				// A duplicate returns false, and endTransaction then closes the transaction
				// without it being marked successful, so nothing is committed.
				if (bFlag) {
					return false;
				}
				db.insert("specialList", null, cv);
				db.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				// 出错时视为同步失败
			} finally {
				// Runs on every exit path; the work is committed only if setTransactionSuccessful
				// was reached.
				db.endTransaction();
			}
			return false;
		}

	}

	/**
	 * 将数据同步到本地数据库
	 */
	public boolean SynchronyData2DB(List<SpecialNews> mNewsList) {
		// list and mNewsList stay index-aligned: entry i of list is built from item i, which the
		// insert loop relies on.
		List<ContentValues> list = new ArrayList<ContentValues>();
		for (SpecialNews mNews : mNewsList) {
			ContentValues cv = new ContentValues();
			cv.put("contentid", mNews.getContentid());
			cv.put("title", mNews.getTitle());
			cv.put("thumb", mNews.getThumb());
			cv.put("sorttime", mNews.getSorttime());
			cv.put("refreshTime", mNews.getLastRefreshTime());
			cv.put("appName", mNews.getAppName());
			cv.put("description", mNews.getDescription());
			cv.put("thumbpic", mNews.getThumbpic());
			cv.put("style", mNews.getStyle());
			cv.put("title_number", mNews.getTitle_number());
			cv.put("title_size", mNews.getTitle_size());
			cv.put("description_number", mNews.getDescription_number());
			cv.put("description_open", mNews.getDescription_open());
			cv.put("description_size", mNews.getDescription_size());
			cv.put("catid", mNews.getCataId());
			cv.put("modelid", mNews.getModelid());
			list.add(cv);
		}
		synchronized (_writeLock) {
			boolean bFlag = false;
			db.beginTransaction();
			try {
				// Exist runs on the same connection inside the open transaction, so it sees rows
				// inserted earlier in this loop: with two items both at contentid 5 and catid 2,
				// the first is inserted and the second is skipped.
				for (int i = 0, size = list.size(); i < size; i++) {
					SpecialNews mNews = mNewsList.get(i);
					bFlag = Exist(mNews.getContentid(), mNews.getCataId());
					if (bFlag) {
						continue;
					}
					db.insert("specialList", null, list.get(i));
				}
				// Returns true even when every item was skipped; an exception anywhere in the loop
				// rolls back the whole batch and yields false.
				db.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				// 出错时视为同步失败
			} finally {
				db.endTransaction();
			}
			return false;
		}

	}
	/**
	 * 将数据同步到本地数据库
	 */
	public boolean SynchronyData2DB(List<DrabetroItem> mNewsList,int catid,String catname) {
		List<ContentValues> list = new ArrayList<ContentValues>();
		for (DrabetroItem item : mNewsList) {
			// A non-SpecialNews item throws ClassCastException here, before the transaction
			// starts, so it reaches the caller and nothing is written.
			SpecialNews mNews = (SpecialNews) item;
			ContentValues cv = new ContentValues();
			cv.put("contentid", mNews.getContentid());
			cv.put("title", mNews.getTitle());
			cv.put("thumb", mNews.getThumb());
			cv.put("sorttime", mNews.getSorttime());
			cv.put("refreshTime", mNews.getLastRefreshTime());
			cv.put("appName", mNews.getAppName());
			cv.put("description", mNews.getDescription());
			cv.put("thumbpic", mNews.getThumbpic());
			cv.put("style", mNews.getStyle());
			cv.put("title_number", mNews.getTitle_number());
			cv.put("title_size", mNews.getTitle_size());
			cv.put("description_number", mNews.getDescription_number());
			cv.put("description_open", mNews.getDescription_open());
			cv.put("description_size", mNews.getDescription_size());
			// Each row takes its catid from the item itself through getCataId.
			cv.put("catid", mNews.getCataId());
			cv.put("modelid", mNews.getModelid());
			list.add(cv);
		}
		synchronized (_writeLock) {
			boolean bFlag = false;
			db.beginTransaction();
			try {
				for (int i = 0, size = list.size(); i < size; i++) {
					SpecialNews mNews = (SpecialNews) mNewsList.get(i);
					bFlag = Exist(mNews.getContentid(), mNews.getCataId());
					if (bFlag) {
						continue;
					}
					db.insert("specialList", null, list.get(i));
				}
				db.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				// 出错时视为同步失败
			} finally {
				db.endTransaction();
			}
			return false;
		}
		
	}

	/**
	 * 删除一条记录
	 */
	public boolean Delete(int contentid, int catId) {
		// Returns false without deleting when no row has the pair.
		if (Exist(contentid, catId)) {
			String where = "contentid=? and catid=?";
			String[] whereValue = { String.valueOf(contentid), String.valueOf(catId) };
			try {
				db.delete("specialList", where, whereValue);
				return true;
			} catch (Exception ex) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 删除某栏目的所有记录
	 */
	public boolean DeleteAllByCatid(int catid) {
		String sql = "DELETE FROM specialList where catid=?";
		String[] whereArgs = { String.valueOf(catid) };
		try {
			// Succeeds and returns true even when no row has this catid.
			db.execSQL(sql, whereArgs);

		} catch (Exception ex) {
			Log.e("fav_delete", ex.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * 更新一条记录的已读状态
	 */
	public boolean SynchronyIsReadedId2DB(int contentId, int isReaded,int catid) {
		// Only an existing pair is updated; all three values are bound as strings into the
		// isReaded update.
		if (Exist(contentId, catid)) {
			try {
				String sql = "update specialList set isReaded=? where contentid=? and catid=?";
				String[] bindArgs = { String.valueOf(isReaded), String.valueOf(contentId), String.valueOf(catid) };
				db.execSQL(sql, bindArgs);
				return true;

			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}

}
