/*
 * Stores and reads single-picture rows in the SQLite table groupSingle, where the image text is
 * the key for existence checks, lookups, deletes and updates. Reads go through
 * GetGroupPicSingleListByWhere, which paging by fatherId and the single-image lookup call with
 * their own where clause and limit; it returns GroupPicSingle objects ordered by id. The
 * SynchronyData2DB overloads insert under the class-wide lock inside one transaction. The one-item
 * and two-argument list versions skip images already stored, while the three-argument version
 * rolls the whole batch back at the first stored image. Instances open a writable database on
 * construction, and Close releases it.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.GroupPicSingle;

import java.util.ArrayList;
import java.util.List;

public class GroupPicSingleDBHelper {

	/**
	 * Static monitor shared by every instance of this class, and only this class, so its inserts
	 * run one at a time.
	 */
	public static final byte[] _writeLock = new byte[0];
	
	private DBHelper.DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	public GroupPicSingleDBHelper(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	public void Close() {
		dbHelper.close();
	}
	
	/**
	 * 判断指定的图片是否存在
	 * 
	 * @param image
	 * @return
	 */
	private boolean Exist(String image ) {

		// True when any row has this image text. The argument goes through String.valueOf(Object),
		// so a null image is matched against the text "null".
		String selection = "image=?";
		String selectionArgs[] = new String[] { String.valueOf(image)};

		Cursor cursor = db.query("groupSingle", null, selection, selectionArgs, null, null,
				null);

		boolean result = false;

		if (cursor != null && cursor.moveToNext()) {
			result = true;
		}

		cursor.close();

		return result;
	}

	/**
	 * 获取数据库指定分页信息
	 * 
	 * @param fatherId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public List<GroupPicSingle> GetGroupPicListByPage(int fatherId,int pageIndex,
			int pageSize) {

		String selection = "fatherId=?";
		String selectionArgs[] = new String[] { String.valueOf(fatherId)};

		// Page numbers start at 1 within one fatherId. For example, page 2 with size 10 gives the
		// limit "10,10", which returns rows 11 to 20 in id order.
		int offSet = ( pageIndex - 1 ) * pageSize;
		String limit = String.valueOf(offSet) + "," + String.valueOf(pageSize);

		List<GroupPicSingle> list = GetGroupPicSingleListByWhere(limit, selection,
				selectionArgs);

		return list;
	}
	
	/**
	 * 获取数据库指定图片条目
	 * 
	 * @param image
	 * @return
	 */
	public GroupPicSingle GetGroupPicItemEntity(String image) {

		// Returns the lowest-id row for the image, or null if there is none.
		String limit = "1";
		String selection = "image=?";
		String selectionArgs[] = new String[] { String.valueOf(image)};

		List<GroupPicSingle> list = GetGroupPicSingleListByWhere(limit, selection,
				selectionArgs);

		if (list.size() > 0) {
			return list.get(0);
		}

		return null;
	}

	/**
	 * 根据不同控制条件查询图片信息
	 * 
	 * @param limit
	 *            限制查询结果条数
	 * @param selection
	 *            查询条件
	 * @param selectionArgs
	 *            查询参数
	 * @return
	 */
	public List<GroupPicSingle> GetGroupPicSingleListByWhere(String limit, String selection,
			String[] selectionArgs) {
		
		List<GroupPicSingle> listFav = new ArrayList<GroupPicSingle>();

		String orderBy = "id asc";

		Cursor cursor = db.query("groupSingle", null, selection, selectionArgs,
				null, null, orderBy, limit);

		// Reads five columns into each GroupPicSingle; a query with no matches gives an empty
		// list.
		while (cursor != null && cursor.moveToNext()) {
			GroupPicSingle entity = new GroupPicSingle();
			
			entity.setFatherId(cursor.getInt(cursor
					.getColumnIndex("fatherId")));

			entity.setImage(cursor.getString(cursor
					.getColumnIndex("image")));
			
			entity.setLocalImagePath(cursor.getString(cursor
					.getColumnIndex("localImagePath")));
			entity.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			entity.setSort(cursor.getInt(cursor
					.getColumnIndex("sort")));
			
			listFav.add(entity);
		}

		cursor.close();

		return listFav;
	}

	/**
    * 同步图片信息到数据库
    * 
    * @param groupPic
    * @return
    */
	public boolean SynchronyData2DB(GroupPicSingle groupPic) {
	
		boolean result = false;

		ContentValues values = new ContentValues();
		
		values.put("image", groupPic.getImage());
		values.put("fatherId", groupPic.getFatherId());
		values.put("localImagePath", groupPic.getLocalImagePath());
		values.put("note", groupPic.getNote());
		values.put("sort", groupPic.getSort());
		
		// The check and the insert run under the lock in one transaction. An image that already
		// exists returns false without marking success, so nothing is committed; a swallowed
		// exception also gives false.
		synchronized (_writeLock) {
			db.beginTransaction();
			
			try {
				// 若存在相同的数据则不加入数据库
				if (Exist(groupPic.getImage())) {
					return result;
				}
				
				db.insert("groupSingle", null,values);

				db.setTransactionSuccessful();
				
				result = true;
			} catch (Exception e) {
				
			}finally {
				db.endTransaction();
			}

			return result;
		}
	}
    
	/**
    * 同步图片信息到数据库
    * 
    * @param GroupPicSingleList
    * @return
    */
	public boolean SynchronyData2DB(List<GroupPicSingle> GroupPicSingleList) {
	
		List<ContentValues> valuesList = new ArrayList<ContentValues>();
		
		int len = GroupPicSingleList.size();
		for (int i = 0; i < len; i++) {
			GroupPicSingle groupPic = GroupPicSingleList.get(i);
			
			ContentValues values = new ContentValues();
			
			values.put("image", groupPic.getImage());
			values.put("fatherId", groupPic.getFatherId());
			values.put("localImagePath", groupPic.getLocalImagePath());
			values.put("note", groupPic.getNote());
			values.put("sort", groupPic.getSort());
			
			valuesList.add(values);
		}
	
		synchronized (_writeLock) {
			db.beginTransaction();
			
			try {
				len = valuesList.size();
				for (int i = 0; i < len; i++) {
					// Images already stored are skipped. An image repeated in the list is inserted
					// once, because later checks see earlier inserts of the same transaction. The
					// call returns true when the loop finishes, even if nothing was new.
					GroupPicSingle groupPic = GroupPicSingleList.get(i);
				
					// 若存在相同的数据则不加入数据库
					if (Exist(groupPic.getImage())) {
						continue;
					}
				
					db.insert("groupSingle", null,valuesList.get(i));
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
     * 同步图片信息到数据库，遇到已存在的数据则整体放弃
     * 
     * @param GroupPicSingleList
     * @param catid
     * @param catname
     * @return
     */
    public boolean SynchronyData2DB(List<GroupPicSingle> GroupPicSingleList,
			int catid, String catname) {
				
		List<ContentValues> valuesList = new ArrayList<ContentValues>();
		
		int len = GroupPicSingleList.size();
		for (int i = 0; i < len; i++) {
			GroupPicSingle groupPic = GroupPicSingleList.get(i);
			
			ContentValues values = new ContentValues();
			
			values.put("image", groupPic.getImage());
			values.put("fatherId", groupPic.getFatherId());
			values.put("localImagePath", groupPic.getLocalImagePath());
			values.put("note", groupPic.getNote());
			values.put("sort", groupPic.getSort());
			
			valuesList.add(values);
		}

		synchronized (_writeLock) {
			db.beginTransaction();
			
			try {
				len = valuesList.size();
				for (int i = 0; i < len; i++) {
					// Unlike the two-argument overload, the first stored image aborts everything.
					// For example, with images a, b, c where b is already present, a is inserted,
					// the check on b returns false, and endTransaction in the finally block rolls
					// a back, leaving the table as it was.
					GroupPicSingle groupPic = GroupPicSingleList.get(i);
					
					// 若存在相同的数据则不提交事务
					if (Exist(groupPic.getImage())) {
						return false;
					}
					db.insert("groupSingle", null,valuesList.get(i));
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
	 * 从数据库中删除指定图片信息
	 * 
	 * @param image
	 * @return
	 */
	public boolean Delete(String image) {

		boolean result = false;

		if (!Exist(image)) {
			return result;
		}

		String whereClause = "image=?";
		String[] whereArgs = new String[] { String.valueOf(image) };

		try {
			// Deletes every row with this image. The result is false when no such row existed
			// beforehand or when the delete throws.
			db.delete("groupSingle", whereClause, whereArgs);

			result = true;
		} catch (Exception e) {

		}

		return result;
	}
	
	/**
	 * The existence check looks at image alone, while the delete also needs page to match. True
	 * therefore means the image existed and the delete ran without throwing, even if no row had
	 * that page.
	 */
	public boolean Delete(String image,int page) {

		boolean result = false;

		if (!Exist(image)) {
			return result;
		}

		String whereClause = "image=? and page=?";
		String[] whereArgs = new String[] { String.valueOf(image),String.valueOf(page) };

		try {
			db.delete("groupSingle", whereClause, whereArgs);

			result = true;
		} catch (Exception e) {

		}

		return result;
	}

	/**
     * 更新本地图片路径
     * 
     * @param image
     * @param localImagePath
     * @return
     */
    public boolean SynchronyIsReadedId2DB(String image, String localImagePath) {

        boolean result = false;
        // Sets localImagePath on every row with this image, and only when such a row exists. A
        // null path is bound through String.valueOf and stored as the text "null". An SQLException
        // is printed and gives false.
        if (Exist(image)) {
            try {
                // 更新已经存在的记录
                String sql = "update groupSingle set localImagePath =? where image=?";

                String[] bindArgs = { String.valueOf(localImagePath), String.valueOf(image) };
                
                db.execSQL(sql, bindArgs);
                result = true;
            } catch (SQLException e) {
                e.printStackTrace();
            }

            return result;
        }else return result;
    }
}
