/*
 * Defines the app's SQLite schema and a small bulk-write helper over it. The nested
 * DatabaseHelper, an SQLiteOpenHelper at schema version 5, creates every table with "if not
 * exists" on first open, upgrades older files step by step, and offers a static ClearData that
 * empties the content tables. The outer DBHelper wraps one DatabaseHelper: its constructor only
 * builds the helper, OpenDB must run before Insert to obtain the writable handle, and Close
 * releases both. Insert replaces a table's whole contents in one transaction under a static lock
 * shared by all DBHelper instances.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class DBHelper {

	/**
	 * Static monitor for Insert, so two DBHelper instances never interleave the delete-and-refill
	 * of a table; writes made through other classes do not take it.
	 */
	public static final byte[] _writeLock = new byte[0];
	private DatabaseHelper dbHelper;
	/**
	 * Null until OpenDB runs; Insert dereferences it, so OpenDB is a precondition for Insert.
	 */
	private SQLiteDatabase db;

	/**
	 * The helper is closed first; the handle is closed as well only if OpenDB set one.
	 */
	public void Close() {
		dbHelper.close();
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Builds a fresh DatabaseHelper, replacing the one made by the constructor, and opens the
	 * writable database, which runs onCreate or onUpgrade when the file is new or below version 5.
	 */
	public void  OpenDB(Context context){
		dbHelper = new DatabaseHelper(context);
		// 创建数据库
		db = dbHelper.getWritableDatabase();
	}
	
	/**
	 * Does not open the database; call OpenDB before Insert.
	 */
	public DBHelper(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	// 清空表后写入全部新数据
	public void Insert(List<ContentValues> cvs, String table) {
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				// A delete with no where clause empties the table first, so after commit it holds
				// exactly the rows in cvs; an empty list leaves the table empty.
				db.delete(table,null,null);
				int len = cvs.size();
				ContentValues cv = null;
				for (int i = 0; i < len; i++) {
					cv = cvs.get(i);
					db.insert(table, null, cv);
				}
				// Reached only when no insert threw; otherwise endTransaction rolls back and the
				// old rows remain. SQLiteDatabase.insert reports a failing row by returning -1
				// instead of throwing, so such a row is skipped while the rest still commit.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	
	/**
	 * The framework calls onCreate, onUpgrade and onOpen from getWritableDatabase, comparing the
	 * stored file version with DB_VERSION.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		private static final String DB_NAME = "drabetro_db";

		/**
		 * Raising this makes the next open call onUpgrade with the stored version as oldV and this
		 * value as newV.
		 */
		private static final int DB_VERSION = 5;

		public DatabaseHelper(Context context) {
			// Passing null selects the default cursor factory; the name and version constants
			// decide which file is opened and which callbacks run.
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Builds all nineteen tables; each statement uses "if not exists", so calling this
			// again, as the version 4 upgrade step does, adds only missing tables and keeps the
			// rows of existing ones.
			CreateNewsDealInfoTable(db);
			CreateNewsRefreshInfoDb(db);
			CreateSlideDb(db);
			CreateOfflineDb(db);
			CreateNewsDb(db);
			CreateGroupPicSingleDb(db);
			CreateGroupPicsDb(db);
			CreateGroupPicsListDb(db);
			CreateArticleDb(db);
			CreateCommentDb(db);
			CreateFavListDb(db);
			CreateColumnListDb(db);
			CreatePicTableDb(db);
			CreateMessageListDb(db);
			CreateConmmentDealInfoTable(db);
			CreateVediosListDb(db);
			CreateSpecialListDb(db);
			CreateActionListDb(db);
			CreateSlideSpecialDb(db);
		}

		/**
		 * 创建表和表结构;当前创建新闻刷新信息表
		 * 
		 * @param db
		 */
		private void CreateNewsRefreshInfoDb(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("create table if not exists newsRefreshInfoTable(");
			// Every table uses an autoincrement id, so ids are not reused after deletes and
			// ascending id follows insertion order.
			sb.append("id integer primary key autoincrement,");
			// SQLite does not enforce declared varchar lengths; the sizes here only give the
			// columns text affinity.
			sb.append("lastRequestTime varchar(300),");
			sb.append("menuName varchar(300),");
			sb.append("moreNews  integer,");
			sb.append("currentPage  integer,");
			sb.append("catid  integer,");
			sb.append("lastRefreshTime varchar(300));");
			String sql = sb.toString();
			db.execSQL(sql);
		}

		/**
		 * 创建表和表结构;当前创建新闻处理信息表
		 * 
		 * @param db
		 */
		private void CreateNewsDealInfoTable(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			// Keyed per article by contentid; comment like flags live in the separate
			// newsConmmentDealInfoTable.
			sb.append("create table if not exists newsDealInfoTable(");
			sb.append("id integer primary key autoincrement,");
			sb.append("contentid integer,");
			sb.append("isRead integer,");
			sb.append("dealSuccess integer);");
			String sql = sb.toString();
			db.execSQL(sql);
		}

		/**
		 * 创建表和表结构;当前创建图片表
		 * 
		 * @param db
		 */
		private void CreatePicTableDb(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("create table if not exists picTable(");
			sb.append("id integer primary key autoincrement,");
			sb.append("localPath varchar(300),");
			sb.append("imageUrl varchar(300),");
			sb.append("uri varchar(300));");
			String sql = sb.toString();
			db.execSQL(sql);
		}

		/**
		 * 创建表和表结构;当前创建幻灯片表
		 * 
		 * @param db
		 */
		private void CreateSlideDb(SQLiteDatabase db) {
			// One of the eight tables dropped and rebuilt by the version 4 upgrade step, so its
			// columns here are the ones an upgraded file ends up with.
			StringBuilder sb = new StringBuilder();
			sb.append("create table if not exists slideList(");
			sb.append("id integer primary key autoincrement,");
			sb.append("catid integer,");
			sb.append("catName varchar(300),");
			sb.append("modelid integer,");
			sb.append("localImagePath varchar(300),");
			sb.append("contentid integer,");
			sb.append("title varchar(300),");
			sb.append("thumb varchar(300),");
			sb.append("thumbpic varchar(300),");
			sb.append("style varchar(300),");
			sb.append("title_number integer,");
			sb.append("title_size integer,");
			sb.append("description_number integer,");
			sb.append("description_open integer,");
			sb.append("description_size integer,");
			sb.append("appName varchar(50),");
			sb.append("description varchar(300));");
			String sql = sb.toString();
			db.execSQL(sql);
		}

		/**
		 * 创建表和表结构;当前创建离线下载列表
		 * 
		 * @param db
		 */
		private void CreateOfflineDb(SQLiteDatabase db) {
			// Stores file paths as text; ClearData empties it, but no upgrade step drops it.
			StringBuilder sb = new StringBuilder();
			sb.append("create table if not exists offlineList(");
			sb.append("id integer primary key autoincrement,");
			sb.append("catid integer,");
			sb.append("catName varchar(300),");
			sb.append("contentid integer,");
			sb.append("zipName varchar(300),");
			sb.append("zipPath varchar(300),");
			sb.append("imagePath varchar(300),");
			sb.append("jsonSlidePath varchar(300),");
			sb.append("jsonListPath varchar(300),");
			sb.append("contentFileId varchar(300),");
			sb.append("contentFilePath varchar(300));");
			String sql = sb.toString();
			db.execSQL(sql);
		}

		/**
		 * 创建表和表结构;当前创建图片属性表
		 * 
		 * @param db
		 */
		private void CreateGroupPicSingleDb(SQLiteDatabase db) {
			// Not in the version 4 drop list, so upgrades keep its rows while ClearData empties
			// it.
			StringBuilder sb = new StringBuilder();
			sb.append("create table if not exists groupSingle(");
			sb.append("id integer primary key autoincrement,");
			sb.append("sort integer,");
			sb.append("fatherId integer,");
			sb.append("localImagePath varchar(300),");
			sb.append("image varchar(300),");
			sb.append("note varchar(300));");
			String sql = sb.toString();
			db.execSQL(sql);
		}

		/**
		 * 创建表和表结构;存储文章内容
		 * 
		 * @param db
		 */
		private void CreateArticleDb(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("create table if not exists articleList(");
			sb.append("id integer primary key autoincrement,");
			sb.append("contentid integer,");
			sb.append("modelid integer,");
			sb.append("topicid integer,");
			sb.append("comments integer,");
			sb.append("published varchar(30),");
			sb.append("storeTime varchar(30),");
			sb.append("title varchar(200),");
			sb.append("description varchar(30),");
			sb.append("source varchar(300),");
			sb.append("shareUrl varchar(300),");
			sb.append("localImagePath varchar(300),");
			// TEXT here has the same affinity as the varchar columns and no size limit is
			// declared.
			sb.append("content TEXT,");
			sb.append("isReaded integer,");
			sb.append("isFull integer,");
			sb.append("thumb varchar(300));");
			String sql = sb.toString();
			db.execSQL(sql);
		}

		/**
		 * 创建表和表结构;当前创建新闻表
		 * 
		 * @param db
		 */
		private void CreateNewsDb(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("create table if not exists newsList(");
			sb.append("id integer primary key autoincrement,");
			sb.append("contentid integer,");
			sb.append("modelid integer,");
			sb.append("title varchar(200),");
			sb.append("thumb varchar(300),");
			sb.append("description varchar(30),");
			sb.append("localImagePath varchar(300),");
			sb.append("sorttime varchar(300),");
			sb.append("comments integer,");
			sb.append("isReaded integer,");
			sb.append("refreshTime varchar(300),");
			// ClearData filters on this column: newsList rows with isFull=0 are deleted and all
			// others kept.
			sb.append("isFull integer,");
			sb.append("catid integer,");
			sb.append("thumbpic varchar(300),");
			sb.append("style varchar(300),");
			// The same five title_/description_ columns plus thumbpic and style appear with the
			// same types in slideList, groupPics, groupPicsList, vediosList, specialList,
			// specialslideList, actionList and favList.
			sb.append("title_number integer,");
			sb.append("title_size integer,");
			sb.append("description_number integer,");
			sb.append("description_open integer,");
			sb.append("description_size integer,");
			sb.append("published varchar(300),");
			sb.append("source varchar(300),");
			sb.append("flag varchar(300),");
			// Spelled cateName here while slideList and offlineList use catName, so queries must
			// use each table's own column name.
			sb.append("cateName varchar(300));");
			String sql = sb.toString();
			db.execSQL(sql);
		}

		/**
		 * 创建表和表结构;当前创建组图表
		 * 
		 * @param db
		 */
		private void CreateGroupPicsDb(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("create table if not exists groupPics(");
			sb.append("id integer primary key autoincrement,");
			sb.append("contentid integer,");
			sb.append("topicid integer,");
			sb.append("comments integer,");
			sb.append("published varchar(300),");
			sb.append("sorttime varchar(300),");
			sb.append("title varchar(200),");
			sb.append("thumb varchar(200),");
			sb.append("localImagePath varchar(300),");
			sb.append("source varchar(200),");
			sb.append("shareurl varchar(200),");
			sb.append("allowcomment integer,");
			sb.append("isReaded integer,");
			sb.append("isFull integer,");
			sb.append("thumbpic varchar(300),");
			sb.append("style varchar(300),");
			sb.append("title_number integer,");
			sb.append("title_size integer,");
			sb.append("description_number integer,");
			sb.append("description_open integer,");
			sb.append("description_size integer,");
			sb.append("description varchar(300));");
			String sql = sb.toString();
			db.execSQL(sql);
		}

		/**
		 * 创建表和表结构;当前创建组图列表
		 * 
		 * @param db
		 */
		private void CreateGroupPicsListDb(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("create table if not exists groupPicsList(");
			sb.append("id integer primary key autoincrement,");
			sb.append("contentid integer,");
			sb.append("title varchar(200),");
			sb.append("thumb varchar(300),");
			sb.append("comments integer,");
			sb.append("sorttime varchar(300),");
			sb.append("refreshTime varchar(300),");
			sb.append("isReaded integer,");
			sb.append("isFull integer,");
			sb.append("width integer,");
			sb.append("height integer,");
			sb.append("catid integer,");
			sb.append("modelid integer,");
			sb.append("thumbpic varchar(300),");
			sb.append("style varchar(300),");
			sb.append("title_number integer,");
			sb.append("title_size integer,");
			sb.append("description_number integer,");
			sb.append("description_open integer,");
			sb.append("description_size integer,");
			sb.append("description varchar(300));");
			String sql = sb.toString();
			db.execSQL(sql);
		}

		/**
		 * 创建表和表结构;当前创建视频列表
		 * 
		 * @param db
		 */
		private void CreateVediosListDb(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("create table if not exists vediosList(");
			sb.append("id integer primary key autoincrement,");
			sb.append("contentid integer,");
			sb.append("title varchar(200),");
			sb.append("thumb varchar(300),");
			sb.append("comments integer,");
			sb.append("sorttime varchar(300),");
			sb.append("refreshTime varchar(300),");
			sb.append("modelid integer,");
			sb.append("catid integer,");
			// Stored as an integer column, unlike the time strings such as sorttime and
			// refreshTime kept as varchar.
			sb.append("playtime integer,");
			sb.append("appName varchar(300),");
			sb.append("thumbpic varchar(300),");
			sb.append("style varchar(300),");
			sb.append("title_number integer,");
			sb.append("title_size integer,");
			sb.append("description_number integer,");
			sb.append("description_open integer,");
			sb.append("description_size integer,");
			sb.append("description varchar(300));");
			String sql = sb.toString();
			db.execSQL(sql);
		}

		/**
		 * 创建表和表结构;当前创建专题列表
		 * 
		 * @param db
		 */
		private void CreateSpecialListDb(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("create table if not exists specialList(");
			sb.append("id integer primary key autoincrement,");
			sb.append("contentid integer,");
			sb.append("title varchar(200),");
			sb.append("thumb varchar(300),");
			sb.append("sorttime varchar(300),");
			sb.append("refreshTime varchar(300),");
			sb.append("catid integer,");
			sb.append("appName varchar(300),");
			sb.append("modelid integer,");
			sb.append("thumbpic varchar(300),");
			sb.append("style varchar(300),");
			sb.append("title_number integer,");
			sb.append("title_size integer,");
			sb.append("description_number integer,");
			sb.append("description_open integer,");
			sb.append("description_size integer,");
			sb.append("description varchar(300));");

			String sql = sb.toString();
			db.execSQL(sql);
		}

		/**
		 * 创建表和表结构;当前创建专题幻灯片表
		 * 
		 * @param db
		 */
		private void CreateSlideSpecialDb(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("create table if not exists specialslideList(");
			sb.append("id integer primary key autoincrement,");
			sb.append("contentid integer,");
			sb.append("title varchar(200),");
			sb.append("thumb varchar(300),");
			sb.append("sorttime varchar(300),");
			sb.append("refreshTime varchar(300),");
			sb.append("catid integer,");
			sb.append("modelid integer,");
			sb.append("appName varchar(50),");
			sb.append("thumbpic varchar(300),");
			sb.append("style varchar(300),");
			sb.append("title_number integer,");
			sb.append("title_size integer,");
			sb.append("description_number integer,");
			sb.append("description_open integer,");
			sb.append("description_size integer,");
			sb.append("description varchar(300));");
			String sql = sb.toString();
			db.execSQL(sql);
		}

		/**
		 * 创建表和表结构;当前创建活动列表
		 * 
		 * @param db
		 */
		private void CreateActionListDb(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("create table if not exists actionList(");
			sb.append("id integer primary key autoincrement,");
			sb.append("contentid integer,");
			sb.append("title varchar(200),");
			sb.append("thumb varchar(300),");
			sb.append("sorttime varchar(300),");
			sb.append("refreshTime varchar(300),");
			sb.append("modelid integer,");
			sb.append("catid integer,");
			sb.append("appName varchar(300),");
			sb.append("comments integer,");
			sb.append("published varchar(300),");
			sb.append("endtime varchar(300),");
			// Integer flag columns, as elsewhere in the schema; SQLite stores them as plain
			// integers since it has no boolean type.
			sb.append("isend integer,");
			sb.append("signed integer,");
			sb.append("thumbpic varchar(300),");
			sb.append("style varchar(300),");
			sb.append("title_number integer,");
			sb.append("title_size integer,");
			sb.append("description_number integer,");
			sb.append("description_open integer,");
			sb.append("description_size integer,");
			sb.append("description varchar(300));");
			String sql = sb.toString();
			db.execSQL(sql);
		}

		/**
		 * 创建表和表结构;当前创建评论表
		 * 
		 * @param db
		 */
		private void CreateCommentDb(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("create table if not exists commentList(");
			sb.append("id integer primary key autoincrement,");
			// SQLite column names ignore case, so commentId matches a query written with
			// commentid.
			sb.append("commentId integer,");
			sb.append("topicid integer,");
			sb.append("content varchar(300), ");
			sb.append("followid integer,"); // 回复的commentid
			sb.append("createdby integer,");
			sb.append("createdtime varchar(30),");
			sb.append("date varchar(30),");
			sb.append("nickname varchar(50), ");
			sb.append("status integer, ");
			sb.append("supports  integer, ");
			sb.append("reports  integer, ");
			sb.append("anonymous  integer);"); // 0 不是，1 是
			String sql = sb.toString();
			db.execSQL(sql);
		}

		/**
		 * 创建表和表结构;当前创建收藏表
		 * 
		 * @param db
		 */
		private void CreateFavListDb(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("create table if not exists favList(");
			sb.append("id integer primary key autoincrement,");
			sb.append("modelid integer,");
			sb.append("contentid integer,");
			sb.append("comments integer,");
			sb.append("title varchar(30),");
			sb.append("thumb varchar(30),");
			sb.append("description varchar(300),");
			sb.append("localImagePath varchar(300),");
			sb.append("thumbpic varchar(300),");
			sb.append("style varchar(300),");
			sb.append("title_number integer,");
			sb.append("title_size integer,");
			sb.append("description_number integer,");
			sb.append("description_open integer,");
			sb.append("description_size integer,");
			sb.append("time varchar(30));");
			String sql = sb.toString();
			db.execSQL(sql);
		}

		/**
		 * 创建表和表结构;当前创建栏目表
		 * 
		 * @param db
		 */
		private void CreateColumnListDb(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("create table if not exists columnList(");
			sb.append("id integer primary key autoincrement,");
			sb.append("catid integer,");
			sb.append("catname varchar(50), ");
			sb.append("classifyid varchar(50), ");
			sb.append("ico varchar(50), ");
			sb.append("localico varchar(50), ");
			sb.append("sort integer,");
			// Kept next to sort so a local order can be stored apart from the sort value; both are
			// integers.
			sb.append("localsort integer,");
			sb.append("ismovable integer,");
			sb.append("isvisiable integer);");
			String sql = sb.toString();
			db.execSQL(sql);
		}

		// 按版本逐级升级
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
			// The loop starts at oldV itself, not oldV+1, and runs through newV, each number
			// selecting its case. Example: a version 3 file opened at version 5 runs case 3
			// (create the comment like table), case 4 (drop eight tables and rerun onCreate), and
			// 5 matches no case; a version 4 file runs only case 4.
			for (int j = oldV; j <= newV; j++) {
				switch (j) {
				case 1:
					String sql = " ALTER TABLE newsList ADD COLUMN refreshTime varchar(300)";// 在newsList中添加一个varchar(300)类型的字段refreshTime
					db.execSQL(sql);
					break;
				case 2:
					// Create-if-not-exists lets this step run even when messageList is already
					// present.
					CreateMessageListDb(db);
					break;
				case 3:
					// Same guard as the previous step: the table is created only if absent, so
					// existing like flags survive.
					CreateConmmentDealInfoTable(db);
					break;
				case 4:
					// Dropping first lets onCreate rebuild these eight tables with the current
					// columns; tables not dropped keep their rows because creation skips tables
					// that exist.
					DropAndCreate5(db);
					onCreate(db);
					break;
				}
			}
		}

		// 当版本比较大，版本差别无法覆盖所有字段时，可以删除旧表，create并初始化新表
		private void DropAndCreate5(SQLiteDatabase db) {
			// Only these eight tables lose their data on this step; messageList, commentList,
			// picTable, offlineList and the other lists are left intact.
			DropSingleTable(db, "columnList");
			DropSingleTable(db, "newsList");
			DropSingleTable(db, "slideList");
			DropSingleTable(db, "groupPicsList");
			DropSingleTable(db, "groupPics");
			DropSingleTable(db, "favList");
			DropSingleTable(db, "articleList");
			DropSingleTable(db, "newsRefreshInfoTable");
		}

		/**
		 * The name is concatenated into the statement, and each shown caller passes a literal
		 * table name.
		 */
		public void DropSingleTable(SQLiteDatabase db, String tabelName) {
			String sql = "DROP TABLE IF EXISTS " + tabelName + ";";
			db.execSQL("" + sql);
		}

		/**
		 * 创建表和表结构;当前创建评论点赞表
		 * 
		 * @param db
		 */
		private void CreateConmmentDealInfoTable(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			// The table read and written by CommentsDealDBHelper; commentid has no unique
			// constraint, so that class checks for an existing row before each insert.
			sb.append("create table if not exists newsConmmentDealInfoTable(");
			sb.append("id integer primary key autoincrement,");
			sb.append("commentid integer,");
			sb.append("isDing integer);");
			String sql = sb.toString();
			db.execSQL(sql);
		}

		/**
		 * 创建表和表结构;当前创建消息表
		 * 
		 * @param db
		 */
		private void CreateMessageListDb(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("create table if not exists messageList(");
			sb.append("id integer primary key autoincrement,");
			sb.append("contentid integer,");
			sb.append("alert varchar(300), ");
			sb.append("title varchar(300), ");
			sb.append("createdtime varchar(30),");
			sb.append("isread integer,");
			sb.append("type integer,");
			sb.append("modelid integer);");
			String sql = sb.toString();
			db.execSQL(sql);
		}

		private void DropTable(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("DROP TABLE IF EXISTS messageList;");
			sb.append("DROP TABLE IF EXISTS groupPicsList;");
			sb.append("DROP TABLE IF EXISTS groupPics;");
			sb.append("DROP TABLE IF EXISTS groupSingle;");
			sb.append("DROP TABLE IF EXISTS articleList;");
			sb.append("DROP TABLE IF EXISTS newsList;");
			sb.append("DROP TABLE IF EXISTS commentList;");
			sb.append("DROP TABLE IF EXISTS columnList;");
			sb.append("DROP TABLE IF EXISTS picTable;");
			sb.append("DROP TABLE IF EXISTS offlineList;");
			sb.append("DROP TABLE IF EXISTS slideList;");
			sb.append("DROP TABLE IF EXISTS newsRefreshInfoTable;");
			sb.append("DROP TABLE IF EXISTS favList;");
			sb.append("DROP TABLE IF EXISTS vediosList;");
			sb.append("DELETE FROM specialList;");
			sb.append("DELETE FROM actionList;");
			sb.append("DELETE FROM specialslideList;");
			String sql = sb.toString();
			db.execSQL(sql);
		}

		/**
		 * <p>
		 * Title: 清除数据库中一般数据
		 * </p>
		 * <p>
		 * Description: 不用drop table ，直接delete table中所有数据
		 * </p>
		 */
		public static void ClearData(Context context) {
			// Opens its own helper and writable handle, independent of any DBHelper or
			// CommentsDealDBHelper instance.
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			StringBuilder sb = new StringBuilder();
			// Unlike the other tables, newsList keeps rows whose isFull is not 0; IsFull matches
			// the isFull column because SQLite column names ignore case.
			sb.append("DELETE FROM newsList WHERE IsFull=0;");
			sb.append("DELETE FROM articleList;");
			sb.append("DELETE FROM picTable;");
			sb.append("DELETE FROM groupPicsList;");
			sb.append("DELETE FROM groupPics;");
			sb.append("DELETE FROM groupSingle;");
			sb.append("DELETE FROM commentList;");
			sb.append("DELETE FROM columnList;");
			sb.append("DELETE FROM offlineList;");
			sb.append("DELETE FROM slideList;");
			sb.append("DELETE FROM messageList;");
			// The comment like flags are cleared too, so GetNewsDealInfoEntity returns null for
			// every id afterwards.
			sb.append("DELETE FROM newsConmmentDealInfoTable;");
			sb.append("DELETE FROM newsRefreshInfoTable;");
			sb.append("DELETE FROM favList;");
			sb.append("DELETE FROM vediosList;");
			sb.append("DELETE FROM specialList;");
			sb.append("DELETE FROM actionList;");
			sb.append("DELETE FROM specialslideList;");
			// execSQL只执行单条语句，逐条执行
			for (String sql : sb.toString().split(";")) {
				// String.split drops the trailing empty piece after the last semicolon, so exactly
				// the eighteen DELETE statements run, each committing on its own with no enclosing
				// transaction.
				db.execSQL(sql);
			}
		}
	}
}
