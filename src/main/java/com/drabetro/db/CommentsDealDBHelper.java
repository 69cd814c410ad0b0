/*
 * Keeps a per-comment like flag (isDing) in newsConmmentDealInfoTable, keyed by commentid, over
 * one writable database opened in the constructor and held until Close. Exist is the shared
 * existence check: the insert method uses it inside a transaction to skip ids already stored,
 * while Delete and the update method use it as a guard and return false for unknown ids.
 * GetNewsDealInfoEntity reads through GetImageInfoListByWhere with a limit of one row.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.NewsDealInfo;

import java.util.ArrayList;
import java.util.List;

//评论点赞状态的本地存储
public class CommentsDealDBHelper {

	/**
	 * Static, so every instance of this class serializes its inserts on one monitor; it is a
	 * separate object from the lock of the same name in DBHelper.
	 */
	public static final byte[] _writeLock = new byte[0];
	private DBHelper.DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	public void Close() {
		dbHelper.close();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public CommentsDealDBHelper(Context context) {
		// The database is opened here, so all other methods use db directly; opening runs table
		// creation or upgrade first when the file is new or older.
		dbHelper = new DBHelper.DatabaseHelper(context);
		// 创建数据库
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * 根据commentid判断该评论是否已在数据库中
	 * 
	 * @return
	 */
	public boolean Exist(int contentid) {
		String where = "commentid=?";
		String[] selectionArgs = new String[] { String.valueOf(contentid) };
		Cursor cursor = db.query("newsConmmentDealInfoTable", null, where,
				selectionArgs, null, null, null);
		boolean flag = false;
		// True as soon as one matching row exists; several rows with the same commentid give the
		// same result.
		if (null != cursor && cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		return flag;
	}

	public NewsDealInfo GetNewsDealInfoEntity(int contendId) {
		String limit = "1";
		String where = "commentid=?";
		String[] selectArgs = new String[] { String.valueOf(contendId) };
		List<NewsDealInfo> newsDealInfos = GetImageInfoListByWhere(limit,
				where, selectArgs);
		// Rows come back in ascending id order, so with limit 1 this is the earliest stored row
		// for the id; null when there is none.
		if (newsDealInfos.size() > 0) {
			return newsDealInfos.get(0);
		}
		return null;
	}

	public List<NewsDealInfo> GetImageInfoListByWhere(String limit,
			String where, String[] selectionArgs) {
		List<NewsDealInfo> newsDealInfo = new ArrayList<NewsDealInfo>();
		String orderBy = "id asc";
		Cursor cursor = db.query("newsConmmentDealInfoTable", null, where,
				selectionArgs, null, null, orderBy, limit);
		while (cursor != null && cursor.moveToNext()) {
			NewsDealInfo ni = new NewsDealInfo();
			// Columns are found by name in a query with a null projection, so the table must keep
			// commentid and isDing; other columns are ignored.
			int columnIndex = cursor.getColumnIndex("commentid");
			ni.setContentid(cursor.getInt(columnIndex));
			columnIndex = cursor.getColumnIndex("isDing");
			ni.setIsDing(cursor.getInt(columnIndex));
			newsDealInfo.add(ni);
		}
		cursor.close();
		return newsDealInfo;
	}

	public boolean SynchronyData2DB(NewsDealInfo newsDealInfo) {
		boolean flag = false;
		// 用于构建插入数据库的键值对
		ContentValues contIs = new ContentValues();
		contIs.put("commentid", newsDealInfo.getContentid());
		contIs.put("isDing", newsDealInfo.getIsDing());
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				// 增加判断插入数据库之前检查数据库是否已经存在
				if (!Exist(newsDealInfo.getContentid())) {
					db.insert("newsConmmentDealInfoTable", null, contIs);
					// Commit happens only after a real insert; an id already present, or a thrown
					// exception, ends the transaction without commit and returns false.
					db.setTransactionSuccessful();
					flag = true;
				}
			} catch (Exception ex) {

			} finally {
				db.endTransaction();
			}
		}
		return flag;

	}

	public boolean Delete(int contendId) {
		boolean flag = false;
		// An unknown id returns false without touching the table; for a known id every row with
		// that commentid is removed.
		if (Exist(contendId)) {
			String where = "commentid=?";
			String[] whereArgs = new String[] { String.valueOf(contendId) };
			try {
				db.delete("newsConmmentDealInfoTable", where, whereArgs);
				flag = true;
			} catch (Exception ex) {
			}
		}
		return flag;
	}

	public boolean SynchronyIsDingId2DB(int conmmentId, int isDing) {
		boolean flag = false;
		// Only an existing row is updated; isDing is bound as a string and stored as an integer
		// through the column's integer affinity.
		if (Exist(conmmentId)) {
			try {
				String sql = "update newsConmmentDealInfoTable set isDing=? where commentid=?";
				String[] bindArgs = new String[] { String.valueOf(isDing),
						String.valueOf(conmmentId) };
				db.execSQL(sql, bindArgs);
				flag = true;
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		return flag;

	}

}
