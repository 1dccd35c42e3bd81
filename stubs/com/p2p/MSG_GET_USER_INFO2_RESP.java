// Stand-in for the camera SDK's com.p2p.MSG_GET_USER_INFO2_RESP: body of message 325 (user list).
// Layout: int count, int current role id, int current user id, then per user char name[32],
// char pwd[32], int role id, int user id.
package com.p2p;

import java.nio.ByteBuffer;
import java.util.List;

public class MSG_GET_USER_INFO2_RESP {
	static final int USER_SIZE = 72;
	private int nUserNum;
	private int nCurRoleID;
	private int nCurUserID;
	private USER_INFO[] arrUserInfo;

	public MSG_GET_USER_INFO2_RESP(byte[] data) {
		ByteBuffer b = Pack.in(data, 12);
		nUserNum = b.getInt();
		nCurRoleID = b.getInt();
		nCurUserID = b.getInt();
		b = Pack.in(data, 12 + nUserNum * USER_SIZE);
		b.position(12);
		arrUserInfo = new USER_INFO[nUserNum];
		for (int i = 0; i < nUserNum; i++) {
			String name = Pack.str(b, 32);
			String pwd = Pack.str(b, 32);
			arrUserInfo[i] = new USER_INFO(name, pwd, b.getInt(), b.getInt());
		}
	}

	static byte[] pack(List<USER_INFO> users, int curRole, int curUser) {
		ByteBuffer b = Pack.out(12 + users.size() * USER_SIZE);
		b.putInt(users.size()).putInt(curRole).putInt(curUser);
		for (USER_INFO u : users) {
			Pack.str(b, u.chUserName, 32);
			Pack.str(b, u.chUserPwd, 32);
			b.putInt(u.nUserRoleID).putInt(u.nUserID);
		}
		return b.array();
	}

	public int getnUserNum() {
		return nUserNum;
	}

	public int getnCurRoleID() {
		return nCurRoleID;
	}

	public int getnCurUserID() {
		return nCurUserID;
	}

	public USER_INFO[] getArrUserInfo() {
		return arrUserInfo;
	}
}
