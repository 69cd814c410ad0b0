/*
 * Keeps refresh records for news columns in newsRefreshInfoTable, each identified by the pair
 * catid and menuName. A record holds the last refresh and request times, the current page and
 * whether more news is available. The constructor opens a writable database that every method
 * reuses until Close. Lookups share GetNewslistPublishInfoListByWhere to turn rows into
 * NewslistPublishInfo objects. SynchronyData2DB inserts without checking for an existing row,
 * while Delete and both updateData overloads call Exist first and change nothing when no record
 * matches.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.NewslistPublishInfo;

import java.util.ArrayList;
import java.util.List;

public class NewsRefreshInFoDBHelper {

	private DBHelper.DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	/**
	 * A static monitor shared by all instances of this class; only SynchronyData2DB locks on it,
	 * and the deletes and updates run without it.
	 */
	public final static byte[] _writeLock = new byte[0];

	/**
	 * 操作数据库
	 * 
	 * @param context
	 */
	public NewsRefreshInFoDBHelper(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	public void Close() {
		dbHelper.close();
	}

	/**
	 * 判断栏目刷新记录是否存在
	 * 
	 * @param catid
	 * @param menuName
	 */
	public boolean Exist(int catid,String menuName) {
		boolean result = false;
		String whereClause = "catid=? and menuName=?";
		// String.valueOf turns a null menuName into the text "null", so a null name matches only
		// rows whose menuName holds that text.
		String[] whereArgs = { String.valueOf(catid),String.valueOf(menuName) };
		// 查询数据库
		Cursor cursor = db.query("newsRefreshInfoTable", null, whereClause,
				whereArgs, null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext())
				result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * 判断栏目刷新记录是否存在
	 * 
	 * @param catid
	 * @param contentid 按 lastRefreshTime 匹配
	 * @param menuName
	 */
	public boolean Exist(int catid, String contentid,String menuName) {
		boolean result = false;
		// The second argument is compared with the stored lastRefreshTime as a plain string, so
		// only an exactly equal value matches.
		String whereClause = "catid=? and lastRefreshTime=? and menuName=?";
		String[] whereArgs = { String.valueOf(catid), contentid,String.valueOf(menuName) };
		// 查询数据库
		Cursor cursor = db.query("newsRefreshInfoTable", null, whereClause,
				whereArgs, null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext())
				result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * 根据栏目查询刷新记录
	 * 
	 * @param contentid 栏目ID
	 * @param menuName
	 */
	public NewslistPublishInfo GetNewslistPublishInfoItemEntity(
			int contentid,String menuName) {
		int limit = 1;
		String whereClause = "catid=? and menuName=?";
		String[] whereArgs = { String.valueOf(contentid),String.valueOf(menuName) };

		// 查询数据库
		List<NewslistPublishInfo> images = GetNewslistPublishInfoListByWhere(
				String.valueOf(limit), whereClause, whereArgs);

		// 取第一条记录
		if (images.size() > 0) {
			return images.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 根据栏目和刷新时间查询刷新记录
	 * 
	 * @param catid
	 * @param contentid 按 lastRefreshTime 匹配
	 * @param menuName
	 */
	public NewslistPublishInfo GetNewslistPublishInfoItemEntity(int catid,String contentid,
			String menuName) {
		int limit = 1;
		String whereClause = "catid=? and lastRefreshTime=? and menuName=?";
		String[] whereArgs = { String.valueOf(catid),contentid ,String.valueOf(menuName)};

		// 查询数据库
		List<NewslistPublishInfo> images = GetNewslistPublishInfoListByWhere(
				String.valueOf(limit), whereClause, whereArgs);

		// 取第一条记录
		if (images.size() > 0) {
			return images.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 根据条件查询刷新记录
	 * 
	 * @param limit
	 * @param whereClause
	 * @param whereArgs
	 */
	public List<NewslistPublishInfo> GetNewslistPublishInfoListByWhere(
			String limit, String whereClause, String[] whereArgs) {
		List<NewslistPublishInfo> listFav = new ArrayList<NewslistPublishInfo>();

		// 查询数据库
		Cursor cursor = db.query("newsRefreshInfoTable", null, whereClause,
				whereArgs, null, null, limit);

		// Every field that NewslistPublishInfo holds is copied from its column; when nothing
		// matches, the list comes back empty rather than null.
		while (cursor != null && cursor.moveToNext()) {
			NewslistPublishInfo newslistPublishInfo = new NewslistPublishInfo();
			newslistPublishInfo.setCatid(cursor.getInt(cursor
					.getColumnIndex("catid")));
			newslistPublishInfo.setLastRefreshTime(cursor.getString(cursor
					.getColumnIndex("lastRefreshTime")));
			newslistPublishInfo.setCurrentPage(cursor.getInt(cursor
					.getColumnIndex("currentPage")));
			newslistPublishInfo.setLastRequestTime(cursor.getString(cursor
					.getColumnIndex("lastRequestTime")));
			newslistPublishInfo.setMenuName(cursor.getString(cursor
					.getColumnIndex("menuName")));
			int moreNew = cursor
					.getInt(cursor.getColumnIndex("moreNews"));
			// Zero means no more news; any other stored integer, not only 1, is read as true.
			if (moreNew == 0) {
				newslistPublishInfo.setMoreNews(false);
			} else {
				newslistPublishInfo.setMoreNews(true);
			}
			listFav.add(newslistPublishInfo);
		}
		cursor.close();
		return listFav;
	}

	/**
	 * 保存刷新记录
	 * 
	 * @param news
	 */
	public boolean SynchronyData2DB(NewslistPublishInfo news) {
		// Starts true, and only an exception inside the transaction turns it false, so the result
		// does not report whether a record already existed.
		boolean result = true;
		ContentValues contentValues = new ContentValues();
		contentValues.put("catid", news.getCatid());
		contentValues.put("lastRefreshTime", news.getLastRefreshTime());
		contentValues.put("currentPage", news.getCurrentPage());
		contentValues.put("lastRequestTime", news.getLastRequestTime());
		contentValues.put("menuName", news.getMenuName());
		// Stored as 1 or 0 to match the zero test used when rows are read back.
		if (news.isMoreNews()) {
			contentValues.put("moreNews", 1);
		} else {
			contentValues.put("moreNews", 0);
		}

		// 插入刷新记录
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				// Unlike updateData, there is no Exist check here: calling this twice for the same
				// catid and menuName stores two rows, and the single-row getters then return
				// whichever row the query yields first.
				db.insert("newsRefreshInfoTable", null, contentValues);
				db.setTransactionSuccessful();

			} catch (Exception e) {
				result = false;
			} finally {
				db.endTransaction();
			}
		}

		return result;
	}

	/**
	 * 删除刷新记录
	 * 
	 * @param catid
	 * @param menuName
	 */
	public boolean Delete(int catid, String menuName) {
		boolean result = false;
		// Returns false without deleting when no record exists; otherwise every row for the pair
		// is removed, including duplicates left by repeated inserts.
		boolean exist = Exist(catid, menuName);
		if (exist) {
			String whereClause = "catid=? and menuName=?";
			String[] whereArgs = { String.valueOf(catid),String.valueOf(menuName)};
			try {
				db.delete("newsRefreshInfoTable", whereClause, whereArgs);
				result = true;
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 删除 所有数据
	 */
	public boolean DeleteAll() {
		boolean result = false;
		// Clears the whole table for all columns; true means the statement ran, not that any rows
		// existed.
		String sql = "DELETE FROM newsRefreshInfoTable";
		try {
			db.execSQL(sql);
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * 删除栏目的所有刷新记录
	 * 
	 * @param catid
	 * @param menuName
	 */
	public boolean DeleteAllByCatid(int catid,String menuName) {
		// Starts true and deletes without checking existence, so a column with no records still
		// returns true, unlike Delete.
		boolean result = true;

		String sql = "DELETE FROM newsRefreshInfoTable where catid=? and menuName=?";
		String[] whereArgs = { String.valueOf(catid),String.valueOf(menuName)};
		try {
			db.execSQL(sql, whereArgs);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * 更新刷新记录
	 * 
	 * @param news
	 */
	public boolean updateData(NewslistPublishInfo news) {
		boolean result = false;

		// Only an existing record is rewritten; for a new column this returns false, so the record
		// must first be added through SynchronyData2DB.
		boolean isExist = Exist(news.getCatid(), news.getMenuName());
		if (isExist) {
			try {
				String sql = "update newsRefreshInfoTable set lastRefreshTime=? ,lastRequestTime=? "
						+ ",moreNews=? ,currentPage=? where catid=? and menuName=?";
				// Converted to 1 or 0 to match the encoding that SynchronyData2DB writes.
				int moreNews = 0;
				if (news.isMoreNews()) {
					moreNews = 1;
				}
				// Bound in placeholder order, all as strings: the four new values first, then
				// catid and menuName for the where clause.
				String[] parameter = { String.valueOf(news.getLastRefreshTime()),
						String.valueOf(news.getLastRequestTime()),
						String.valueOf(moreNews),
						String.valueOf(news.getCurrentPage()),
						String.valueOf(news.getCatid()), String.valueOf(news.getMenuName()) };
				db.execSQL(sql, parameter);
				result = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 更新当前页码
	 * 
	 * @param catid
	 * @param currentPage
	 * @param menuName
	 */
	public boolean updateData(int catid, int currentPage, String menuName) {
		boolean result = false;

		// Changes currentPage only and leaves the refresh times and the moreNews flag as stored;
		// returns false when the column has no record.
		boolean isExist = Exist(catid, menuName);
		if (isExist) {
			try {
				String sql = "update newsRefreshInfoTable set currentPage=? where catid=? and menuName=?";

				String[] parameter = { String.valueOf(currentPage),
						String.valueOf(catid), String.valueOf(menuName) };
				db.execSQL(sql, parameter);
				result = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
