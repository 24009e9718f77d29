package com.pelviren.g7s;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Data in src/test/assets/gametools: arrays.bin holds a 1-D array {5, 6}, then a 2x3 array packed
 * as a run of two-byte values (0x1234, 300), a run of 7 three times and a plain -1; pack.bin holds
 * a 2x1 red-blue PNG and a 1x3 green one.
 */
@RunWith(HostRunner.class)
public class GameToolsTest {
	private final GameTools tools = new GameTools();

	@Before
	public void setUp() {
		// GameTools reads the running MIDlet's assets.
		MIDlet.DEFAULT_ACTIVITY = Robolectric.buildActivity(Activity.class).get();
	}

	@Test
	public void readsArraysAndImagesBreaksLinesAndDrawsScaled() {
		assertArrayEquals(new int[] { 5, 6 }, tools.GetArray_1(1, "/gametools/arrays.bin"));
		int[][] grid = tools.GetArray_2(2, "/gametools/arrays.bin");
		// The 2-D array is read row by row, so the run of 7 spans the end of row 0 and the start
		// of row 1.
		assertArrayEquals(new int[] { 0x1234, 300, 7 }, grid[0]);
		assertArrayEquals(new int[] { 7, 7, -1 }, grid[1]);

		Image green = tools.createImage("/gametools/pack.bin", 1);
		assertEquals(1, green.getWidth());
		assertEquals(3, green.getHeight());

		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		// The width of "aa" fits two characters per line. "aaaa" is therefore cut into two lines,
		// and "/" starts a new one.
		assertArrayEquals(new String[] { "aa", "aa", "bb" },
				GameTools.getStringArray("aaaa/bb", font.stringWidth("aa"), 0, font));

		Image screen = Image.createImage(6, 4);
		// Image 0 is 2x1. Scaled by 2 and 3 at (1,1), it covers x 1..4 and y 1..3, red then blue.
		GameTools.drawScalingImg(screen.getGraphics(), tools.createImage("/gametools/pack.bin", 0), 1, 1, 2, 3);
		int[] row = new int[6];
		// Row y=3 is the last row the image covers. Columns 0 and 5 keep the new image's white.
		screen.getRGB(row, 0, 6, 0, 3, 6, 1);
		assertArrayEquals(new int[] { 0xFFFFFFFF, 0xFFFF0000, 0xFFFF0000, 0xFF0000FF, 0xFF0000FF, 0xFFFFFFFF }, row);
	}

	@Test
	public void missingDataGivesNull() {
		// Index 3 lies past the two arrays in the file.
		assertNull(tools.GetArray_2(3, "/gametools/arrays.bin"));
		assertNull(tools.createImage("/gametools/absent.bin", 0));
	}
}
