// Stand-in for the music SDK's song entry: song name, singer and music id.
package com.cmsc.cmmusic.common.data;

public class MusicInfo {

	private final String songName;
	private final String singerName;
	private final String musicId;

	public MusicInfo(String songName, String singerName, String musicId) {
		this.songName = songName;
		this.singerName = singerName;
		this.musicId = musicId;
	}

	public String getSongName() {
		return songName;
	}

	public String getSingerName() {
		return singerName;
	}

	public String getMusicId() {
		return musicId;
	}
}
