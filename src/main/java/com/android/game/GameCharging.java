/*
 * Hosts a WebView that posts a payment request and turns the page's JavaScript callbacks into
 * PayResultWatcher calls. A caller builds the view and calls setActivity, which configures the
 * WebView and registers the connectivity and screen-on receivers. The caller then supplies the
 * request body through initConfig or setData and calls startPay, which posts the body to
 * GloableParams.payUrl, or shows a local error page when offline. The page reports back through
 * three bridge objects: as real JavaScript interfaces, or below API 17 as navigations to bridge
 * URLs that are parsed and dispatched by reflection. Two timers share the view's state: a
 * 60-second page-load timeout that finishes the activity, and a 5-second result window that
 * reports a delay if no result was accepted in time.
 */
package com.android.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.util.EncodingUtils;

/**
 * 自定义充值界面
 */
@SuppressLint("JavascriptInterface")
public class GameCharging extends LinearLayout
{

	/**
	 * Fixed value sent as the sec_id field in the body prefix that startPay builds.
	 */
	private static final String sec_id = "0001";

	private static final String service = "upay.trade.pay";

	/**
	 * Holds the service, sec_id and IMEI fields, each ending in '&'; startPay puts it in front of
	 * postStr, so postStr continues the same form-encoded list.
	 */
	private String enshrinedData;

	private byte[] postBytes;

	private String postStr;

	private Context context;

	/**
	 * Message code that MyCountTimeOut sends to handler when it expires; handleMessage does not
	 * read it.
	 */
	private final static int timeout = 1;

	private Activity activity;

	private ProgressDialog progDlg;

	private WebView webview;

	/**
	 * True below API 17. In that case no JavaScript interfaces are added, and the page's callbacks
	 * arrive as URL navigations handled in shouldOverrideUrlLoading.
	 */
	private boolean javascriptInterfaceBroken = false;

	/**
	 * Set when page progress passes 10% while a payment is flagged as in progress;
	 * callbackPayResult measures its 4-second window from this value.
	 */
	private long timeStart;

	private long timeEnd;

	/**
	 * Set when a result callback is accepted; MyCount.onFinish checks it so that no delay is
	 * reported after a real result.
	 */
	private boolean isCallBackPayResult = false;

	/**
	 * Holds the bridge method most recently looked up by reflection in shouldOverrideUrlLoading.
	 */
	private Method sMethod;

	private String countryName;

	/**
	 * Page-load timeout: recreated in onPageStarted, and cancelled and cleared on page finish, on
	 * load error, or when startPay finds no network.
	 */
	private MyCountTimeOut mytimeout;

	/**
	 * Result window: created only in the constructor and set to null once it finishes or a load
	 * error occurs, so after that it is never started again.
	 */
	private MyCount myc;

	/**
	 * Loading text by country code, where the literal UPAY marks where the percentage goes; at 35%
	 * the en entry becomes "Load progress: 35% ,Please wait for a moment.". The map is static, so
	 * all instances share it.
	 */
	private static final Map<String, String> prompts = new HashMap<String, String>();

	private MyJavaScriptInterface1 myjsInterface1 = new MyJavaScriptInterface1();

	private MyJavaScriptInterface2 myjsInterface2 = new MyJavaScriptInterface2();

	private MyJavaScriptInterface3 myjsInterface3 = new MyJavaScriptInterface3();

	/**
	 * Starts as a no-op watcher so that callbacks can fire before a listener registers; each use
	 * checks it for null, because unregisterPayResultListener clears it.
	 */
	private PayResultWatcher watcher = new Ineer();

	/**
	 * The back key finishes the hosting activity, if one is set, and consumes the event; other
	 * keys get default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isExit;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (activity != null)
			{
				activity.finish();
			}
			isExit = true;
		} else
		{
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}

	/**
	 * setActivity installs the WebView settings and clients, so it should run before startPay.
	 */
	public GameCharging(Context context)
	{
		super(context);
		this.context = context;
		myc = new MyCount(5000, 1000);
		webview = new WebView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		addView(webview, params);

		prompts.put("en", "Load progress: UPAY ,Please wait for a moment.");
		prompts.put("vn", "tải tiến bộ: UPAY ,Xin vui lòng chờ trong giây lát.");

		// Below API 17 (JELLY_BEAN_MR1), URL-based callbacks are used instead of
		// addJavascriptInterface.
		javascriptInterfaceBroken = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	/**
	 * 广播接收器，判断是否开启了网络
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Keeps the page's navigator.onLine state in step with connectivity changes.
			webview.setNetworkAvailable(hasNetwork(context));
		}
	};

	/**
	 * Returns the screen receiver, while startPay returns the connectivity receiver, so the caller
	 * holds both to unregister them later.
	 */
	public BroadcastReceiver setActivity(Activity activity)
	{
		this.activity = activity;
		initView();
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		activity.registerReceiver(receiver, filter);
		registerScreenActionReceiver();
		return screenReceiver;
	}

	/**
	 * 注册开屏广播
	 */
	private void registerScreenActionReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		activity.registerReceiver(screenReceiver, filter);
	}

