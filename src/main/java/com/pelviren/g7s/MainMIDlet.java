/*
 * Serves as the MIDlet started by Main. startApp reads the static musicStae, set before launch, to
 * build either MusicBaseCanvas or MusicBuyCanvas. The canvas is sized to the display of
 * MIDlet.DEFAULT_ACTIVITY, gets Main's activity and GL view, and is made current through Display.
 * The remaining lifecycle and listener methods do nothing.
 */
package com.pelviren.g7s;

import android.view.View;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet implements CommandListener,View.OnClickListener {
	public Display display;
	public static boolean isNOKIA=false;
	Canvas canvas;
	MainMIDlet gameMIDlet=this;
	/**
	 * 0 selects the base canvas and any other value selects the purchase canvas; Main's
	 * toMusicBase and toBuyMusicBase write it.
	 */
	public static int musicStae = 0;

	@Override
	protected void destroyApp(boolean unconditional) {
	}

	@Override
	protected void pauseApp() {
	}

	@Override
	protected void startApp() {
		if (musicStae == 0) {
			gameMIDlet=this;
			canvas= new MusicBaseCanvas(MIDlet.DEFAULT_ACTIVITY.getWindowManager().getDefaultDisplay().getWidth(),MIDlet.DEFAULT_ACTIVITY.getWindowManager().getDefaultDisplay().getHeight(),Main.DEFAULT_ACTIVITY,Main.mGLView);
			display = Display.getDisplay(this);
			display.setCurrent(canvas);
		}else {

			gameMIDlet=this;
			canvas= new MusicBuyCanvas(MIDlet.DEFAULT_ACTIVITY.getWindowManager().getDefaultDisplay().getWidth(),MIDlet.DEFAULT_ACTIVITY.getWindowManager().getDefaultDisplay().getHeight(),Main.DEFAULT_ACTIVITY,Main.mGLView);
			display = Display.getDisplay(this);
			display.setCurrent(canvas);

		}
	}
	
	/**
	 * Exceptions from platformRequest are printed and swallowed, so callers never see a failure.
	 */
	public void downloadMusic(String url) {
		try {
				platformRequest(url);
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void commandAction(Command command, Displayable displayable) {

	}

    
    public void exit() {
    	this.notifyDestroyed();
		System.gc();
    }

    @Override
    protected void onResume(){
    	super.onResume();
    }

	@Override
	public void onClick(View view) {
	}

}
