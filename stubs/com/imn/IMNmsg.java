// Stand-in for the push-notification SDK's com.imn.IMNmsg: the callback that gets its messages
// (type 5 = answer to a token query, body MSG_QUERYTOKEN_ACK).
package com.imn;

public interface IMNmsg {
	int onIMNMsgCallback(int nType, byte[] pBuf, int nParam1, int nParam2);
}
