/*
 * Opens the "city" database, whose recentcity table holds city names with an integer date, and
 * shares one lazily built instance through getInstance.
 */
package com.dordarix.bycar.citydb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 最近使用的城市历史记录数据库
 * 
 */
public class RecentCityDbHelper extends SQLiteOpenHelper {

	/**
	 * 数据库当前版本号
	 */
	private static final int dbVersion = 1;

	/**
	 * 单例实例.
	 */
	private static RecentCityDbHelper instance = null;

	/**
	 * 数据库名称
	 */
	private static final String dbName = "city";

	public RecentCityDbHelper(Context context) {
		super(context, dbName, null, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes the statement do nothing when the table is already there.
		String sql = "CREATE TABLE IF NOT EXISTS recentcity (id integer primary key autoincrement, name varchar(40), date INTEGER)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 获取数据库的实例.
	 * 
	 * @param context
	 *            Context对象.
	 * @return 数据库对象.
	 */
	public synchronized static RecentCityDbHelper getInstance(Context context) {
		// Synchronized so concurrent first calls build a single helper; the first caller's context
		// is kept and later contexts are ignored.
		if (instance==null) {
			instance = new RecentCityDbHelper(context);
		}
		return instance;
	}

}
