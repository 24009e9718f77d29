/*
 * Screen for one UPay purchase. onCreate builds an order string from a random order number, the
 * item index and its price, signs it with the app key and hands it to a GameCharging view, which
 * runs the payment and reports back through the PayResultWatcher callbacks. Each callback stores
 * its outcome in the static payState and closes the screen. payDelay also saves the order as a
 * lost order. The static orderNo outlives the screen, so getPayState can later ask QUERY_URL about
 * it, and getLostOrders queries a stored lost order on its own thread.
 */
package com.pelviren.g7s;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Base64;

import com.android.game.GameCharging;
import com.android.game.HttpUtil;
import com.android.game.PayResultWatcher;
import com.android.game.RSASignatureManager;

import java.net.URLEncoder;
import java.security.SecureRandom;

//UPay充值界面，结果经payState交给Main.onResume
public class PayActivity extends Activity implements PayResultWatcher
{
    // Placeholders like Main's MM ids: with them every query fails, which is the billing service
    // answering unpaid.
    public static String PAY_URL = "http://127.0.0.1:8080/upay/pay";
    public static String QUERY_URL = "http://127.0.0.1:8080/upay/query";
    public static String RSA_PRIVATE = "YOUR_APP_RSA_PRIVATE_KEY";
    public static String RSA_UPAY_PUBLIC = "YOUR_UPAY_RSA_PUBLIC_KEY";

    //计费点名称，漏单的type即下标；与Main.payInfo的行对应
    public static String[] reason = {"Unlock all levels", "Pay item 02", "Pay item 03", "Pay item 04"};
    /**
     * Indexed by the payId extra in onCreate, so that extra must be 0 to 3 or the lookup throws.
     */
    private static String[] price = {"3", "3", "3", "3"};

    //0无，1取消，2成功，3失败，4结果未定
    public static int payState = 0;

    //最近一次充值的订单号，结果未定时由getPayState查询
    private static String orderNo;
    /**
     * Index of the bought item, from the payId extra. It is kept so payDelay can store it with the
     * lost order.
     */
    private int type;
    private BroadcastReceiver receiver;
    private BroadcastReceiver screenReceiver;
    private GameCharging charging;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Closing the screen without a result (back key, time-out, the page's return) cancels.
        payState = 1;
        // A missing extra selects item 0.
        type = getIntent().getIntExtra("payId", 0);
        // A random 64-bit value written as hex without leading zeros, so it has at most 16
        // characters. It is static so that getPayState can still query it after this screen is
        // gone.
        orderNo = Long.toHexString(new SecureRandom().nextLong());
        // For item 0 and orderNo "1a2b", this gives "orderNo=1a2b&item=0&price=3".
        String order = "orderNo=" + orderNo + "&item=" + type + "&price=" + price[type];
        String sign = "";
        try
        {
            // URL-encoding turns the '+', '/' and '=' characters of the Base64 signature into
            // escapes, so they survive as one query value.
            sign = URLEncoder.encode(RSASignatureManager.sign(order, RSA_PRIVATE), "utf-8");
        }
        catch (Exception e)
        {
            // If signing throws, the request is still sent, with an empty sign value.
            e.printStackTrace();
        }
        charging = new GameCharging(this);
        // setActivity and startPay each return a receiver, and onDestroy unregisters both.
        screenReceiver = charging.setActivity(this);
        charging.initConfig(PAY_URL, order + "&sign=" + sign, "en");
        charging.registerPayResultListener(this);
        setContentView(charging);
        // Called last, after the config and listener are in place.
        receiver = charging.startPay();
    }

    @Override
    protected void onDestroy()
    {
        // Done before super.onDestroy, so no callback reaches this screen once it is going away.
        charging.unregisterPayResultListener();
        unregisterReceiver(receiver);
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public void paySuccess()
    {
        payState = 2;
        finish();
    }

    @Override
    public void payDelay()
    {
        //存为漏单，以后可找回
        Main.helper.insert(orderNo, type);
        // The undetermined state makes Main check orderNo through getPayState.
        payState = 4;
        finish();
    }

    @Override
    public void payFailed()
    {
        payState = 3;
        finish();
    }

    //查询结果未定的订单，Main.onResume的线程调用
    public static void getPayState()
    {
        // orderNo is the most recent order from onCreate, so a later purchase replaces the one
        // this call checks.
        if (isPaid(Main.DEFAULT_ACTIVITY, orderNo))
        {
            // Removed without helper.del, which would tell the game a lost order was recovered.
            SQLiteDatabase db = Main.helper.getWritableDatabase();
            db.delete("LostOrderTB", "trade_no=?", new String[]{orderNo});
            // Closed here because the handle is opened only for this one delete.
            db.close();
            // A failed query or any answer other than paid also goes to the PAY_FAIL branch.
            Main.DEFAULT_ACTIVITY.showInfo(Main.PAY_SUCCESS);
        }
        else
        {
            Main.DEFAULT_ACTIVITY.showInfo(Main.PAY_FAIL);
        }
    }

    //查询选中的漏单
    public static void getLostOrders(final Activity activity)
    {
        // The query makes a network call, so it runs off the caller's thread.
        new Thread()
        {
            public void run()
            {
                // Checks the trade number stored in lostOrderInfo. showInfo gets 10003 for a paid
                // answer and 10002 otherwise.
                if (isPaid(activity, LostOrdersSQLiteOpenHelper.lostOrderInfo))
                {
                    Main.DEFAULT_ACTIVITY.showInfo(10003);
                }
                else
                {
                    Main.DEFAULT_ACTIVITY.showInfo(10002);
                }
            }
        }.start();
    }

    /**
     * Signs "orderNo=<trade_no>" with the app key and encrypts the same bytes with UPay's public
     * key as URL-safe, unwrapped Base64. queryOrderStatus parses the answer, and the order counts
     * as paid only when the result code is "2000". Any exception returns false, which reads as
     * unpaid.
     */
    private static boolean isPaid(Context context, String trade_no)
    {
        try
        {
            String data = "orderNo=" + trade_no;
            String sign = RSASignatureManager.sign(data, RSA_PRIVATE);
            String encryptData = Base64.encodeToString(
                    RSASignatureManager.encrypt(data.getBytes("utf-8"), RSA_UPAY_PUBLIC), Base64.URL_SAFE | Base64.NO_WRAP);
            // Comparing from the constant side treats a null result code as unpaid instead of
            // throwing.
            return "2000".equals(HttpUtil.queryOrderStatus(QUERY_URL, context, sign, encryptData,
                    RSA_PRIVATE, RSA_UPAY_PUBLIC).getResultCode());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