	/**
	 * Replaces only the caller's part of the request body; the URL and country code stay as they
	 * are.
	 */
	public void setData(String params)
	{

		this.postStr = params;
	}

	/**
	 * countryName selects the progress text and the errorpage_<country>.htm asset. It must be
	 * non-null before progress events arrive, because onProgressChanged calls equals on it.
	 */
	public void initConfig(String unifiedPaymentUrl, String params,
			String countryName)
	{
		GloableParams.payUrl = unifiedPaymentUrl;
		this.postStr = params;
		this.countryName = countryName;
	}

	public BroadcastReceiver startPay()
	{

		

		if (hasNetwork(context))
		{
			String imeistring = getImei(context);
			// The body becomes service=upay.trade.pay&sec_id=0001&IMEI=<id>&<postStr>; a null IMEI
			// is added as the text null.
			this.enshrinedData = "service=" + service + "&" + "sec_id="
					+ sec_id + "&" + "IMEI=" + imeistring + "&";

			postBytes = EncodingUtils.getBytes(enshrinedData + postStr,
					"utf-8");
			webview.postUrl(GloableParams.payUrl, postBytes);
		} else
		{
			
			// Cancels any running timeout; loading the local page below starts a fresh one in
			// onPageStarted.
			if (mytimeout != null)
			{
				mytimeout.cancel();
				mytimeout = null;
			}
			webview.loadUrl("file:///android_asset/" + "errorpage_"
					+ countryName + ".htm");
		}
		return receiver;
	}

