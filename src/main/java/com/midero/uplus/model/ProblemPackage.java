package com.midero.uplus.model;

/**
 * A problem package of a book, as the package JSON gives it.
 */
public class ProblemPackage {
	/**
	 * Set only in the constructor; toString prints all three fields for logs.
	 */
	private String id;
	private String name;
	private int type;

	public ProblemPackage(String id, String name, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		return "ProblemPackage [id=" + id + ", name=" + name + ", type=" + type + "]";
	}
}
