/*
 * Builds and drives the order screen for downloading a full song. initContentView lays out a
 * quality choice, member info, a price row and a hidden monthly-quota note, and updateNetView
 * later fills them from policyObj. updateNetView also picks the BizInfo that sureClicked sends,
 * with the chosen bit-rate code, to fetch a download URL on a background thread. updateNetView
 * dereferences txtPrice, txtMonRemind and openMonButton without checks, so initContentView must
 * run before it.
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
import com.cmsc.cmmusic.common.data.SongOpenPolicy;
import com.cmsc.cmmusic.common.data.UserInfo;

import java.util.ArrayList;

final class FullSongView extends OrderView {

	/**
	 * Business entry picked by updateNetView and read by sureClicked; if no entry of type 20, 11,
	 * 00 or 30 is found it stays null and the net path closes with a null result.
	 */
	private BizInfo binfo;

	private LinearLayout priceView;
	private TextView txtPrice;
	private Button openMonButton;
	private RadioGroup rdGroup;

	private final static String LOG_TAG = "FullSongView";

	private TextView txtMonRemind;

	public FullSongView(Context context, Bundle extraInfo) {

		super(context, extraInfo);

		setSmsPrompt("点击“确认”将通过短信获取该歌曲下载地址。\n\n资费不超过 2.0 元");

	}

	@Override
	protected void updateNetView() {
		String userTip = "点击“确认”直接下载歌曲至手机";

		setUserTip(userTip);

		ArrayList<BizInfo> bizInfos = policyObj.getBizInfos();
		if (bizInfos != null) {
			// Entries are scanned in order. Types 20 and 00 stop the scan, while 11 and 30 keep
			// going, so a later match overwrites binfo and the price text. For example, entries
			// [11, 00] end with the free 00 entry selected. Types 21 and 22 are passed over.
			for (BizInfo binfo : bizInfos) {
				if (binfo == null) {
					continue;
				}
				String bizType = binfo.getBizType();
				Logger.i("TAG", "bizType = " + bizType);
				if ("20".equalsIgnoreCase(bizType)) {
					this.binfo = binfo;
					txtPrice.setText("歌曲下载价格: 免费");
					String restTimes = policyObj.getRestTimes();
					Logger.i("TAG", "restTimes = " + restTimes);
					// restTimes is concatenated as returned, so a null value would show as the
					// text null.
					txtMonRemind.setText("您已开通全曲包月下载功能，本月还可以免费下载" + restTimes
							+ "首歌曲");
					txtMonRemind.setVisibility(View.VISIBLE);
					openMonButton.setVisibility(View.GONE);
					break;
				} else if ("21".equalsIgnoreCase(bizType)
						|| "22".equalsIgnoreCase(bizType)) {

				} else if ("11".equalsIgnoreCase(bizType)) {
					this.binfo = binfo;
					txtPrice.setText("歌曲下载价格: "
							+ EnablerInterface
									.getPriceString(binfo.getSalePrice())
							+ "  ");
				}
				else if ("00".equalsIgnoreCase(bizType)) {
					this.binfo = binfo;
					txtPrice.setText("歌曲下载价格: 免费");
					break;
				} else if ("30".equalsIgnoreCase(bizType)) {
					this.binfo = binfo;
					String price = binfo.getSalePrice();
					// A blank or missing price leaves the earlier price text in place, although
					// binfo has already switched to this entry.
					if (price != null && price.trim().length() > 0) {
						txtPrice.setText("歌曲下载价格: "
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
			// Premium members see a free price whichever entry was chosen above; binfo is left as
			// it is, so sureClicked still sends that entry's code and type.
			txtPrice.setText("歌曲下载价格: 免费");
			if (txtMonRemind != null) {
				txtMonRemind.setVisibility(View.GONE);
				contentView.removeView(txtMonRemind);
			}
			if (specMemInfoView != null) {
				specMemInfoView.setVisibility(View.GONE);
				contentView.removeView(specMemInfoView);
			}
		} else {
			// The promotion view is added only on this branch, so it appears only for non-premium
			// users.
			contentView.addView(getSpecMemInfoView());
			updateSpecMemInfoView("推荐：开通咪咕特级会员专享0元无限量下载。");
		}

		Log.d(LOG_TAG, "get url by net. user : " + policyObj.getMobile()
				+ " , price : " + txtPrice.getText());
		Log.d(LOG_TAG, "orderType : " + orderType + " , songName : "
				+ curSongName + " , singerName : " + curSingerName);
	}

	/** 确认按钮响应的事件 */
	@Override
	protected void sureClicked() {

		Log.d(LOG_TAG, "sure button clicked");

		// The finally block hides the progress bar again on every path: success, exception, or the
		// verifyCode case that does nothing.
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
							// Maps the radio ids set in initContentView to a bit-rate code: 100
							// (standard) gives 0 and 101 (high) gives 1. Any other id leaves an
							// empty string.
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
									.getFullSongDownloadUrlByNet(mCurActivity,
											curMusicID, bizCode, bizType,
											codeRate);
						}

						// Reached even when binfo is null, in which case the activity closes with
						// a null result.
						mCurActivity.closeActivity(downloadResult);

						break;
					case sms:
						Log.d(LOG_TAG, "Get download url by sms");
						String urlType = curExtraInfo.getString("UrlType");
						String channel = curExtraInfo.getString("Channel");
						EnablerInterface.getFullSongDownloadUrlBySms(
								mCurActivity, curMusicID, urlType, channel);
						// The SMS request returns nothing here, so the activity always closes with
						// null.
						mCurActivity.closeActivity(null);
						break;

					case verifyCode:
						Log.d(LOG_TAG, "Get download url by sign code");
						// Only logs; the screen stays open.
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
		// 100 and 101 are the ids sureClicked switches on, so changing them requires changing that
		// switch. The standard version is pre-checked so the group starts with a selection.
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

		// Creates the txtPrice and openMonButton fields that updateNetView writes to; calling this
		// again replaces them.
		priceView = new LinearLayout(mCurActivity);
		priceView.setOrientation(LinearLayout.HORIZONTAL);
		priceView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		priceView.setVisibility(View.VISIBLE);

		txtPrice = new TextView(mCurActivity);
		txtPrice.setTextAppearance(mCurActivity,
				android.R.style.TextAppearance_Medium);
		priceView.addView(txtPrice);

		openMonButton = new Button(mCurActivity);// 开通全曲包月按钮。
		openMonButton.setHeight(30);
		openMonButton.setText("开通包月");
		openMonButton.setGravity(Gravity.CENTER);
		openMonButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		openMonButton.setVisibility(View.GONE);
		openMonButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurActivity.showProgressBar("请稍候...");
				new Thread() {
					public void run() {

						try {
							// Runs off the UI thread. Only result code 000000 counts as success,
							// and the screen switch is posted to mHandler instead of being done on
							// this thread.
							final SongOpenPolicy songOpenPolicy = EnablerInterface
									.querySongOpenPolicyByNet(mCurActivity);

							if (songOpenPolicy != null
									&& "000000".equals(songOpenPolicy
											.getResCode())) {

								mHandler.post(new Runnable() {

									@Override
									public void run() {
										OpenSongMonthView openSongMonthView = new OpenSongMonthView(
												mCurActivity, new Bundle());
										// The new view is installed first; then policyObj receives
										// the month infos and is passed to updateView.
										mCurActivity
												.setContentView(openSongMonthView);
										policyObj.setSongMonthInfos(songOpenPolicy
												.getSongMonthInfos());
										openSongMonthView
												.updateView(policyObj);
									}
								});
							} else {
								// A null policy or any other result code is reported the same way
								// as an exception.
								mCurActivity.showToast("请求失败");
							}

						} catch (Exception e) {
							e.printStackTrace();
							mCurActivity.showToast("请求失败");
						} finally {
							mCurActivity.hideProgressBar();
						}
					}
				}.start();
			}
		});
		priceView.addView(openMonButton);

		return priceView;
	}
}
