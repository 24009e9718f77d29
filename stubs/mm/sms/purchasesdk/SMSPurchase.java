// Stand-in for China Mobile's SMS purchase SDK (a billing service, not rebuilt): every order
// answers unpaid unless a test's own call sets the answer.
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class SMSPurchase {
	public static final int INIT_OK = 100;
	public static final int BILL_FAILED = 1002;
	private static final SMSPurchase instance = new SMSPurchase();
	private static int orderAnswer = BILL_FAILED;
	private String appId;

	public static SMSPurchase getInstance() {
		return instance;
	}

	/** Only a test calls this: the code that the following orders answer with. */
	public static void setOrderAnswer(int code) {
		orderAnswer = code;
	}

	public void setAppInfo(String appId, String appKey, int authType) {
		this.appId = appId;
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void smsOrder(Context context, String payCode, OnSMSPurchaseListener listener) {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("AppId", appId);
		result.put("Paycode", payCode);
		listener.onBillingFinish(orderAnswer, result);
	}
}
