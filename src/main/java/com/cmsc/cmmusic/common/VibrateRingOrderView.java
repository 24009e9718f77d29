/*
 * Builds and drives the order screen for downloading a vibrate ring. initContentView lays out a
 * quality choice, member info, a price row and a hidden monthly-quota note, and updateNetView
 * fills them from policyObj and picks a BizInfo. sureClicked then requests the download URL by
 * network or SMS on a background thread and closes the activity. Because updateNetView uses the
 * views created in initContentView and getPriceView without null checks, layout must come first.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.BizInfo;
import com.cmsc.cmmusic.common.data.DownloadResult;
import com.cmsc.cmmusic.common.data.UserInfo;

import java.util.ArrayList;

final class VibrateRingOrderView extends OrderView {

	/**
	 * Entry chosen by updateNetView for the network request; null means sureClicked closes with a
	 * null result.
	 */
	private BizInfo binfo;

	private LinearLayout priceView;
	private TextView txtPrice;
	private Button openMonButton;
	private RadioGroup rdGroup;

	private final static String LOG_TAG = "VibrateRingOrderView";

	private TextView txtMonRemind;

	public VibrateRingOrderView(Context context, Bundle extraInfo) {

		super(context, extraInfo);

		setSmsPrompt("点击“确认”将通过短信获取该来电铃声下载地址。\n\n资费不超过 2.0 元");
	}

	@Override
	protected void updateNetView() {
		String userTip = "点击“确认”直接下载来电铃声至手机";

		setUserTip(userTip);

		ArrayList<BizInfo> bizInfos = policyObj.getBizInfos();
		if (bizInfos != null) {
			// The first 20 or 00 entry ends the scan, while a 11 or 30 entry can be overwritten by
			// a later match. For example, [30, 11] ends with the 11 entry and its price. Entries
			// of type 21 and 22 are skipped.
			for (BizInfo binfo : bizInfos) {
				if (binfo == null) {
					continue;
				}
				String bizType = binfo.getBizType();
				Logger.i("TAG", "bizType = " + bizType);
				if ("20".equalsIgnoreCase(bizType)) {
					this.binfo = binfo;
					txtPrice.setText("振铃下载价格: 免费");
					String restTimes = policyObj.getRestTimes();
					Logger.i("TAG", "restTimes = " + restTimes);
					txtMonRemind.setText("您已开通振铃包月下载功能，本月还可以免费下载"
							+ restTimes + "首歌曲");
					txtMonRemind.setVisibility(View.VISIBLE);
					openMonButton.setVisibility(View.GONE);
					break;
				} else if ("21".equalsIgnoreCase(bizType)
						|| "22".equalsIgnoreCase(bizType)) {

				} else if ("11".equalsIgnoreCase(bizType)) {
					this.binfo = binfo;
					txtPrice.setText("振铃下载价格: "
							+ EnablerInterface
									.getPriceString(binfo.getSalePrice())
							+ "  ");
				}
				else if ("00".equalsIgnoreCase(bizType)) {
					this.binfo = binfo;
					txtPrice.setText("振铃下载价格: 免费");
					break;
				} else if ("30".equalsIgnoreCase(bizType)) {
					this.binfo = binfo;
					String price = binfo.getSalePrice();
					// With a blank price the entry is still selected, but the earlier price text
					// stays.
					if (price != null && price.trim().length() > 0) {
						txtPrice.setText("振铃下载价格: "
								+ EnablerInterface.getPriceString(price)
								+ "  ");
					}
				}

			}
		}

		UserInfo userInfo = policyObj.getUserInfo();
		String memLevel = null;
		if (userInfo != null) {
			memLevel = userInfo.getMemLevel();
		}

		// 成员级别3表明是特级会员
		if ("3".equals(memLevel)) {
			// Premium members are shown a free price, but binfo keeps the entry chosen above and
			// is what sureClicked sends.
			txtPrice.setText("振铃下载价格: 免费");
			if (txtMonRemind != null) {
				txtMonRemind.setVisibility(View.GONE);
				contentView.removeView(txtMonRemind);
			}
			if (specMemInfoView != null) {
				specMemInfoView.setVisibility(View.GONE);
				contentView.removeView(specMemInfoView);
			}
		} else {
			// Added only for non-premium users, so the promotion never shows to premium members.
			contentView.addView(getSpecMemInfoView());
			updateSpecMemInfoView("推荐：开通咪咕特级会员专享0元无限量下载。");
		}

		Log.d(LOG_TAG, "get url by net. user : " + policyObj.getMobile()
				+ " , price : " + txtPrice.getText());
	}

	/** 确认按钮响应的事件 */
	@Override
	protected void sureClicked() {

		Log.d(LOG_TAG, "sure button clicked");

		// The progress bar is hidden in the finally block on every outcome, including exceptions
		// and the logging-only verifyCode case.
		mCurActivity.showProgressBar("请稍候...");
		new Thread() {
			public void run() {
				try {
					switch (orderType) {
					case net:
						Log.d(LOG_TAG, "Get download url by net");
						DownloadResult downloadResult = null;
						if (binfo != null) {
							String bizCode = binfo.getBizCode();
							String bizType = binfo.getBizType();
							String codeRate = "";
							// Radio id 100 gives bit-rate code 0 and 101 gives 1; any other id
							// sends an empty string.
							switch (rdGroup.getCheckedRadioButtonId()) {
							case 100:
								codeRate = "0";
								break;
							case 101:
								codeRate = "1";
								break;
							}

							Log.d(LOG_TAG, "get url by net . bizCode : "
									+ bizCode + " , bizType : " + bizType);
							downloadResult = EnablerInterface
									.queryVibrateRingDownloadUrlByNet(
											mCurActivity, curMusicID, bizCode,
											bizType, codeRate);
						}

						// Also runs when binfo is null, closing with a null result.
						mCurActivity.closeActivity(downloadResult);

						break;
					case sms:
						Log.d(LOG_TAG, "Get download url by sms");
						String urlType = curExtraInfo.getString("UrlType");
						String channel = curExtraInfo.getString("Channel");
						EnablerInterface.queryVibrateRingDownloadUrlBySms(
								mCurActivity, curMusicID, urlType, channel);
						// No result comes back from the SMS request, so the activity closes with
						// null.
						mCurActivity.closeActivity(null);
						break;

					case verifyCode:
						Log.d(LOG_TAG, "Get download url by sign code");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mCurActivity.hideProgressBar();
				}
			};
		}.start();

	}

	@Override
	protected void initContentView(LinearLayout contentView) {
		rdGroup = new RadioGroup(mCurActivity);
		RadioButton standSong = new RadioButton(mCurActivity);
		standSong.setText("标清版（40kbps）");
		// sureClicked depends on ids 100 and 101, and the standard option is checked by default so
		// a selection exists.
		standSong.setId(100);
		standSong.setChecked(true);
		RadioButton highSong = new RadioButton(mCurActivity);
		highSong.setText("高清版（128kbps）");
		highSong.setId(101);
		rdGroup.addView(standSong);
		rdGroup.addView(highSong);
		contentView.addView(rdGroup);
		contentView.addView(getMemInfoView());
		contentView.addView(getPriceView());
		txtMonRemind = new TextView(mCurActivity);
		txtMonRemind.setTextAppearance(mCurActivity,
				android.R.style.TextAppearance_Medium);
		txtMonRemind.setVisibility(View.GONE);
		contentView.addView(txtMonRemind);
	}

	/*
	 * 获取标价视图
	 */
	protected LinearLayout getPriceView() {

		// Creates txtPrice and openMonButton, which updateNetView later writes to, so this must
		// run before it.
		priceView = new LinearLayout(mCurActivity);
		priceView.setOrientation(LinearLayout.HORIZONTAL);
		priceView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		priceView.setVisibility(View.VISIBLE);

		txtPrice = new TextView(mCurActivity);
		txtPrice.setTextAppearance(mCurActivity,
				android.R.style.TextAppearance_Medium);
		priceView.addView(txtPrice);

		openMonButton = new Button(mCurActivity);// 开通包月按钮。
		openMonButton.setHeight(30);
		openMonButton.setText("开通包月");
		openMonButton.setGravity(Gravity.CENTER);
		openMonButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		openMonButton.setVisibility(View.GONE);
		openMonButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		priceView.addView(openMonButton);

		return priceView;
	}
}
