// Stand-in for the music SDK's answer to a user query: success only for a member.
package com.cmsc.cmmusic.common.data;

public class GetUserInfoRsp extends Result {

	public GetUserInfoRsp(String resCode) {
		super(resCode);
	}
}
