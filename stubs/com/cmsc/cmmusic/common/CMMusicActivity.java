// Stand-in for the music SDK's order activity: hosts the order screen for one song and hands its result back.
package com.cmsc.cmmusic.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cmsc.cmmusic.common.data.DownloadResult;

public class CMMusicActivity extends Activity {

	// The order in progress waits here for what its screen closes with.
	private static CMMusicCallback<DownloadResult> callback;

	private ProgressDialog progress;

	/** Opens the order screen of one kind ("ring" or "full") for the song. */
	static void order(Context context, String kind, String musicId,
			CMMusicCallback<DownloadResult> orderCallback) {
		callback = orderCallback;
		Intent intent = new Intent(context, CMMusicActivity.class);
		intent.putExtra("Kind", kind);
		intent.putExtra("MusicId", musicId);
		intent.putExtra("SongName", MusicServer.song(musicId, "name"));
		intent.putExtra("SingerName", MusicServer.song(musicId, "singer"));
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String kind = extras.getString("Kind");
		OrderView view;
		if ("full".equals(kind)) {
			view = new FullSongView(this, extras);
		} else {
			view = new VibrateRingOrderView(this, extras);
		}
		setContentView(view);
		view.updateView(MusicServer.policy(extras.getString("MusicId"), kind));
	}

	public void showProgressBar(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (progress == null) {
					progress = ProgressDialog.show(CMMusicActivity.this, null, msg);
				}
			}
		});
	}

	public void hideProgressBar() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (progress != null) {
					progress.dismiss();
					progress = null;
				}
			}
		});
	}

	/** Ends the order screen; a null result means no order was made. */
	public void closeActivity(final DownloadResult result) {
		runOnUiThread(new Runnable() {
			public void run() {
				finish();
				CMMusicCallback<DownloadResult> orderCallback = callback;
				callback = null;
				if (orderCallback != null) {
					orderCallback.operationResult(result);
				}
			}
		});
	}

	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(CMMusicActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
