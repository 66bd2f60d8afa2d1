/*
 * init must run before the user or package dao getters, each of which builds a new dao on the
 * helper's writable database at every call. common.db is opened read-only and its dao is cached
 * separately.
 */
package com.midero.uplus.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database (users, the local library) and the daos over it and over common.db.
 */
public class DaoManager {
	private static DaoManager instance;
	private Context context;
	private SQLiteOpenHelper helper;
	private ExamPointInfoDao examPointInfoDao;

	public static synchronized DaoManager getInstance() {
		if (instance == null) {
			instance = new DaoManager();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		// Version 1 creates both tables on first open; onUpgrade does nothing, so a higher version
		// number leaves the existing tables unchanged.
		helper = new SQLiteOpenHelper(this.context, "uplus.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE user (accountId TEXT PRIMARY KEY, account TEXT, accountType INTEGER)");
				db.execSQL("CREATE TABLE problem_package (id TEXT PRIMARY KEY, name TEXT, type INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// Calling init again drops the cached common.db dao, so the next getter reopens the
		// database.
		examPointInfoDao = null;
	}

	public UserDao getUserDao() {
		return new UserDao(helper.getWritableDatabase());
	}

	public PackageDao getPackageDao() {
		return new PackageDao(helper.getWritableDatabase());
	}

	/** Opens common.db when first used, after the splash has copied it. */
	public synchronized ExamPointInfoDao getExamPointInfoDao() {
		// Synchronized so that concurrent first calls open common.db only once.
		if (examPointInfoDao == null) {
			examPointInfoDao = new ExamPointInfoDao(SQLiteDatabase.openDatabase(
					context.getDatabasePath("common.db").getPath(), null, SQLiteDatabase.OPEN_READONLY));
		}
		return examPointInfoDao;
	}
}
