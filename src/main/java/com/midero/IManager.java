package com.midero;

/**
 * A per-process manager that drops its state when destroyed.
 */
public interface IManager {
	/**
	 * The implementations shown null their static instance, so the next getInstance builds a new
	 * one.
	 */
	void destroy();
}
