// Stand-in for the music SDK's order calls made from its order screens, and its price format.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.DownloadResult;
import com.cmsc.cmmusic.common.data.SongOpenPolicy;

import java.math.BigDecimal;

public class EnablerInterface {

	/** A sale price in fen, shown in yuan. */
	public static String getPriceString(String salePrice) {
		return new BigDecimal(salePrice.trim()).movePointLeft(2).toPlainString() + "元";
	}

	public static DownloadResult getFullSongDownloadUrlByNet(Context context, String musicId,
			String bizCode, String bizType, String codeRate) {
		return MusicServer.download(musicId, "full", bizCode, bizType);
	}

	public static DownloadResult queryVibrateRingDownloadUrlByNet(Context context,
			String musicId, String bizCode, String bizType, String codeRate) {
		return MusicServer.download(musicId, "ring", bizCode, bizType);
	}

	/** The service takes no SMS orders. */
	public static void getFullSongDownloadUrlBySms(Context context, String musicId,
			String urlType, String channel) {
	}

	/** The service takes no SMS orders. */
	public static void queryVibrateRingDownloadUrlBySms(Context context, String musicId,
			String urlType, String channel) {
	}

	/** The service sells no monthly package. */
	public static SongOpenPolicy querySongOpenPolicyByNet(Context context) {
		return new SongOpenPolicy(MusicServer.NOT_FOUND, null);
	}
}
