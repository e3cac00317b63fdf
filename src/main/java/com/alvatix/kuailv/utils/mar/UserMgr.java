/*
 * Contract for holding the current user's mobile, token, head and name, with a login check.
 */
package com.alvatix.kuailv.utils.mar;

public interface UserMgr {
	boolean needsLogin();
	void setMobile(String mobile);
	void setToken(String token);

	void setName(String name);
	void setHead(String head);
	void updateUserInfo(String mobile, String token, String head, String name);
	UserInfo getUserInfo();
}
