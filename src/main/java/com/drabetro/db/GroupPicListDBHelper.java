/*
 * Stores and reads picture-set rows in the SQLite table groupPicsList, where each row is
 * identified by the pair contentid and catid. Reads go through GetGroupPicListByWhere, which the
 * paging and single-item lookups call with their own where clause and limit; it turns each row
 * into a GroupPic, ordered by id. The SynchronyData2DB overloads build ContentValues from the
 * items, then take the class-wide lock and open one transaction. Inside it they skip any pair that
 * Exist already finds and insert the rest. Delete and the isReaded update also call Exist first
 * and act only on a row that is already there. An instance opens a writable database when it is
 * constructed, and Close releases it.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drabetro.model.DrabetroItem;
import com.drabetro.model.GroupPic;

import java.util.ArrayList;
import java.util.List;

public class GroupPicListDBHelper {

	/**
	 * Monitor shared by every instance of this class, so inserts made through different helpers of
	 * this type run one at a time. It is a different object from the lock in
	 * GroupPicSingleDBHelper, so the two classes do not block each other.
	 */
	public static final byte[] _writeLock = new byte[0];
	
	private DBHelper.DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	/**
	 * Creates its own DatabaseHelper and opens the writable database at once, so every method
	 * below can use db until Close is called.
	 */
	public GroupPicListDBHelper(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	public void Close() {
		dbHelper.close();
	}
	
	/**
	 * 判断指定的图集是否存在
	 * 
	 * @param groupPicid
	 * @param catid
	 * @return
	 */
	private boolean Exist(int groupPicid,int catid) {

		// True when at least one row has this contentid and catid pair; only the first row is
		// looked at, so duplicate rows still count as present. When called from the write methods
		// it runs on the same connection and open transaction, so it also sees rows inserted
		// earlier in that transaction.
		String selection = "contentid=? and catid=?";
		String selectionArgs[] = new String[] { String.valueOf(groupPicid),String.valueOf(catid)};

		Cursor cursor = db.query("groupPicsList", null, selection, selectionArgs, null, null,
				null);

		boolean result = false;

		if (cursor != null && cursor.moveToNext()) {
			result = true;
		}

		cursor.close();

		return result;
	}
	
	
	/**
	 * Selects rows by catid alone and does no page arithmetic.
	 */
	public List<GroupPic> GetNewsListByPage(int cataId) {
		String selection = "catid=?";
		String selectionArgs[] = new String[] { String.valueOf(cataId) };

		List<GroupPic> list = GetGroupPicListByWhere("", selection, selectionArgs);

		return list;
	}

	/**
	 * 获取数据库指定分页信息
	 * 
	 * @param pageIndex
	 * @param pageSize
	 * @param cataId
	 * @return
	 */
	public List<GroupPic> GetGroupPicListByPage(int pageIndex,
			int pageSize, int cataId) {

		String selection = "catid=?";
		String selectionArgs[] = new String[] { String.valueOf(cataId) };

		// Page numbers start at 1. For example, page 3 with size 20 gives offset 40 and the limit
		// text "40,20", which SQLite reads as skip 40 rows and return 20, that is rows 41 to 60 in
		// id order.
		int offSet = (pageIndex - 1) * pageSize;
		String limit = String.valueOf(offSet) + "," + String.valueOf(pageSize);

		List<GroupPic> list = GetGroupPicListByWhere(limit, selection,
				selectionArgs);

		return list;
	}
	
	/**
	 * 获取数据库指定图集条目
	 * 
	 * @param contentid
	 * @param catid
	 * @return
	 */
	public GroupPic GetGroupPicItemEntity(int contentid, int catid) {

		// Reads at most one row. If several rows share the pair, the one with the lowest id is
		// returned; when none match, the result is null.
		String limit = "1";
		String selection = "contentid=? and catid=?";
		String selectionArgs[] = new String[] { String.valueOf(contentid), String.valueOf(catid) };

		List<GroupPic> list = GetGroupPicListByWhere(limit, selection,
				selectionArgs);

		if (list.size() > 0) {
			return list.get(0);
		}

		return null;
	}

	/**
	 * 根据不同控制条件查询图集信息
	 * 
	 * @param limit
	 *            限制查询结果条数
	 * @param selection
	 *            查询条件
	 * @param selectionArgs
	 *            查询参数
	 * @return
	 */
	public List<GroupPic> GetGroupPicListByWhere(String limit, String selection,
			String[] selectionArgs) {
		
		List<GroupPic> listFav = new ArrayList<GroupPic>();

		// Ordering by id gives the paging offsets a fixed row order from one call to the next.
		String orderBy = "id asc";

		Cursor cursor = db.query("groupPicsList", null, selection, selectionArgs,
				null, null, orderBy, limit);

		// Each row becomes a new GroupPic, and the column catid is stored through setCataId. A
		// query with no matches yields an empty list, not null.
		while (cursor != null && cursor.moveToNext()) {
			GroupPic entity = new GroupPic();

			entity.setContentid(cursor.getInt(cursor
					.getColumnIndex("contentid")));
			entity.setTitle(cursor.getString(cursor
					.getColumnIndex("title")));
			entity.setThumb(cursor.getString(cursor
					.getColumnIndex("thumb")));
			entity.setComments(cursor.getInt(cursor
					.getColumnIndex("comments")));
			entity.setSorttime(cursor.getString(cursor
					.getColumnIndex("sorttime")));
			entity.setIsReaded(cursor.getInt(cursor
					.getColumnIndex("isReaded")));
			entity.setIsFull(cursor.getInt(cursor
					.getColumnIndex("isFull")));
			entity.setWidth(cursor.getInt(cursor
					.getColumnIndex("width")));
			entity.setHeight(cursor.getInt(cursor
					.getColumnIndex("height")));
			entity.setDescription(cursor.getString(cursor
					.getColumnIndex("description")));
			entity.setCataId(cursor.getInt(cursor
					.getColumnIndex("catid")));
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
			entity.setModelid(cursor.getInt(cursor
					.getColumnIndex("modelid")));
			
			
			listFav.add(entity);
		}

		cursor.close();

		return listFav;
	}

	/**
     * 同步图集信息到数据库
     * 
     * @param groupPic
     * @return
     */
    public boolean SynchronyData2DB(GroupPic groupPic) {
    	boolean result = false;

		// The values are built before the lock is taken, so the locked section does only the
		// existence check and the insert.
		ContentValues values = new ContentValues();
		
		values.put("contentid", groupPic.getContentid());
		values.put("title", groupPic.getTitle());
		values.put("thumb", groupPic.getThumb());
		values.put("comments", groupPic.getComments());
		values.put("sorttime", groupPic.getSorttime());
		values.put("isReaded", groupPic.getIsReaded());
		values.put("isFull", groupPic.getIsFull());
		values.put("width", groupPic.getWidth());
		values.put("height", groupPic.getHeight());
		values.put("description", groupPic.getDescription());
		values.put("thumbpic", groupPic.getThumbpic());
		values.put("style", groupPic.getStyle());
		values.put("title_number", groupPic.getTitle_number());
		values.put("title_size", groupPic.getTitle_size());
		values.put("description_number", groupPic.getDescription_number());
		values.put("description_open", groupPic.getDescription_open());
		values.put("description_size", groupPic.getDescription_size());
		values.put("catid", groupPic.getCataId());
		values.put("modelid", groupPic.getModelid());
		
		// The existence check and the insert share one lock and one transaction, so two threads
		// using this class cannot both pass the check and insert the same pair.
		synchronized (_writeLock) {
			db.beginTransaction();
			
			try {
				// 若存在相同的数据则不加入数据库
				if (Exist(groupPic.getContentid(), groupPic.getCataId())) {
					// Returns false without calling setTransactionSuccessful; the finally block
					// still ends the transaction, and the table is left unchanged.
					return result;
				}
				
				db.insert("groupPicsList", null,values);

				db.setTransactionSuccessful();
				
				result = true;
			} catch (Exception e) {
				
			}finally {
				db.endTransaction();
			}

			// True only when the pair was not already stored and the insert ran without throwing;
			// an exception is swallowed and reported as false.
			return result;
		}
	}

	/**
     * 同步图集信息到数据库
     * 
     * @param GroupPicList
     * @return
     */
    public boolean SynchronyData2DB(List<GroupPic> GroupPicList) {				
		// All ContentValues are prepared outside the lock. Index i of valuesList always matches
		// index i of GroupPicList, which the insert loop relies on.
		List<ContentValues> valuesList = new ArrayList<ContentValues>();
		
		int len = GroupPicList.size();
		for (int i = 0; i < len; i++) {
			GroupPic groupPic = GroupPicList.get(i);
			
			ContentValues values = new ContentValues();
			
			values.put("contentid", groupPic.getContentid());
			values.put("title", groupPic.getTitle());
			values.put("thumb", groupPic.getThumb());
			values.put("comments", groupPic.getComments());
			values.put("sorttime", groupPic.getSorttime());
			values.put("isReaded", groupPic.getIsReaded());
			values.put("isFull", groupPic.getIsFull());
			values.put("width", groupPic.getWidth());
			values.put("height", groupPic.getHeight());
			values.put("description", groupPic.getDescription());
			values.put("thumbpic", groupPic.getThumbpic());
			values.put("style", groupPic.getStyle());
			values.put("title_number", groupPic.getTitle_number());
			values.put("title_size", groupPic.getTitle_size());
			values.put("description_number", groupPic.getDescription_number());
			values.put("description_open", groupPic.getDescription_open());
			values.put("description_size", groupPic.getDescription_size());
			values.put("catid", groupPic.getCataId());
			values.put("modelid", groupPic.getModelid());

			
			valuesList.add(values);
		}

		synchronized (_writeLock) {
			db.beginTransaction();
			
			try {
				len = valuesList.size();
				for (int i = 0; i < len; i++) {
					// Pairs already in the table are skipped, not updated. A pair listed twice is
					// inserted once, because the second check sees the first insert in the open
					// transaction. For example, the input (5,1), (5,1), (6,1) with (6,1) already
					// stored inserts one row.
					GroupPic groupPic = GroupPicList.get(i);
					
					// 若存在相同的数据则不加入数据库
					if (Exist(groupPic.getContentid(), groupPic.getCataId())) {
						continue;
					}
					db.insert("groupPicsList", null,valuesList.get(i));
				}

				db.setTransactionSuccessful();

			} catch (Exception e) {
				// Any exception discards the whole batch, because endTransaction in the finally
				// block then rolls back the rows inserted earlier in the loop.
				return false;
			}
			finally {
				db.endTransaction();
			}

			// Also true when every item was skipped as already present, and when the list is
			// empty.
			return true;
		}
	}
    
    /**
     * 同步图集信息到数据库
     * 
     * @param GroupPicList
     * @param catid
     * @param catname
     * @return
     */
    public boolean SynchronyData2DB(List<DrabetroItem> GroupPicList,
			int catid, String catname) {
				
		List<ContentValues> valuesList = new ArrayList<ContentValues>();
		
		int len = GroupPicList.size();
		for (int i = 0; i < len; i++) {
			// Each DrabetroItem is cast to GroupPic before the lock is taken, so an item of
			// another type throws ClassCastException out of the method before anything is written.
			GroupPic groupPic = (GroupPic) GroupPicList.get(i);
			
			ContentValues values = new ContentValues();
			
			values.put("contentid", groupPic.getContentid());
			values.put("title", groupPic.getTitle());
			values.put("thumb", groupPic.getThumb());
			values.put("comments", groupPic.getComments());
			values.put("sorttime", groupPic.getSorttime());
			values.put("isReaded", groupPic.getIsReaded());
			values.put("isFull", groupPic.getIsFull());
			values.put("width", groupPic.getWidth());
			values.put("height", groupPic.getHeight());
			values.put("description", groupPic.getDescription());
			values.put("thumbpic", groupPic.getThumbpic());
			values.put("style", groupPic.getStyle());
			values.put("title_number", groupPic.getTitle_number());
			values.put("title_size", groupPic.getTitle_size());
			values.put("description_number", groupPic.getDescription_number());
			values.put("description_open", groupPic.getDescription_open());
			values.put("description_size", groupPic.getDescription_size());
			values.put("catid", groupPic.getCataId());
			values.put("modelid", groupPic.getModelid());

			
			valuesList.add(values);
		}

		synchronized (_writeLock) {
			db.beginTransaction();
			
			try {
				len = valuesList.size();
				for (int i = 0; i < len; i++) {
					// Same skip-if-present insert as the List<GroupPic> overload; the pair checked
					// is each item's own contentid and getCataId value.
					GroupPic groupPic = (GroupPic) GroupPicList.get(i);
					
					// 若存在相同的数据则不加入数据库
					if (Exist(groupPic.getContentid(), groupPic.getCataId())) {
						continue;
					}
					db.insert("groupPicsList", null,valuesList.get(i));
				}

				db.setTransactionSuccessful();

			} catch (Exception e) {
				return false;
			}
			finally {
				db.endTransaction();
			}

			return true;
		}
	}
	
	/**
	 * 从数据库中删除指定图集信息
	 * 
	 * @param contentid
	 * @param catid
	 * @return
	 */
	public boolean Delete(int contentid,int catid) {

		boolean result = false;

		// Returns false when no row has the pair, so true means a matching row existed and the
		// delete ran without throwing.
		if (!Exist(contentid, catid)) {
			return result;
		}

		String whereClause = "contentid=? and catid=?";
		String[] whereArgs = new String[] { String.valueOf(contentid) ,String.valueOf(catid)};

		try {
			// Removes every row with the pair, so any duplicate rows are deleted together.
			db.delete("groupPicsList", whereClause, whereArgs);

			result = true;
		} catch (Exception e) {

		}

		return result;
	}
	
	/**
	 * 从数据库中删除指定分类下的全部图集信息
	 * 
	 * @param catid
	 *            分类ID
	 * @return
	 */
	public boolean DeleteAllByCatid(int catid) {

		// Starts as true, so the call succeeds even when the category has no rows. Only an
		// exception, after being logged, turns the result to false.
		boolean result = true;

        String sql = "DELETE FROM groupPicsList where catid=?";

        String[] bindArgs = {String.valueOf(catid)};
        try {
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
            Log.e("fav_delete", e.getMessage());
            result = false;
        }
        
        return result;
	}
	
	/**
     * 更新阅读记录
     * 
     * @param contentId
     * @param isReaded
     * @param catId
     * @return
     */
    public boolean SynchronyIsReadedId2DB(int contentId, int isReaded, int catId) {

        boolean result = false;
        // Only an existing row is updated; no row is created for an unknown pair, and the call
        // then returns false. An SQLException is printed and also reported as false.
        if (Exist(contentId, catId)) {
            try {
                // 更新已经存在的记录
                String sql = "update groupPicsList set isReaded=? where contentid=? and catid=?";

                String[] bindArgs = { String.valueOf(isReaded), String.valueOf(contentId), String.valueOf(catId) };
                
                db.execSQL(sql, bindArgs);
                result = true;
            } catch (SQLException e) {
                e.printStackTrace();
            }

            return result;
        }else return result;
    }
}
