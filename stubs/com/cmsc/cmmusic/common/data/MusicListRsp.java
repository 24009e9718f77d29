// Stand-in for the music SDK's answer to a song list query (a chart or a search).
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class MusicListRsp extends Result {

	private final List<MusicInfo> musics;

	public MusicListRsp(String resCode, List<MusicInfo> musics) {
		super(resCode);
		this.musics = musics;
	}

	public List<MusicInfo> getMusics() {
		return musics;
	}
}
