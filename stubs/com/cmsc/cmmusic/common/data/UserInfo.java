// Stand-in for the music SDK's user details: the member level ("3" for a special member).
package com.cmsc.cmmusic.common.data;

public class UserInfo {

	private final String memLevel;

	public UserInfo(String memLevel) {
		this.memLevel = memLevel;
	}

	public String getMemLevel() {
		return memLevel;
	}
}
