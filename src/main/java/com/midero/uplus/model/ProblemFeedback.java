package com.midero.uplus.model;

/**
 * The problem a feedback is about: its title, type, id and publisher.
 */
public class ProblemFeedback {
	/**
	 * Set only in the constructor and without setters, so a feedback's problem does not change.
	 */
	private String title;
	private int type;
	private String problemId;
	private String publisher;

	public ProblemFeedback(String title, int type, String problemId, String publisher) {
		this.title = title;
		this.type = type;
		this.problemId = problemId;
		this.publisher = publisher;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getProblemId() {
		return problemId;
	}

	public String getPublisher() {
		return publisher;
	}
}
