// Stand-in for the MIDP-on-Android layer: a displayable drawn by its own paint on an Android view.
package javax.microedition.lcdui;

import android.view.MotionEvent;
import android.view.View;

import javax.microedition.midlet.MIDlet;

public abstract class Canvas extends Displayable {
	protected Canvas() {
		view = new View(MIDlet.DEFAULT_ACTIVITY) {
			@Override
			protected void onDraw(android.graphics.Canvas c) {
				int saved = c.save();
				paint(new Graphics(c));
				c.restoreToCount(saved);
			}

			@Override
			public boolean onTouchEvent(MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_UP) {
					pointerReleased((int) e.getX(), (int) e.getY());
				}
				return true;
			}
		};
	}

	protected abstract void paint(Graphics g);

	protected void pointerReleased(int x, int y) {
	}

	/** May be called from any thread; the view is drawn again on the main thread. */
	public final void repaint() {
		view.postInvalidate();
	}

	/**
	 * Returns at once, unlike MIDP, which waits for pending repaints to finish.
	 */
	public final void serviceRepaints() {
	}
}
