// Stand-in for the MIDP-on-Android layer: a font is the Android paint that measures and draws text.
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int FACE_MONOSPACE = 32;
	public static final int FACE_PROPORTIONAL = 64;
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_UNDERLINED = 4;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_LARGE = 16;

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Font(int face, int style, int size) {
		// MIDP's bold and italic bits are Android's typeface style bits.
		paint.setTypeface(Typeface.create(face == FACE_MONOSPACE ? Typeface.MONOSPACE : Typeface.DEFAULT,
				style & (STYLE_BOLD | STYLE_ITALIC)));
		paint.setUnderlineText((style & STYLE_UNDERLINED) != 0);
		paint.setTextSize(size == SIZE_SMALL ? 14 : size == SIZE_LARGE ? 20 : 16);
	}

	/**
	 * Unlike MIDP, whose getFont throws IllegalArgumentException for an undefined face, style or
	 * size, this stub accepts any value and gives unknown sizes the medium text size.
	 */
	public static Font getFont(int face, int style, int size) {
		return new Font(face, style, size);
	}

	public int getHeight() {
		return paint.getFontMetricsInt(null);
	}

	public int stringWidth(String s) {
		return substringWidth(s, 0, s.length());
	}

	public int charWidth(char c) {
		return stringWidth(String.valueOf(c));
	}

	public int substringWidth(String s, int offset, int len) {
		return (int) Math.ceil(paint.measureText(s, offset, offset + len));
	}
}
