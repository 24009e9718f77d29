// Stand-in for the music SDK's answer to a ringtone box query.
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class CrbtListRsp extends Result {

	private final List<ToneInfo> toneInfos;

	public CrbtListRsp(String resCode, List<ToneInfo> toneInfos) {
		super(resCode);
		this.toneInfos = toneInfos;
	}

	public List<ToneInfo> getToneInfos() {
		return toneInfos;
	}
}
