/*
 * Keeps favourites in the SQLite table "favList" and maps its rows to and from Favdata objects.
 * The constructor opens one writable handle, and every query, insert and delete uses it until
 * Close is called. The three readers build the same Favdata from each row and differ only in
 * filter, order and LIMIT. Both insert paths skip any contentid already stored, hold the static
 * _writeLock and run inside a transaction. The single-item insert and the contentid-only delete
 * also record a "fav" statistics event and call HttpUtils.requestFavourite on a new thread.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.android.DrabeTro;
import com.drabetro.model.Favdata;
import com.talvonia.utils.HttpUtils;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class FavDBHelper {

	private DBHelper.DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	/**
	 * A static monitor, so writes from every FavDBHelper instance in the process are serialized;
	 * only the two SynchronyData2DB methods take it, and the Delete methods do not.
	 */
	public static final byte[] _writeLock = new byte[0];

	/**
	 * Opens the writable database at construction, so creating this object does disk I/O and a
	 * failure to open surfaces here rather than on the first query.
	 */
	public FavDBHelper(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	// 关闭DB
	public void Close() {
		// Closes the helper that owns db; later calls on this instance use the closed handle.
		dbHelper.close();
	}

	// 判断收藏是否存在
	public boolean Exist(int id) {
		boolean rt = false;
		// Matches on contentid alone and ignores contenttype, so a row of any type makes this
		// return true.
		Cursor cursor = db.query("favList", null, "contentid=?",
				new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			rt = true;
		}
		cursor.close();
		return rt;
	}

	/**
	 * 按页查询收藏
	 * 
	 * @param pageIndex
	 *            页码
	 * @param pageSize
	 *            页大小
	 * @return 收藏列表
	 */
	public List<Favdata> GetFavListByPage(int pageIndex, int pageSize,
			int contenttype) {
		String selection = "contenttype=?";
		String[] selectionArgs = { String.valueOf(contenttype) };
		// SQLite's "offset,count" LIMIT form with a 1-based page: pageIndex 2 and pageSize 20 give
		// "20,20", which returns rows 21 to 40 in the "id desc" order that GetFavListByWhere
		// applies.
		String limit = String.valueOf((pageIndex - 1) * pageSize) + ","
				+ String.valueOf(pageSize);
		List<Favdata> listFav = GetFavListByWhere(limit, selection,
				selectionArgs);
		return listFav;
	}

	// 按页面和排序查所有
	public List<Favdata> GetFavListByidAndOrder(int pageIndex, int pageSize,
			String order) {

		// The offset here is pageIndex-1 rows, not pages: pageIndex 3 and pageSize 10 give "2,10",
		// which skips two rows and returns up to ten.
		String limit = String.valueOf((pageIndex - 1)) + ","
				+ String.valueOf(pageSize);
		List<Favdata> listFav = GetFavListByWhereCatehory(limit, null, null,
				order);
		return listFav;
	}

	/**
	 * 根据ID获取收藏
	 * 
	 * @param contentid
	 * @return 收藏列表
	 */
	public Favdata GetFavEntity(int contentid) {
		// LIMIT 1 combined with the "id desc" order picks the row with the highest id when several
		// rows share this contentid.
		String limit = "1";
		String selection = "contentid=?";
		String[] selectionArgs = { String.valueOf(contentid) };
		List<Favdata> list = GetFavListByWhere(limit, selection, selectionArgs);
		// Returns null, not an empty object, when nothing matches, so callers must check for null.
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 根据ID获取收藏
	 * 
	 * @param contentid
	 * @param contenttype
	 * @return 收藏列表
	 */
	public Favdata GetFavEntity(int contentid, int contenttype) {
		String limit = "1";
		// Both conditions must hold, so a favourite stored under another contenttype yields null
		// even when its contentid exists.
		String selection = "contentid=? and contenttype=?";
		String[] selectionArgs = { String.valueOf(contentid),
				String.valueOf(contenttype) };
		List<Favdata> list = GetFavListByWhere(limit, selection, selectionArgs);
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 根据条件查询收藏
	 * 
	 * @param limit
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public List<Favdata> GetFavListByWhere(String limit, String selection,
			String[] selectionArgs) {
		Favdata entity = null;
		List<Favdata> listFav = new ArrayList<Favdata>();

		// Always orders by highest id first, and callers cannot override this;
		// GetFavListByWhereCatehory accepts a custom order instead.
		String oderby = "id desc";// 添加orderby.按时间收藏
		Cursor cursor = db.query("favList", null, selection, selectionArgs,
				null, null, oderby, limit);
		// A null selection returns every row up to limit, and a null limit removes the cap; an
		// empty table yields an empty list, never null.
		while (cursor != null && cursor.moveToNext()) {
			entity = new Favdata();
			String addTimeStr = cursor.getString(cursor.getColumnIndex("time"));

			entity.setContentid(cursor.getInt(cursor
					.getColumnIndex("contentid")));
			entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
			entity.setModelid(cursor.getInt(cursor.getColumnIndex("modelid")));
			entity.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
			entity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			entity.setDescription(cursor.getString(cursor
					.getColumnIndex("description")));
			entity.setComments(cursor.getInt(cursor
					.getColumnIndex("comments")));
			entity.setLocalImagePath(cursor.getString(cursor
					.getColumnIndex("localImagePath")));
			entity.setTime(addTimeStr);
			

			entity.setThumbpic(cursor.getString(cursor
					.getColumnIndex("thumbpic")));
			entity.setStyle(cursor.getString(cursor
					.getColumnIndex("style")));
			
			entity.setTitle_number(cursor.getInt(cursor
					.getColumnIndex("title_number")));
			entity.setTitle_size(cursor.getInt(cursor
					.getColumnIndex("title_size")));
			
			entity.setDescription_number(cursor.getInt(cursor
					.getColumnIndex("description_number")));
			entity.setDescription_open(cursor.getInt(cursor
					.getColumnIndex("description_open")));
			entity.setDescription_size(cursor.getInt(cursor
					.getColumnIndex("description_size")));
			
			listFav.add(entity);
		}

		cursor.close();
		return listFav;
	}

	/**
	 * 根据条件查询收藏
	 * 
	 * @param limit
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public List<Favdata> GetFavListByWhereCatehory(String limit,
			String selection, String[] selectionArgs, String order) {
		Favdata entity = null;
		List<Favdata> listFav = new ArrayList<Favdata>();
		String oderby = null;
		// Both null and "" fall back to highest id first; any other text is passed as the ORDER BY
		// clause exactly as given.
		if ("".equals(order) || order == null) {
			oderby = "id desc";// 添加orderby.按时间收藏
		} else {
			oderby = order;
		}
		Cursor cursor = db.query("favList", null, selection, selectionArgs,
				null, null, oderby, limit);
		while (cursor != null && cursor.moveToNext()) {
			entity = new Favdata();
			String addTimeStr = cursor.getString(cursor.getColumnIndex("time"));
			entity.setTime(addTimeStr);

			entity.setContentid(cursor.getInt(cursor
					.getColumnIndex("contentid")));
			entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
			entity.setModelid(cursor.getInt(cursor.getColumnIndex("modelid")));
			entity.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
			entity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			entity.setDescription(cursor.getString(cursor
					.getColumnIndex("description")));
			entity.setComments(cursor.getInt(cursor
					.getColumnIndex("comments")));
			entity.setLocalImagePath(cursor.getString(cursor
					.getColumnIndex("localImagePath")));
			entity.setTime(addTimeStr);

			entity.setThumbpic(cursor.getString(cursor
					.getColumnIndex("thumbpic")));
			entity.setStyle(cursor.getString(cursor
					.getColumnIndex("style")));
			
			entity.setTitle_number(cursor.getInt(cursor
					.getColumnIndex("title_number")));
			entity.setTitle_size(cursor.getInt(cursor
					.getColumnIndex("title_size")));
			
			entity.setDescription_number(cursor.getInt(cursor
					.getColumnIndex("description_number")));
			entity.setDescription_open(cursor.getInt(cursor
					.getColumnIndex("description_open")));
			entity.setDescription_size(cursor.getInt(cursor
					.getColumnIndex("description_size")));
			listFav.add(entity);
		}

		cursor.close();
		return listFav;
	}

	/*
	 * 获取全部收藏
	 * @return List<Favdata> 收藏列表
	 */
	public List<Favdata> GetFavList(String order) {
		Favdata entity = null;
		List<Favdata> listFav = new ArrayList<Favdata>();
		String oderby = null;
		if ("".equals(order) || order == null) {
			oderby = "id desc";// 添加orderby.按时间收藏
		} else {
			oderby = order;
		}

		// Passes no LIMIT and no filter, so the whole table is read into memory in one list.
		Cursor cursor = db.query("favList", null, null, null, null, null,
				oderby);
		while (cursor != null && cursor.moveToNext()) {
			entity = new Favdata();
			
			// 收藏时间(用 str 形式存进来)
			String addTimeStr = cursor.getString(cursor.getColumnIndex("time"));
			entity.setTime(addTimeStr);
			entity.setContentid(cursor.getInt(cursor
					.getColumnIndex("contentid")));
			entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
			entity.setModelid(cursor.getInt(cursor.getColumnIndex("modelid")));
			entity.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
			entity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			entity.setDescription(cursor.getString(cursor
					.getColumnIndex("description")));
			entity.setComments(cursor.getInt(cursor
					.getColumnIndex("comments")));
			entity.setLocalImagePath(cursor.getString(cursor
					.getColumnIndex("localImagePath")));
			entity.setTime(addTimeStr);

			entity.setThumbpic(cursor.getString(cursor
					.getColumnIndex("thumbpic")));
			entity.setStyle(cursor.getString(cursor
					.getColumnIndex("style")));
			
			entity.setTitle_number(cursor.getInt(cursor
					.getColumnIndex("title_number")));
			entity.setTitle_size(cursor.getInt(cursor
					.getColumnIndex("title_size")));
			
			entity.setDescription_number(cursor.getInt(cursor
					.getColumnIndex("description_number")));
			entity.setDescription_open(cursor.getInt(cursor
					.getColumnIndex("description_open")));
			entity.setDescription_size(cursor.getInt(cursor
					.getColumnIndex("description_size")));

			listFav.add(entity);
		}

		cursor.close();
		return listFav;
	}

	/**
	 * 往收藏数据库中壮入数据
	 * 
	 * @param favList
	 *            收藏列表
	 * @return 是否成功
	 */
	public boolean SynchronyData2DB(Favdata favList) {
		// contenttype is never put, so the inserted row gets whatever default the table defines
		// for it, and the id column is left for the table to assign.
		ContentValues sourceValues = new ContentValues();
		sourceValues.put("contentid", favList.getContentid());
		sourceValues.put("time", favList.getTime());
		sourceValues.put("modelid", favList.getModelid());
		sourceValues.put("title", favList.getTitle());
		sourceValues.put("thumb", favList.getThumb());
		sourceValues.put("description", favList.getDescription());
		sourceValues.put("comments", favList.getComments());
		sourceValues.put("localImagePath", favList.getLocalImagePath());

		sourceValues.put("thumbpic", favList.getThumbpic());
		sourceValues.put("style", favList.getStyle());
		
		sourceValues.put("title_number", favList.getTitle_number());
		sourceValues.put("title_size", favList.getTitle_size());
		
		sourceValues.put("description_number", favList.getDescription_number());
		sourceValues.put("description_open", favList.getDescription_open());
		sourceValues.put("description_size", favList.getDescription_size());
		
		boolean success = false;
		// The lock and the transaction together keep the Exist check and the insert from
		// interleaving with another SynchronyData2DB call.
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				// Needs an effectively final local because the anonymous Thread below reads it
				// after this method may have returned.
				int cid = sourceValues.getAsInteger("contentid");

				Properties prop = new Properties();
				prop.setProperty("arg0", "add" + cid);
				StatService.trackCustomKVEvent(DrabeTro.getInstance(), "fav", prop);
				// The statistics event and this background call run before the Exist check, so
				// they also happen when the contentid is already stored and nothing is inserted.
				new Thread() {
					public void run() {
						HttpUtils.getInstance().requestFavourite(cid, true);
					};
				}.start();

				// If the row already exists, setTransactionSuccessful is skipped and the method
				// returns false even though nothing failed.
				boolean isExist = Exist(favList.getContentid());
				if (!isExist) {
					db.insert("favList", null, sourceValues);
					db.setTransactionSuccessful();
					success = true;
				}
			} catch (Exception e) {
			} finally {
				// Any exception above is swallowed; without setTransactionSuccessful,
				// endTransaction rolls back and success stays false.
				db.endTransaction();
			}
		}
		return success;
	}

	/**
	 * 往收藏数据库中壮入数据
	 * 
	 * @param favList
	 *            收藏列表
	 * @return 是否成功
	 */
	public boolean SynchronyData2DB(List<Favdata> favList) {
		// All ContentValues are built before the lock is taken, so the time spent holding the lock
		// covers only the database work.
		List<ContentValues> sourceValuesList = new ArrayList<ContentValues>();
		int size = favList.size();
		for (int i = 0; i < size; i++) {
			ContentValues sourceValues = new ContentValues();
			Favdata fav = favList.get(i);
			sourceValues.put("contentid", fav.getContentid());
			sourceValues.put("time", fav.getTime());
			sourceValues.put("modelid", fav.getModelid());
			sourceValues.put("title", fav.getTitle());
			sourceValues.put("thumb", fav.getThumb());
			sourceValues.put("description", fav.getDescription());
			sourceValues.put("comments", fav.getComments());
			sourceValues.put("localImagePath", fav.getLocalImagePath());
			
			sourceValues.put("thumbpic", fav.getThumbpic());
			sourceValues.put("style", fav.getStyle());
			
			sourceValues.put("title_number", fav.getTitle_number());
			sourceValues.put("title_size", fav.getTitle_size());
			
			sourceValues.put("description_number", fav.getDescription_number());
			sourceValues.put("description_open", fav.getDescription_open());
			sourceValues.put("description_size", fav.getDescription_size());
			
			sourceValuesList.add(sourceValues);
		}
		// 开启一个事务，将所有数据保存到DB中
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				size = sourceValuesList.size();
				for (int i = 0; i < size; i++) {
					// Exist runs on the same connection inside the open transaction, so it sees
					// rows inserted earlier in this loop: a list holding contentid 5 twice inserts
					// it once.
					boolean isExist = Exist(favList.get(i).getContentid());
					if (!isExist) {
						db.insert("favList", null, sourceValuesList.get(i));
					}
				}
				// Commits even when every item was skipped as already present, so true means no
				// exception was thrown, not that any rows were added.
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
	 * 根据contentid删除收藏
	 * 
	 * @param cid
	 * @return 是否成功
	 */
	public boolean Delete(final int cid) {
		boolean blResult = false;
		// A contentid that is not stored returns false at once, with no event recorded and no
		// background call made.
		boolean result = Exist(cid);
		if (result) {
			Properties prop = new Properties();
			prop.setProperty("arg0", "remove" + cid);
			StatService.trackCustomKVEvent(DrabeTro.getInstance(), "fav", prop);
			String whereClause = "contentid=?";
			String[] whereArgs = { String.valueOf(cid) };

			try {
				// Removes every row with this contentid, whatever its contenttype.
				db.delete("favList", whereClause, whereArgs);
				// The background call with false starts only after the delete returns without
				// throwing; if delete throws, the result is false and the call is not made.
				new Thread() {
					public void run() {
						HttpUtils.getInstance().requestFavourite(cid, false);
					};
				}.start();

				blResult = true;
			} catch (Exception e) {
				blResult = false;
			}
		}
		return blResult;
	}

	/**
	 * 根据contentid和contenttype删除收藏
	 * 
	 * @param id
	 * @param fr
	 * @return 是否成功
	 */
	public boolean Delete(int id, int fr) {
		boolean blResult = false;
		// The existence check ignores fr, so a row stored under another contenttype passes it, the
		// delete then matches zero rows, and the method still returns true.
		boolean result = Exist(id);
		if (result) {
			// Unlike Delete(int), this path records no statistics event and makes no background
			// requestFavourite call.
			String whereClause = "contentid=? and contenttype=?";
			String[] whereArgs = { String.valueOf(id), String.valueOf(fr) };
			try {
				db.delete("favList", whereClause, whereArgs);
				blResult = true;
			} catch (Exception e) {
				blResult = false;
			}
		}
		return blResult;
	}

}
