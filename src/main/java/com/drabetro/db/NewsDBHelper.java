/*
 * Caches news items per category in the SQLite table newsList. A row is identified by the pair of
 * contentid and catid, so the same content can be stored under several categories. The constructor
 * opens one writable handle, and every method shares it until Close. Reads map each cursor row
 * into a News object in ascending id order, with optional paging. The three SynchronyData2DB
 * overloads convert items to column values, then, under a static lock and one transaction, insert
 * only items whose pair is absent and whose contentid is nonzero. The other methods delete rows or
 * mark content read after the same pair check.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;

import java.util.ArrayList;
import java.util.List;

public class NewsDBHelper {

    /**
     * Static monitor shared by all instances of this class, used to serialize the
     * check-then-insert transactions in SynchronyData2DB. It is a separate object from the lock in
     * MessageDBHelper.
     */
    public static final byte[] _writeLock = new byte[0];

    private SQLiteDatabase db;
    private DBHelper.DatabaseHelper dbHelper;

    /**
     * The database opens eagerly here, and db stays open until Close. Every method assumes it is
     * open.
     */
    public NewsDBHelper(Context context) {
        dbHelper = new DBHelper.DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    public void Close() {
        dbHelper.close();
    }

    /**
     * Pair lookup used by every insert, delete and update path. Unlike MessageDBHelper.Exist it
     * has no zero short-circuit, so the insert paths test contentid != 0 themselves.
     */
    private boolean Exist(int contentid, int catid) {
        boolean isExist = false;
        String where = "contentid=? and catid=?";
        String[] args = { String.valueOf(contentid), String.valueOf(catid) };
        Cursor myCursor = db.query("newsList", null, where, args, null, null, null);
        if (myCursor != null && myCursor.moveToNext()) {
            isExist = true;
        }
        myCursor.close();
        return isExist;
    }

    /**
     * 根据分类获取新闻列表
     * 
     * @param cataId
     * @return
     */
    public List<News> GetNewsListByPage(int cataId) {
        String where = "catid=?";
        String[] values = { String.valueOf(cataId) };
        // An empty limit makes SQLiteDatabase.query add no LIMIT clause, so every row of the
        // category is returned in ascending id order.
        List<News> FavItemList = GetNewsListByWhere("", where, values);
        return FavItemList;
    }

    public List<News> GetNewsListByPage(int index, int size, int cataId) {
        String where = "catid=?";
        String[] values = { String.valueOf(cataId) };
        // Turns a 1-based page into "offset,count". For example, index 2 with size 10 gives
        // "10,10", which is rows 11 to 20 of the category.
        String limit = String.valueOf((index - 1) * size) + "," + String.valueOf(size);
        List<News> FavItemList = GetNewsListByWhere(limit, where, values);
        return FavItemList;
    }

    public News GetNewsItemEntity(int contentid) {
        String limit = "1";
        String where = "contentid=?";
        String[] args = { String.valueOf(contentid) };
        // Matches contentid alone, across all categories, and returns the lowest-id match because
        // reads sort ascending. Returns null when nothing matches.
        List<News> FavItemList = GetNewsListByWhere(limit, where, args);
        return FavItemList.size() > 0 ? FavItemList.get(0) : null;
    }

    /**
     * 根据条件获取新闻列表
     */
    public List<News> GetNewsListByWhere(String limit, String where, String[] values) {
        News fitem;
        List<News> listFav = new ArrayList<News>();
        // Every read uses ascending id order, so pages and single lookups start from the lowest
        // id.
        String orderby = "id asc";
        Cursor myCursor = db.query("newsList", null, where, values, null, null, orderby, limit);
        // Columns are read by name. The id column is used only for ordering and is not copied into
        // News.
        while (myCursor != null && myCursor.moveToNext()) {
            fitem = new News();
            fitem.setContentid(myCursor.getInt(myCursor.getColumnIndex("contentid")));
            fitem.setModelid(myCursor.getInt(myCursor.getColumnIndex("modelid")));
            fitem.setTitle(myCursor.getString(myCursor.getColumnIndex("title")));
            fitem.setThumb(myCursor.getString(myCursor.getColumnIndex("thumb")));
            fitem.setDescription(myCursor.getString(myCursor.getColumnIndex("description")));
            fitem.setSorttime(myCursor.getString(myCursor.getColumnIndex("sorttime")));
            fitem.setComments(myCursor.getInt(myCursor.getColumnIndex("comments")));
            fitem.setIsReaded(myCursor.getInt(myCursor.getColumnIndex("isReaded")));
            fitem.setIsFull(myCursor.getInt(myCursor.getColumnIndex("isFull")));
            fitem.setCataId(myCursor.getInt(myCursor.getColumnIndex("catid")));
            fitem.setLastRefreshTime(myCursor.getString(myCursor.getColumnIndex("refreshTime")));
            fitem.setCateName(myCursor.getString(myCursor.getColumnIndex("cateName")));
            fitem.setLocalImagePath(myCursor.getString(myCursor.getColumnIndex("localImagePath")));
            fitem.setThumbpic(myCursor.getString(myCursor.getColumnIndex("thumbpic")));
            fitem.setStyle(myCursor.getString(myCursor.getColumnIndex("style")));
            fitem.setTitle_number(myCursor.getInt(myCursor.getColumnIndex("title_number")));
            fitem.setTitle_size(myCursor.getInt(myCursor.getColumnIndex("title_size")));
            fitem.setDescription_number(myCursor.getInt(myCursor.getColumnIndex("description_number")));
            fitem.setDescription_open(myCursor.getInt(myCursor.getColumnIndex("description_open")));
            fitem.setDescription_size(myCursor.getInt(myCursor.getColumnIndex("description_size")));
            fitem.setPublished(myCursor.getString(myCursor.getColumnIndex("published")));
            fitem.setSource(myCursor.getString(myCursor.getColumnIndex("source")));
            fitem.setFlag(myCursor.getString(myCursor.getColumnIndex("flag")));
            listFav.add(fitem);
        }
        myCursor.close();
        return listFav;
    }

    /**
     * 插入单条新闻数据
     * 
     * @param news
     * @return
     */
    public boolean SynchronyData2DB(News news) {
        boolean returnVal = false;
        ContentValues iniVal = new ContentValues();
        iniVal.put("contentid", news.getContentid());
        iniVal.put("modelid", news.getModelid());
        iniVal.put("title", news.getTitle());
        iniVal.put("thumb", news.getThumb());
        iniVal.put("description", news.getDescription());
        iniVal.put("sorttime", news.getSorttime());
        iniVal.put("comments", news.getComments());
        iniVal.put("isReaded", news.getIsReaded());
        iniVal.put("isFull", news.getIsFull());
        iniVal.put("refreshTime", news.getLastRefreshTime());
        // catid and cateName come from the item itself here, unlike the three-argument overload,
        // which overrides them.
        iniVal.put("catid", news.getCataId());
        iniVal.put("cateName", news.getCateName());
        iniVal.put("published", news.getPublished());
        iniVal.put("source", news.getSource());
        iniVal.put("flag", news.getFlag());
        iniVal.put("thumbpic", news.getThumbpic());
        iniVal.put("style", news.getStyle());
        iniVal.put("title_number", news.getTitle_number());
        iniVal.put("title_size", news.getTitle_size());
        iniVal.put("description_number", news.getDescription_number());
        iniVal.put("description_open", news.getDescription_open());
        iniVal.put("description_size", news.getDescription_size());
        iniVal.put("localImagePath", news.getLocalImagePath());
        synchronized (_writeLock) {
            db.beginTransaction();
            try {
                // The check runs inside the lock and transaction, so concurrent callers of these
                // overloads cannot both insert the same pair.
                boolean exist = Exist(news.getContentid(), news.getCataId());

                // An item with contentid 0 is handled like an existing pair: nothing is written
                // and the method returns false. The early return still passes through finally,
                // which ends the transaction without committing.
                if ((!exist) && (news.getContentid() != 0)) {
                    db.insert("newsList", null, iniVal);
                } else {
                    return returnVal;
                }
                db.setTransactionSuccessful();
                // true only when the insert branch completed. An exception is logged under
                // fav_insert, rolls the transaction back and yields false.
                returnVal = true;
            } catch (Exception e) {
                returnVal = false;
                Log.e("fav_insert", e.getMessage());
            } finally {
                db.endTransaction();
            }
            return returnVal;
        }
    }

    /**
     * 插入新闻列表数据
     * 
     * @param newsList
     * @return
     */
    public boolean SynchronyData2DB(List<News> newsList) {
        // Conversion happens before locking, in list order, so contentValuesList keeps the same
        // indices as newsList, which the insert loop pairs up.
        List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        int bannerCount = newsList.size();
        for (int i = 0; i < bannerCount; i++) {
            News news = newsList.get(i);
            ContentValues iniVal = new ContentValues();
            iniVal.put("contentid", news.getContentid());
            iniVal.put("modelid", news.getModelid());
            iniVal.put("title", news.getTitle());
            iniVal.put("thumb", news.getThumb());
            iniVal.put("description", news.getDescription());
            iniVal.put("sorttime", news.getSorttime());
            iniVal.put("comments", news.getComments());
            iniVal.put("isReaded", news.getIsReaded());
            iniVal.put("isFull", news.getIsFull());
            iniVal.put("catid", news.getCataId());
            iniVal.put("refreshTime", news.getLastRefreshTime());
            iniVal.put("published", news.getPublished());
            iniVal.put("source", news.getSource());
            iniVal.put("flag", news.getFlag());
            iniVal.put("cateName", news.getCateName());
            iniVal.put("localImagePath", news.getLocalImagePath());
            iniVal.put("thumbpic", news.getThumbpic());
            iniVal.put("style", news.getStyle());
            iniVal.put("title_number", news.getTitle_number());
            iniVal.put("title_size", news.getTitle_size());
            iniVal.put("description_number", news.getDescription_number());
            iniVal.put("description_open", news.getDescription_open());
            iniVal.put("description_size", news.getDescription_size());
            contentValuesList.add(iniVal);
        }

        synchronized (_writeLock) {
            db.beginTransaction();
            try {
                int len = contentValuesList.size();
                for (int i = 0; i < len; i++) {
                    News news = newsList.get(i);

                    // Each item is checked against its own catid. Earlier inserts in this
                    // transaction are visible to later checks, so a pair repeated inside the list
                    // is inserted once.
                    boolean exist = Exist(news.getContentid(), news.getCataId());
                    if ((!exist) && (news.getContentid() != 0)) {
                        db.insert("newsList", null, contentValuesList.get(i));
                    }
                }
                // One commit covers the whole batch. It returns true even when every item was
                // skipped or the list was empty. Any exception is logged, rolls back all inserts
                // and returns false.
                db.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                Log.e("fav_insert", e.getMessage());
                return false;
            } finally {
                db.endTransaction();
            }

        }
    }

    /**
     * 插入新闻列表数据
     * 
     * @param newsList
     * @param catid
     * @param catname
     * @return
     */
    public boolean SynchronyData2DB(List<DrabetroItem> newsList, int catid, String catname) {
        List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        int bannerCount = newsList.size();
        for (int i = 0; i < bannerCount; i++) {
            // The cast to News happens here, outside the try. An element of another DrabetroItem
            // type throws ClassCastException before any transaction starts, and the exception
            // propagates to the caller.
            News news = (News) newsList.get(i);
            ContentValues iniVal = new ContentValues();
            iniVal.put("contentid", news.getContentid());
            iniVal.put("modelid", news.getModelid());
            iniVal.put("title", news.getTitle());
            iniVal.put("thumb", news.getThumb());
            iniVal.put("description", news.getDescription());
            iniVal.put("sorttime", news.getSorttime());
            iniVal.put("comments", news.getComments());
            iniVal.put("isReaded", news.getIsReaded());
            iniVal.put("isFull", news.getIsFull());
            iniVal.put("refreshTime", news.getLastRefreshTime());
            // The catid and catname arguments replace whatever category the items carry, so a
            // whole list fetched for one category is stored under that category.
            iniVal.put("catid", catid);
            iniVal.put("cateName", catname);
            iniVal.put("published", news.getPublished());
            iniVal.put("source", news.getSource());
            iniVal.put("flag", news.getFlag());
            iniVal.put("localImagePath", news.getLocalImagePath());
            iniVal.put("thumbpic", news.getThumbpic());
            iniVal.put("style", news.getStyle());
            iniVal.put("title_number", news.getTitle_number());
            iniVal.put("title_size", news.getTitle_size());
            iniVal.put("description_number", news.getDescription_number());
            iniVal.put("description_open", news.getDescription_open());
            iniVal.put("description_size", news.getDescription_size());
            contentValuesList.add(iniVal);
        }

        synchronized (_writeLock) {
            db.beginTransaction();
            try {
                int len = contentValuesList.size();
                for (int i = 0; i < len; i++) {
                    News nItem = (News) newsList.get(i);

                    // The duplicate check uses the catid argument, which is the category the row
                    // is stored under.
                    boolean exist = Exist(nItem.getContentid(), catid);
                    if ((!exist) && (nItem.getContentid() != 0)) {
                        db.insert("newsList", null, contentValuesList.get(i));
                    }
                }
                // Same single commit as the other list overload: true once the transaction
                // commits, whether or not anything was inserted.
                db.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                Log.e("fav_insert", e.getMessage());
                return false;
            } finally {
                db.endTransaction();
            }

        }
    }

    /**
     * 删除符合条件的数据
     * 
     * @param contentid
     * @param catid
     * @return
     */
    public boolean Delete(int contentid, int catid) {
        boolean returnVal = false;
        // The pair check only decides whether to delete. The delete itself matches contentid
        // alone, so once the pair exists, every row with that contentid is removed, in every
        // category. Returns false when the pair is absent.
        if (Exist(contentid, catid)) {
            String where = "contentid=?";
            String[] args = { String.valueOf(contentid) };
            try {
                db.delete("newsList", where, args);
                returnVal = true;
            } catch (Exception e) {
            }
        }
        return returnVal;
    }

    /**
     * 删除符合条件的数据
     * 
     * @param contentid
     * @param catid
     * @param page
     * @return
     */
    public boolean Delete(int contentid, int catid, int page) {
        boolean returnVal = false;
        // The delete matches the (contentid, catid) pair; page is not stored in the table.
        if (Exist(contentid, catid)) {
            // Copies of the same content stored under other catids are left in place.
            String where = "contentid=? and catid=?";
            String[] args = { String.valueOf(contentid), String.valueOf(catid) };
            try {
                db.delete("newsList", where, args);
                returnVal = true;
            } catch (Exception e) {
                Log.e("fav_delete", e.getMessage());
            }
        }
        return returnVal;
    }

    public boolean SynchronyIsReadedId2DB(int contentid, int isReaded, int catid) {
        boolean returnVal = false;
        // The pair is checked first, but the update matches contentid only, so isReaded changes
        // for that content in every category. Returns false when the pair is absent or the SQL
        // throws.
        if (Exist(contentid, catid)) {
            try {
                String sql = "update newsList set isReaded=? where contentid=?";
                String[] bindArgs = { String.valueOf(isReaded), String.valueOf(contentid) };

                db.execSQL(sql, bindArgs);
                returnVal = true;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return returnVal;
    }

    /**
     * 删除所有记录
     * 
     * @return
     */

    public boolean DeleteAll() {
        boolean returnVal = false;
        // Clears every category at once and keeps the table. Returns false, after logging, only
        // when execSQL throws.
        String strSQL = "DELETE FROM newsList";
        try {
            db.execSQL(strSQL);
            returnVal = true;
        } catch (Exception e) {
            Log.e("fav_delete", e.getMessage());
        }
        return returnVal;
    }

    public boolean DeleteAllByCatid(int catid) {
        // Starts true and turns false only on an exception, so a category with no rows still
        // reports success.
        boolean returnVal = true;
        String strSQL = "DELETE FROM newsList where catid=?";
        String[] bindArgs = { String.valueOf(catid) };
        try {
            db.execSQL(strSQL, bindArgs);
        } catch (Exception e) {
            Log.e("fav_delete", e.getMessage());
            returnVal = false;
        }
        return returnVal;
    }
}
