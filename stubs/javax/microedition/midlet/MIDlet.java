// Stand-in for the MIDP-on-Android layer: a MIDlet is an Android activity.
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public abstract class MIDlet extends Activity {
	/** The running MIDlet, set when it is created and before startApp runs. */
	public static Activity DEFAULT_ACTIVITY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DEFAULT_ACTIVITY = this;
		startApp();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseApp();
	}

	@Override
	protected void onDestroy() {
		destroyApp(true);
		super.onDestroy();
	}

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	public final void platformRequest(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * finish leads to onDestroy, so destroyApp(true) runs too; MIDP's notifyDestroyed does not
	 * call it.
	 */
	public final void notifyDestroyed() {
		finish();
	}
}
