package com.pelviren.g7s;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of the start command (see README): starts the game's launcher activity Main as
 * Android would, then the activity named by -Dactivity (MainMIDlet, with -DmusicStae, or
 * PayActivity), prints what its window holds and writes a screenshot to target/.
 */
@RunWith(HostRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// The landscape qualifier must be set before any activity is built, so that the layouts
		// pick it up.
		RuntimeEnvironment.setQualifiers("+land");
		String name = System.getProperty("activity", "Main");
		// Main is always started first, as the launcher, even when another activity is named.
		Activity shown = Robolectric.buildActivity(Main.class).setup().get();
		if (name.equals("MainMIDlet")) {
			// The value is set before MainMIDlet is built, because setup() runs its creation.
			MainMIDlet.musicStae = Integer.getInteger("musicStae", 0);
			shown = Robolectric.buildActivity(MainMIDlet.class).setup().get();
		} else if (name.equals("PayActivity")) {
			shown = Robolectric.buildActivity(PayActivity.class).setup().get();
		}
		Host.until(() -> true);
		View window = shown.getWindow().getDecorView();
		print(window, "");
		String png = "target/" + name + ".png";
		try (FileOutputStream file = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument is ignored.
			Host.draw(window).compress(Bitmap.CompressFormat.PNG, 100, file);
		}
		System.out.println("screenshot: " + png);
	}

	/**
	 * Prints the view tree depth first, two spaces deeper per level, with TextView text in quotes.
	 */
	private static void print(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