	/**
	 * 获取IMEI号
	 */
	private String getImei(Context context)
	{
		// Returns null if the service call throws, for example a SecurityException when the
		// phone-state permission is missing.
		String imeistring = null;
		try
		{

			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			imeistring = telephonyManager.getDeviceId();

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return imeistring;
	}

	private void initView()
	{
		// Clearing history and cache makes each session start from the posted request instead of a
		// cached page.
		webview.clearHistory();
		webview.clearCache(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// API 17以下addJavascriptInterface()不可用或不安全，改由URL回调：
		if (!javascriptInterfaceBroken)
		{
			// The names become JavaScript globals that the page calls: callback.callbackReturn(),
			// ispaying.callbackIsPaying(s) and payresult.callbackPayResult(s).
			webview.addJavascriptInterface(myjsInterface1, "callback");
			webview.addJavascriptInterface(myjsInterface3, "ispaying");
			webview.addJavascriptInterface(myjsInterface2, "payresult");
		}
		WebSettings webSettings = webview.getSettings();
		webSettings.setDefaultTextEncodingName("utf_8");
		webSettings.setJavaScriptEnabled(true); // 支持js
		webSettings.setUseWideViewPort(false);

		webSettings.setSupportZoom(true); // 支持缩放
		webview.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{

				// Starts the result window once loading passes 10% while a payment is flagged as
				// in progress. Each later progress event calls start again, which restarts the
				// 5-second countdown and resets timeStart.
				if (newProgress > 10)
				{
					if (GloableParams.isPaying)
					{
						if (myc != null)
						{
							timeStart = System.currentTimeMillis();
							myc.start();
						}
					}
				}
				if (progDlg != null)
				{

					// Only en and vn have messages; any other code leaves the dialog text as it
					// was.
					if (countryName.equals("en"))
					{
						String[] parts = prompts.get("en").split("UPAY");
						progDlg.setMessage(parts[0] + newProgress + "%" + parts[1]);
					} else if (countryName.equals("vn"))
					{
						String[] parts = prompts.get("vn").split("UPAY");
						progDlg.setMessage(parts[0] + newProgress + "%" + parts[1]);
					}

				}
			}

		});

		webview.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (javascriptInterfaceBroken)
				{

					if (url.contains("callback"))
					{
						StringTokenizer st = new StringTokenizer(url, ":");
						st.nextToken();
						st.nextToken();
						String functionName = st.nextToken();
						try
						{
							// Looks up the no-argument method by name on the matching bridge and
							// invokes it; a failed lookup or call is only logged.
							sMethod = myjsInterface1.getClass().getMethod(
									functionName, null);
							sMethod.invoke(myjsInterface1, null);

						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					if (url.contains("payresult"))
					{
						StringTokenizer st = new StringTokenizer(url, ":");
						st.nextToken();
						st.nextToken();
						String functionName = st.nextToken();
						// The fourth token is the result code passed to callbackPayResult.
						String paramster = st.nextToken();
						try
						{
							sMethod = myjsInterface2.getClass().getMethod(
									functionName, String.class);

							sMethod.invoke(myjsInterface2, paramster);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					if (url.contains("ispaying"))
					{
						StringTokenizer st = new StringTokenizer(url, ":");
						st.nextToken();
						st.nextToken();
						String functionName = st.nextToken();
						String prameter = st.nextToken();

						try
						{
							sMethod = myjsInterface3.getClass().getMethod(
									functionName, String.class);
							sMethod.invoke(myjsInterface3, prameter);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				// In URL mode only bridge URLs are consumed, so the WebView does not try to load
				// them; every other navigation loads normally.
				return javascriptInterfaceBroken && (url.contains("callback")
						|| url.contains("payresult") || url.contains("ispaying"));
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				try
				{

					// A finished load ends the page-load timeout and hides the progress dialog.
					if (mytimeout != null)
					{
						mytimeout.cancel();
						mytimeout = null;

					}

					if (progDlg != null)
					{
						progDlg.dismiss();
					}

					// In URL mode this defines, on every finished page, the same three globals the
					// interfaces would provide, each forwarding to a bridge URL; the page can call
					// them only after loading finishes.
					if (javascriptInterfaceBroken)
					{
						String callbackUrl = "javascript:function callbackReturn() { window.location='http://callback:callbackReturn'; }; javascript: function handler() { this.callbackReturn=callbackReturn; }; javascript: var callback = new handler();";
						String payResultUrl = "javascript:function callbackPayResult(id) { window.location='http://payresult:callbackPayResult:'+id; };"
								+ " javascript: function handler() { this.callbackPayResult=callbackPayResult; };" + " javascript: var payresult = new handler();";
						String isPayingUrl = "javascript:function callbackIsPaying(id) { window.location='http://ispaying:callbackIsPaying:'+id; };"
								+ " javascript: function handler() { this.callbackIsPaying=callbackIsPaying; };"
								+ " javascript: var ispaying = new handler();";
						view.loadUrl(isPayingUrl);
						view.loadUrl(payResultUrl);
						view.loadUrl(callbackUrl);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				// The timeout is stopped. If the result window still exists, failure is reported
				// once and the window is dropped, so no delay is reported later. The localized
				// error page then replaces the content.
				if (mytimeout != null)
				{
					mytimeout.cancel();
					mytimeout = null;
				}
				
				if (myc != null && watcher != null)
				{
					watcher.payFailed();
					myc.cancel();
					myc = null;

				}

				webview.loadUrl("file:///android_asset/" + "errorpage_"
						+ countryName + ".htm");

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				// Every navigation, including the local error page, restarts a 60-second timeout
				// and shows the progress dialog. The dialog is created once and ignores back,
				// search and touches outside it.
				if (mytimeout != null)
				{
					mytimeout.cancel();
				}
				mytimeout = new MyCountTimeOut(60000, 1000);

				mytimeout.start();
				if (progDlg == null)
				{
					progDlg = new ProgressDialog(context)
					{
						@Override
						public void onBackPressed()
						{
						}

						@Override
						public boolean onKeyDown(int keyCode, KeyEvent event)
						{
							if (keyCode == KeyEvent.KEYCODE_SEARCH)
							{
								return true;
							} else
							{
								return super.onKeyDown(keyCode, event);
							}
						}
					};
					progDlg.setCanceledOnTouchOutside(false);
				}
				progDlg.show();
			}
		});

		// Gives the WebView focus on a touch; returning false leaves the event to the WebView's
		// own handling.
		webview.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{

				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus())
						{
							v.requestFocus();
						}
						break;
					default:
						break;
				}
				return false;
			}
		});
	}

	/**
	 * A null argument is ignored and the current watcher stays in place.
	 */
	public void registerPayResultListener(PayResultWatcher watcher)
	{
		if (watcher != null)
		{
			this.watcher = watcher;
		}
	}

	/**
	 * After this call no result is delivered until a new watcher is registered.
	 */
	public void unregisterPayResultListener()
	{

		if (watcher != null)
		{
			watcher = null;
			System.gc();
		}
	}

	/* 检查网络是否连接 */
	public static boolean hasNetwork(Context context)
	{

		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Returns false when there is no active network; otherwise returns that network's
		// availability flag.
		return connManager.getActiveNetworkInfo() != null ? connManager.getActiveNetworkInfo().isAvailable() : false;

	}

	/**
	 * Runs the timeout handling on the thread that created the view: it shows a toast and clears
	 * the timeout, and if the dialog exists it closes the dialog and finishes the activity.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Toast.makeText(context, "timeout", Toast.LENGTH_SHORT).show();
			if (mytimeout != null)
			{
				mytimeout.cancel();
				mytimeout = null;
			}

			if (progDlg != null && activity != null)
			{
				progDlg.dismiss();
				progDlg = null;
				activity.finish();

			}
		};
	};

	/**
	 * Bridge for callback.callbackReturn(); it closes the hosting activity.
	 */
	class MyJavaScriptInterface1
	{
		@JavascriptInterface
		public void callbackReturn()
		{
			activity.finish();
		}
	}

	/**
	 * Clears the paying flag, then delivers the result only if it arrives within 4 seconds of
	 * timeStart: 0000 calls payDelay, 2000 calls paySuccess, and any other code calls payFailed.
	 * For example, 2000 arriving after 3 seconds calls paySuccess, while one arriving after 4.5
	 * seconds is dropped, and MyCount reports a delay at 5 seconds.
	 */
	class MyJavaScriptInterface2
	{

		@JavascriptInterface
		public void callbackPayResult(String params)
		{
			GloableParams.isPaying = false;
			timeEnd = System.currentTimeMillis();
			// 4秒内的回调才处理
			if (timeEnd - timeStart <= 4000 && watcher != null)
			{
				isCallBackPayResult = true;
				if (params.equals("0000"))
				{
					watcher.payDelay();
				} else if (params.equals("2000"))
				{
					watcher.paySuccess();
				} else
				{
					watcher.payFailed();
				}
			}

		}

	}

	/**
	 * Sets the shared paying flag from the strings true or false; any other value leaves the flag
	 * unchanged.
	 */
	class MyJavaScriptInterface3
	{
		@JavascriptInterface
		public void callbackIsPaying(String params)
		{
			if (params.equals("true"))
			{
				GloableParams.isPaying = true;
			} else if (params.equals("false"))
			{
				GloableParams.isPaying = false;
			}
		}

	}

	/**
	 * Default watcher whose callbacks do nothing.
	 */
	private class Ineer implements PayResultWatcher
	{

		@Override
		public void paySuccess()
		{

		}

		@Override
		public void payDelay()
		{

		}

		@Override
		public void payFailed()
		{

		}

	}

	/**
	 * Page-load timeout: when it finishes it posts to handler and cancels both timers, so the
	 * result window cannot report after a timeout.
	 */
	class MyCountTimeOut extends GameCountDownTime
	{

		private long countDownInterval;

		public MyCountTimeOut(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
			this.countDownInterval = countDownInterval;
		}

		@Override
		public void onFinish()
		{
			handler.sendEmptyMessage(timeout);
			if (mytimeout != null)
			{
				mytimeout.cancel();
				mytimeout = null;

			}

			if (myc != null)
			{
				myc.cancel();
				myc = null;
			}
		}

		@Override
		public void onTick(long millisUntilFinished)
		{

		}
	}

	/**
	 * Result window: if it expires with no accepted result it reports payDelay, and in either case
	 * the timer is dropped so it cannot fire again.
	 */
	class MyCount extends CountDownTimer
	{

		private long countDownInterval;

		public MyCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
			this.countDownInterval = countDownInterval;
		}

		@Override
		public void onFinish()
		{
			if (!isCallBackPayResult)
			{
				if (myc != null)
				{
					if (watcher != null)
					{
						watcher.payDelay();
					}
					myc.cancel();
					myc = null;
				}
			} else
			{
				if (myc != null)
				{
					myc.cancel();
					myc = null;
				}
			}

		}

		@Override
		public void onTick(long millisUntilFinished)
		{

		}
	}

	/**
	 * 开屏广播，亮屏时重新加载页面
	 */
	private final BroadcastReceiver screenReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A reload passes through onPageStarted, so the timeout and progress dialog restart as
			// well.
			webview.reload();
		}
	};
}
