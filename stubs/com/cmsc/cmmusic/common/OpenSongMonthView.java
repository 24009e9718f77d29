// Stand-in for the music SDK's monthly-package order screen (the service sells none, so it only offers to cancel).
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

final class OpenSongMonthView extends OrderView {

	OpenSongMonthView(Context context, Bundle extraInfo) {
		super(context, extraInfo);
	}

	@Override
	protected void initContentView(LinearLayout contentView) {
	}

	@Override
	protected void updateNetView() {
		setUserTip("暂无包月业务");
	}

	@Override
	protected void sureClicked() {
		mCurActivity.closeActivity(null);
	}
}
