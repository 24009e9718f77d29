/*
 * Drives the music purchase canvas inside a host-run MIDlet by tapping its yes, no and back
 * buttons, then checks its jiFeiState and the callback names printed to captured output. Every
 * test starts from a reset MusicServer, so orders are unpaid and the user is the catalogue's.
 * open() captures output inside the start-up lambda, before Main.toBuyMusicBase runs, so callbacks
 * from that launch land in out. leftForMain checks the way out: Main is the next started activity,
 * the MIDlet is finishing, and the given callback was printed.
 */
package com.pelviren.g7s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.cmsc.cmmusic.common.MusicServer;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class MusicBuyCanvasTest {
	private MainMIDlet midlet;
	private MusicBuyCanvas canvas;
	private ByteArrayOutputStream out;

	@Before
	public void start() {
		// MusicServer keeps its paid flag and membership in static fields, so without this a test
		// that pays would leave the next one paid.
		MusicServer.reset();
		open();
	}

	private void open() {
		midlet = Host.startMidlet(() -> {
			out = Host.captureOut();
			Main.toBuyMusicBase();
		});
		canvas = (MusicBuyCanvas) midlet.canvas;
	}

	private void tap(Tool_Button button) {
		// The first child of the content view is the canvas's view, which receives the tap at the
		// button's place.
		Host.tap(((ViewGroup) midlet.findViewById(android.R.id.content)).getChildAt(0), button);
	}

	private void leftForMain(String call) {
		Intent main = shadowOf(midlet).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		assertTrue(midlet.isFinishing());
		assertTrue(out.toString().contains(call));
	}

	@Test
	public void opensMembershipAndGoesBack() {
		MusicServer.setPaid(true);
		tap(canvas.button_yes);
		Host.until(() -> canvas.jiFeiState == 3);
		assertTrue(out.toString().contains("payMBSuccessCallBack"));
		tap(canvas.button_back);
		leftForMain("payMBSuccessOverCallBack");

		// The server is not reset here, so it still holds the level 3 membership bought above. The
		// second purchase therefore ends in state 4 rather than 3.
		open();
		tap(canvas.button_yes);
		// already() runs on the billing thread: the state is set before the native call
		Host.until(() -> out.toString().contains("payMBSuccessCallBack"));
		assertEquals(4, canvas.jiFeiState);
		tap(canvas.button_back);
		leftForMain("payMBSuccessOverCallBack");
	}

	@Test
	public void failsUnpaidAndRetries() {
		tap(canvas.button_yes);
		Host.until(() -> canvas.jiFeiState == 2);
		assertTrue(out.toString().contains("payMBCancelCallBack"));
		// With the order refused, no returns the canvas to state 0 instead of leaving for Main, so
		// yes can retry.
		tap(canvas.button_no);
		assertEquals(0, canvas.jiFeiState);
		tap(canvas.button_yes);
		Host.until(() -> canvas.jiFeiState == 2);
		MusicServer.setPaid(true);
		tap(canvas.button_yes);
		Host.until(() -> canvas.jiFeiState == 3);
		assertFalse(midlet.isFinishing());
	}

	@Test
	public void declines() {
		tap(canvas.button_no);
		leftForMain("payMBCancelCallBack");
	}
}
