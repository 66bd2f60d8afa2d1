/*
 * Reads, inserts or replaces, and deletes rows of the "user" table in the SQLiteDatabase handed to
 * it. The constructor is package-private, so only code in the dao package can create one.
 */
package com.midero.uplus.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midero.uplus.model.UserInfo;

/**
 * The users that logged in on this device.
 */
public class UserDao {
	private SQLiteDatabase db;

	UserDao(SQLiteDatabase db) {
		this.db = db;
	}

	/** The user with this id, or null. */
	public UserInfo getUserInfo(String accountId) {
		// String.valueOf turns a null id into the text "null", so the query always binds a string.
		Cursor c = db.rawQuery("SELECT accountId, account, accountType FROM user WHERE accountId = ?",
				new String[] { String.valueOf(accountId) });
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			UserInfo user = new UserInfo();
			user.setAccountId(c.getString(0));
			user.setAccount(c.getString(1));
			user.setAccountType(c.getInt(2));
			return user;
		} finally {
			// The cursor is closed in every case, including the early return of null.
			c.close();
		}
	}

	public void saveUserInfo(UserInfo user) {
		ContentValues values = new ContentValues();
		values.put("accountId", user.getAccountId());
		values.put("account", user.getAccount());
		values.put("accountType", user.getAccountType());
		// CONFLICT_REPLACE makes a row that breaks a unique constraint replace the old one instead
		// of failing.
		db.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteUserInfo(String accountId) {
		db.delete("user", "accountId = ?", new String[] { accountId });
	}
}
