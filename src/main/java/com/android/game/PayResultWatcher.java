package com.android.game;

/**
 * 充值结果回调函数
 */
public interface PayResultWatcher {
	
	/**
	 * 充值成功
	 */
	public void paySuccess();
	
	/**
	 * 充值延迟
	 */
	public void payDelay();
	
	/**
	 * 充值失败
	 */
	public void payFailed();

}
