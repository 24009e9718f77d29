/*
 * Tests the web pay screen that Main opens for a pay point: the signed order it posts, page
 * results arriving through JavaScript interfaces, load timeouts, and delayed orders settled by a
 * query service. setUp captures output and starts Main. pay() pauses Main and starts PayActivity
 * with a payId extra. resumeMain resumes Main and waits until Main's thread has shown the result
 * toast and cleared payState. Tests overwrite the static URL, keys and payState, and tearDown
 * restores them so no test leaks into the next.
 */
package com.pelviren.g7s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.game.GloableParams;
import com.android.game.Upay;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.Signature;
import java.time.Duration;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(HostRunner.class)
public class PayActivityTest {
	/**
	 * JUnit builds a new instance for each test, so this snapshot is taken before that test
	 * changes any of the three fields.
	 */
	private final String[] settings = { PayActivity.QUERY_URL, PayActivity.RSA_PRIVATE, PayActivity.RSA_UPAY_PUBLIC };
	private ByteArrayOutputStream out;
	private ActivityController<Main> main;
	private ActivityController<PayActivity> screen;

	@Before
	public void setUp() {
		out = Host.captureOut();
		main = Robolectric.buildActivity(Main.class).setup();
	}

	@After
	public void tearDown() {
		PayActivity.QUERY_URL = settings[0];
		PayActivity.RSA_PRIVATE = settings[1];
		PayActivity.RSA_UPAY_PUBLIC = settings[2];
		PayActivity.payState = 0;
	}

