/*
 * Exercises Tools against the assets under tools/: it splits text lines into fields, reads images
 * and short tables, wraps strings to pixel widths, and blends and mirrors pixels on MIDP Images.
 * It also checks the colour, byte and random helpers. Before each test, setUp points
 * MIDlet.DEFAULT_ACTIVITY at a new activity, and only then are Tools methods called.
 */
package com.pelviren.g7s;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Data in src/test/assets/tools: text.txt is UTF-16BE "1.one two", "2.ab^cd", "3.three", each line
 * ending in CR LF; images.bin holds a 2x1 and a 1x3 PNG; tables.bin holds {{1, -2}, {}} and {{300}}.
 */
@RunWith(HostRunner.class)
public class ToolsTest {
	@Before
	public void setUp() {
		MIDlet.DEFAULT_ACTIVITY = Robolectric.buildActivity(Activity.class).get();
	}

	@Test
	public void readsAssetsSplitsTextDrawsAndCounts() {
		assertArrayEquals(new String[] { "ab", "cd" }, Tools.read_Uni_big_en2("/tools/text.txt", 2));
		Vector[] lines = Tools.read_Uni_big_en("/tools/text.txt", 1, 2);
		assertEquals(Arrays.asList("1", "one", "two"), lines[0]);
		assertEquals(Arrays.asList("2", "ab^cd"), lines[1]);
		// 58 bytes read as pairs: 29 characters and nothing after them
		assertEquals(29, Tools.readFileToString("/tools/text.txt").length());

		Image[] images = Tools.readImages("/tools/images.bin");
		assertEquals(2, images[0].getWidth());
		assertEquals(3, images[1].getHeight());
		short[][][] tables = Tools.readXml("/tools/tables.bin");
		assertArrayEquals(new short[] { 1, -2 }, tables[0][0]);
		assertEquals(0, tables[0][1].length);
		assertArrayEquals(new short[] { 300 }, tables[1][0]);

		// Whatever the grouping, the last short piece ends up alone: the third group of the seven
		// letters, and the third page of 17 entries, each hold one.
		assertEquals(1, Tools.manString(Tools.setString("abcdefg", 1), 3)[2].length);
		assertEquals(1, Tools.managerPage(new String[17])[2].size());

		// Half-transparent black over white, only inside the area.
		Image screen = Image.createImage(4, 1);
		// Black at alpha 0x80 over white gives 255·(1−128/255)=127=0x7F per channel. The delta of
		// 1 allows for rounding.
		Tools.initAlphe(0x80000000);
		Tools.drawAlphe(screen.getGraphics(), 1, 0, 2, 1, 0x80000000);
		int[] row = new int[4];
		screen.getRGB(row, 0, 4, 0, 0, 4, 1);
		// x=1 with width 2 covers columns 1 and 2 only, so columns 0 and 3 stay white.
		assertEquals(0xFFFFFFFF, row[0]);
		assertEquals(0x7F, row[1] & 0xFF, 1);
		assertEquals(row[1], row[2]);
		assertEquals(0xFFFFFFFF, row[3]);

		// Mirrored: screen column i shows source column w-1-i.
		Image flipped = Image.createImage(4, 1);
		Tools.hConvert(flipped.getGraphics(),
				Image.createRGBImage(new int[] { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF }, 3, 1, false), 0, 0, 0);
		flipped.getRGB(row, 0, 4, 0, 0, 4, 1);
		assertArrayEquals(new int[] { 0xFF0000FF, 0xFF00FF00, 0xFFFF0000, 0xFFFFFFFF }, row);

		// Step 1 of 4 from black to red gives 0xFF/4=63=0x3F in the red channel.
		assertEquals(0x3F0000, Tools.GetNextColor(0, 0xFF0000, 1, 4));
		assertEquals(10, Tools.sqrt(100));
	}

	@Test
	public void missingDataLeavesGaps() {
		Vector[] lines = Tools.read_Uni_big_en("/tools/text.txt", 3, 2);
		assertEquals(Arrays.asList("3", "three"), lines[0]);
		assertTrue(lines[1].isEmpty());
		// Missing data gives an empty result: a line past the end gives an empty array, and an
		// absent text file gives empty vectors. An absent image file gives null instead.
		assertEquals(0, Tools.read_Uni_big_en2("/tools/text.txt", 9).length);
		assertNull(Tools.readImages("/tools/absent.bin"));
		assertTrue(Tools.read_Uni_big_en("/tools/absent.txt", 1, 2)[1].isEmpty());
	}

	@Test
	public void splitsByNewlineWidthAndMarks() {
		Font font = Tools.Str_SMALL;
		// The width of "aa" is used as the limit, so "aaaa" must break into two halves. In
		// getStringArray the caret forces one more break.
		int two = font.stringWidth("aa");
		assertEquals(Arrays.asList("ab", "cd"), Tools.splitString("ab\ncd", font, 1000, ""));
		assertEquals(Arrays.asList("aa", "aa"), Tools.splitString("aaaa", font, two, ""));
		assertArrayEquals(new String[] { "aa", "aa", "bb" }, Tools.getStringArray("aaaa^bb", two, 0, font));
		// Twenty-five wide characters are cut into pieces that join back to the same text, each no
		// wider than Tools.paintW.
		String line = "风风风风风风风风风风风风风风风风风风风风风风风风风";
		String[] pieces = Tools.manageLetterArray(new String[] { line }, font);
		assertEquals(line, String.join("", pieces));
		for (String piece : pieces)
			assertTrue(piece, font.stringWidth(piece) <= Tools.paintW);
	}

	@Test
	public void bytesAndRandomStayInRange() {
		// Bytes are read big-endian, so −1 becomes the high byte 0xFF.
		assertEquals(0xFF000102, Tools.byte2Int(new byte[] { -1, 0, 1, 2 }));
		for (int i = 0; i < 200; i++) {
			// Both bounds are inclusive: −2 and 2 may be drawn.
			int r = Tools.GetRandom(-2, 2);
			assertTrue(r >= -2 && r <= 2);
		}
	}
}
