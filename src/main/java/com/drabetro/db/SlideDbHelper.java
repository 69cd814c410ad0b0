/*
 * Persists slide entries (category, content id, titles, descriptions, thumbnails and display
 * settings) in the slideList table, with every query scoped to an appName so slides of several
 * apps share one table. Lookups, paged reads and deletes use parameterised where clauses. All list
 * reads funnel into GetSlidePicDataListByWhere, which maps each row back onto a SlidePic. Inserts
 * run inside a transaction under this class's own static lock and skip entries that already exist.
 * Deletes check for a match first and run without the lock.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.SlidePic;

import java.util.ArrayList;
import java.util.List;

/**
 * 幻灯片数据的数据库操作类
 * 
 */
public class SlideDbHelper {
	/**
	 * Static, so all SlideDbHelper instances share it; it is a different object from PicDBHelper's
	 * lock, so the two classes never block each other.
	 */
	public static final byte[] _writeLock = new byte[0];
	private SQLiteDatabase db;
	private DBHelper.DatabaseHelper dbHelper;

	public SlideDbHelper(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		// The writable handle is held until Close releases it through the helper.
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * 关闭数据库连接
	 */
	public void Close() {
		dbHelper.close();
	}
	
	
	
	/**
	 * 根据catid判断某条幻灯片数据是否存在
	 * 
	 * @param catid 目录ID
	 * @return 是否存在
	 */
	public boolean ExistByCatid(int catid, String appName) {
		boolean isFavByCataId = false;
		
		String where = "catid=? and appName=?";
		// appName goes through String.valueOf, so a null name is bound as the text "null" rather
		// than SQL NULL.
		String[] args = { String.valueOf(catid), String.valueOf(appName) };
		
		Cursor cursor = db.query("slideList", null, where, args, null, null, null);
		
		isFavByCataId = cursor != null && cursor.moveToNext();
		
		cursor.close();
		return isFavByCataId;
	}
	
	/**
	 * 根据contentid判断某条幻灯片数据是否存在
	 * 
	 * @param contentId 章节ID
	 * @return 是否存在
	 */
	public boolean ExistByContentid(int contentId, String appName) {
		boolean isFavByCataId = false;
		
		String where = "contentid=? and appName=?";
		String[] args = { String.valueOf(contentId), String.valueOf(appName) };
		
		Cursor cursor = db.query("slideList", null, where, args, null, null, null);
		
		isFavByCataId = cursor != null && cursor.moveToNext();
		
		cursor.close();
		return isFavByCataId;
	}
	
	/**
	 * 通过文章ID和catid判断幻灯片数据是否存在
	 * 
	 * @param contentId 章节id
	 * @param catid 目录id
	 * @return 是否存在
	 */
	public boolean ExistByContentidAndCatid(int contentId, int catid, String appName) {
		boolean mboo = false;
		
		// Matches on all three keys; this is the duplicate test used by the single-item
		// SynchronyData2DB.
		String where = "contentid=?and catid=? and appName=?";
		String[] args = { String.valueOf(contentId),String.valueOf(catid), String.valueOf(appName) };
		
		Cursor cursor = db.query("slideList", null, where, args, null, null, null);
		
		mboo = cursor != null && cursor.moveToNext();
		
		cursor.close();
		return mboo;
	}

	
	/**
	 * 根据目录id获取列表(不分页)
	 * 
	 * @param catid
	 *            目录id
	 * @return 幻灯片列表
	 */
	public List<SlidePic> GetFavListByCatid(int catid, String appName) {

		String where = "catid=? and appName=?";
		String[] args = { String.valueOf(catid), String.valueOf(appName) };
		List<SlidePic> favList = this.GetSlidePicDataListByWhere("", where, args);

		return favList;

	}
	
	/**
	 * 根据目录id获取列表（分页)
	 * 
	 * @param pidx
	 *            页索引号
	 * @param psize
	 *            页大小
	 * @param cataId
	 *            目录id
	 * @return
	 */
	public List<SlidePic> GetFavListByPage(int pidx, int psize, int cataId,
			String appName) {
		String where = "catid=? and appName=?";
		String[] args = { String.valueOf(cataId), String.valueOf(appName) };
		// pidx is 1-based and the limit takes the form "offset,count": pidx 3 with psize 10 gives
		// "20,10", skipping 20 rows and returning rows 21 to 30; pidx 1 gives "0,10".
		String limit = String.valueOf((pidx - 1) * psize) + "," + String.valueOf(psize);		
		List<SlidePic> favList = this.GetSlidePicDataListByWhere(limit, where, args);

		return favList;
	}
	
	/**
	 * 根据contentid获取实体
	 * 
	 * @param contentid
	 *            章节id
	 * @return 幻灯片实体
	 */
	public SlidePic GetFavEntity(int contentid, String appName) {
		String limit = "1";
		String where = "contentid=? and appName=?";
		String[] args = { String.valueOf(contentid), String.valueOf(appName) };
		List<SlidePic> favList = this.GetSlidePicDataListByWhere(limit, where, args);

		// Null when no row matches; with a limit of 1 and id ascending, the earliest inserted row
		// for that contentid is returned.
		return favList.size() > 0 ? favList.get(0) : null;
	}

	
	/**
	 * 根据条件获取幻灯片列表
	 * 
	 * @param limit
	 *            分页条件
	 * @param where
	 *            查询条件
	 * @param args
	 *            自定义参数
	 * @return
	 */
	public List<SlidePic> GetSlidePicDataListByWhere(String limit, String where,
			String[] args) {
		List<SlidePic> listFav = new ArrayList<SlidePic>();
		
		String order = "id asc";
		
		// limit is either a count such as "1" or the "offset,count" pair from GetFavListByPage;
		// ordering by id keeps page boundaries stable between calls.
		Cursor cursor = db.query("slideList", null, where, args, null, null, order, limit);
		
		
		while (cursor != null && cursor.moveToNext()) {
			SlidePic entity = new SlidePic();
			// Columns are looked up by name, so these names must match the keys written by
			// SynchronyData2DB for each field to round-trip.
			entity.setCataId(cursor.getInt(cursor.getColumnIndex("catid")));
			entity.setCatName(cursor.getString(cursor.getColumnIndex("catName")));
			entity.setContentid(cursor.getInt(cursor.getColumnIndex("contentid")));
			entity.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			entity.setModelid(cursor.getInt(cursor.getColumnIndex("modelid")));
			entity.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
			entity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			entity.setLocalImagePath(cursor.getString(cursor.getColumnIndex("localImagePath")));
			
			entity.setThumbpic(cursor.getString(cursor.getColumnIndex("thumbpic")));
			entity.setStyle(cursor.getString(cursor.getColumnIndex("style")));
			entity.setTitle_number(cursor.getInt(cursor.getColumnIndex("title_number")));
			entity.setTitle_size(cursor.getInt(cursor.getColumnIndex("title_size")));
			
			entity.setDescription_number(cursor.getInt(cursor.getColumnIndex("description_number")));
			entity.setDescription_open(cursor.getInt(cursor.getColumnIndex("description_open")));
			entity.setDescription_size(cursor.getInt(cursor.getColumnIndex("description_size")));
			entity.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
			
			listFav.add(entity);
		}
		cursor.close();

		return listFav;
	}

	/**
	 * 数据同步
	 * 
	 * @param mSlidePic
	 *            实体对象
	 * @return 是否插入了新记录
	 */
	public boolean SynchronyData2DB(SlidePic mSlidePic) {
		// All sixteen fields are copied into ContentValues before the lock is taken, so only the
		// check and insert are serialized.
		ContentValues values = new ContentValues();
		values.put("catid", mSlidePic.getCataId());
		values.put("catName", mSlidePic.getCatName());
		values.put("contentid", mSlidePic.getContentid());
		values.put("description", mSlidePic.getDescription());
		values.put("modelid", mSlidePic.getModelid());
		values.put("thumb", mSlidePic.getThumb());
		values.put("title", mSlidePic.getTitle());
		values.put("localImagePath", mSlidePic.getLocalImagePath());
		
		values.put("thumbpic", mSlidePic.getThumbpic());
		values.put("style", mSlidePic.getStyle());
		values.put("title_number", mSlidePic.getTitle_number());
		values.put("title_size", mSlidePic.getTitle_size());
		values.put("description_number", mSlidePic.getDescription_number());
		values.put("description_open", mSlidePic.getDescription_open());
		values.put("description_size", mSlidePic.getDescription_size());
		values.put("appName", mSlidePic.getAppName());
	
		synchronized (_writeLock) {
			db.beginTransaction();
			boolean execResult = true;
			try {
				// A duplicate means the same contentid, catid and appName; then nothing is
				// inserted, false is returned, and the transaction commits only on the insert
				// path.
				boolean isHave = ExistByContentidAndCatid(mSlidePic.getContentid(), mSlidePic.getCataId(), mSlidePic.getAppName());
				if (!isHave) {
					db.insert("slideList", null, values);
					db.setTransactionSuccessful();
				} else {
					execResult = false;
				}
			} catch (Exception e) {
				execResult = false;
			} finally {
				db.endTransaction();
			}
			return execResult;
		}
	}

	/**
	 * Inserts a batch in one transaction, building all ContentValues first at indices matching
	 * favList. Unlike the single-item overload, an item is skipped when its contentid already
	 * exists for its appName, whatever its catid. Because the check runs inside the transaction, a
	 * later item repeating an earlier item's contentid and appName is also skipped. Returns false
	 * only if an exception rolled back the whole batch, and true even when every item was skipped.
	 */
	public boolean SynchronyData2DB(List<SlidePic> favList) {
		ContentValues value = null;

		List<ContentValues> entity = new ArrayList<ContentValues>();
		SlidePic mSlidePic = null;
		for (int i = 0, l = favList.size(); i < l; i++) {
			mSlidePic = favList.get(i);
			value = new ContentValues();
			
			value.put("catid", mSlidePic.getCataId());
			value.put("catName", mSlidePic.getCatName());
			value.put("contentid", mSlidePic.getContentid());
			value.put("description", mSlidePic.getDescription());
			value.put("modelid", mSlidePic.getModelid());
			value.put("thumb", mSlidePic.getThumb());
			value.put("title", mSlidePic.getTitle());
			value.put("localImagePath", mSlidePic.getLocalImagePath());
			
			value.put("thumbpic", mSlidePic.getThumbpic());
			value.put("style", mSlidePic.getStyle());
			value.put("title_number", mSlidePic.getTitle_number());
			value.put("title_size", mSlidePic.getTitle_size());
			value.put("description_number", mSlidePic.getDescription_number());
			value.put("description_open", mSlidePic.getDescription_open());
			value.put("description_size", mSlidePic.getDescription_size());
			value.put("appName", mSlidePic.getAppName());
			
			entity.add(value);
		}

		synchronized (_writeLock) {
			db.beginTransaction();
			boolean execResult = true;
			try {
				for (int i = 0, l = entity.size(); i < l; i++) {
					// Re-reads the source item at the same index as entity.get(i) to get the keys
					// for the duplicate check.
					mSlidePic = favList.get(i);
					boolean isset = ExistByContentid(mSlidePic.getContentid(), mSlidePic.getAppName());
					if (isset) {
						continue;
					}
					db.insert("slideList", null, entity.get(i));
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				execResult = false;
			} finally {
				db.endTransaction();
			}
			return execResult;
		}
	}

	
	/**
	 * 删除幻灯片对象
	 * 
	 * @param contentid
	 *            章节ID
	 * @return 是否删除成功
	 */
	public boolean Delete(int contentid, String appName) {
		boolean isSuccessful = false;
		// Removes every row with this contentid and appName, whatever its catid; returns false
		// when none exist or when delete throws.
		if (ExistByContentid(contentid, appName)) {
			String where = "contentid=? and appName=?";
			String[] args = { String.valueOf(contentid), String.valueOf(appName) };
			try {
				db.delete("slideList", where, args);
				isSuccessful = true;
			} catch (Exception e) {
			}
		}
		return isSuccessful;
	}
	
	/**
	 * 删除目录id下的幻灯片对象
	 * 
	 * @param catid
	 *            目录ID
	 * @return 是否删除成功
	 */
	public boolean DeleteByCatid(int catid, String appName) {
		boolean isSuccessful = false;
		// Removes all slides of the category for this appName in one delete; returns false when
		// the category has no rows or when delete throws.
		if (ExistByCatid(catid, appName)) {
			String where = "catid=? and appName=?";
			String[] args = { String.valueOf(catid), String.valueOf(appName) };
			try {
				db.delete("slideList", where, args);
				isSuccessful = true;
			} catch (Exception e) {
			}
		}
		return isSuccessful;
	}

}
