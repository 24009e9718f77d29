// Stand-in for the music SDK's content queries: charts, a chart's songs, and the song search.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicListRsp;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class MusicQueryInterface {

	public static ChartListRsp getChartInfo(Context context, int pageNumber, int numberPerPage) {
		return MusicServer.charts(pageNumber, numberPerPage);
	}

	public static MusicListRsp getMusicsByChartId(Context context, String chartCode,
			int pageNumber, int numberPerPage) {
		return MusicServer.chartSongs(chartCode, pageNumber, numberPerPage);
	}

	/** The key arrives URL-encoded; the service searches song names whatever the type. */
	public static MusicListRsp getMusicsByKey(Context context, String key, String type,
			int pageNumber, int numberPerPage) {
		return MusicServer.search(URLDecoder.decode(key, StandardCharsets.UTF_8), pageNumber,
				numberPerPage);
	}
}
