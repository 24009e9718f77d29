/*
 * Abstract CountDownTimer base that hands the total duration and the tick interval unchanged to
 * the platform timer.
 */
package com.android.game;

import android.os.CountDownTimer;

/**
 * 倒计时，在主线程的Looper上计时
 */
public abstract class GameCountDownTime extends CountDownTimer {

	public GameCountDownTime(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
}