	/** Main opens the pay screen for the pay point. */
	private PayActivity pay(int payId) {
		// Main is paused first, as Android would pause it when the pay screen comes up. Main then
		// gets its result only on resume.
		main.pause();
		screen = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("payId", payId)).setup();
		return screen.get();
	}

	private static WebView web(PayActivity pay) {
		return (WebView) charging(pay).getChildAt(0);
	}

	private static ViewGroup charging(PayActivity pay) {
		return (ViewGroup) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void script(WebView web, String name, String function, String arg) throws Exception {
		// Calls the object the screen registered under that JavaScript name, through reflection
		// with one String argument, as the page's script would.
		Object target = shadowOf(web).getJavascriptInterface(name);
		Method method = target.getClass().getMethod(function, String.class);
		method.setAccessible(true);
		method.invoke(target, arg);
	}

	/** The page says it is paying and loads: the 4 s window for its result and the 5 s timer start. */
	private static WebView paying(PayActivity pay) throws Exception {
		WebView web = web(pay);
		script(web, "ispaying", "callbackIsPaying", "true");
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		return web;
	}

	/** The pay screen has closed; Main resumes and shows the result, and the screen is destroyed. */
	private void resumeMain(PayActivity pay, String toast, String line) {
		assertTrue(pay.isFinishing());
		// The output is cleared so the later check sees only what Main prints after it resumes.
		out.reset();
		main.resume();
		screen.destroy();
		// Main's thread clears payState after passing the result on
		Host.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && PayActivity.payState == 0);
		assertTrue(out.toString().contains(line));
	}

	/** The test's own keys, and a query service on this machine that answers paid. */
	private static void paidService() throws Exception {
		// The app's private key signs the screen's requests, and the screen checks answers against
		// the Upay public key. The local service builds its answer with the two opposite halves.
		KeyPair app = Upay.keys();
		KeyPair upay = Upay.keys();
		PayActivity.RSA_PRIVATE = Upay.base64(app.getPrivate());
		PayActivity.RSA_UPAY_PUBLIC = Upay.base64(upay.getPublic());
		PayActivity.QUERY_URL = Upay.serve(Upay.answer("result_code=2000,trade_no=T1,coins=3,orderNo=A1",
				app.getPublic(), upay.getPrivate()));
	}

	private static void pickLostOrder(String name) {
		Main.showLostOrders();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// Pay point 3 is listed under the name "Pay item 04".
		assertEquals(name, list.getListView().getAdapter().getItem(0));
		shadowOf(list).clickOnItem(0);
	}

	@Test
	public void postsSignedOrder() throws Exception {
		Upay.network(true);
		KeyPair app = Upay.keys();
		PayActivity.RSA_PRIVATE = Upay.base64(app.getPrivate());
		PayActivity pay = pay(1);
		// Pay point 1 must post item=1 and price=3. The sign field is the URL-encoded Base64 of a
		// SHA1withRSA signature over group 1 only, checked against the app's public key.
		assertEquals(PayActivity.PAY_URL, GloableParams.payUrl);
		String post = new String((byte[]) ReflectionHelpers.getField(charging(pay), "postBytes"), "utf-8");
		Matcher order = Pattern.compile("service=upay\\.trade\\.pay&sec_id=0001&IMEI=[^&]*&"
				+ "(orderNo=\\w+&item=1&price=3)&sign=([^&]+)").matcher(post);
		assertTrue(post, order.matches());
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initVerify(app.getPublic());
		signature.update(order.group(1).getBytes("utf-8"));
		assertTrue(signature.verify(Base64.getDecoder().decode(URLDecoder.decode(order.group(2), "utf-8"))));
	}

	@Test
	public void pageResultsReachMain() throws Exception {
		// no network: the error page from the assets; the back key cancels
		Upay.network(false);
		PayActivity pay = pay(0);
		assertEquals("file:///android_asset/errorpage_en.htm", shadowOf(web(pay)).getLastLoadedUrl());
		// Opening the asset throws if the error page is missing, so this shows the loaded URL
		// points at a real file.
		pay.getAssets().open("errorpage_en.htm").close();
		pay.onBackPressed();
		resumeMain(pay, "取消解锁", "payLevelFail");

		Upay.network(true);
		pay = pay(0);
		// Result code 2000 reaches Main as success and 4000 as failure.
		script(paying(pay), "payresult", "callbackPayResult", "2000");
		resumeMain(pay, "解锁成功", "payLevelSuccess");

		pay = pay(0);
		script(paying(pay), "payresult", "callbackPayResult", "4000");
		resumeMain(pay, "解锁失败", "payLevelFail");

		// a link on the page loads; a page that redirects while loading, then finishes, keeps the screen
		pay = pay(0);
		WebView web = web(pay);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A false return means the WebView loads the link itself, inside the pay screen.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:8080/upay/next"));
		client.onPageStarted(web, PayActivity.PAY_URL, null);
		client.onPageStarted(web, PayActivity.PAY_URL, null);
		client.onPageFinished(web, PayActivity.PAY_URL);
		// idleFor advances the paused main looper's clock, so any timer still pending within 60 s
		// would fire here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertFalse(pay.isFinishing());
		// the next page does not finish loading within 60 s: closed without a result
		client.onPageStarted(web, PayActivity.PAY_URL, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("timeout", ShadowToast.getTextOfLatestToast());
		resumeMain(pay, "取消解锁", "payLevelFail");

		// left while the page is paying: once closed, neither its answer nor its 5 s timer reports anything
		pay = pay(0);
		web = paying(pay);
		pay.onBackPressed();
		resumeMain(pay, "取消解锁", "payLevelFail");
		// The late answer and the 5 s timer both run after the screen closed. Main's count stays 0
		// and payState stays 0.
		script(web, "payresult", "callbackPayResult", "2000");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(0, Main.getInt());
		assertEquals(0, PayActivity.payState);
	}

	@Test
	public void delayedOrderPaidWhenQueried() throws Exception {
		Upay.network(true);
		paidService();
		PayActivity pay = pay(0);
		// Code 0000 counts as delayed: Main's count becomes 1 at once. After resume, the query
		// answers result_code=2000, so the order succeeds and the count drops back to 0.
		script(paying(pay), "payresult", "callbackPayResult", "0000");
		assertEquals(1, Main.getInt());
		resumeMain(pay, "解锁成功", "payLevelSuccess");
		assertEquals(0, Main.getInt());
	}

	@Test
	public void delayedOrderListedAndRetrieved() throws Exception {
		Upay.network(true);
		PayActivity pay = pay(3);
		paying(pay);
		// no result within 5 s: delayed; with the placeholders the query fails
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		resumeMain(pay, "解锁失败", "payLevelFail");
		assertEquals(1, Main.getInt());

		pickLostOrder("Pay item 04");
		Host.until(() -> "Retrieve failed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, Main.getInt());

		// The same lost order is picked again, now against the paid service. It is retrieved, Main
		// prints getLostOrders 103, and the count falls to 0.
		paidService();
		pickLostOrder("Pay item 04");
		Host.until(() -> "Get Pay item 04".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(out.toString().contains("getLostOrders 103"));
		assertEquals(0, Main.getInt());
	}
}
