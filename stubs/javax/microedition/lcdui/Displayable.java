// Stand-in for the MIDP-on-Android layer: something the display can show, held as an Android view.
package javax.microedition.lcdui;

import android.view.View;

public abstract class Displayable {
	View view;
}
