/*
 * Stores per-news processing state, whether an item was read and whether its handling succeeded,
 * in the newsDealInfoTable SQLite table, keyed by contentid. The constructor opens a writable
 * database once, and every method reuses it until Close releases the helper. SynchronyData2DB
 * inserts a record only after Exist finds none, and it runs that check inside a transaction while
 * holding a class-wide lock, so two threads calling it cannot both insert the same contentid.
 * Updates and deletes also call Exist first, but they do not take the lock.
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

public class NewsDealDBHelper {

	private DBHelper.DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	/**
	 * An empty array used only as a monitor. Because it is static, every instance of this class
	 * shares it, so inserts from separate helpers on different threads run one at a time.
	 */
	public final static byte[] _writeLock = new byte[0];

	/**
	 * 操作数据库
	 * 
	 * @param context
	 */
	public NewsDealDBHelper(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		// Opened here and used by every query and write below; once Close has run, this handle is
		// closed, so the helper should not be used again.
		db = dbHelper.getWritableDatabase();
	}
	
	public void Close() {
		dbHelper.close();
	}

	/**
	 * 判断新闻处理记录是否存在
	 * 
	 * @param contentid
	 */
	public boolean Exist(int contentid) {
		boolean result = false;
		String whereClause = "contentid=?";
		String[] whereArgs = { String.valueOf(contentid) };
		// 查询数据库
		Cursor cursor = db.query("newsDealInfoTable", null, whereClause, whereArgs,
				null,null, null);
		if (cursor != null) {
			// Only whether at least one row matches matters; no column of the row is read.
			if (cursor.moveToNext())
				result = true;
		}
		cursor.close();
		return result;
	}
	
	/**
	 * 根据新闻ID查询处理记录
	 * 
	 * @param contentid
	 */
	public NewsDealInfo GetNewsDealInfoEntity(int contentid) {
		int limit = 1;
		String whereClause = "contentid=?";
		String[] whereArgs = { String.valueOf(contentid) };
		
		// 查询数据库
		List<NewsDealInfo> images =  GetImageInfoListByWhere(String.valueOf(limit), whereClause, whereArgs);

		// 取第一条记录
		if (images.size() > 0) {
			return images.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * 根据条件查询新闻处理记录
	 * 
	 * @param limit
	 * @param whereClause
	 * @param whereArgs
	 */
	public List<NewsDealInfo> GetImageInfoListByWhere(String limit,String whereClause, String[] whereArgs) {
		List<NewsDealInfo> newsDealInfo = new ArrayList<NewsDealInfo>();
		// With a limit, ascending id makes the lowest-id rows the ones returned.
		String orderBy = "id asc";
		// 查询数据库
		Cursor cursor = db.query("newsDealInfoTable", null, whereClause, whereArgs,
				null, null, orderBy, limit);

		// Each row becomes a new NewsDealInfo with contentid, dealSuccess and isRead copied as
		// integers; any other columns are ignored.
		while (cursor != null && cursor.moveToNext()) {
			NewsDealInfo newsDealinfo = new NewsDealInfo();
			newsDealinfo.setContentid(cursor.getInt(cursor
					.getColumnIndex("contentid")));
			newsDealinfo.setDealSuccess(cursor.getInt(cursor
					.getColumnIndex("dealSuccess")));
			newsDealinfo.setIsRead(cursor.getInt(cursor
					.getColumnIndex("isRead")));
			newsDealInfo.add(newsDealinfo);
		}
		cursor.close();
		return newsDealInfo;
	}
	
	 /**
	 * 保存新闻处理记录，已存在时不插入
	 * 
	 * @param newsDealInfo
	 */
	public boolean SynchronyData2DB(NewsDealInfo newsDealInfo) {
		boolean result = false;
		ContentValues contentValues = new ContentValues();
		contentValues.put("contentid", newsDealInfo.getContentid());
		contentValues.put("isRead", newsDealInfo.getIsRead());
		contentValues.put("dealSuccess", newsDealInfo.getDealSuccess());

		// 插入新闻处理记录
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				// The existence check runs inside both the lock and the transaction, so when a
				// record is already present the table is left untouched and the method returns
				// false.
				boolean isExist = Exist(newsDealInfo.getContentid());
				if (!isExist) {
					db.insert("newsDealInfoTable", null, contentValues);
					// Marked successful only after an insert; when the row already exists,
					// endTransaction closes a transaction in which nothing was written.
					db.setTransactionSuccessful();
					result = true;
				}

			} catch (Exception e) {
				// If the check or the insert throws, finally rolls the transaction back and the
				// method returns false.
				result = false;
			} finally {
				db.endTransaction();
			}
		}

		return result;
	}
	
	/**
	 * 删除新闻处理记录
	 * 
	 * @param contentid
	 */
	public boolean Delete(int contentid) {
		boolean result = false;
		// Returns false without issuing a delete when no row has this contentid; otherwise every
		// row with it is removed.
		boolean exist = Exist(contentid);
		if (exist) {
			String whereClause = "contentid=?";
			String[] whereArgs = { String.valueOf(contentid) };
			try {
				db.delete("newsDealInfoTable", whereClause, whereArgs);
				result = true;
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 更新新闻处理记录
	 * 
	 * @param newsDealInfo
	 */
	public boolean SynchronyUpDateInfo(NewsDealInfo newsDealInfo) {
		boolean result = false;

		// Only an existing record is updated; for an unknown contentid nothing is written and the
		// method returns false, so a new record must first be added through SynchronyData2DB.
		boolean isExist = Exist(newsDealInfo.getContentid());
		if (isExist) {
			try {
				String sql = "update newsDealInfoTable set isRead=?,dealSuccess=?" + "where contentid=?";

				// Values are bound in placeholder order: isRead, then dealSuccess, then contentid
				// for the where clause.
				String[] parameter = { String.valueOf(newsDealInfo.getIsRead()),
						String.valueOf(newsDealInfo.getDealSuccess()), String.valueOf(newsDealInfo.getContentid()) };
				db.execSQL(sql, parameter);
				result = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
