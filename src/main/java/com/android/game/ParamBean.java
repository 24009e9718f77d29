/*
 * Holds the fields of an order-status reply. getParams fills them from comma-separated key=value
 * text such as result_code=5000,trade_no=null,coins=null,orderNo=null.
 */
package com.android.game;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询订单
 */
public class ParamBean {
	
	



	// 平台交易号
	private String tradeNo;

	// 状态码
	private String resultCode;

	// 应发货币
	private String coins;

	// 订单号
	private String orderNo;

	
	/**
	 * Each pair needs a value after '='; a bare key or a pair like coins= throws
	 * ArrayIndexOutOfBoundsException. A key that is absent leaves its field null, and if a key
	 * repeats, the later pair wins. For example, result_code=5000,trade_no=null gives resultCode
	 * "5000" and tradeNo the string "null".
	 */
	public static ParamBean getParams(String all) {
		ParamBean paramBean = new ParamBean();
		String values[] = all.split(",");
		Map<String, String> params = new HashMap<String, String>();
		for (String u : values) {
			String[] temps = u.split("=");
			params.put(temps[0], temps[1]);
		}
		if (params.get("trade_no") != null && params.get("trade_no") != "") {
			paramBean.setTradeNo(params.get("trade_no"));
		}

		if (params.get("result_code") != null
				&& params.get("result_code") != "") {
			paramBean.setResultCode(params.get("result_code"));
		}

		if (params.get("coins") != null && params.get("coins") != "") {
			paramBean.setCoins(params.get("coins"));
		}

		if (params.get("orderNo") != null && params.get("orderNo") != "") {
			paramBean.setOrderNo(params.get("orderNo"));
		}
		return paramBean;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String result_code) {
		this.resultCode = result_code;
	}

	public String getCoins() {
		return coins;
	}

	public void setCoins(String coins) {
		this.coins = coins;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

}
