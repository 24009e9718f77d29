// Stand-in for the music SDK's ringtone entry in the user's box: name, singer and tone id.
package com.cmsc.cmmusic.common.data;

public class ToneInfo {

	private final String toneName;
	private final String singerName;
	private final String toneID;

	public ToneInfo(String toneName, String singerName, String toneID) {
		this.toneName = toneName;
		this.singerName = singerName;
		this.toneID = toneID;
	}

	public String getToneName() {
		return toneName;
	}

	public String getSingerName() {
		return singerName;
	}

	public String getToneID() {
		return toneID;
	}
}
