// Stand-in for the music SDK's vibrate-ring services: free preview and vibrate-ring order.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.DownloadResult;

public class VibrateRingManagerInterface {

	public static DownloadResult getRingPrelisten(Context context, String musicId) {
		return MusicServer.prelisten(musicId);
	}

	/** Opens the order screen; the callback gets what it closes with. */
	public static void queryVibrateRingDownloadUrlByNet(Context context, String musicId,
			boolean flag, CMMusicCallback<DownloadResult> callback) {
		CMMusicActivity.order(context, "ring", musicId, callback);
	}
}
