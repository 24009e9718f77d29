// Stand-in for the music SDK's plain answer: a result code, "000000" on success.
package com.cmsc.cmmusic.common.data;

public class Result {

	private final String resCode;

	public Result(String resCode) {
		this.resCode = resCode;
	}

	public String getResCode() {
		return resCode;
	}
}
