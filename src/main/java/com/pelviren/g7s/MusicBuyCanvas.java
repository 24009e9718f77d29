/*
 * A full-screen purchase prompt for unlocking the complete game, driven by the jiFeiState value: 0
 * asks the question, 1 waits for the billing call, 2 offers a retry after failure, 3 reports
 * success and 4 reports an earlier purchase. The constructor starts a background loop that
 * repaints about ten times a second, and paint() draws whatever the current state calls for.
 * Touches in pointerReleased either start toBuy(), step the state back, or return to the Main
 * activity. A separate thread runs the billing call, whose callbacks set the next state and notify
 * Main.
 */
package com.pelviren.g7s;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceView;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MusicBuyCanvas extends Canvas implements Runnable {

	int screenw = 240;
	int screenh = 320;
	int font_h_add = 2;
	public static Image backImg;

	// 锚点常量
	public final int LT = 20;
	public final int RT = 24;
	public final int LB = 36;
	public final int RB = 40;
	public final int BH = 33;
	public final int TH = 17;
	public final int VH = 3;
	public final int VR = 10;
	public final int VL = 6;

	Activity activity;
	Activity midlet = MIDlet.DEFAULT_ACTIVITY;
	SurfaceView surfaceView;

	public Font font_small;// 小字体
	int fonth;// 字符的高度
	Graphics g;// 画笔

	int rectw, recth;
	Tool_Button button_back, button_yes, button_no;

	public String[] jiFeiStr;

	int jiFeiState;
	
	int runNum;

	public MusicBuyCanvas(int _screenw, int _screenh, Activity _activity,
			SurfaceView _surfaceView) {

		// Any other height switches to scaled drawing at a 320 logical height. For example,
		// 480x800 gives screenw 320*480/800 = 192 and both factors 2.5.
		if (_screenh == 320) {
			screenw = _screenw;
			screenh = _screenh;
		} else {
			isScaling = true;
			screenh = 320;
			screenw = screenh * _screenw / _screenh;// 缩放高度为320
			bufImg = Image.createImage(screenw, screenh);
			bufg = bufImg.getGraphics();
			scaling_screenw = (float) _screenw / screenw;
			scaling_screenh = (float) _screenh / screenh;
		}

		activity = _activity;
		surfaceView = _surfaceView;

		font_small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		fonth = font_small.getHeight() + 4;

		// If loading fails, the exception is swallowed. A null backImg then makes paintGame fill
		// the screen with black instead.
		try {
			backImg = Image.createImage("/menu_back.png");
			Tool_Button.buttonImg = Image.createImage("/button_back.png");
		} catch (IOException e) {
		}
		// Yes and no share the bottom row with back, but each state paints and checks only one set
		// of buttons.
		button_back = new Tool_Button(screenw - 60, screenh - 40, 55, 34, "返回");
		button_yes = new Tool_Button(5, screenh - 40, 50, 34, "是");
		button_no = new Tool_Button(screenw - 55, screenh - 40, 50, 34, "否");

		jiFeiState = 0;
		jiFeiStr = GameTools
				.getStringArray(
						"本游戏完整版只对【咪咕特级会员】开放。"
								+ "/开通【咪咕特级会员】可以获得完整版！"
								+ "/是否开通【咪咕特级会员】？", screenw - 80, 0, font_small);

		new Thread(this).start();
	}

	boolean isScaling;
	Image bufImg;
	Graphics bufg;
	float scaling_screenw, scaling_screenh;

	@Override
	protected void paint(Graphics g) {
		if (isScaling) {
			paintGame(bufg);
			GameTools.drawScalingImg(g, bufImg, scaling_screenw,
					scaling_screenh);
		} else {
			paintGame(g);
		}
	}

	int leftx;
	int topy;
	int spacew, spaceh;
	int space;

	protected void paintGame(Graphics g) {
		g.setFont(font_small);
		this.g = g;

		// 绘制背景图案
		if (backImg == null) {
			g.setColor(0x000000);
			g.fillRect(0, 0, screenw, screenh);
		} else {
			GameTools.drawScalingImg(g, backImg, screenw / 480f, screenh / 320f);
		}
		
		// The message's vertical position comes from its line count. For example, with fonth 24
		// (spaceh 32) and 3 lines, topy = 140 - 48 = 92.
		switch (jiFeiState) {
		case 0: // 未操作
		case 2: // 开通失败
			g.setColor(0xFF_FF_FF);
			if(jiFeiState == 0){
				leftx = 40;
				spaceh = fonth + 8;
				topy = (screenh - 40) / 2 - jiFeiStr.length * spaceh / 2;
				
				for (int i = 0; i < jiFeiStr.length; i++) {
					drawString(jiFeiStr[i], screenw / 2, topy + i * spaceh,
							TH);
				}
			}else{
				drawString("【咪咕特级会员】开通失败，", screenw / 2, screenh / 2 - fonth - 4, TH);
				drawString("是否重试？", screenw / 2, screenh / 2, TH);
			}

			button_yes.paint(g, 0x009900, 0xFF_FF_FF);
			button_no.paint(g, 0x009900, 0xFF_FF_FF);
			break;
		case 1: // 计费处理中
			drawString("数据加载中……", screenw / 2, screenh / 2, TH,
					0xFF_FF_FF);
			break;
		case 3: // 成功
			g.setColor(0xFF_FF_FF);
			drawString("【咪咕特级会员】开通成功！", screenw / 2, screenh / 2 - fonth * 2 - 8, TH);
			drawString("完整版已开放！", screenw / 2, screenh / 2 - fonth - 4, TH);
			drawString("祝您游戏愉快！", screenw / 2, screenh / 2, TH);

			button_back.paint(g, 0x009900, 0xFF_FF_FF);
			break;
		case 4: // 已经开通
			g.setColor(0xFF_FF_FF);
			drawString("您之前已经开通【咪咕特级会员】！", screenw / 2, screenh / 2 - fonth * 2 - 8, TH);
			drawString("完整版免费为您开放！", screenw / 2, screenh / 2 - fonth - 4, TH);
			drawString("祝您游戏愉快！", screenw / 2, screenh / 2, TH);

			button_back.paint(g, 0x009900, 0xFF_FF_FF);
			break;
		}
	}

	public void drawString(String s, int x, int y, int flag, int color) {
		g.setColor(color);
		drawString(s, x, y, flag);
	}

	/**
	 * Only top, bottom, left, right and horizontal centring are applied by hand. VCENTER anchors
	 * get no vertical shift, and the final call always uses anchor 0.
	 */
	public void drawString(String s, int x, int y, int flag) {
		// 判断y方向
		if (flag == LB || flag == RB
				|| flag == BH) {
			y = y - fonth;
		}
		// 判断x方向
		if (flag == RT || flag == RB) {
			// A TH string 100 pixels wide at x 120 moves to x 70.
			x = x - font_small.stringWidth(s);
		}
		if (flag == BH || flag == TH
				|| flag == VH) {
			x = x - font_small.stringWidth(s) / 2;
		}

		g.drawString(s, x, y + font_h_add, 0);
	}

	@Override
	protected void pointerReleased(int x, int y) {

		// Undoes the paint scaling so button hit tests run in logical coordinates. A tap at
		// (240,400) with factors 2.5 becomes (96,160).
		if (isScaling) {
			x = (int) (x / scaling_screenw);
			y = (int) (y / scaling_screenh);
		}

		// State 1 ignores all taps, so a second purchase cannot start while one is pending.
		if (jiFeiState == 0) {
			if (button_yes.isTouchButton(x, y)) {
				toBuy();
			} else if (button_no.isTouchButton(x, y)) {
				Intent i = new Intent();
				i.putExtra("name", "LeiPei");
				i.setClass(MIDlet.DEFAULT_ACTIVITY, Main.class);
				MIDlet.DEFAULT_ACTIVITY.startActivity(i);
				MIDlet.DEFAULT_ACTIVITY.finish();
				Main.payMBCancelCallBack();
			}
		} else if(jiFeiState == 2){
			if (button_yes.isTouchButton(x, y)) {
				toBuy();
			} else if (button_no.isTouchButton(x, y)) {
				// Declining a retry returns to the first prompt instead of leaving the screen.
				jiFeiState = 0;
			}
		}else if (jiFeiState == 3 || jiFeiState == 4) {
			if (button_back.isTouchButton(x, y)) {
				Intent i = new Intent();
				i.putExtra("name", "LeiPei");
				i.setClass(MIDlet.DEFAULT_ACTIVITY, Main.class);
				MIDlet.DEFAULT_ACTIVITY.startActivity(i);
				MIDlet.DEFAULT_ACTIVITY.finish();
				Main.payMBSuccessOverCallBack();
			}
		}
	}

	void toBuy() {
		// The state is set before the thread starts, so the next repaint shows the loading text
		// and taps are ignored.
		jiFeiState = 1;
		Thread buyThread = new Thread() {

			@Override
			public void run() {
				JiFei.setMusicBase(activity, new JiFeiInterface() {

					@Override
					public void succeed() {
						// These callbacks run off the UI thread. They only change jiFeiState,
						// which the repaint loop picks up within about 100 ms.
						jiFeiState = 3;
						Main.payMBSuccessCallBack();
					}

					@Override
					public void fail() {
						jiFeiState = 2;
						Main.payMBCancelCallBack();
					}

					@Override
					public void cancel() {
						jiFeiState = 2;
						Main.payMBCancelCallBack();
					}

					@Override
					public void already() {
						jiFeiState = 4;
						Main.payMBSuccessCallBack();
					}
				});
			}
		};

		buyThread.start();
	}
	
	/**
	 * The repaint loop runs about ten frames a second until the MIDlet showing this canvas finishes.
	 */
	@Override
	public void run() {
		// The loop ends only once the default activity is finishing.
		while (!midlet.isFinishing()) {
			runNum++;
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}
}
