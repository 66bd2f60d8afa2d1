package com.midero.uplus.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The knowledge (exam) points of common.db.
 */
public class ExamPointInfoDao {
	private SQLiteDatabase db;

	ExamPointInfoDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * The subject's points whose name contains the text, with columns _id and examPoint. The
	 * search screen gives the text with each ' doubled; the text is bound as it was typed.
	 */
	public Cursor getExamPointCursor(String constraint, int subjectId) {
		// Undoing the doubling lets a typed ' match itself, since bound arguments need no
		// escaping. A % or _ in the text still acts as a LIKE wildcard.
		return db.rawQuery("SELECT _id, examPoint FROM exam_point WHERE subjectId = ? AND examPoint LIKE ?",
				new String[] { String.valueOf(subjectId), "%" + constraint.replace("''", "'") + "%" });
	}

	/** The point's name, or null. */
	public String getExamPoint(String id) {
		Cursor c = db.rawQuery("SELECT examPoint FROM exam_point WHERE _id = ?", new String[] { id });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			// Closed even when no row matched.
			c.close();
		}
	}
}
