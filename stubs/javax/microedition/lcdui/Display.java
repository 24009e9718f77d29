// Stand-in for the MIDP-on-Android layer: the MIDlet's screen, which is its activity's content.
package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

public class Display {
	private final MIDlet midlet;

	private Display(MIDlet midlet) {
		this.midlet = midlet;
	}

	/**
	 * A new object on each call; MIDP returns the same one for a MIDlet.
	 */
	public static Display getDisplay(MIDlet m) {
		return new Display(m);
	}

	public void setCurrent(Displayable d) {
		midlet.setContentView(d.view);
	}
}
