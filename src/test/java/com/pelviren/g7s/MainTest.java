package com.pelviren.g7s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talvovik.hlxxl.R;

import java.io.ByteArrayOutputStream;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(HostRunner.class)
public class MainTest {
	private Main main;
	private ByteArrayOutputStream out;

	@Before
	public void start() {
		main = Robolectric.buildActivity(Main.class).setup().get();
		// Started after Main is set up, so only output from the test's own steps is checked.
		out = Host.captureOut();
	}

	@After
	public void unpaid() {
		// The order answer is static and would carry into later tests, so it is set back to
		// failing after each one.
		SMSPurchase.setOrderAnswer(SMSPurchase.BILL_FAILED);
	}

	private AlertDialog dialog() {
		// Dialogs are posted, so without idling the latest dialog could still be an older one.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling lets the dialog or toast that the click triggers appear before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsTheGame() {
		assertSame(main.findViewById(R.id.helloworld_gl_surfaceview), Main.mGLView);
		assertSame(main.findViewById(R.id.textField), ReflectionHelpers.getField(Main.mGLView, "textField"));
		assertSame(SMSPurchase.getInstance(), main.smsPurchase);
		// A freshly started game reports 0.
		assertEquals(0, Main.getInt());
	}

	@Test
	public void unlocksThroughTheSmsSdk() {
		// With the failing order answer, this sequence runs: the negative button on the offer
		// tries to buy, each failed try shows the same failure dialog again, and the two positive
		// clicks end with the cancel toast and payLevelFail.
		Main.to_pay();
		AlertDialog pay = dialog();
		assertTrue(message(pay).startsWith("亲，解锁所有关卡只需3元"));
		click(pay, AlertDialog.BUTTON_NEGATIVE);
		AlertDialog failed = dialog();
		assertEquals("购买未成功。请检查手机卡或网络。", message(failed));
		click(failed, AlertDialog.BUTTON_NEGATIVE);
		AlertDialog again = dialog();
		assertEquals("购买未成功。请检查手机卡或网络。", message(again));
		click(again, AlertDialog.BUTTON_POSITIVE);
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("取消解锁", ShadowToast.getTextOfLatestToast());
		assertTrue(out.toString().contains("payLevelFail"));

		// 1001 is an order answer that unlocks.
		SMSPurchase.setOrderAnswer(1001);
		Main.to_pay();
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
		assertTrue(out.toString().contains("payLevelSuccess"));
	}

	@Test
	public void takesBothSuccessCodesOfTheSdk() {
		// 1214 gives the same success toast as the 1001 answer, while 1000 brings up the failure
		// dialog.
		main.onBillingFinish(1214, null);
		// The toast is posted, so the looper has to run before it is read. The next check idles
		// inside dialog().
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
		main.onBillingFinish(1000, null);
		assertEquals("购买未成功。请检查手机卡或网络。", message(dialog()));
	}

	/**
	 * Takes the last SMS the shadow recorded, checks where it went, and replays its sent
	 * PendingIntent as an ordered broadcast with the given result code, as the radio would report
	 * it.
	 */
	private void reportSent(int resultCode) {
		ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10659811006", sms.getDestinationAddress());
		PendingIntent sent = sms.getSentIntent();
		main.sendOrderedBroadcast(shadowOf(sent).getSavedIntent(), null, null, null, resultCode, null, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void buysByDirectSms() {
		Main.getPayPoint();
		AlertDialog confirm = dialog();
		assertTrue(message(confirm).startsWith("激活第三关卡"));
		click(confirm, AlertDialog.BUTTON_POSITIVE);
		// RESULT_OK leads to the success toast and paySuccessCallBack.
		reportSent(Activity.RESULT_OK);
		assertEquals(main.getString(R.string.dialog_string3), ShadowToast.getTextOfLatestToast());
		assertTrue(out.toString().contains("paySuccessCallBack"));

		Main.getPayPoint();
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		// A generic failure code leads to the "purchase failed" dialog, and dismissing it reports
		// payCancelCallBack.
		reportSent(android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		AlertDialog failed = dialog();
		assertEquals("购买失败！", message(failed));
		click(failed, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(out.toString().contains("payCancelCallBack"));
		// After the failed purchase, no dialog from either round may still be on screen.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse(shown.isShowing());
	}

	@Test
	public void cancelsTheDirectSmsPurchase() {
		// Cleared first, so the null check below proves that declining sends nothing.
		shadowOf(android.telephony.SmsManager.getDefault()).clearLastSentTextMessageParams();
		Main.getPayPoint();
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(null, shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams());
		assertTrue(out.toString().contains("payCancelCallBack"));
	}

	@Test
	public void showsTheDemoIsOver() {
		Main.toShowDemoInfo();
		AlertDialog demo = dialog();
		assertEquals("The demo is over.", message(demo));
		click(demo, AlertDialog.BUTTON_POSITIVE);
		assertTrue(out.toString().contains("payCancelCallBack"));
	}

	@Test
	public void opensTheGameSite() {
		// The jump starts a view intent on Main itself for the game site.
		Main.getURLJump();
		Intent site = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://wapgame.189.cn", site.getDataString());
	}
}
