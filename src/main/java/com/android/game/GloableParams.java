package com.android.game;

/**
 * 全局参数设置
 */
public class GloableParams {
	
	/**
	 * 记录是否正在充值中
	 */
	public static boolean isPaying = false;
	
	/**
	 * 充值url
	 */
	public static String payUrl;
}
