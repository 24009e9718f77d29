package com.pelviren.g7s;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A touch button of the music screens: buttonImg stretched over its place, or a box of the given
 * colour when there is no image, with its text centred on it.
 */
public class Tool_Button {
	/**
	 * Shared by all buttons. While it is null, every button paints as a coloured box.
	 */
	static Image buttonImg;
	int leftx, topy, w, h;
	String text;

	public Tool_Button() {
	}

	public Tool_Button(int x, int y, int w, int h, String text) {
		this.leftx = x;
		this.topy = y;
		this.w = w;
		this.h = h;
		this.text = text;
	}

	public void paint(Graphics g, int color, int textColor) {
		if (buttonImg == null) {
			g.setColor(color);
			g.fillRect(leftx, topy, w, h);
		} else {
			// These factors stretch the image to w by h. For example, a 40-pixel-wide image on a
			// 120-wide button gives 3.0.
			GameTools.drawScalingImg(g, buttonImg, leftx, topy, (float) w / buttonImg.getWidth(),
					(float) h / buttonImg.getHeight());
		}
		g.setColor(textColor);
		// The text's top is placed so that the font height is centred. With h 40 and a font of 16,
		// the text starts at topy + 12.
		g.drawString(text, leftx + w / 2, topy + (h - g.getFont().getHeight()) / 2,
				Graphics.HCENTER | Graphics.TOP);
	}

	/** Moves the button to the given place and text, then draws it. */
	public void paint(Graphics g, int x, int y, int w, int h, int color, String text, int textColor) {
		this.leftx = x;
		this.topy = y;
		this.w = w;
		this.h = h;
		this.text = text;
		paint(g, color, textColor);
	}

	/** Edges on the left and top count as on the button, those on the right and bottom do not. */
	public boolean isTouchButton(int x, int y) {
		return x >= leftx && x < leftx + w && y >= topy && y < topy + h;
	}
}
