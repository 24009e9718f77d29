// Stand-in for the MIDP-on-Android layer: MIDP drawing done on an Android canvas.
package javax.microedition.lcdui;

import android.graphics.Paint;

public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	/** The Android canvas drawn on. */
	public final android.graphics.Canvas g;
	// Shapes are drawn without anti-aliasing, so they cover whole pixels as in MIDP.
	private final Paint paint = new Paint(0);
	private final Paint text = new Paint();
	private final int unclipped;
	private Font font;

	Graphics(android.graphics.Canvas g) {
		this.g = g;
		unclipped = g.getSaveCount();
		paint.setColor(0xFF000000);
		// 1 px strokes with square caps: a line covers both its end points, as in MIDP.
		paint.setStrokeWidth(1);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
	}

	/** How far left of the anchor point an area of the given width starts. */
	private static int left(int anchor, int width) {
		return (anchor & HCENTER) != 0 ? width / 2 : (anchor & RIGHT) != 0 ? width : 0;
	}

	/** How far above the anchor point an area of the given height starts. */
	private static int above(int anchor, int height) {
		return (anchor & VCENTER) != 0 ? height / 2 : (anchor & BOTTOM) != 0 ? height : 0;
	}

	/** The colour as 0xRRGGBB, always opaque. */
	public void setColor(int rgb) {
		paint.setColor(0xFF000000 | rgb);
		text.setColor(paint.getColor());
	}

	public void setFont(Font font) {
		this.font = font;
		text.set(font.paint);
		text.setColor(paint.getColor());
	}

	public Font getFont() {
		return font;
	}

	/** Anchor 0 is TOP | LEFT; TOP, VCENTER and BOTTOM place the font's height, BASELINE the baseline. */
	public void drawString(String s, int x, int y, int anchor) {
		// MIDP rejects VCENTER for text with IllegalArgumentException; here it centres the font's
		// height on y.
		float baseline = (anchor & BASELINE) != 0 ? y : y - above(anchor, font.getHeight()) - text.ascent();
		g.drawText(s, x - left(anchor, font.stringWidth(s)), baseline, text);
	}

	public void drawChar(char c, int x, int y, int anchor) {
		drawString(String.valueOf(c), x, y, anchor);
	}

	// Outlines and lines run through pixel centres, covering the pixels from x to x + width.
	public void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1 + .5f, y1 + .5f, x2 + .5f, y2 + .5f, paint);
	}

	public void drawRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		g.drawRect(x + .5f, y + .5f, x + width + .5f, y + height + .5f, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	public void fillRect(int x, int y, int width, int height) {
		g.drawRect(x, y, x + width, y + height, paint);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		g.drawRoundRect(x, y, x + width, y + height, arcWidth / 2f, arcHeight / 2f, paint);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		// BASELINE is ignored and the image's top is placed at y; MIDP rejects it with
		// IllegalArgumentException.
		g.drawBitmap(img.bitmap, x - left(anchor, img.getWidth()), y - above(anchor, img.getHeight()), null);
	}

	public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int width, int height,
			boolean processAlpha) {
		g.drawBitmap(Image.bitmap(rgb, offset, scanlength, width, height, processAlpha), x, y, null);
	}

	/** Replaces the clip, as MIDP does, instead of narrowing it. */
	public void setClip(int x, int y, int width, int height) {
		g.restoreToCount(unclipped);
		g.save();
		g.clipRect(x, y, x + width, y + height);
	}
}
