// Stand-in for the music SDK's full-song service: the full-song order.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.DownloadResult;

public class FullSongManagerInterface {

	/** Opens the order screen; the callback gets what it closes with. */
	public static void getFullSongDownloadUrlByNet(Context context, String musicId,
			boolean flag, CMMusicCallback<DownloadResult> callback) {
		CMMusicActivity.order(context, "full", musicId, callback);
	}
}
