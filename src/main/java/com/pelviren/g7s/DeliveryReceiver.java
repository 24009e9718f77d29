/*
 * Receives a broadcast and reads its result code, but every code falls into the empty default
 * branch, so nothing happens.
 */
package com.pelviren.g7s;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//短信投递结果的广播接收器，目前不对结果做任何处理
class DeliveryReceiver extends BroadcastReceiver {
	@Override
	//每个BroadcastReceiver都有这个方法，收到广播时被调用
	public void onReceive(Context _context, Intent _intent) {
		switch (getResultCode()) {
		default:
			break;
		}
	}
}
