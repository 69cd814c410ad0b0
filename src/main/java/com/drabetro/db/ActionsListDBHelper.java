/*
 * Caches ActionContentNew records in the SQLite table actionList, where a row is identified by the
 * triple contentid, catid and appName, and reads them back as entities. Each write method first
 * copies the entity fields into ContentValues. It then takes the shared static _writeLock, opens a
 * transaction and inserts only rows whose key triple is not already stored; existing rows are
 * skipped, never updated. Every read goes through getActionNewListByWhere, which maps cursor rows
 * back to entities ordered by id. One writable database handle is opened in the constructor and
 * used by all methods until Close is called.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drabetro.model.ActionContentNew;
import com.drabetro.model.DrabetroItem;

import java.util.ArrayList;
import java.util.List;

public class ActionsListDBHelper {
	
	/**
	 * 数据库写锁
	 */
	public static final byte[] _writeLock = new byte[0];
	private SQLiteDatabase db;
    private DBHelper.DatabaseHelper dbHelper;

    public ActionsListDBHelper(Context context) {
        dbHelper = new DBHelper.DatabaseHelper(context);
        // The writable handle is obtained once here and reused by every query, insert, delete and
        // update in this class.
        db = dbHelper.getWritableDatabase();
    }
    
    public void Close(){
    	dbHelper.close();
    }
    

	
	
	
	/**
	 * True when at least one row matches all three keys. String.valueOf turns a null appName into
	 * the text "null", so a null name matches rows storing that text rather than rows with a NULL
	 * column.
	 */
	private boolean Exist(int contentid, int catid, String appName) {
		String selection = "contentid=? and catid=? and appName=?";
		String[] selectionArgs = new String[] { String.valueOf(contentid), String.valueOf(catid), String.valueOf(appName) };
		Cursor cs = db.query("actionList", null, selection, selectionArgs,
				null, null, null);
		boolean exist = (cs != null && cs.moveToNext());
		cs.close();

		return exist;
	}
	

	/**
	 * 根据分类从本地获取全部内容信息
	 * @param cataId
	 * @param appName
	 * @return
	 */
	public List<ActionContentNew> GetNewsListByPage( int cataId, String appName) {
		// The limit is empty, so all rows of the category and app come back in id order, not a
		// single page.
		String selection = "catid=? and appName=?";
		String[] selectionArgs = new String[] { String.valueOf(cataId), String.valueOf(appName) };
		String limit = "";
		List<ActionContentNew> contententities = getActionNewListByWhere(limit, selection,selectionArgs);
		return contententities;
	}

	/**
	 * 从本地获取单条内容信息，不存在时返回null
	 * @param contentid
	 * @param cataId
	 * @param appName
	 * @return
	 */
	public ActionContentNew getActionNewItemEntity(int contentid, int cataId, String appName) {
		// Limit "1" returns at most the first row by id; an empty result yields null.
		String limit = "1";
		String selection = "contentid=? and catid=? and appName=?";
		String[] selectionArgs = new String[] { String.valueOf(contentid), String.valueOf(cataId), String.valueOf(appName) };
		List<ActionContentNew> contententities = getActionNewListByWhere(limit, selection,selectionArgs);
		return contententities.size() > 0 ? contententities.get(0): null;
	}

	/**
	 * 根据sql where条件，分页大小从本地获取内容信息
	 * @param limit
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public List<ActionContentNew> getActionNewListByWhere(String limit,String whereClause, String[] whereArgs) {
		List<ActionContentNew> listFav = new ArrayList<ActionContentNew>();
		// The limit string is passed straight through and may be a count ("1") or "offset,count";
		// an empty string adds no LIMIT clause, so all matching rows are returned.
		Cursor cursor = db.query("actionList", null,whereClause, whereArgs, null, null, "id asc", limit);
		while (cursor != null && cursor.moveToNext()) {
			ActionContentNew favNew = new ActionContentNew();
			// Each value is fetched by column name, so the table's column order does not matter.
			int _contentId = cursor.getInt(cursor.getColumnIndex("contentid"));
			String _title = cursor.getString(cursor.getColumnIndex("title"));
			String _thumb = cursor.getString(cursor.getColumnIndex("thumb"));
			int _comments = cursor.getInt(cursor.getColumnIndex("comments"));
			String _pubTime = cursor.getString(cursor.getColumnIndex("sorttime"));
			String _intro = cursor.getString(cursor.getColumnIndex("description"));
			int _catid = cursor.getInt(cursor.getColumnIndex("catid"));
			String _thumbpic = cursor.getString(cursor.getColumnIndex("thumbpic"));
			String _style = cursor.getString(cursor.getColumnIndex("style"));
			int _title_number = cursor.getInt(cursor.getColumnIndex("title_number"));
			int _title_size = cursor.getInt(cursor.getColumnIndex("title_size"));
			int _description_number = cursor.getInt(cursor.getColumnIndex("description_number"));
			int _description_open = cursor.getInt(cursor.getColumnIndex("description_open"));
			int _description_size = cursor.getInt(cursor.getColumnIndex("description_size"));
			String _lastRefreshTime = cursor.getString(cursor.getColumnIndex("refreshTime"));
			String _appName = cursor.getString(cursor.getColumnIndex("appName"));
			
			int _modelid = cursor.getInt(cursor.getColumnIndex("modelid"));
			String  _published = cursor.getString(cursor.getColumnIndex("published"));
			int _isend = cursor.getInt(cursor.getColumnIndex("isend"));
			int _signed = cursor.getInt(cursor.getColumnIndex("signed"));
			int _endtime = cursor.getInt(cursor.getColumnIndex("endtime"));
			
			favNew.setContentid(_contentId);
			favNew.setTitle(_title);
			favNew.setThumb(_thumb);
			favNew.setComments(_comments);
			favNew.setSorttime(_pubTime);
			favNew.setDescription(_intro);
			favNew.setCataId(_catid);
			favNew.setThumbpic(_thumbpic);
			favNew.setStyle(_style);
			favNew.setTitle_number(_title_number);
			favNew.setTitle_size(_title_size);
			favNew.setDescription_number(_description_number);
			favNew.setDescription_open(_description_open);
			favNew.setDescription_size(_description_size);
			favNew.setLastRefreshTime(_lastRefreshTime);
			favNew.setAppName(_appName);
			favNew.setModelid(_modelid);
			favNew.setPublished(_published);
			// isend is stored as an integer; only 1 maps to ended, and any other value reads as
			// not ended.
			if(_isend == 1)
				favNew.setEnd(true);
			else
				favNew.setEnd(false);
			favNew.setSigned(_signed);
			favNew.setEndtime(_endtime);
			
			listFav.add(favNew);
		}
		cursor.close();
		return listFav;
	}
	
	/**
	 * 按分页大小从本地获取内容信息
	 * @param pageIndex
	 * @param pageSize
	 * @param cataId
	 * @return
	 */
	public List<ActionContentNew> getActionNewListByPage(int pageIndex,int pageSize, int cataId, String appName) {
		String selection = "catid=? and appName=?";
		String[] selectionArgs = new String[] { String.valueOf(cataId), String.valueOf(appName)  };
		// pageIndex is 1-based: pageIndex 3 with pageSize 10 gives "20,10", which skips 20 rows
		// and returns rows 21 to 30.
		String limit = String.valueOf((pageIndex - 1) * (pageSize)) + ","+ String.valueOf(pageSize);
		List<ActionContentNew> contententities = getActionNewListByWhere(limit,selection, selectionArgs);
		return contententities;
	}

	/**
	 * 将实体缓存到本地数据库
	 * @param favNew
	 * @return
	 */
	public boolean SynchronyData2DB(ActionContentNew favNew) {
		// The values are built before taking the lock, so the lock is held only for the database
		// work.
		ContentValues content = new ContentValues();
		content.put("contentid", favNew.getContentid());
		content.put("title", favNew.getTitle());
		content.put("thumb", favNew.getThumb());
		content.put("comments", favNew.getComments());
		content.put("sorttime", favNew.getSorttime());
		content.put("refreshTime", favNew.getLastRefreshTime());
		content.put("appName", favNew.getAppName());
		
		content.put("description", favNew.getDescription());
		content.put("thumbpic", favNew.getThumbpic());
		content.put("style", favNew.getStyle());
		content.put("title_number", favNew.getTitle_number());
		content.put("title_size", favNew.getTitle_size());
		content.put("description_number", favNew.getDescription_number());
		content.put("description_open", favNew.getDescription_open());
		content.put("description_size", favNew.getDescription_size());
		content.put("catid", favNew.getCataId());
		
		content.put("published", favNew.getPublished());
		content.put("endtime", favNew.getEndtime());
		content.put("modelid", favNew.getModelid());
		if(favNew.isEnd())
			content.put("isend", 1);
		else
			content.put("isend", 0);
		content.put("signed", favNew.getSigned());
		
		// The existence check and the insert run in one transaction under the lock, so another
		// writer going through this lock cannot insert the same key in between.
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				boolean exist = Exist(favNew.getContentid(),favNew.getCataId(), favNew.getAppName());
				// When the key already exists, the method returns false without updating the
				// stored row. The transaction is not marked successful, so endTransaction rolls
				// back, although nothing was written. A thrown exception also returns false.
				if (exist ==false) {
					db.insert("actionList", null, content);
					db.setTransactionSuccessful();
					return true;
				}else{
					return false;
				}
				
			} catch (Exception e) {
				return false;
			} finally {
				db.endTransaction();
			}
		}

	}
	/**
	 * 将实体列表缓存到本地数据库
	 * @param contentList
	 * @return
	 */
	public boolean SynchronyData2DB(List<ActionContentNew> contentList) {
		// Entries are converted in list order, so index i in contentValueslist matches index i in
		// contentList in the insert loop below.
		List<ContentValues> contentValueslist = new ArrayList<ContentValues>();
		final int len = contentList.size();
		for(int i =0;i<len;i++){
			ActionContentNew favNew = contentList.get(i);
			ContentValues content = new ContentValues();
			content.put("contentid", favNew.getContentid());
			content.put("title", favNew.getTitle());
			content.put("thumb", favNew.getThumb());
			content.put("comments", favNew.getComments());
			content.put("sorttime", favNew.getSorttime());
			content.put("refreshTime", favNew.getLastRefreshTime());
			content.put("appName", favNew.getAppName());
			
			content.put("description", favNew.getDescription());
			content.put("thumbpic", favNew.getThumbpic());
			content.put("style", favNew.getStyle());
			content.put("title_number", favNew.getTitle_number());
			content.put("title_size", favNew.getTitle_size());
			content.put("description_number", favNew.getDescription_number());
			content.put("description_open", favNew.getDescription_open());
			content.put("description_size", favNew.getDescription_size());
			content.put("catid", favNew.getCataId());
			
			content.put("published", favNew.getPublished());
			content.put("endtime", favNew.getEndtime());
			content.put("modelid", favNew.getModelid());
			if(favNew.isEnd())
				content.put("isend", 1);
			else
				content.put("isend", 0);
			content.put("signed", favNew.getSigned());
			contentValueslist.add(content);
		}		
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				final int dbLen = contentValueslist.size();
				// Exist sees rows inserted earlier in this same transaction. With two entries that
				// share contentid 5, catid 2 and appName "a", the first is inserted and the second
				// is skipped.
				for(int i =0;i<dbLen;i++){
					ActionContentNew favNew = contentList.get(i);
					boolean exist = Exist(favNew.getContentid(),favNew.getCataId(), favNew.getAppName());
					if (exist ==false) {
						db.insert("actionList", null, contentValueslist.get(i));
					}
				}
				// The method returns true even when every entry already existed and nothing was
				// inserted. Any exception rolls back the whole batch, so none of the list is
				// stored and false is returned.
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
	 * 将实体列表缓存到本地数据库
	 * @param actionItems
	 * @param cataId
	 * @param catName
	 * @param appName
	 * @return
	 */
	public boolean SynchronyData2DB(List<DrabetroItem> actionItems,int cataId,String catName,String appName) {
		List<ContentValues> contentValueslist = new ArrayList<ContentValues>();
		final int len = actionItems.size();
		for(int i =0;i<len;i++){
			// The cast runs outside the try block, so a DrabetroItem of another type throws from
			// this method before any transaction begins.
			ActionContentNew favNew = (ActionContentNew) actionItems.get(i);
			ContentValues content = new ContentValues();
			content.put("contentid", favNew.getContentid());
			content.put("title", favNew.getTitle());
			content.put("thumb", favNew.getThumb());
			content.put("comments", favNew.getComments());
			content.put("sorttime", favNew.getSorttime());
			content.put("refreshTime", favNew.getLastRefreshTime());
			content.put("appName", appName);
			
			content.put("description", favNew.getDescription());
			content.put("thumbpic", favNew.getThumbpic());
			content.put("style", favNew.getStyle());
			content.put("title_number", favNew.getTitle_number());
			content.put("title_size", favNew.getTitle_size());
			content.put("description_number", favNew.getDescription_number());
			content.put("description_open", favNew.getDescription_open());
			content.put("description_size", favNew.getDescription_size());
			content.put("catid", favNew.getCataId());
			
			content.put("published", favNew.getPublished());
			content.put("endtime", favNew.getEndtime());
			
			if(favNew.isEnd())
				content.put("isend", 1);
			else
				content.put("isend", 0);
			content.put("signed", favNew.getSigned());
			content.put("modelid", favNew.getModelid());
			
			contentValueslist.add(content);
		}		
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				final int dbLen = contentValueslist.size();
				for(int i =0;i<dbLen;i++){
					ActionContentNew favNew = (ActionContentNew) actionItems.get(i);
					boolean exist = Exist(favNew.getContentid(),favNew.getCataId(), appName);
					if (exist ==false) {
						// Values are taken at the same index i, which matches the item just
						// checked because both lists were filled in the same order.
						db.insert("actionList", null, contentValueslist.get(i));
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
	 * 在实体缓存中删除
	 * @param contentid
	 * @param catid
	 * @param appName
	 * @return
	 */
	public boolean Delete(int contentid, int catid, String appName) {

		// Returns true only when a matching row existed and the delete did not throw; an exception
		// is swallowed and leaves false. No lock or transaction is used here.
		boolean isSucess = false;
		boolean exist = Exist(contentid,catid, appName);
		if (exist) {
			String where = "contentid=? and catid=? and appName=?";
			String[] whereValue = {  String.valueOf(contentid), String.valueOf(catid), String.valueOf(appName)  };
			try {
				db.delete("actionList", where, whereValue);
				isSucess = true;

			} catch (Exception e) {

			}

		}

		return isSucess;
	}
	
	/**
	 * Returns true even when no row matched; only an exception gives false, and it is logged under
	 * the tag fav_delete.
	 */
	public boolean DeleteAllByCatid(int catid, String appNmae) {
		boolean isSucess = true;
		String sql = "DELETE FROM actionList where catid=? and appName=?";

		try {
			db.execSQL(sql, new String[] { String.valueOf(catid), String.valueOf(appNmae) });
		} catch (Exception e) {
			Log.e("fav_delete", e.getMessage());
			isSucess = false;

		}

		return isSucess;
	}
	

/**
 * Sets the isReaded column for one existing row and returns false when the row is missing or the
 * update throws SQLException. isReaded is not among the columns mapped by getActionNewListByWhere,
 * so the value cannot be read back through this class.
 */
public boolean SynchronyIsReadedId2DB(int contentid,int isReaded,int cataId, String appName) {
		
		boolean isSucess = false;
		
		boolean Exist = Exist(contentid,cataId, appName);
		if (Exist) {
			try {
				String sqlExecute = "update actionList set isReaded=? where contentid=? and catid=? and appName=?";
				
			db.execSQL(sqlExecute, new String[]{String.valueOf(isReaded),String.valueOf(contentid),String.valueOf(cataId),String.valueOf(appName)});
			isSucess = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return isSucess;
	}

	

}
