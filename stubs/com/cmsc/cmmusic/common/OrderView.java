// Stand-in for the music SDK's order screen: the song, a tip, the user's number, the screen's own content, confirm and cancel.
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.OrderPolicy;

abstract class OrderView extends LinearLayout {

	enum OrderType {
		net, sms, verifyCode
	}

	protected OrderPolicy policyObj;
	protected LinearLayout contentView;
	protected TextView specMemInfoView;
	protected CMMusicActivity mCurActivity;
	protected Handler mHandler = new Handler();
	protected OrderType orderType = OrderType.net;
	protected String curMusicID;
	protected String curSongName;
	protected String curSingerName;
	protected Bundle curExtraInfo;

	private String smsPrompt;
	private TextView userTip;
	private TextView memInfoView;

	OrderView(Context context, Bundle extraInfo) {
		super(context);
		setOrientation(VERTICAL);
		mCurActivity = (CMMusicActivity) context;
		curExtraInfo = extraInfo;
		curMusicID = extraInfo.getString("MusicId");
		curSongName = extraInfo.getString("SongName");
		curSingerName = extraInfo.getString("SingerName");

		TextView title = new TextView(context);
		title.setText(curSongName + " - " + curSingerName);
		addView(title);
		userTip = new TextView(context);
		addView(userTip);
		memInfoView = new TextView(context);
		contentView = new LinearLayout(context);
		contentView.setOrientation(VERTICAL);
		addView(contentView);
		initContentView(contentView);

		LinearLayout buttons = new LinearLayout(context);
		Button sure = new Button(context);
		sure.setText("确认");
		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sureClicked();
			}
		});
		buttons.addView(sure);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCurActivity.closeActivity(null);
			}
		});
		buttons.addView(cancel);
		addView(buttons);
	}

	protected void setSmsPrompt(String prompt) {
		smsPrompt = prompt;
	}

	protected void setUserTip(String tip) {
		userTip.setText(tip);
	}

	protected View getMemInfoView() {
		return memInfoView;
	}

	protected View getSpecMemInfoView() {
		if (specMemInfoView == null) {
			specMemInfoView = new TextView(mCurActivity);
		}
		return specMemInfoView;
	}

	protected void updateSpecMemInfoView(String info) {
		getSpecMemInfoView();
		specMemInfoView.setText(info);
	}

	void updateView(OrderPolicy policy) {
		policyObj = policy;
		memInfoView.setText("手机号码: " + policy.getMobile());
		if (orderType == OrderType.net) {
			updateNetView();
		} else {
			setUserTip(smsPrompt);
		}
	}

	protected abstract void initContentView(LinearLayout contentView);

	protected abstract void updateNetView();

	protected abstract void sureClicked();
}
