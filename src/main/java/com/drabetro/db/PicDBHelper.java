/*
 * Stores image records (remote URL, local file path and URI string) in the picTable SQLite table
 * and reads them back as ImageInfo objects. Each instance opens a writable database in its
 * constructor and keeps it until Close is called. The Exist* queries back the insert and delete
 * methods. Inserts skip a record whose imageUrl, or failing that its localPath, is already stored,
 * and deletes run only when a match exists. Inserts run in a transaction under a lock shared by
 * every instance of this class.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.drabetro.model.ImageInfo;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class PicDBHelper {
	/**
	 * Static, so every PicDBHelper instance serializes its inserts on this one object; the delete
	 * methods do not take it.
	 */
	public static final byte[] _writeLock = new byte[0];
	private SQLiteDatabase db;
	private DBHelper.DatabaseHelper dbHelper;

	public PicDBHelper(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		// The handle is held for the life of the object and used by every query; Close releases it
		// through the helper.
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * 关闭数据库连接
	 */
	public void Close() {
		dbHelper.close();
	}
	
	
	/**
	 * 判断localPath是否存在
	 * 
	 * @param localPath
	 * @return
	 */
	public boolean ExistByLocalPath(String localPath) {
		boolean isFavByLocalPath = false;

		String where = "localPath=?";
		String[] args = { String.valueOf(localPath) };

		Cursor cursor = db
				.query("picTable", null, where, args, null, null, null);
		
		// moveToNext on a fresh cursor is true only when at least one row matched, so any number
		// of matches counts as existing.
		isFavByLocalPath = cursor != null && cursor.moveToNext();

		cursor.close();
		return isFavByLocalPath;
	}
	
	/**
	 * 判断imageUrl是否存在
	 * 
	 * @param imageUrl
	 * @return
	 */
	public boolean ExistByImageUrl(String imageUrl) {
		boolean isFavByImageUrl = false;

		String where = "imageUrl=?";
		String[] args = { String.valueOf(imageUrl) };

		Cursor cursor = db
				.query("picTable", null, where, args, null, null, null);
		
		isFavByImageUrl = cursor != null && cursor.moveToNext();

		cursor.close();
		return isFavByImageUrl;
	}
	
	/**
	 * 判断图片的uri地址是否存在
	 * 
	 * @param uri
	 * @return
	 */
	public boolean ExistByUri(String uri) {
		boolean isFavByUri = false;

		String where = "uri=?";
		String[] args = { String.valueOf(uri) };

		Cursor cursor = db
				.query("picTable", null, where, args, null, null, null);
		
		isFavByUri = cursor != null && cursor.moveToNext();

		cursor.close();
		return isFavByUri;
	}

	/**
	 * 根据图片地址获取实体
	 * 
	 * @param imageUri
	 * @return
	 */
	public ImageInfo GetImageInfoEntityByImageUri(String imageUri) {
		String limit = "1";
		String where = "imageUrl=?";
		String[] args = { String.valueOf(imageUri) };
		List<ImageInfo> list = this.GetImageInfoListByWhere(limit, where, args);

		// Null when no row has this imageUrl; with several matches the one with the lowest id is
		// returned, since the shared query orders by id ascending.
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 根据本地路径获取实体
	 * 
	 * @param localPath
	 * @return
	 */
	public ImageInfo GetImageInfoEntityByLocalPath(String localPath) {
		String limit = "1";
		String where = "localPath=?";
		String[] args = { String.valueOf(localPath) };
		List<ImageInfo> list = this.GetImageInfoListByWhere(limit, where, args);

		return list.size() > 0 ? list.get(0) : null;
	}
	
	/**
	 * 根据条件获取图片信息列表
	 * 
	 * @param limit
	 *            分页条件
	 * @param where
	 *            查询条件
	 * @param args
	 *            自定义参数
	 * @return
	 */
	public List<ImageInfo> GetImageInfoListByWhere(String limit, String where,
			String[] args) {
		List<ImageInfo> listImageInfo = new ArrayList<ImageInfo>();

		String order = "id asc";

		// limit goes straight into the LIMIT clause, for example "1" for the single-entity
		// lookups, and rows come back ordered by id ascending.
		Cursor cursor = db.query("picTable", null, where, args, null, null,
				order, limit);

		while (cursor != null && cursor.moveToNext()) {
			ImageInfo entity = new ImageInfo();
			entity.setImageUrl(cursor.getString(cursor
					.getColumnIndex("imageUrl")));
			entity.setLocalPath(cursor.getString(cursor
					.getColumnIndex("localPath")));
			// The uri column is parsed back into a Uri, reversing the toString() stored by
			// SynchronyData2DB.
			entity.setUri(Uri.parse(cursor.getString(cursor
					.getColumnIndex("uri"))));
			listImageInfo.add(entity);
		}
		cursor.close();

		return listImageInfo;
	}

	/**
	 * 数据同步
	 * 
	 * @param imageInfo
	 *            实体对象
	 * @return 是否插入了新记录
	 */
	public boolean SynchronyData2DB(ImageInfo imageInfo) {
		ContentValues values = new ContentValues();
		values.put("imageUrl", imageInfo.getImageUrl());
		values.put("localPath", imageInfo.getLocalPath());
		// Built before the lock is taken; a null Uri throws here, outside the try, so the
		// exception reaches the caller instead of producing false.
		values.put("uri", imageInfo.getUri().toString());

		synchronized (_writeLock) {
			db.beginTransaction();
			boolean execResult = true;
			try {
				boolean isset = false;
				// The duplicate check prefers imageUrl; localPath is consulted only when imageUrl
				// is judged empty by Tool.isStringDataNull, and if both are empty no check runs
				// and the row is inserted.
				if (!Tool.isStringDataNull(imageInfo.getImageUrl())) {
					isset = ExistByImageUrl(imageInfo.getImageUrl());
				}else if(!Tool.isStringDataNull(imageInfo.getLocalPath())) {
					isset = ExistByLocalPath(imageInfo.getLocalPath());
				}
				
				if (!isset) {
					db.insert("picTable", null, values);
					// Marked successful only on the insert path, so endTransaction commits just
					// then; false means either a duplicate or an exception during the check or
					// insert.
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
	 * 批量同步，已存在的记录跳过
	 * 
	 * 数据库保存三个字段：localPath、imageUrl、uri
	 * */
	public boolean SynchronyData2DB(List<ImageInfo> imageInfoList) {
		ContentValues value = null;

		List<ContentValues> entity = new ArrayList<ContentValues>();
		ImageInfo imagInfo = null;
		// All ContentValues are built first, outside the lock, at the same indices as
		// imageInfoList, so entity.get(i) pairs with imageInfoList.get(i).
		for (int i = 0, l = imageInfoList.size(); i < l; i++) {
			imagInfo = imageInfoList.get(i);
			value = new ContentValues();
			value.put("imageUrl", imagInfo.getImageUrl());
			value.put("localPath", imagInfo.getLocalPath());
			value.put("uri", imagInfo.getUri().toString());
			entity.add(value);
		}

		synchronized (_writeLock) {
			db.beginTransaction();
			boolean execResult = true;
			try {
				for (int i = 0, l = entity.size(); i < l; i++) {

					// The check runs inside the open transaction, so a row inserted earlier in
					// this loop is visible and a later item with the same imageUrl in one batch is
					// skipped.
					boolean isset = false;
					if (!Tool.isStringDataNull(imageInfoList.get(i).getImageUrl())) {
						 isset = ExistByImageUrl(imageInfoList.get(i).getImageUrl());
					}else if(!Tool.isStringDataNull(imageInfoList.get(i).getLocalPath())) {
						isset = ExistByLocalPath(imageInfoList.get(i).getLocalPath());
					}
					
					if (isset) {
						continue;
					}
					db.insert("picTable", null, entity.get(i));
				}
				// Reached even when every item was skipped, so true means no exception occurred,
				// not that anything was inserted; any exception rolls back the whole batch.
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
	 * 根据本地路径删除记录
	 * @param localPath
	 * @return 删除成功与否
	 */
	public boolean Delete(String localPath) {
		boolean isSuccessful = false;
		// Returns false both when no row has this localPath and when delete throws; all rows with
		// that path are removed together.
		if (ExistByLocalPath(localPath)) {
			String where = "localPath=?";
			String[] args = { String.valueOf(localPath) };
			try {
				db.delete("picTable", where, args);
				isSuccessful = true;
			} catch (Exception e) {
			}
		}
		return isSuccessful;
	}
	
	/**
	 * 根据图片地址删除某一记录
	 * @param imageUrl
	 * @return 删除成功与否
	 */
	public boolean DeleteByImageUrl(String imageUrl) {
		boolean isSuccessful = false;
		if (ExistByImageUrl(imageUrl)) {
			String where = "imageUrl=?";
			String[] args = { String.valueOf(imageUrl) };
			try {
				db.delete("picTable", where, args);
				isSuccessful = true;
			} catch (Exception e) {
			}
		}
		return isSuccessful;
	}
}
