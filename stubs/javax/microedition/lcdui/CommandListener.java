// Stand-in for the MIDP-on-Android layer: receives the commands of a displayable.
package javax.microedition.lcdui;

public interface CommandListener {
	void commandAction(Command c, Displayable d);
}
