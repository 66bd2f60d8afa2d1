package com.midero.uplus.model;

/**
 * An account: its server id, account name, password (only while logging in) and AccountType.
 */
public class UserInfo {
	private String accountId;
	private String account;
	/**
	 * UserDao stores accountId, account and accountType, but not pwd.
	 */
	private String pwd;
	private int accountType;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}
}
