/*
 * Queries an order's status with a form POST and turns the signed, encrypted reply into a
 * ParamBean. queryOrderStatus sends service, sec_id, sign and req_data, with the sign and req_data
 * values supplied by the caller. It splits the reply into key=value pairs, Base64-decodes
 * resp_data, RSA-decrypts it with the caller's private key, and verifies the plaintext against
 * sign with the service's public key. A query that is offline, fails or does not verify returns a
 * bean with result_code 5000 and its other fields set to the text null.
 */
package com.android.game;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP工具类 查询游戏订单
 */
public class HttpUtil {

	private static final String sec_id = "0001";

	private static final String query = "upay.trade.pay.query";

	public static ParamBean queryOrderStatus(String queryUrl, Context context,
			String signAfter, String encryptData, String RSA_PRIVATE,
			String RSA_UPAY_PUBLIC) {
		// 判断网络是否可用
		if (isNetworkAvailable(context)) {
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpPost httppost = new HttpPost(queryUrl);
				List<NameValuePair> payParams = new ArrayList<NameValuePair>();
				payParams.add(new BasicNameValuePair("service", query));
				payParams.add(new BasicNameValuePair("sec_id", sec_id));
				payParams.add(new BasicNameValuePair("sign", signAfter));
				payParams.add(new BasicNameValuePair("req_data", encryptData));
				HttpEntity entity = new UrlEncodedFormEntity(payParams, "utf-8");
				httppost.setEntity(entity);
				HttpResponse response = httpclient.execute(httppost);
				byte[] bytes = getBytes(response.getEntity().getContent());
				String all = new String(bytes, "utf-8");

				// The reply is expected as comma-separated key=value pairs; a pair with no value
				// after '=' throws, and the catch below turns that into the 5000 result.
				if (all != null && all != "") {
					Map<String, String> resp_datas = new HashMap<String, String>();
					String values[] = all.split(",");
					for (String u : values) {
						String[] temps = u.split("=");
						resp_datas.put(temps[0], temps[1]);
					}
					String sign_data = resp_datas.get("sign");
					String encrypt_data = resp_datas.get("resp_data");
					// resp_data is URL-safe Base64 of the RSA ciphertext; the signature is checked
					// over the decrypted text, not over the ciphertext.
					byte[] latest_data = RSASignatureManager.decrypt(
							Base64.decode(encrypt_data, Base64.URL_SAFE),
							RSA_PRIVATE);
					String final_data = new String(latest_data, "utf-8");
					if (RSASignatureManager.verify(final_data, RSA_UPAY_PUBLIC,
							sign_data)) {
						ParamBean params = ParamBean.getParams(final_data);
						return params;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return ParamBean
						.getParams("result_code=5000,trade_no=null,coins=null,orderNo=null");
			} finally {
				// Shuts down the client's connections on every path, including the early return
				// after verification.
				httpclient.getConnectionManager().shutdown();
			}
			return ParamBean
					.getParams("result_code=5000,trade_no=null,coins=null,orderNo=null");
		} else {
			return ParamBean
					.getParams("result_code=5000,trade_no=null,coins=null,orderNo=null");
		}
	}

	/**
	 * True if any network reports CONNECTED; unlike GameCharging.hasNetwork, it scans every
	 * network instead of only the active one.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			Log.i("NetWorkState", "Unavailabel");
			return false;
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						Log.i("NetWorkState", "Availabel");
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Reads to the end of the stream in 1 KB chunks, then closes the input stream.
	 */
	private static byte[] getBytes(InputStream is) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		for (int len; (len = is.read(b)) != -1;) {
			bos.write(b, 0, len);
		}
		is.close();
		bos.flush();
		return bos.toByteArray();
	}
}
