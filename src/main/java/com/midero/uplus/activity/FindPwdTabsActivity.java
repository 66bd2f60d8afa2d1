package com.midero.uplus.activity;

/**
 * Only opened (or named) by this code; its own screen is not part of it.
 */
public class FindPwdTabsActivity extends BaseActivity {
}
