package com.android.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

import javax.crypto.Cipher;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Test helper: the device's network and UPay's query service, as the tests need them. */
public final class Upay {
	private Upay() {
	}

	/** Connects the device to the mobile network, or takes it off. */
	public static void network(boolean connected) {
		// Both the detailed and simple states follow the flag, so a caller checking either sees
		// the same answer.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, connected,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		// When disconnected, there is no active network, though the mobile entry is still
		// registered below.
		cm.setActiveNetworkInfo(connected ? mobile : null);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
	}

	public static KeyPair keys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// 1024 bits gives 128-byte blocks, which the 117-byte chunks in answer rely on.
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	public static String base64(Key key) {
		return Base64.getEncoder().encodeToString(key.getEncoded());
	}

	/** UPay's answer: the data encrypted for the app block by block, and signed. */
	public static String answer(String data, PublicKey app, PrivateKey signer) throws Exception {
		byte[] bytes = data.getBytes("utf-8");
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, app);
		ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
		// 117 = 128 - 11 bytes of PKCS#1 padding, the same chunk size RSASignatureManager.encrypt
		// picks for a 1024-bit key.
		for (int i = 0; i < bytes.length; i += 117) {
			encrypted.write(cipher.doFinal(bytes, i, Math.min(117, bytes.length - i)));
		}
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(signer);
		// The signature covers the plaintext, not the ciphertext, so the receiver verifies only
		// after it decrypts.
		signature.update(bytes);
		// The signature uses standard Base64, while resp_data uses the URL-safe alphabet. Both
		// keep their '=' padding.
		return "sign=" + Base64.getEncoder().encodeToString(signature.sign()) + ",resp_data="
				+ Base64.getUrlEncoder().encodeToString(encrypted.toByteArray());
	}

	/** Serves the body to every query on this machine; returns the query URL. */
	public static String serve(String body) throws Exception {
		final byte[] bytes = body.getBytes("utf-8");
		// Port 0 lets the system pick a free port, which is read back from getAddress for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The context "/" matches every path, so the "/upay/query" path in the returned URL is
		// served too. Each exchange gets status 200 and the exact body length.
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/upay/query";
	}
}
