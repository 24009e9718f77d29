/*
 * Opens MainMIDlet through Main.toMusicBase, then checks that downloadMusic starts an ACTION_VIEW
 * intent for the given URL and that exit finishes the activity.
 */
package com.pelviren.g7s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class MainMIDletTest {
	@Test
	public void opensADownloadAndExits() {
		MainMIDlet midlet = Host.startMidlet(Main::toMusicBase);

		midlet.downloadMusic("http://music.example.com/song.mp3");
		Intent download = shadowOf(midlet).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://music.example.com/song.mp3", download.getDataString());
		midlet.exit();
		assertTrue(midlet.isFinishing());
	}
}
