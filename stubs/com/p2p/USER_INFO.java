// Stand-in for the camera SDK's com.p2p.USER_INFO: one camera account inside MSG_GET_USER_INFO2_RESP.
package com.p2p;

public class USER_INFO {
	String chUserName;
	String chUserPwd;
	int nUserRoleID;
	int nUserID;

	public USER_INFO(String name, String pwd, int role, int id) {
		chUserName = name;
		chUserPwd = pwd;
		nUserRoleID = role;
		nUserID = id;
	}

	public String getUserName() {
		return chUserName;
	}

	public String getUserPwd() {
		return chUserPwd;
	}

	public int getnUserRoleID() {
		return nUserRoleID;
	}

	public int getnUserID() {
		return nUserID;
	}
}
