/*
 * Runs HttpUtil.queryOrderStatus against a local HTTP server that returns a fixed body. Each test
 * gets fresh app and UPay key pairs and a connected mobile network. One test checks that a
 * correctly encrypted and signed multi-block answer is parsed field by field. The other checks
 * that a wrong signer, a plain error page or no network all come back as result code 5000.
 */
package com.android.game;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.security.KeyPair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.pelviren.g7s.HostRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class HttpUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private KeyPair app;
	private KeyPair upay;

	@Before
	public void setUp() throws Exception {
		Upay.network(true);
		app = Upay.keys();
		upay = Upay.keys();
	}

	/**
	 * The sign and data arguments are fixed, because the local server returns the same body
	 * whatever the request.
	 */
	private ParamBean query(String body) throws Exception {
		return HttpUtil.queryOrderStatus(Upay.serve(body), context, "sign", "data",
				Upay.base64(app.getPrivate()), Upay.base64(upay.getPublic()));
	}

	@Test
	public void signedAnswerIsRead() throws Exception {
		// longer than one RSA block; the parsing cuts the signature's Base64 padding
		String orderNo = "7".repeat(150);
		// The data is 45 + 150 = 195 bytes, which Upay.answer encrypts as chunks of 117 and 78
		// bytes, so two 128-byte RSA blocks must be decrypted and joined.
		ParamBean bean = query(Upay.answer("result_code=2000,trade_no=T1,coins=3,orderNo=" + orderNo,
				app.getPublic(), upay.getPrivate()));
		assertEquals("2000", bean.getResultCode());
		assertEquals("T1", bean.getTradeNo());
		assertEquals("3", bean.getCoins());
		assertEquals(orderNo, bean.getOrderNo());
	}

	@Test
	public void otherAnswersReadUnpaid() throws Exception {
		String paid = "result_code=2000,trade_no=T1,coins=3,orderNo=A1";
		// signed by a key other than UPay's
		assertEquals("5000", query(Upay.answer(paid, app.getPublic(), Upay.keys().getPrivate())).getResultCode());
		// an error page
		assertEquals("5000", query("Internal error").getResultCode());
		// no network
		Upay.network(false);
		// The answer here is correctly signed, so only the missing network can make the result
		// unpaid.
		assertEquals("5000", query(Upay.answer(paid, app.getPublic(), upay.getPrivate())).getResultCode());
	}
}
