/*
 * A lazily created singleton whose theme id is fixed at R.style.AppTheme for every caller.
 */
package com.midero.uplus.business;

import com.midero.uplus.R;

/**
 * The theme every screen sets.
 */
public class BgThemeManager {
	private static BgThemeManager instance;

	public static synchronized BgThemeManager getInstance() {
		if (instance == null) {
			instance = new BgThemeManager();
		}
		return instance;
	}

	public int getThemeId() {
		return R.style.AppTheme;
	}
}
