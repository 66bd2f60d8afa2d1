package com.midero.uplus.knowledgeshare;

/**
 * The knowledge-sharing state of the logged-in user; dropped at log-out.
 */
public class KnowledgeShareManager {
	private static KnowledgeShareManager instance;

	public static synchronized void destroySelf() {
		// Only clears the static reference.
		instance = null;
	}
}
