package com.midero.uplus.model;

import java.io.Serializable;

/**
 * A knowledge (exam) point: its id in common.db and its name.
 */
public class ExamPointInfo implements Serializable {
	/**
	 * Serializable so it can go in an Intent or Bundle; any added field must be serializable too.
	 */
	private String examPointId;
	private String examPoint;

	public String getExamPointId() {
		return examPointId;
	}

	public void setExamPointId(String examPointId) {
		this.examPointId = examPointId;
	}

	public String getExamPoint() {
		return examPoint;
	}

	public void setExamPoint(String examPoint) {
		this.examPoint = examPoint;
	}
}
