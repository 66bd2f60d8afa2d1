/*
 * String parts from which RenvaVelImpl builds the client package name, launch class and broadcast
 * permission out of a province code and a version. It also holds the intent actions that
 * RenvaVelImpl sends.
 */
package com.obnolio.xiaoxuntong.sdk;

public class ConstantsAPI {

	//省份
	public static final String XXT_PROVINCE_BJ = "bj";

	public static final String XXT_PROVINCE_CQ = "cq";

	public static final String XXT_PROVINCE_JL = "jl";

	public static final String XXT_PROVINCE_LN = "ln";

	/**
	 * yn is the only code whose package name and launch class carry no province part; the other
	 * codes are appended as a suffix.
	 */
	public static final String XXT_PROVINCE_YN = "yn";

	//版本类型
	public static final String XXT_VERSION_PARENT = "Parent";

	/**
	 * Any version other than Parent, compared case-insensitively, is mapped to this value.
	 */
	public static final String XXT_VERSION_TEACHER = "Teacher";

	/** 组名前缀 ：com.obnolio.xiaoxuntong **/
	public static final String XXT_APP_NAME_PREFX = "com.obnolio.xiaoxuntong";

	/** 起始类名 ：.Microschool **/
	public static final String XXT_APP_START_CLASS_NAME = ".Microschool";

	/** 检查应用是否已注册的权限名称 **/
	public static final String XXT_APP_PERMISSON_REGISTER_PREX = "com.obnolio.xiaoxuntong.permission";

	/** 检查应用是否已注册的权限名称 **/
	public static final String XXT_APP_PERMISSON_REGISTER_SUFFIX = ".MM_MESSAGE";

	/** 注册接收XXT平台广播 **/
	public static final String ACTION_HANDLE_APP_REGISTER = "com.obnolio.xiaoxuntong.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER";

	/** 开始登录XXT平台 **/
	public static final String ACTION_START_XXT_LOGIN = "com.obnolio.xiaoxuntong.action.ThirdPartSdkLogin";

}
