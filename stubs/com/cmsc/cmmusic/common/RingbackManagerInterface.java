// Stand-in for the music SDK's ringback services: the user's ringtone box and ringback orders.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.Result;

public class RingbackManagerInterface {

	public static CrbtListRsp getCrbtBox(Context context) {
		return MusicServer.crbtBox();
	}

	public static Result setDefaultCrbt(Context context, String toneId) {
		return MusicServer.setDefaultTone(toneId);
	}

	public static void deletePersonRing(Context context, String toneId,
			CMMusicCallback<Result> callback) {
		MusicServer.answer(callback, MusicServer.deleteTone(toneId));
	}

	public static void buyRingbackByNet(Context context, String musicId, boolean flag,
			CMMusicCallback<Result> callback) {
		MusicServer.answer(callback, MusicServer.buyRingback(musicId));
	}
}
