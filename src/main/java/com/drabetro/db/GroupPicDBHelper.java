/*
 * Stores GroupPicItem objects as rows of the SQLite table groupPics and reads them back, with
 * contentid used to find each item. The constructor opens one writable database through
 * DBHelper.DatabaseHelper, and every method uses that handle until Close. All reads go through
 * GetGroupPicItemListByWhere, which maps columns to fields in id order; the paging and single-item
 * lookups only build its limit and selection. Writes copy entity fields into ContentValues, then
 * take the static _writeLock and do the Exist check and the insert inside one transaction, so an
 * item whose contentid is already stored is skipped rather than replaced.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.DrabetroItem;
import com.drabetro.model.GroupPicItem;

import java.util.ArrayList;
import java.util.List;

public class GroupPicDBHelper{
	/**
	 * Static, so it is one lock for every instance; the SynchronyData2DB overloads hold it for
	 * their whole transaction, while Delete and SynchronyIsReadedId2DB write without it.
	 */
	public static final byte[] _writeLock = new byte[0];
	private DBHelper.DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	public GroupPicDBHelper(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		// The handle is fetched once here and kept in a field rather than re-opened per call.
		db = dbHelper.getWritableDatabase();
	}

	public void Close() {
		dbHelper.close();
	}

	/**
	 * True when at least one groupPics row has this contentid; only the first row is checked, so
	 * the count of matches does not matter.
	 */
	private boolean Exist(int id) {
		String table = "groupPics";
		String selection = "contentid=?";
		String[] selectionArgs = { String.valueOf(id) };
		Cursor cur = db.query(table, null, selection, selectionArgs, null, null, null);
		boolean retValue = false;
		if (cur != null && cur.moveToNext())
			retValue = true;
		cur.close();
		return retValue;
	}

	public List<GroupPicItem> GetGroupPicListByPage(int page, int pageSize) {
		// Pages are 1-based: page 3 with pageSize 20 gives start 40 and limit "40,20", which
		// SQLite reads as offset,count, so rows 41 to 60 in id order.
		int start = (page - 1) * pageSize;
		String limit = new StringBuilder().append(String.valueOf(start))
				.append(",").append(String.valueOf(pageSize)).toString();
		// A null selection and args put no filter on the query, so the page covers the whole
		// table.
		List<GroupPicItem> entityList = GetGroupPicItemListByWhere(limit, null,
				null);
		return entityList;
	}

	public GroupPicItem GetGroupPicItemEntity(int id) {
		String limit = "1";
		String selection = "contentid=?";
		String[] selectionArgs = { String.valueOf(id) };
		List<GroupPicItem> list = GetGroupPicItemListByWhere(limit, selection,
				selectionArgs);
		// Returns null when nothing matches; if several rows share the contentid, limit 1 with id
		// ordering returns the one with the lowest id.
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * Reads the listed columns by name into a new GroupPicItem per row and returns an empty list
	 * when no row matches; a null limit means no row cap. Callers that pass a selection must pass
	 * matching selectionArgs for each ? placeholder.
	 */
	public List<GroupPicItem> GetGroupPicItemListByWhere(String limit,
			String selection, String[] selectionArgs) {
		List<GroupPicItem> listFav = new ArrayList<GroupPicItem>();
		String table = "groupPics";
		String orderBy = "id asc";
		Cursor cur = db.query(table, null, selection, selectionArgs, null, null,
				orderBy, limit);
		GroupPicItem entity = null;
		while (cur != null && cur.moveToNext()) {
			entity = new GroupPicItem();
			entity.setShareurl(cur.getString(cur.getColumnIndex("shareurl")));
			entity.setAllowcomment(cur.getInt(cur.getColumnIndex("allowcomment")));
			entity.setContentid(cur.getInt(cur.getColumnIndex("contentid")));
			entity.setTopicid(cur.getInt(cur.getColumnIndex("topicid")));
			entity.setComments(cur.getInt(cur.getColumnIndex("comments")));
			entity.setPublished(cur.getString(cur.getColumnIndex("published")));
			entity.setSorttime(cur.getString(cur.getColumnIndex("sorttime")));
			entity.setTitle(cur.getString(cur.getColumnIndex("title")));
			entity.setThumb(cur.getString(cur.getColumnIndex("thumb")));
			entity.setLocalImagePath(cur.getString(cur.getColumnIndex("localImagePath")));
			entity.setSource(cur.getString(cur.getColumnIndex("source")));
			entity.setIsReaded(cur.getInt(cur.getColumnIndex("isReaded")));
			entity.setIsFull(cur.getInt(cur.getColumnIndex("isFull")));
			entity.setDescription(cur.getString(cur.getColumnIndex("description")));
			entity.setThumbpic(cur.getString(cur.getColumnIndex("thumbpic")));
			entity.setStyle(cur.getString(cur.getColumnIndex("style")));
			entity.setTitle_number(cur.getInt(cur.getColumnIndex("title_number")));
			entity.setTitle_size(cur.getInt(cur.getColumnIndex("title_size")));
			entity.setDescription_number(cur.getInt(cur.getColumnIndex("description_number")));
			entity.setDescription_open(cur.getInt(cur.getColumnIndex("description_open")));
			entity.setDescription_size(cur.getInt(cur.getColumnIndex("description_size")));
			listFav.add(entity);
		}
		cur.close();
		return listFav;
	}

	/**
	 * Inserts one item unless its contentid is stored already; returns false both for an existing
	 * contentid and for an exception, and true after the insert call.
	 */
	@SuppressWarnings("finally")
	public boolean SynchronyData2DB(GroupPicItem entity) {
		ContentValues values = new ContentValues();
		values.put("shareurl", entity.getShareurl());
		values.put("allowcomment", entity.getAllowcomment());
		values.put("contentid", entity.getContentid());
		values.put("topicid", entity.getTopicid());
		values.put("comments", entity.getComments());
		values.put("published", entity.getPublished());
		values.put("sorttime", entity.getSorttime());
		values.put("title", entity.getTitle());
		values.put("thumb", entity.getThumb());
		values.put("localImagePath", entity.getLocalImagePath());
		values.put("source", entity.getSource());
		values.put("isReaded", entity.getIsReaded());
		values.put("isFull", entity.getIsFull());
		values.put("description",entity.getDescription());
		values.put("thumbpic",entity.getThumbpic());
	    values.put("style",entity.getStyle());
		values.put("title_number",entity.getTitle_number());
		values.put("title_size",entity.getTitle_size());
		values.put("description_number",entity.getDescription_number());
		values.put("description_open",entity.getDescription_open());
		values.put("description_size",entity.getDescription_size());
		// The Exist check and the insert run under one lock and one transaction, so two callers
		// holding this lock cannot both see the contentid missing and both insert it.
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				if (Exist(entity.getContentid())) {
					// No row is written on this path; the transaction is not marked successful, so
					// the endTransaction in finally closes it with nothing to keep.
					return false;
				}
				else {
					db.insert("groupPics", null, values);
					db.setTransactionSuccessful();
					return true;
				}
			}catch (Exception e) {
				return false;
			}finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Builds one ContentValues per list item in list order, so index i in values always matches
	 * item i in the list during the insert loop.
	 */
	@SuppressWarnings("finally")
	public boolean SynchronyData2DB(List<GroupPicItem> GroupPicItemList) {
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (GroupPicItem entity : GroupPicItemList) {
			ContentValues v = new ContentValues();
			v.put("shareurl", entity.getShareurl());
			v.put("allowcomment", entity.getAllowcomment());
			v.put("contentid", entity.getContentid());
			v.put("topicid", entity.getTopicid());
			v.put("comments", entity.getComments());
			v.put("published", entity.getPublished());
			v.put("sorttime", entity.getSorttime());
			v.put("title", entity.getTitle());
			v.put("thumb", entity.getThumb());
			v.put("localImagePath", entity.getLocalImagePath());
			v.put("source", entity.getSource());
			v.put("isReaded", entity.getIsReaded());
			v.put("isFull", entity.getIsFull());
			v.put("description",entity.getDescription());
			v.put("localImagePath", entity.getLocalImagePath());
			v.put("source", entity.getSource());
			v.put("isReaded", entity.getIsReaded());
			v.put("isFull", entity.getIsFull());
			v.put("description",entity.getDescription());
			v.put("thumbpic",entity.getThumbpic());
		    v.put("style",entity.getStyle());
			v.put("title_number",entity.getTitle_number());
			v.put("title_size",entity.getTitle_size());
			v.put("description_number",entity.getDescription_number());
			v.put("description_open",entity.getDescription_open());
			v.put("description_size",entity.getDescription_size());
			values.add(v);
		}
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				// Each item is checked against the table inside the same transaction, so a
				// contentid repeated within the list is written once: for contentids 5, 7, 5 with
				// 7 already stored, only the first 5 is inserted.
				for (int i = 0, size = values.size(); i < size; i++) {
					if (Exist(GroupPicItemList.get(i).getContentid()))
						continue;
					db.insert("groupPics", null, values.get(i));
				}
				// Reached for an empty list too, which commits an empty transaction and returns
				// true; an exception anywhere in the loop skips this line, so the whole batch is
				// rolled back and false is returned.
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
	 * Each DrabetroItem is cast to GroupPicItem, so a list holding any other subtype throws
	 * ClassCastException while values are being built, before the transaction starts. catid and
	 * catname are not written.
	 */
	@SuppressWarnings("finally")
    public boolean SynchronyData2DB(List<DrabetroItem> GroupPicItemList,int catid,String catname) {
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (DrabetroItem item: GroupPicItemList) {
            GroupPicItem entity = (GroupPicItem)item;
            ContentValues v = new ContentValues();
            v.put("shareurl", entity.getShareurl());
            v.put("allowcomment", entity.getAllowcomment());
            v.put("contentid", entity.getContentid());
            v.put("topicid", entity.getTopicid());
            v.put("comments", entity.getComments());
            v.put("published", entity.getPublished());
            v.put("sorttime", entity.getSorttime());
            v.put("title", entity.getTitle());
            v.put("thumb", entity.getThumb());
            v.put("localImagePath", entity.getLocalImagePath());
            v.put("source", entity.getSource());
            v.put("isReaded", entity.getIsReaded());
            v.put("isFull", entity.getIsFull());
            v.put("description",entity.getDescription());
            v.put("localImagePath", entity.getLocalImagePath());
            v.put("source", entity.getSource());
            v.put("isReaded", entity.getIsReaded());
            v.put("isFull", entity.getIsFull());
            v.put("description",entity.getDescription());
            v.put("thumbpic",entity.getThumbpic());
            v.put("style",entity.getStyle());
            v.put("title_number",entity.getTitle_number());
            v.put("title_size",entity.getTitle_size());
            v.put("description_number",entity.getDescription_number());
            v.put("description_open",entity.getDescription_open());
            v.put("description_size",entity.getDescription_size());
            values.add(v);
        }
        synchronized (_writeLock) {
            db.beginTransaction();
            try {
                // Same skip-then-insert loop as the List<GroupPicItem> overload, with the item
                // cast again to read its contentid.
                for (int i = 0, size = values.size(); i < size; i++) {
                    GroupPicItem entity=(GroupPicItem)GroupPicItemList.get(i);
                    if (Exist(entity.getContentid()))
                        continue;
                    db.insert("groupPics", null, values.get(i));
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
	 * Removes every row with this contentid; returns false when none exists or when the delete
	 * throws, and true otherwise. It takes neither _writeLock nor a transaction.
	 */
	public boolean Delete(int id) {
		boolean retValue = false;
		if (Exist(id)) {
			String table = "groupPics";
			String whereClause = "contentid=?";
			String[] whereArgs = { String.valueOf(id) };
			try {
				db.delete(table, whereClause, whereArgs);
				retValue = true;
			} catch (Exception e) {
				retValue = false;
			}
		}
		return retValue;
	}

	/**
	 * Existence is checked on contentid alone, but the delete also filters on the page column; the
	 * count db.delete returns is ignored, so true is returned whenever the contentid exists, even
	 * if no row matched the page.
	 */
	public boolean Delete(int id, int page) {
		boolean retValue = false;
		if (Exist(id)) {
			String table = "groupPics";
			String whereClause = "contentid=? and page=?";
			String[] whereArgs = { String.valueOf(id), String.valueOf(page) };
			try {
				db.delete(table, whereClause, whereArgs);
				retValue = true;
			} catch (Exception e) {
				retValue = false;
			}
		}
		return retValue;
	}

	/**
	 * Sets isReaded on all rows with this contentid; returns true only when such a row existed and
	 * the statement raised no SQLException.
	 */
	public boolean SynchronyIsReadedId2DB(int id, int isReaded) {
		boolean retValue = false;
		if (Exist(id)) {
			try {
				// Values are passed as bind arguments, not joined into the SQL text, so they are
				// bound to the two ? placeholders in order.
				db.execSQL(
						"update groupPics set isReaded=? where contentid=?",
						new String[] { String.valueOf(isReaded),
								String.valueOf(id) });
				retValue = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return retValue;
	}
}
