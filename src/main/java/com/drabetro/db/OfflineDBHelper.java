/*
 * Tracks downloaded offline content in the offlineList table: rows for news items, each with its
 * column (catid and catName) and the local paths of its content file, image, list and slide JSON,
 * and zip archive. The constructor opens a writable database that every method reuses until Close.
 * Reads go through GetOfflineDataListByWhere, which sorts rows by id and maps them to
 * OfflineDataInfo; the wrappers add a catid filter, a page window or a single contentid. Both
 * inserts run in transactions under a class-wide lock and skip items that already exist, while the
 * deletes check existence first and run without the lock.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.OfflineDataInfo;

import java.util.ArrayList;
import java.util.List;

public class OfflineDBHelper {

	private DBHelper.DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	/**
	 * Static, so it makes the two SynchronyData2DB overloads run one at a time across every
	 * instance of this class; the other helper classes lock on their own objects.
	 */
	public final static byte[] _writeLock = new byte[0];

	/**
	 * 操作数据库
	 * 
	 * @param context
	 */
	public OfflineDBHelper(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	public void Close() {
		dbHelper.close();
	}

	/**
	 * 判断栏目是否存在
	 * 
	 * @param catid
	 */
	public boolean ExistByCatid(int catid) {
		boolean result = false;
		String whereClause = "catid=?";
		String[] whereArgs = { String.valueOf(catid) };
		// 查询数据库
		Cursor cursor = db.query("offlineList", null, whereClause, whereArgs,
				null, null, null);
		// True as soon as one matching row exists; the three existence checks differ only in their
		// filter.
		if (cursor != null) {
			if (cursor.moveToNext())
				result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * 判断新闻是否存在
	 * 
	 * @param contentId
	 */
	public boolean ExistByContentid(int contentId) {
		boolean result = false;
		String whereClause = "contentid=?";
		String[] whereArgs = { String.valueOf(contentId) };
		// 查询数据库
		Cursor cursor = db.query("offlineList", null, whereClause, whereArgs,
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext())
				result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * 判断新闻是否存在
	 * 
	 * @param contentId
	 * @param catid
	 */
	public boolean ExistByContentidAndCatid(int contentId, int catid) {
		boolean result = false;
		// Matches only when both ids agree, which is the rule the single-item SynchronyData2DB
		// uses to skip duplicates.
		String whereClause = "contentid=?and catid=?";
		String[] whereArgs = { String.valueOf(contentId), String.valueOf(catid) };
		// 查询数据库
		Cursor cursor = db.query("offlineList", null, whereClause, whereArgs,
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext())
				result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * 查询栏目下的离线数据
	 * 
	 * @param catid
	 */
	public List<OfflineDataInfo> GetFavListByCatid(int catid) {

		String whereClause = "catid=?";
		String[] whereArgs = { String.valueOf(catid) };
		List<OfflineDataInfo> list = GetOfflineDataListByWhere("", whereClause,
				whereArgs);
		return list;
	}

	/**
	 * 分页查询栏目下的离线数据
	 * 
	 * @param pageIndex 从1开始
	 * @param pageSize
	 * @param catid
	 */
	public List<OfflineDataInfo> GetFavListByPage(int pageIndex, int pageSize,
			int catid) {

		String whereClause = "catid=?";
		String[] whereArgs = { String.valueOf(catid) };
		// Builds SQLite's "offset,count" limit: for example, pageIndex 3 with pageSize 20 gives
		// "40,20", which skips 40 rows and returns the next 20.
		String list = String.valueOf((pageIndex - 1) * pageSize) + ","
				+ String.valueOf(pageSize);

		List<OfflineDataInfo> listFav = GetOfflineDataListByWhere(list,
				whereClause, whereArgs);
		return listFav;
	}

	/**
	 * 根据新闻ID查询离线数据
	 * 
	 * @param contentid
	 */
	public OfflineDataInfo GetFavEntity(int contentid) {
		int limit = 1;
		String whereClause = "contentid=?";
		String[] whereArgs = { String.valueOf(contentid) };

		// 查询数据库
		List<OfflineDataInfo> images = GetOfflineDataListByWhere(String.valueOf(limit), whereClause, whereArgs);

		// 取第一条记录
		if (images.size() > 0) {
			return images.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 根据条件查询离线数据
	 * 
	 * @param limit
	 * @param whereClause
	 * @param whereArgs
	 */
	public List<OfflineDataInfo> GetOfflineDataListByWhere(String limit,
			String whereClause, String[] whereArgs) {
		List<OfflineDataInfo> listFav = new ArrayList<OfflineDataInfo>();
		// Ascending id gives paging a fixed order, so while the table is unchanged, consecutive
		// pages neither overlap nor skip rows.
		String orderBy = "id asc";
		// 查询数据库
		Cursor cursor = db.query("offlineList", null, whereClause, whereArgs,
				null, null, orderBy, limit);

		// All ten stored fields are copied back; when nothing matches, the list is empty rather
		// than null.
		while (cursor != null && cursor.moveToNext()) {
			OfflineDataInfo offlineDateInfo = new OfflineDataInfo();
			offlineDateInfo.setCatid(cursor.getInt(cursor
					.getColumnIndex("catid")));
			offlineDateInfo.setCatName(cursor.getString(cursor
					.getColumnIndex("catName")));
			offlineDateInfo.setContentid(cursor.getInt(cursor
					.getColumnIndex("contentid")));
			offlineDateInfo.setContentFileId(cursor.getString(cursor
					.getColumnIndex("contentFileId")));
			offlineDateInfo.setContentFilePath(cursor.getString(cursor
					.getColumnIndex("contentFilePath")));
			offlineDateInfo.setImagePath(cursor.getString(cursor
					.getColumnIndex("imagePath")));
			offlineDateInfo.setJsonListPath(cursor.getString(cursor
					.getColumnIndex("jsonListPath")));
			offlineDateInfo.setJsonSlidePath(cursor.getString(cursor
					.getColumnIndex("jsonSlidePath")));
			offlineDateInfo.setZipName(cursor.getString(cursor
					.getColumnIndex("zipName")));
			offlineDateInfo.setZipPath(cursor.getString(cursor
					.getColumnIndex("zipPath")));
			listFav.add(offlineDateInfo);
		}
		cursor.close();
		return listFav;
	}

	/**
	 * 保存离线数据，同栏目同新闻已存在时不插入
	 * 
	 * @param offlineDataInfo
	 */
	public boolean SynchronyData2DB(OfflineDataInfo offlineDataInfo) {
		boolean result = false;
		ContentValues contentValues = new ContentValues();
		contentValues.put("catid", offlineDataInfo.getCatid());
		contentValues.put("catName", offlineDataInfo.getCatName());
		contentValues.put("contentid", offlineDataInfo.getContentid());
		contentValues.put("contentFileId", offlineDataInfo.getContentFileId());
		contentValues
				.put("contentFilePath", offlineDataInfo.getContentFilePath());
		contentValues.put("jsonListPath", offlineDataInfo.getJsonListPath());
		contentValues.put("jsonSlidePath", offlineDataInfo.getJsonSlidePath());
		contentValues.put("imagePath", offlineDataInfo.getImagePath());
		contentValues.put("zipName", offlineDataInfo.getZipName());
		contentValues.put("zipPath", offlineDataInfo.getZipPath());

		// 插入离线数据
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				// The duplicate test uses contentid together with catid, so the same news item can
				// be stored once in each column.
				boolean isExist = ExistByContentidAndCatid(
						offlineDataInfo.getContentid(), offlineDataInfo.getCatid());
				if (!isExist) {
					db.insert("offlineList", null, contentValues);
					// Committed only after an insert; an existing pair returns false, and an
					// exception is rolled back in finally and also returns false.
					db.setTransactionSuccessful();
					result = true;
				}

			} catch (Exception e) {
				result = false;
			} finally {
				db.endTransaction();
			}
		}

		return result;
	}

	/**
	 * 批量保存离线数据，新闻已存在时跳过
	 * 
	 * @param favList
	 */
	public boolean SynchronyData2DB(List<OfflineDataInfo> favList) {
		boolean result = false;
		List<ContentValues> listVals = new ArrayList<ContentValues>();
		// 转化数据
		for (OfflineDataInfo modelOfflineDataInfo : favList) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("catid", modelOfflineDataInfo.getCatid());
			contentValues.put("catName", modelOfflineDataInfo.getCatName());
			contentValues.put("contentid", modelOfflineDataInfo.getContentid());
			contentValues.put("contentFileId",
					modelOfflineDataInfo.getContentFileId());
			contentValues.put("contentFilePath",
					modelOfflineDataInfo.getContentFilePath());
			contentValues.put("jsonListPath",
					modelOfflineDataInfo.getJsonListPath());
			contentValues.put("jsonSlidePath",
					modelOfflineDataInfo.getJsonSlidePath());
			contentValues.put("imagePath", modelOfflineDataInfo.getImagePath());
			contentValues.put("zipName", modelOfflineDataInfo.getZipName());
			contentValues.put("zipPath", modelOfflineDataInfo.getZipPath());

			listVals.add(contentValues);
		}

		// 插入离线数据
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				for (int i = 0, len = listVals.size(); i < len; i++) {
					ContentValues conValues = listVals.get(i);
					// This overload skips an item whose contentid exists in any column, which is
					// stricter than the single-item overload. Because the check runs on the same
					// connection inside the transaction, a contentid repeated later in favList is
					// skipped after its first insert.
					boolean isExist = ExistByContentid(favList.get(i)
							.getContentid());
					if (!isExist) {
						db.insert("offlineList", null, conValues);
					}
				}
				// One commit covers the whole batch: the result is true even when every item was
				// skipped or the list is empty, while any exception discards every insert made so
				// far and returns false.
				db.setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				result = false;
			} finally {
				db.endTransaction();
			}
		}

		return result;
	}

	/**
	 * 删除离线数据
	 * 
	 * @param contentid
	 */
	public boolean Delete(int contentid) {
		boolean result = false;
		// Removes the item from every column; returns false, with no delete issued, when the
		// contentid is absent.
		boolean exist = ExistByContentid(contentid);
		if (exist) {
			String whereClause = "contentid=?";
			String[] whereArgs = { String.valueOf(contentid) };
			try {
				db.delete("offlineList", whereClause, whereArgs);
				result = true;
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 删除栏目下的离线数据
	 * 
	 * @param catid
	 */
	public boolean DeleteByCatid(int catid) {
		boolean result = false;
		// Deletes all offline items of the column at once; a column with no items returns false.
		boolean exist = ExistByCatid(catid);
		if (exist) {
			String whereClause = "catid=?";
			String[] whereArgs = { String.valueOf(catid) };
			try {
				db.delete("offlineList", whereClause, whereArgs);
				result = true;
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

}
