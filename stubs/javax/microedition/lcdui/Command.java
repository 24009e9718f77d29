// Stand-in for the MIDP-on-Android layer: a command a listener is told about.
package javax.microedition.lcdui;

public class Command {
}
