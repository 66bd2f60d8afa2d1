/*
 * Writes one row per package, holding its id, name and type, into the problem_package table of the
 * app's database.
 */
package com.midero.uplus.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.midero.uplus.model.ProblemPackage;

/**
 * The problem packages of the local library.
 */
public class PackageDao {
	private SQLiteDatabase db;

	PackageDao(SQLiteDatabase db) {
		this.db = db;
	}

	public void insertPackage(ProblemPackage problemPackage) {
		ContentValues values = new ContentValues();
		values.put("id", problemPackage.getId());
		values.put("name", problemPackage.getName());
		values.put("type", problemPackage.getType());
		// CONFLICT_REPLACE makes an insert with an existing id overwrite that row's name and type
		// rather than fail.
		db.insertWithOnConflict("problem_package", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
