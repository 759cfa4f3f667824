/*
 * Opens a local SQLite database with one table of per-file position records, creating the table on
 * first use and rebuilding it empty when the version changes.
 */
package com.lorrerix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FileDbHepler extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "fileBook.db";
	private static final String TABLE_NAME = "fileList";
	private final static String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME;
	/**
	 * SQLite assigns _id when it is omitted because it is INTEGER PRIMARY KEY, and the other four
	 * columns are NOT NULL, so an insert missing any of them fails.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+"(_id\t\tINTEGER\t\t\tPRIMARY KEY ,fileId VARCHAR(500) NOT NULL,pos VARCHAR(50) NOT NULL,start VARCHAR(50) NOT NULL,IsLoadAll VARCHAR(50) NOT NULL)";
	
	public FileDbHepler(Context context) {
		super(context,DB_NAME ,null,DB_VERSION);
		System.out.println("--------------------数据库创建成功!!");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
		System.out.println("------------------------数据表创建成功!!");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table discards every saved row before onCreate rebuilds it.
		db.execSQL(DROP_TABLE);
		System.out.println("-------------------------数据表更新成功!!");
		onCreate(db);
		
	}
	
	
}
