// Stand-in for the music SDK's order offer: biz type, biz code and sale price (in fen).
package com.cmsc.cmmusic.common.data;

public class BizInfo {

	private final String bizType;
	private final String bizCode;
	private final String salePrice;

	public BizInfo(String bizType, String bizCode, String salePrice) {
		this.bizType = bizType;
		this.bizCode = bizCode;
		this.salePrice = salePrice;
	}

	public String getBizType() {
		return bizType;
	}

	public String getBizCode() {
		return bizCode;
	}

	public String getSalePrice() {
		return salePrice;
	}
}
