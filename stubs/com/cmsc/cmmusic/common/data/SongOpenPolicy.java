// Stand-in for the music SDK's answer to a monthly-package query: its offers.
package com.cmsc.cmmusic.common.data;

import java.util.ArrayList;

public class SongOpenPolicy extends Result {

	private final ArrayList<BizInfo> songMonthInfos;

	public SongOpenPolicy(String resCode, ArrayList<BizInfo> songMonthInfos) {
		super(resCode);
		this.songMonthInfos = songMonthInfos;
	}

	public ArrayList<BizInfo> getSongMonthInfos() {
		return songMonthInfos;
	}
}
