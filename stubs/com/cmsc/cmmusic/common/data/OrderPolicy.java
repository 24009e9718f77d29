// Stand-in for the music SDK's order policy: a song's offers for one kind of order and the user's details.
package com.cmsc.cmmusic.common.data;

import java.util.ArrayList;

public class OrderPolicy {

	private final ArrayList<BizInfo> bizInfos;
	private final String restTimes;
	private final UserInfo userInfo;
	private final String mobile;
	private ArrayList<BizInfo> songMonthInfos;

	public OrderPolicy(ArrayList<BizInfo> bizInfos, String restTimes,
			UserInfo userInfo, String mobile) {
		this.bizInfos = bizInfos;
		this.restTimes = restTimes;
		this.userInfo = userInfo;
		this.mobile = mobile;
	}

	public ArrayList<BizInfo> getBizInfos() {
		return bizInfos;
	}

	public String getRestTimes() {
		return restTimes;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setSongMonthInfos(ArrayList<BizInfo> songMonthInfos) {
		this.songMonthInfos = songMonthInfos;
	}
}
