// Stand-in for China Mobile's SMS purchase SDK (a billing service, not rebuilt): its listener.
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
	void onBillingFinish(int code, HashMap result);

	void onInitFinish(int code);
}
