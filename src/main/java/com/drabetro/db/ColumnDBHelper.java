/*
 * Caches navigation columns in the SQLite table columnList, where a row is identified by the pair
 * catid and classifyid rather than by catid alone. Queries funnel through GetColumnListByWhere,
 * which maps rows onto Column objects and falls back to descending id order. The paging and lookup
 * methods only build its where clause, parameters, limit and order. Updates and single-row deletes
 * check Exist first and return false for a missing pair, while inserts run the check and insert
 * inside one transaction guarded by a class-wide lock.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.model.Column;

import java.util.ArrayList;
import java.util.List;

public class ColumnDBHelper {
    /**
     * Static and separate from ArticleDBHelper's lock, so it orders only the two SynchronyData2DB
     * overloads here.
     */
    public static final byte[] _writeLock = new byte[0];
    private DBHelper.DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    public ColumnDBHelper(Context c){
        dbHelper = new DBHelper.DatabaseHelper(c);
        db = dbHelper.getWritableDatabase();
    }
    
    public void Close(){
    	dbHelper.close();
    }
    
    /**
     * 检查是否存在
     * @param catid
     * @param classifyid
     * @return boolean
     */
    public boolean Exist(int catid,String classifyid){
    	// Matches on both keys, so the same catid under another classifyid counts as absent.
    	// String.valueOf on a null classifyid yields the text "null", so a null key matches only
    	// rows storing that text.
    	String table = "columnList";
    	String where = "catid=? and classifyid=?";
        String[] params = { String.valueOf(catid),String.valueOf(classifyid)};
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
	 * localsort is passed straight through as the ORDER BY clause, for example "localsort asc";
	 * null or empty falls back to id desc.
	 */
	public List<Column> GetColumnListByPage(String localsort,int isvisiable,String classifyid) {
		String where = "isvisiable=? and classifyid=?";
		String[] params = { String.valueOf(isvisiable),String.valueOf(classifyid) };
		List<Column> columnlist = GetColumnListByWhere(null, where, params,localsort);
		return columnlist;
	}
	
	public List<Column> GetColumnListByPage(String localsort,String classifyid) {
		String where = "classifyid=?";
		String[] params = { String.valueOf(classifyid) };
		List<Column> columnlist = GetColumnListByWhere(null, where, params,localsort);
		return columnlist;
	}
	
	public List<Column> GetColumnListByPage(int pageIndex, int pageSize,String classifyid) {
		String where = "classifyid=?";
		String[] params = { String.valueOf(classifyid) };
		// Builds SQLite's "offset,count" limit from a zero-based page: pageIndex 2 and pageSize 10
		// give "20,10", the 21st to 30th rows in id desc order.
		String limitStr = String.valueOf(pageIndex * pageSize) + ','+ String.valueOf(pageSize);
		List<Column> columnlist = GetColumnListByWhere(limitStr, where, params,null);
		return columnlist;
	}
    /**
     * Exist runs before the limited query, so a present pair is queried twice; an absent pair
     * returns null.
     */
    public Column GetColumnEntity(int catid,String classifyid){
    	if(Exist(catid,classifyid)){
    		String limit = "1";//只需要第一条数据即可
    		String where = "catid=? and classifyid=?";
    		String[] params = { String.valueOf(catid),String.valueOf(classifyid) };
    		List<Column> columnlist = GetColumnListByWhere(limit, where, params,null);
    		if (columnlist.size() > 0) {
    			return columnlist.get(0);
    		}
    	}
    	
        return null;  // 没有找到相应的数据
    	
    }
	/**按条件获得实体列表
	 * 
	 * @param limit
	 * @param where
	 * @param params
	 * @param order 为空时按 id 倒序
	 */
	public List<Column> GetColumnListByWhere(String limit, String where,String[] params,String order) {
		// 声明存放栏目的List
		List<Column> listColumn = new ArrayList<Column>();
		// 查询获得游标
		String table = "columnList";
		String orderBy = "";
		// Null and empty both select descending id, so the highest ids come first.
		if ("".equals(order) || order == null) {
			orderBy = "id desc";	
		}else{
			orderBy = order;	
		}
		
		Cursor cursor = db.query(table, null, where, params, null, null,
				orderBy, limit);
		// 遍历所有记录
		while (cursor != null && cursor.moveToNext()) {
			Column tempColumn = new Column();
			tempColumn.setCatid(cursor.getInt(cursor.getColumnIndex("catid")));
			tempColumn.setCatname(cursor.getString(cursor.getColumnIndex("catname")));
			tempColumn.setId(cursor.getInt(cursor.getColumnIndex("id")));
			tempColumn.setIsmovable(cursor.getInt(cursor.getColumnIndex("ismovable")));
			tempColumn.setIsvisiable(cursor.getInt(cursor.getColumnIndex("isvisiable")));
			tempColumn.setLocalico(cursor.getString(cursor.getColumnIndex("localico")));
			tempColumn.setIco(cursor.getString(cursor.getColumnIndex("ico")));
			tempColumn.setLocalsort(cursor.getInt(cursor.getColumnIndex("localsort")));
			tempColumn.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
			tempColumn.setClassifyid(cursor.getString(cursor.getColumnIndex("classifyid")));

			listColumn.add(tempColumn);

		}

		cursor.close();

		return listColumn;
	}
	
    

    /**
     * Stores the localico text for one pair; false means the pair is missing or execSQL threw an
     * SQLException.
     */
    public boolean SynchronyLocalIco2DB(int catid,String localico,String classifyid){
    	boolean bSuccess = true;
		boolean exist = this.Exist(catid,classifyid);
		if(!exist) return false;
    	try{
    		String sql = "update columnList set localico=? where catid=? and classifyid=?";
    		String[] values = { localico ,String.valueOf(catid),String.valueOf(classifyid)};
    		db.execSQL(sql, values);
    	} 
    	catch(SQLException e){
    		bSuccess = false;
    		e.printStackTrace();
    	}
    	return bSuccess;
    }
    
    /**
     * Same pattern as SynchronyLocalIco2DB, writing localsort.
     */
    public boolean SynchronyLocalSort2DB(int catid,int localsort,String classifyid){
    	boolean bSuccess = true;
		boolean exist = this.Exist(catid,classifyid);
		if(!exist) return false;
    	try{
    		String sql = "update columnList set localsort=? where catid=? and classifyid=?";
    		String[] values = { String.valueOf(localsort) ,String.valueOf(catid),String.valueOf(classifyid)};
    		db.execSQL(sql, values);
    	} 
    	catch(SQLException e){
    		bSuccess = false;
    		e.printStackTrace();
    	}
    	return bSuccess;
    }
    /**
     * Same pattern, writing ismovable.
     */
    public boolean SynchronyMovable2DB(int catid,int ismovable,String classifyid){
    	boolean bSuccess = true;
		boolean exist = this.Exist(catid,classifyid);
		if(!exist) return false;
    	try{
    		String sql = "update columnList set ismovable=?  where catid=? and classifyid=?";
    		String[] values = { String.valueOf(ismovable) ,String.valueOf(catid),String.valueOf(classifyid)};
    		db.execSQL(sql, values);
    	} 
    	catch(SQLException e){
    		bSuccess = false;
    		e.printStackTrace();
    	}
    	return bSuccess;
    }
    /**
     * Same pattern, writing isvisiable.
     */
    public boolean SynchronyVisiable2DB(int catid,int isvisiable,String classifyid){
    	boolean bSuccess = true;
		boolean exist = this.Exist(catid,classifyid);
		if(!exist) return false;
    	try{
    		String sql = "update columnList set isvisiable=? where catid=? and classifyid=?";
    		String[] values = { String.valueOf(isvisiable) ,String.valueOf(catid),String.valueOf(classifyid)};
    		db.execSQL(sql, values);
    	} 
    	catch(SQLException e){
    		bSuccess = false;
    		e.printStackTrace();
    	}
    	return bSuccess;
    }
    
    /**
     * Inserts unless the pair already exists; returns false for an existing pair or any caught
     * exception. The transaction is marked successful even when nothing is inserted.
     */
    public boolean SynchronyData2DB(Column column){
    	boolean bSuccess = true;
    	ContentValues values = new ContentValues();
    	
    	values.put("catname", column.getCatname());
    	values.put("ico", column.getIco());
    	values.put("localico", column.getLocalico());
    	values.put("catid", column.getCatid());
    	values.put("ismovable", column.getIsmovable());
    	values.put("isvisiable", column.getIsvisiable());
    	values.put("localsort", column.getLocalsort());
    	values.put("sort", column.getSort());
    	values.put("classifyid", column.getClassifyid());

        //write DB might be concurrent
        synchronized (_writeLock) {
            db.beginTransaction();//开启事务
            try{
            	boolean exist = Exist(column.getCatid(),column.getClassifyid());
            	if(!exist){
            		db.insert("columnList", null, values);
            	}
            	else bSuccess = false;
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
     * Inserts each column whose pair is not yet stored and skips the rest; any caught exception
     * rolls back the entire batch and returns false. Exist sees earlier inserts of this
     * transaction, so a pair repeated in the list is stored once, from its first occurrence.
     */
    public boolean  SynchronyData2DB(List<Column> column){
    	boolean bSuccess = true;
    	List<ContentValues> valuesList = new ArrayList<ContentValues>();
    	ContentValues values;
        int nlen = column.size();
        for (int i=0;i<nlen;i++){
        	values = new ContentValues();
        	values.put("catid", column.get(i).getCatid());
        	values.put("catname", column.get(i).getCatname());
        	values.put("ico", column.get(i).getIco());
        	values.put("localico", column.get(i).getLocalico());
        	values.put("ismovable", column.get(i).getIsmovable());
        	values.put("isvisiable", column.get(i).getIsvisiable());
        	values.put("localsort", column.get(i).getLocalsort());
        	values.put("sort", column.get(i).getSort());
        	values.put("classifyid", column.get(i).getClassifyid());
        	valuesList.add(values);
        }
        //write DB might be concurrent
        synchronized (_writeLock) {
            db.beginTransaction();//开启事务
            try{
            	int len = valuesList.size();
                for (int i=0; i < len; i++)
                {
                	boolean exist = Exist(column.get(i).getCatid(), column.get(i).getClassifyid());
                	if(!exist){
                		db.insert("columnList", null, valuesList.get(i));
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
     * Binds classifyid as an Object, so a null binds SQL NULL, which equality never matches, and
     * nothing is deleted; Delete(String) would instead match the text "null".
     */
    public boolean DeleteAll(String classifyid){
    	String where = "DELETE FROM columnList where classifyid=?";
    	boolean bSuccess = true;
    	try{
    		db.execSQL(where, new Object[]{ classifyid });
    	}
    	catch(Exception ex){
    		bSuccess = false;
    	}
    	return bSuccess;
    }
    /**
     * Same effect as DeleteAll for a non-null classifyid, through the delete API.
     */
    public boolean Delete(String classifyid){
    	String table = "columnList";
    	String where = "classifyid=?";
    	String[] params = { String.valueOf(classifyid)};
    	boolean bSuccess = true;
    	try{
    		db.delete(table, where, params);
    	}
    	catch(Exception ex){
    		bSuccess = false;
    	}
    	return bSuccess;
    }
    /**
     * True only when the pair existed and delete did not throw.
     */
    public boolean Delete(int catid,String classifyid){
    	boolean bSuccess = false;
    	if(this.Exist(catid,classifyid)){
    		String table = "columnList";
    		String where = "catid=? and classifyid=?";
    		String[] params = { String.valueOf(catid),String.valueOf(classifyid)};
    		try{
    			db.delete(table, where, params);
    			bSuccess = true;
    		}
    		catch(Exception ex){
    			bSuccess = false;
    		}
    	}
    	return bSuccess;
    }
    
}
