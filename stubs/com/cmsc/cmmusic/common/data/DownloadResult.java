// Stand-in for the music SDK's answer to a download query: a result code and, when granted, the URL.
package com.cmsc.cmmusic.common.data;

public class DownloadResult extends Result {

	private final String downUrl;

	public DownloadResult(String resCode, String downUrl) {
		super(resCode);
		this.downUrl = downUrl;
	}

	public String getDownUrl() {
		return downUrl;
	}
}
