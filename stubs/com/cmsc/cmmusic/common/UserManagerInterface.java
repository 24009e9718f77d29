// Stand-in for the music SDK's user services: member query and membership order.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.Result;

public class UserManagerInterface {

	public static GetUserInfoRsp getUserInfo(Context context) {
		return MusicServer.userInfo();
	}

	public static void openMemberByNet(Context context, boolean flag,
			CMMusicCallback<Result> callback) {
		MusicServer.answer(callback, MusicServer.openMember());
	}
}
