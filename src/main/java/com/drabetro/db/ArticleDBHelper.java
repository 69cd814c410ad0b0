/*
 * Stores and reads cached articles in the SQLite table articleList, keyed by contentid, through a
 * writable database opened in the constructor and released by Close. Reads map each cursor row
 * onto an Article. Most writes call Exist first and refuse to act on a missing row, while inserts
 * skip rows that already exist. The three insert overloads build ContentValues outside the lock,
 * then run the existence check and the inserts inside one transaction guarded by a class-wide
 * lock. Each insert stamps storeTime with the current epoch milliseconds, which DeleteBefore later
 * uses for expiry.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.Article;
import com.drabetro.model.DrabetroItem;

import java.util.ArrayList;
import java.util.List;

public class ArticleDBHelper {
    /**
     * Static, so every ArticleDBHelper instance shares one monitor; only the SynchronyData2DB
     * overloads synchronize on it, and updates and deletes do not. A zero-length array serves
     * purely as the lock object.
     */
    public static final byte[] _writeLock = new byte[0];
    private DBHelper.DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    /**
     * The writable database is opened here, so any create or upgrade work of the helper happens
     * during construction; db then serves every method until Close.
     */
    public ArticleDBHelper(Context c){
        dbHelper = new DBHelper.DatabaseHelper(c);
        db = dbHelper.getWritableDatabase();
    }
    
    public void Close(){
    	dbHelper.close();
    }

    
    /**
     * 检查是否存在
     * @param contentid
     * @return boolean
     */
    public boolean Exist(int contentid){
    	// Selects every column only to learn whether a first row exists. It runs on the shared
    	// connection, so inside a caller's transaction it also sees rows that transaction has
    	// already inserted.
    	String table = "articleList";
    	String where = "contentid=?";
        String[] params = { String.valueOf(contentid)};
        Cursor cur = db.query(table, null, where, params, null, null, null);
        boolean b = false;
        if (cur != null && cur.moveToNext())
        {
            b = true;
        }
        else
        {
            b = false;
        }
        cur.close(); // 使用完之后关闭游标
        return b;
    }
    
    /**
     * Returns the lowest-id row with this contentid, or null when none matches.
     */
    public Article GetArticleItemEntity(int contentid){
    	String limit = "1";//只需要第一条数据即可
    	String where = "contentid=?";
    	String[] params = {String.valueOf(contentid) };
    	List<Article> articleList = GetArticleListByWhere(limit, where, params);
    	if(articleList.size()>0){
    		return articleList.get(0);
    	}
    	else return null;
    }
    
    /**按条件获得实体列表
     * 
     * @param limit
     * @param where
     * @param params 
     */
    
    public List<Article> GetArticleListByWhere(String limit, String where, String[] params) {
		// 声明存放文章的List
		List<Article> listFav = new ArrayList<Article>();
		// 查询获得游标
		String table = "articleList";
		// Lowest ids come first, so with a limit the earliest rows are kept; a null limit or where
		// returns every row.
		String orderBy = "id asc";
		Cursor cursor = db.query(table, null, where, params, null, null,
				orderBy, limit);
		while (cursor != null && cursor.moveToNext()) {
			Article tempFav = new Article();
			// Every stored column, storeTime included, is copied into a fresh Article; the list is
			// empty, never null, when nothing matches.
			tempFav.setContentid(cursor.getInt(cursor.getColumnIndex("contentid")));
			tempFav.setModelid(cursor.getInt(cursor.getColumnIndex("modelid")));
			tempFav.setTopicid(cursor.getInt(cursor.getColumnIndex("topicid")));
			tempFav.setComments(cursor.getInt(cursor.getColumnIndex("comments")));
			tempFav.setPublished(cursor.getString(cursor.getColumnIndex("published")));
			tempFav.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
			tempFav.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			tempFav.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			tempFav.setSource(cursor.getString(cursor.getColumnIndex("source")));
			tempFav.setContent(cursor.getString(cursor.getColumnIndex("content")));
			tempFav.setIsFull(cursor.getInt(cursor.getColumnIndex("isFull")));
			tempFav.setIsReaded(cursor.getInt(cursor.getColumnIndex("isReaded")));
			tempFav.setShareurl(cursor.getString(cursor.getColumnIndex("shareUrl")));
			tempFav.setLocalImagePath(cursor.getString(cursor.getColumnIndex("localImagePath")));
			tempFav.setStoreTime(cursor.getString(cursor.getColumnIndex("storeTime")));
			listFav.add(tempFav);
		}

		cursor.close();

		return listFav;
	}
	
    
    /**
     * Inserts one article unless its contentid is already stored. Returns false when the row
     * already exists or an exception is caught.
     */
    public boolean SynchronyData2DB(Article news){
    	boolean bSuccess = true;
    	ContentValues values = new ContentValues();
    	
    	values.put("contentid", news.getContentid());
    	values.put("modelid", news.getModelid());
    	values.put("topicid", news.getTopicid());
    	values.put("comments", news.getComments());
    	values.put("published", news.getPublished());
    	values.put("thumb", news.getThumb());
    	values.put("title", news.getTitle());
    	values.put("description", news.getDescription());
    	values.put("source", news.getSource());
    	values.put("content", news.getContent());
    	values.put("isReaded", news.getIsReaded());
    	values.put("isFull", news.getIsFull());
    	values.put("shareUrl", news.getShareurl());
    	// storeTime records the insertion time as the decimal text of epoch milliseconds, not any
    	// value carried by the Article.
    	values.put("storeTime", System.currentTimeMillis()+"");
    	values.put("localImagePath", news.getLocalImagePath());

        //write DB might be concurrent
        synchronized (_writeLock) {
            // The check and insert share one transaction under _writeLock, so two threads using
            // these insert methods cannot both pass the check for the same contentid.
            db.beginTransaction();//开启事务
            try{
            	boolean exist = Exist(news.getContentid());
            	if(!exist){
            		db.insert("articleList", null, values);
            	}
            	else bSuccess = false;
                // Marked successful even when nothing was inserted, so endTransaction commits; a
                // caught exception skips this line and endTransaction rolls back.
                db.setTransactionSuccessful();
            } catch (Exception e){
                bSuccess = false;
            } finally {
                db.endTransaction();
            }
        }
        return bSuccess;
        
    }
    /**
     * Inserts every article whose contentid is not yet stored and skips the rest; the result is
     * true unless an exception is caught, which rolls back the whole batch. Because Exist sees
     * earlier inserts of this transaction, a contentid repeated in the list is stored once, from
     * its first occurrence.
     */
    public boolean  SynchronyData2DB(List<Article> newsList){
    	boolean bSuccess = true;
    	List<ContentValues> valuesList = new ArrayList<ContentValues>();
    	ContentValues values;
        int nlen = newsList.size();
        for (int i=0;i<nlen;i++){
        	Article news = newsList.get(i);
        	values = new ContentValues();
        	values.put("contentid", news.getContentid());
        	values.put("modelid", news.getModelid());
        	values.put("topicid", news.getTopicid());
        	values.put("comments", news.getComments());
        	values.put("published", news.getPublished());
        	values.put("thumb", news.getThumb());
        	values.put("title", news.getTitle());
        	values.put("description", news.getDescription());
        	values.put("source", news.getSource());
        	values.put("content", news.getContent());
        	values.put("isReaded", news.getIsReaded());
        	values.put("isFull", news.getIsFull());
        	values.put("shareUrl", news.getShareurl());
        	values.put("storeTime", System.currentTimeMillis()+"");
        	values.put("localImagePath", news.getLocalImagePath());
        	valuesList.add(values);
        }
        //write DB might be concurrent
        synchronized (_writeLock) {
            db.beginTransaction();//开启事务
            try{
            	int len = valuesList.size();
                for (int i=0; i < len; i++)
                {
                	boolean exist = Exist(newsList.get(i).getContentid());
                	if(!exist){
                		db.insert("articleList", null, valuesList.get(i));
                	}
                }
                db.setTransactionSuccessful();
            } catch (Exception e){
                bSuccess = false;
            } finally {
                db.endTransaction();
            }
        }
        return bSuccess;
        
    }
    /**
     * The extra boolean gives this overload a signature distinct from the List<Article> one after
     * generic erasure. The cast in the first loop runs outside the try, so an element that is not
     * an Article throws ClassCastException to the caller before any transaction starts.
     */
    public boolean  SynchronyData2DB(List<DrabetroItem> newsList,boolean isDrabetroItem){
    	boolean bSuccess = true;
    	List<ContentValues> valuesList = new ArrayList<ContentValues>();
    	ContentValues values;
        int nlen = newsList.size();
        for (int i=0;i<nlen;i++){
        	Article news = (Article) newsList.get(i);
        	values = new ContentValues();
        	values.put("contentid", news.getContentid());
        	values.put("modelid", news.getModelid());
        	values.put("topicid", news.getTopicid());
        	values.put("comments", news.getComments());
        	values.put("published", news.getPublished());
        	values.put("thumb", news.getThumb());
        	values.put("title", news.getTitle());
        	values.put("description", news.getDescription());
        	values.put("source", news.getSource());
        	values.put("content", news.getContent());
        	values.put("isReaded", news.getIsReaded());
        	values.put("isFull", news.getIsFull());
        	values.put("shareUrl", news.getShareurl());
        	values.put("storeTime", System.currentTimeMillis()+"");
        	values.put("localImagePath", news.getLocalImagePath());
        	valuesList.add(values);
        }
        //write DB might be concurrent
        synchronized (_writeLock) {
            db.beginTransaction();//开启事务
            try{
            	int len = valuesList.size();
                for (int i=0; i < len; i++)
                {
                	Article mArticle = (Article) newsList.get(i);
                	boolean exist = Exist(mArticle.getContentid());
                	if(!exist){
                		db.insert("articleList", null, valuesList.get(i));
                	}
                }
                db.setTransactionSuccessful();
            } catch (Exception e){
                bSuccess = false;
            } finally {
                db.endTransaction();
            }
        }
        return bSuccess;
        
    }
	/**
	 * Returns null when the row is missing, when the query throws, or when no row is read;
	 * otherwise the first matching row, fully mapped.
	 */
	public Article getArticleById(int contentid) {
		Article news = null;
		boolean exist = this.Exist(contentid);
		if(!exist) return null;
		String table = "articleList";
		String where = "contentid=?";
		String[] params = { String.valueOf(contentid) };
		Cursor cursor = null;
		try {
			cursor = db.query(table, null, where, params, null, null,
					null, null);
			if (cursor != null && cursor.moveToNext()) {
				news = new Article();
				news.setContentid(cursor.getInt(cursor.getColumnIndex("contentid")));
				news.setModelid(cursor.getInt(cursor
								.getColumnIndex("modelid")));
				news.setTopicid(cursor.getInt(cursor
								.getColumnIndex("topicid")));
				news.setComments(cursor.getInt(cursor
								.getColumnIndex("comments")));
				news.setPublished(cursor.getString(cursor
						.getColumnIndex("published")));
				news.setThumb(cursor.getString(cursor
						.getColumnIndex("thumb")));
				news.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				news.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				news.setSource(cursor.getString(cursor
						.getColumnIndex("source")));
				news.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				news.setIsFull(cursor.getInt(cursor
								.getColumnIndex("isFull")));
				news.setIsReaded(cursor.getInt(cursor
								.getColumnIndex("isReaded")));
				news.setShareurl(cursor.getString(cursor
						.getColumnIndex("shareUrl")));
				news.setLocalImagePath(cursor.getString(cursor
						.getColumnIndex("localImagePath")));
				news.setStoreTime(cursor.getString(cursor
						.getColumnIndex("storeTime")));
				// The cursor is closed in the finally block on every path of this method.
				return news;
			}
		} catch (Exception ex) {
			return null;
		} finally {
			if (cursor != null) cursor.close();
		}
		return null;
	}
    /**
     * 删除指定记录
     * @param contentid
     */
	public boolean Delete(int contentid){
		// Returns false without touching the table when no row matches; otherwise deletes every
		// row with this contentid.
		boolean exist = this.Exist(contentid);
		if(!exist) return false;
    	try{
    		String table = "articleList";
    		String where = "contentid=?";
    		String[] whereValue = {String.valueOf(contentid)};
    		db.delete(table, where, whereValue);
    		return true;
    	} 
    	catch(Exception ex)	{
    		return false;
    	}
    }
    
    /**
     * The existence check looks at contentid alone, so true is returned even when no row also
     * matches page and nothing is deleted.
     */
    public boolean Delete(int contentid,int page){
		boolean exist = this.Exist(contentid);
		if(!exist) return false;
    	try	{
			String table = "articleList";
	    	String where = "contentid=? and page=?";
	    	String[] whereValue = {String.valueOf(contentid),String.valueOf(page)};
			db.delete(table, where, whereValue);
			return true;
		}catch(Exception ex){
			return false;
		}
    }
    /**
     * 删除20天之前存储的文章
     * @return
     */
    public boolean DeleteBefore(){
    	boolean bSuccess = true;
    	// 1728000000 ms is 20 days (20 × 24 × 3600 × 1000); rows with a storeTime before now minus
    	// that are removed. The cutoff is a long, so it is concatenated into the statement.
    	long twentyDaysAgoMillis  = System.currentTimeMillis() - 1728000000L;
    	String sql = "delete from articleList where  storeTime < " + twentyDaysAgoMillis;
    	try
    	{
    		db.execSQL(sql);
    	} 
    	catch(Exception ex)
    	{
    		bSuccess = false;
    	}
    	return bSuccess;
    }
    /**
     * Removes every row, with no lock or transaction, and reports false only if delete throws.
     */
    public boolean DeleteAll(){
    	String table = "articleList";
    	boolean bSuccess = true;
    	try{
    		db.delete(table, null, null);
    	}
    	catch(Exception ex){
    		bSuccess = false;
    	}
    	return bSuccess;
    }
    

    /**
     * Overwrites only isReaded and isFull; false means the row was missing or execSQL threw an
     * SQLException, and other exceptions reach the caller.
     */
    public boolean SynchronyTopicIdAndPublish2DB(int isReaded,int isFull,int contentid){
    	boolean bSuccess = true;
		boolean exist = this.Exist(contentid);
		if(!exist) return false;
    	try{
    		String sql = "update articleList set isReaded=? , isFull=? where contentid=?";
    		String[] values = { String.valueOf(isReaded),String.valueOf(isFull) ,String.valueOf(contentid)};
    		db.execSQL(sql, values);
    	} 
    	catch(SQLException e){
    		bSuccess = false;
    		e.printStackTrace();
    	}
    	return bSuccess;
    }
    /**
     * Rewrites every column except contentid and storeTime, so the row keeps its original
     * insertion time for DeleteBefore.
     */
    public boolean SynchronyUpdateArticle2DB(Article news){
    	boolean bSuccess = true;
		boolean exist = this.Exist(news.getContentid());
		if(!exist) return false;
    	try{
    		String sql = "update articleList set "
    				+"modelid=? , "
    				+"topicid=?, "
    				+"comments=?,"
    				+"published=?,"
    				+"title=?,"
    				+"description=?,"
    				+"source=?,"
    				+"shareUrl=?,"
    				+"content=?,"
    				+"thumb=?,"
    				+"isReaded=?,"
    				+"localImagePath=?,"
    				+"isFull=? where "
    				+"contentid=?";
			// Text fields are bound directly, so null fields are stored as SQL NULL.
			String[] values = { String.valueOf(news.getModelid()),
					String.valueOf(news.getTopicid()),
					String.valueOf(news.getComments()),
					news.getPublished(),
					news.getTitle(),
					news.getDescription(),
					news.getSource(),
					news.getShareurl(),
					news.getContent(),
					news.getThumb(),
					String.valueOf(news.getIsReaded()),
					news.getLocalImagePath(),
					String.valueOf(news.getIsFull()),
					String.valueOf(news.getContentid()) };
    		db.execSQL(sql, values);
    	} 
    	catch(SQLException e){
    		bSuccess = false;
    		e.printStackTrace();
    	}
    	return bSuccess;
    }
    /**
     * Replaces the row by deleting it and re-inserting the article, which refreshes storeTime. The
     * steps commit separately, so if the insert fails the old row is already gone and false is
     * returned.
     */
    public boolean SynchronyUpdateDb(Article news){
		boolean exist = this.Exist(news.getContentid());
		if(!exist) return false;
    	boolean successDelete = this.Delete(news.getContentid());
    	if(!successDelete) return false;
    	boolean successInsert = this.SynchronyData2DB(news);
    	return successInsert;
    }
    /**
     * Failures are not reported. When the row exists it is deleted and re-inserted, and the final
     * call then finds that row and inserts nothing; when it does not exist, only the final call
     * inserts.
     */
    public void insertAticle(Article news){
		boolean exist = this.Exist(news.getContentid());
		if(exist){
			this.Delete(news.getContentid());
			this.SynchronyData2DB(news);
		}
		this.SynchronyData2DB(news);
    }
    
    

    
    /**
     * Sets only isReaded; false means the row was missing or execSQL threw an SQLException.
     */
    public boolean SynchronyIsReadedId2DB(int contentid,int isReaded){
    	boolean bSuccess = true;
		boolean exist = this.Exist(contentid);
		if(!exist) return false;
    	try{
    		String sql = "update articleList set isReaded=? where contentid=?";
    		String[] values = { String.valueOf(isReaded) ,String.valueOf(contentid)};
    		db.execSQL(sql, values);
    	} 
    	catch(SQLException e){
    		bSuccess = false;
    		e.printStackTrace();
    	}
    	return bSuccess;
    }
    
}
