/*
 * Caches slide news entries in the local SQLite table specialslideList, keyed by contentid
 * together with catid. One writable handle, opened in the constructor, serves every method until
 * Close. GetNewsListByWhere turns rows into SpecialNews objects in id order, and the paged and
 * single-item reads call into it. The SynchronyData2DB overloads take this class's own _writeLock,
 * open a transaction and insert only pairs that Exist does not yet find. Delete and the read-state
 * update return false when the pair is absent.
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

public class SpecialSlideListDBHelper {

	private SQLiteDatabase db;
	private DBHelper.DatabaseHelper dbHelper;
	/**
	 * Static and shared by every instance of this class, but a separate object from the lock in
	 * SpecialListDBHelper, so inserts into the two tables do not wait on each other.
	 */
	public static final byte[] _writeLock = new byte[0];

	/**
	 * Opening the database here means each instance holds one handle for its whole life.
	 */
	public SpecialSlideListDBHelper(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * After this the shared handle is closed and the other methods of this instance must not be
	 * used.
	 */
	public void Close() {
		dbHelper.close();
	}

	/**
	 * 查询记录
	 */
	private boolean Exist(int contentid, int catid) {
		// True if any row carries both ids; used to skip duplicates on insert and to guard deletes
		// and read-state updates.
		String where = "contentid=? and catid=?";
		String[] whereValue = { String.valueOf(contentid), String.valueOf(catid) };
		Cursor cursor = db.query("specialslideList", null, where, whereValue, null,null, null);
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
		// With an empty limit the query has no LIMIT clause and returns the whole category.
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
		// Pages start at 1: pageIndex 2 with pageSize 5 builds "5,5", the sixth to tenth rows by
		// id.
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
		// No match gives null to the caller.
		if (list.size() > 0) {
			return list.get(0);
		} else
			return null;
	}

	/**
	 * 根据条件获取新闻列表
	 */
	public List<SpecialNews> GetNewsListByWhere(String limit, String where, String[] whereValue) {
		// Sorting on id keeps page boundaries consistent between calls.
		String orderBy = "id asc";

		List<SpecialNews> listFav = new ArrayList<SpecialNews>();

		Cursor cursor = db.query("specialslideList", null, where, whereValue, null, null, orderBy,limit);

		// If the query finds nothing the result is an empty list.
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
			// refreshTime feeds lastRefreshTime; isReaded is not read back into the entity.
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
		// Values are prepared outside the synchronized block to keep the lock held only for the
		// database calls.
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
				// Returning here leaves the transaction unmarked, so endTransaction commits
				// nothing and the caller sees false.
				if (bFlag) {
					return false;
				}
				db.insert("specialslideList", null, cv);
				db.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				// 出错时视为同步失败
			} finally {
				// Always ends the transaction; it is committed only when setTransactionSuccessful
				// ran first.
				db.endTransaction();
			}
			return false;
		}

	}

	/**
	 * 将数据同步到本地数据库
	 */
	public boolean SynchronyData2DB(List<SpecialNews> mNewsList) {
		// Built in the same order as mNewsList, so index i in both lists refers to the same entry.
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
				// Because Exist queries inside the same open transaction, a pair repeated within
				// one batch is inserted once: the second copy finds the row the first one just
				// added.
				for (int i = 0, size = list.size(); i < size; i++) {
					SpecialNews mNews = mNewsList.get(i);
					bFlag = Exist(mNews.getContentid(), mNews.getCataId());
					if (bFlag) {
						continue;
					}
					db.insert("specialslideList", null, list.get(i));
				}
				// true is returned even if all items were duplicates; any exception rolls back
				// every insert of this call and gives false.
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
			// Items must be SpecialNews; a failed cast here escapes to the caller before any
			// transaction begins.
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
			// catid for each row is read from the item, via getCataId.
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
					db.insert("specialslideList", null, list.get(i));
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
		// Nothing is deleted and false is returned if the pair is not stored.
		if (Exist(contentid, catId)) {
			String where = "contentid=? and catid=?";
			String[] whereValue = { String.valueOf(contentid), String.valueOf(catId) };
			try {
				db.delete("specialslideList", where, whereValue);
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
		String sql = "DELETE FROM specialslideList where catid=?";
		String[] whereArgs = { String.valueOf(catid) };
		try {
			// Returns true whether or not any row had this catid.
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
		// The update runs only for an existing pair, with isReaded and both ids bound as strings.
		if (Exist(contentId, catid)) {
			try {
				String sql = "update specialslideList set isReaded=? where contentid=? and catid=?";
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
