/*
 * Stores packages through the package dao, where a row with the same id is replaced; a null
 * package is ignored.
 */
package com.midero.uplus.business;

import com.midero.uplus.dao.DaoManager;
import com.midero.uplus.model.ProblemPackage;

/**
 * The problem packages in the local library.
 */
public class QueryPackageBusiness {

	public void insertPackage(ProblemPackage problemPackage) {
		if (problemPackage != null) {
			DaoManager.getInstance().getPackageDao().insertPackage(problemPackage);
		}
	}
}
