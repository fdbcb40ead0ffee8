/*
 * Opens XMAccount.db at schema version 1 and creates the Account table the first time the database
 * is opened. AccountDao gets its writable database through this helper.
 */
package com.xm.accountstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建本地数据库表
 */
public final class AccountDbHelper extends SQLiteOpenHelper {

	private static String DB_NAME = "XMAccount.db";
	private static String TABLE_NAME = "Account";

	private static final int DB_VERSION = 1;

	public AccountDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * 参数表意:父类的构造函数
	 * 
	 * @param context
	 * @param name
	 *            数据库名
	 * @param factory
	 * @param version
	 */
	private AccountDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * 创建数据库执行的操作
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	/**
	 * This instance field is set during construction, before onCreate can run, because onCreate is
	 * called only when getWritableDatabase first creates the file. The table name must match
	 * AccountDao's. isHideFloat and isAutoLogin are never written by AccountDao and stay null.
	 */
	private String createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid VARCHAR(15), username VARCHAR(50), token VARCHAR(50), isHideFloat VARCHAR(5), isAutoLogin VARCHAR(5),timestamp VARCHAR(15))";

	/**
	 * 当数据库升级之后执行的操作
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
