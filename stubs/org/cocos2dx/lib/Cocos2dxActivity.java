// Stand-in for the cocos2d-x engine's activity, which is not rebuilt: it holds the running
// instance and the package name, and marks the music SDK ready when asked to set it up.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	public static Cocos2dxActivity GameActivity;
	public static boolean isInitMusicBase = false;
	private static String packageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameActivity = this;
	}

	protected void setPackageName(String packageName) {
		Cocos2dxActivity.packageName = packageName;
	}

	public void initMusicBase(boolean showLog) {
		isInitMusicBase = true;
	}
}
