/*
 * Stores and reads notification records in the SQLite table messageList, using contentid to tell
 * whether a record is already stored. The constructor opens one writable handle, and every method
 * shares it until Close releases it. Reads map each cursor row into a NotificationContent, highest
 * id first, with optional paging. The SynchronyData2DB overloads run the existence check and the
 * insert inside one transaction under a static lock. The remaining methods delete rows, or update
 * isread or type on rows that already exist.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.NotificationContent;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class MessageDBHelper {

	/**
	 * Static, so every instance of this class shares one monitor. Only the SynchronyData2DB
	 * overloads synchronize on it, which keeps two of those callers from interleaving their
	 * check-then-insert sequences and transactions on the shared connection.
	 */
	public static final byte[] _writeLock = new byte[0];

	/**
	 * Writable handle obtained once in the constructor and reused by every query, insert, update
	 * and delete until Close.
	 */
	private SQLiteDatabase db;
	private DBHelper.DatabaseHelper dbHelper;

	public MessageDBHelper(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		// The database is opened eagerly on the calling thread. Every later method assumes db is
		// open, so none of them may be called after Close.
		db = dbHelper.getWritableDatabase();
	}

	public void Close() {
		dbHelper.close();
	}

	/**
	 * Reports whether any row has this contentid. A contentid of 0 returns false without querying,
	 * so the insert paths, which insert when this is false, write zero-id items every time.
	 */
	public boolean Exist(int contentid) {
		boolean isExist = false;
		if (contentid != 0) {
			String where = "contentid=?";
			String[] args = { String.valueOf(contentid) };
			Cursor myCursor = db.query("messageList", null,
					where, args, null, null, null);
			// One row is enough to count as present; moveToNext returns false on an empty result.
			if (myCursor != null && myCursor.moveToNext()) {
				isExist = true;
			}
			myCursor.close();
		}
		return isExist;
	}

	/**
	 * Same check as Exist, but against the row's id column, again treating 0 as absent.
	 */
	public boolean ExistById(int id) {
		boolean isExist = false;
		if (id != 0) {
			String where = "id=?";
			String[] args = { String.valueOf(id) };
			Cursor myCursor = db.query("messageList", null,
					where, args, null, null, null);
			if (myCursor != null && myCursor.moveToNext()) {
				isExist = true;
			}
			myCursor.close();
		}
		return isExist;
	}

	/**
	 * Fetches at most one row with this contentid. If several rows share it, the one with the
	 * highest id wins, because GetMessageListByWhere sorts id descending. Returns null when
	 * nothing matches.
	 */
	public NotificationContent GetMessageItemEntity(int contentid) {
		String limit = "1";
		String where = "contentid=?";
		String[] args = { String.valueOf(contentid) };
		List<NotificationContent> FavItemList = GetMessageListByWhere(limit,
				where, args);
		return FavItemList.size() > 0 ? FavItemList.get(0) : null;
	}

	/**
	 * 获取消息列表,分页
	 * 
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public List<NotificationContent> GetNotificationContentListByidAndOrder(
			int pageIndex, int pageSize) {
		// Turns a 1-based page into SQLite's "offset,count" limit text. For example, pageIndex 3
		// with pageSize 20 gives "40,20": skip 40 rows and return rows 41 to 60 in id-descending
		// order. pageIndex 1 gives "0,20".
		String limit = String.valueOf((pageIndex - 1) * pageSize) + ","
				+ String.valueOf(pageSize);
		List<NotificationContent> FavItemList = null;
		FavItemList = GetFavListByWhereCatehory(limit, null, null, null);
		Tool.SystemOut("limit" + limit);
		return FavItemList;
	}

	/**
	 * 根据条件获取消息列表
	 * 
	 * @param limit
	 * @param where
	 * @param whereValues
	 * @param order
	 * @return
	 */
	public List<NotificationContent> GetFavListByWhereCatehory(String limit,
			String where, String[] whereValues, String order) {
		NotificationContent fitem;
		List<NotificationContent> listFav = new ArrayList<NotificationContent>();
		// Sorting is fixed to id descending for every caller, so paging and lookups always see the
		// highest ids first.
		String orderby = "id desc";
		// A null where selects every row. limit is passed straight through as the LIMIT text, so
		// the paging string above controls offset and count.
		Cursor myCursor = db.query("messageList", null, where,
				whereValues, null, null, orderby, limit);
		while (myCursor != null && myCursor.moveToNext()) {
			fitem = new NotificationContent();
			fitem.setId(myCursor.getInt(myCursor.getColumnIndex("id")));
			fitem.setContentid(myCursor.getInt(myCursor
					.getColumnIndex("contentid")));
			fitem.setModelid(myCursor.getInt(myCursor.getColumnIndex("modelid")));
			fitem.setTitle(myCursor.getString(myCursor.getColumnIndex("title")));
			fitem.setAlert(myCursor.getString(myCursor.getColumnIndex("alert")));
			fitem.setCreatedTime(myCursor.getString(myCursor
					.getColumnIndex("createdtime")));
			fitem.setIsRead(myCursor.getInt(myCursor.getColumnIndex("isread")));
			fitem.setType(myCursor.getInt(myCursor.getColumnIndex("type")));
			listFav.add(fitem);
		}
		myCursor.close();
		return listFav;
	}

	/**
	 * 根据条件获取消息列表
	 * 
	 * @param limit
	 * @param where
	 * @param values
	 * @return
	 */
	public List<NotificationContent> GetMessageListByWhere(String limit,
			String where, String[] values) {
		NotificationContent fitem;
		List<NotificationContent> listFav = new ArrayList<NotificationContent>();
		String orderby = "id desc";
		// Same row mapping and id-descending order as GetFavListByWhereCatehory.
		// GetMessageItemEntity relies on this method for its single-row lookup.
		Cursor myCursor = db.query("messageList", null, where,
				values, null, null, orderby, limit);
		while (myCursor != null && myCursor.moveToNext()) {
			fitem = new NotificationContent();
			fitem.setId(myCursor.getInt(myCursor.getColumnIndex("id")));
			fitem.setContentid(myCursor.getInt(myCursor
					.getColumnIndex("contentid")));
			fitem.setModelid(myCursor.getInt(myCursor.getColumnIndex("modelid")));
			fitem.setTitle(myCursor.getString(myCursor.getColumnIndex("title")));
			fitem.setAlert(myCursor.getString(myCursor.getColumnIndex("alert")));
			fitem.setCreatedTime(myCursor.getString(myCursor
					.getColumnIndex("createdtime")));
			fitem.setIsRead(myCursor.getInt(myCursor.getColumnIndex("isread")));
			fitem.setType(myCursor.getInt(myCursor.getColumnIndex("type")));
			listFav.add(fitem);
		}
		myCursor.close();
		return listFav;
	}

	/**
	 * 插入单条消息数据
	 * 
	 * @param news
	 * @return
	 */
	public boolean SynchronyData2DB(NotificationContent news) {
		// Values are built before taking the lock, so only the database work is serialized.
		ContentValues iniVal = new ContentValues();
		iniVal.put("contentid", news.getContentid());
		iniVal.put("modelid", news.getModelid());
		iniVal.put("title", news.getTitle());
		iniVal.put("alert", news.getAlert());
		iniVal.put("createdtime", news.getCreatedTime());
		iniVal.put("isread", news.getIsRead());
		iniVal.put("type", news.getType());
		boolean returnVal = false;

		synchronized (_writeLock) {
			db.beginTransaction();
			try {

				// The check runs inside the lock and transaction, so another SynchronyData2DB
				// caller cannot insert the same contentid between this check and the insert.
				boolean exist = Exist(news.getContentid());
				if (!exist) {
					db.insert("messageList", null, iniVal);
				} else {
					// This return still runs the finally block. The transaction ends without being
					// marked successful, nothing has been written, and the caller gets false for
					// an existing contentid.
					return returnVal;
				}
				db.setTransactionSuccessful();
				// true means the insert branch ran to completion. An exception is swallowed: the
				// transaction rolls back and the method yields false.
				returnVal = true;
			} catch (Exception e) {
				returnVal = false;
			} finally {
				db.endTransaction();
			}
			return returnVal;
		}
	}

	/**
	 * 插入消息列表数据
	 * 
	 * @param newsList
	 * @return
	 */
	public boolean SynchronyData2DB(List<NotificationContent> newsList) {
		// Rows are converted first, in list order, so index i in contentValuesList always matches
		// index i in newsList, which the insert loop depends on.
		List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
		int bannerCount = newsList.size();
		for (int i = 0; i < bannerCount; i++) {
			NotificationContent news = newsList.get(i);
			ContentValues iniVal = new ContentValues();
			iniVal.put("contentid", news.getContentid());
			iniVal.put("modelid", news.getModelid());
			iniVal.put("title", news.getTitle());
			iniVal.put("alert", news.getAlert());
			iniVal.put("createdtime", news.getCreatedTime());
			iniVal.put("isread", news.getIsRead());
			iniVal.put("type", news.getType());
			contentValuesList.add(iniVal);
		}

		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				int len = contentValuesList.size();
				for (int i = 0; i < len; i++) {
					// Items already in the table are skipped. A contentid repeated within the list
					// is also inserted only once, because each insert is visible to the next Exist
					// call in the same transaction.
					boolean exist = Exist(newsList.get(i).getContentid());
					if (!exist) {
						db.insert("messageList", null,
								contentValuesList.get(i));
					}
				}
				// All inserts commit together. true means the batch committed, even when every
				// item was skipped or the list was empty. Any exception rolls back the whole batch
				// and returns false.
				db.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				return false;
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 插入消息列表数据
	 * 
	 * @param newsList
	 * @param isDrabetroItem
	 * @return
	 */
	public boolean SynchronyData2DB(List<NotificationContent> newsList,
			boolean isDrabetroItem) {
		// Same per-item conversion and skip-if-present batch insert as the single-argument list
		// overload.
		List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
		int bannerCount = newsList.size();
		for (int i = 0; i < bannerCount; i++) {
			NotificationContent news = newsList.get(i);
			ContentValues iniVal = new ContentValues();
			iniVal.put("contentid", news.getContentid());
			iniVal.put("modelid", news.getModelid());
			iniVal.put("title", news.getTitle());
			iniVal.put("alert", news.getAlert());
			iniVal.put("createdtime", news.getCreatedTime());
			iniVal.put("isread", news.getIsRead());
			iniVal.put("type", news.getType());
			contentValuesList.add(iniVal);
		}

		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				int len = contentValuesList.size();
				for (int i = 0; i < len; i++) {
					NotificationContent nItem = newsList.get(i);

					boolean exist = Exist(nItem.getContentid());
					if (!exist) {
						db.insert("messageList", null,
								contentValuesList.get(i));
					}
				}
				db.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				return false;
			} finally {
				db.endTransaction();
			}

		}
	}

	/**
	 * 删除符合条件的数据
	 * 
	 * @param contentId
	 * @return
	 */
	public boolean Delete(int contentId) {
		boolean returnVal = false;
		// The delete runs only after Exist confirms a row, so a contentid of 0, or one not
		// present, returns false. Every row sharing the contentid is then removed.
		if (Exist(contentId)) {
			String where = "contentid=?";
			String[] args = { String.valueOf(contentId) };
			try {
				db.delete("messageList", where, args);
				returnVal = true;
			} catch (Exception e) {
			}
		}
		return returnVal;
	}

	/**
	 * 清空全部
	 * 
	 * @return
	 */
	public boolean DeleteAll() {
		String strSQL = "DELETE FROM messageList";
		boolean returnVal = false;
		try {
			// Removes every row but keeps the table. Returns false only when execSQL throws.
			db.execSQL(strSQL);
			returnVal = true;
		} catch (Exception e) {
		}
		return returnVal;
	}

	/**
	 * 更新本条记录
	 * 
	 * @return
	 */
	public boolean SynchronyIsRead2DB(int isRead, int contentId) {
		boolean returnVal = false;
		// The update applies to every row with this contentid. Returns false when none exists
		// (including contentid 0) or when the SQL throws.
		if (Exist(contentId)) {
			try {
				String sql = "update messageList set isread=? where contentid=?";
				String[] bindArgs = { String.valueOf(isRead),
						String.valueOf(contentId) };

				db.execSQL(sql, bindArgs);
				returnVal = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return returnVal;
	}

	public boolean SynchronyIsRead2DBById(int isRead, int id) {
		boolean returnVal = false;
		// Targets rows by id instead of contentid, guarded by ExistById, which treats 0 as absent.
		if (ExistById(id)) {
			try {
				String sql = "update messageList set isread=? where id=?";
				String[] bindArgs = { String.valueOf(isRead),
						String.valueOf(id) };

				db.execSQL(sql, bindArgs);
				returnVal = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return returnVal;
	}
	
	public boolean SynchronyIsType2DB(int type,int contentId) {
		boolean returnVal = false;
		// Same guard-then-update pattern as SynchronyIsRead2DB, writing the type column for every
		// row with this contentid.
		if (Exist(contentId)) {
			try {
				String sql = "update messageList set type=? where contentid=?";
				String[] bindArgs = { String.valueOf(type),
						String.valueOf(contentId) };
				
				db.execSQL(sql, bindArgs);
				returnVal = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return returnVal;
	}

}
