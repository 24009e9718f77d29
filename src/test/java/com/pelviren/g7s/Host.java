package com.pelviren.g7s;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: does what the device would between the steps of a test. */
final class Host {
	private Host() {
	}

	/** Copies standard output from now on, where the native stand-in reports the game's calls. */
	static ByteArrayOutputStream captureOut() {
		final ByteArrayOutputStream copy = new ByteArrayOutputStream();
		final PrintStream out = System.out;
		// Writes still reach the real output. The copy is locked because game threads may print
		// while the test reads it.
		System.setOut(new PrintStream(new java.io.OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				synchronized (copy) {
					copy.write(b);
				}
			}
		}, true));
		return copy;
	}

	/** Runs the main looper, while background threads work, until the condition holds. */
	static void until(BooleanSupplier condition) {
		// After 10 seconds the test fails instead of waiting on.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs work posted to the main thread, such as results that background threads
			// hand back.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				// The sleep gives background threads time to progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts Main on a landscape screen, then the MIDlet that the entry point opens from it. */
	static MainMIDlet startMidlet(Runnable entry) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// This is set after Main has started, so only the MIDlet opened next gets the landscape
		// screen.
		RuntimeEnvironment.setQualifiers("+land");
		entry.run();
		// entry must start an activity from Main; its intent is what opens the MIDlet.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(MainMIDlet.class, intent).setup().get();
	}

	/** Lifts a finger at the point of the view. */
	static void touch(View view, int x, int y) {
		// Only ACTION_UP is sent, so the taps rely on the canvas acting on the lift alone.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps the middle of the button, where the canvas placed it when the view was drawn. */
	static void tap(View view, Tool_Button button) {
		// Drawing first places the buttons, because painting sets their positions.
		draw(view);
		touch(view, button.leftx + button.w / 2, button.topy + button.h / 2);
	}

	/** Draws the view as the screen shows it. */
	static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}
}
