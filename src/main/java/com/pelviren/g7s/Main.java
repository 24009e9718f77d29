/*
 * Hosts the Cocos2d-x game screen and links the native game code to two purchase paths: a premium
 * SMS sent after a confirmation dialog, and an order placed through the SMS purchase SDK. Native
 * code calls the static entry points such as getPayPoint, to_pay and showLostOrders. These post
 * message codes to mHandler, which onCreate builds on the main thread. The handler shows dialogs
 * and toasts and reports outcomes back through the native callbacks. onCreate must run before any
 * static entry point, because they all go through DEFAULT_ACTIVITY or helper. Results from
 * PayActivity are read from its static payState when this activity resumes.
 */
package com.pelviren.g7s;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.widget.Toast;

import com.talvovik.hlxxl.R;

import java.security.SecureRandom;
import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Main extends Cocos2dxActivity implements OnSMSPurchaseListener{
	public static Cocos2dxGLSurfaceView mGLView;
	static {
		// Runs at class initialisation, so the native methods declared below resolve before any of
		// them is called.
		System.loadLibrary("helloworld");
	}
	public static native void getLostOrders(int orderNum);
	/**
	 * These native hooks live in the loaded library; the Java side calls them to report purchase
	 * and level-unlock outcomes back to the game.
	 */
	private static native void paySuccessCallBack();
	private static native void payCancelCallBack();
	public static native void payLevelFail();
	public static native void payLevelSuccess();
	static native void payMBCancelCallBack();
	static native void payMBSuccessCallBack();
	static native void payMBSuccessOverCallBack();
	/**
	 * Assigned in onCreate. Every static entry point dereferences it, so calling one before
	 * onCreate throws a NullPointerException.
	 */
	public static Main DEFAULT_ACTIVITY;
	public static LostOrdersSQLiteOpenHelper helper;
	public SMSPurchase smsPurchase;
	public final boolean isMM=true;
	public final String APPID = "YOUR_MM_APP_ID";
	public final String APPKEY = "YOUR_MM_APP_KEY";
	/**
	 * Indexed by payId in paySDK_Send; with a single entry, only payId 0 is in range there.
	 */
	public final String[] APP_PAYCODE = {"YOUR_MM_PAYCODE"};
	public final boolean isUPAY=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DEFAULT_ACTIVITY = this;
		String packageName = getApplication().getPackageName();
		super.setPackageName(packageName);
		setContentView(R.layout.helloworld_demo);
		mGLView = (Cocos2dxGLSurfaceView) findViewById(R.id.helloworld_gl_surfaceview);
		mGLView.setTextField((Cocos2dxEditText) findViewById(R.id.textField));
		// The static showLostOrders and getInt rely on helper, so it has to be created here,
		// before native code can call them.
		helper = new LostOrdersSQLiteOpenHelper(this);

		smsPurchase = SMSPurchase.getInstance();
		// Registers the app info before smsInit; this activity is passed as the listener, so
		// onInitFinish and onBillingFinish arrive here.
		smsPurchase.setAppInfo(APPID, APPKEY, 2);
		smsPurchase.smsInit(this, this);

		// Replaces only the message of row 1. showPayInfo reads row payId, which is 0 unless
		// changed.
		payInfo[0][1] = "亲，解锁所有关卡只需3元。通过短信代收（不含信息费）！感谢支持正版！有您的支持，我们将开发更优秀的游戏！";

		// Created on the main thread, so every handled message runs there. Background threads and
		// receivers post codes here instead of touching views directly.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == PAY_SEND_SDK) {
					paySDK_Send();
				} else if (msg.what == GETPAYPOINTPROM) {
					dialog();
				} else if (msg.what == 17) {
					dismissProgressDialog1();
					payFailed();
				} else if (msg.what == PAY_SHOW_FAIL_INFO) {
					showPayFailInfo();
				} else if (msg.what == 32768) {
					showDemoInfo();
				} else if (msg.what == PAY_SHOW_INFO) {
					showPayInfo();
				} else if (msg.what == PAY_CANCLE) {
					dismissProgressDialog();
					payLevelFail();
					Toast toast = Toast.makeText(DEFAULT_ACTIVITY, "取消解锁", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (msg.what == PAY_SUCCESS) {
					dismissProgressDialog();
					payLevelSuccess();
					Toast toast = Toast.makeText(DEFAULT_ACTIVITY, "解锁成功", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (msg.what == PAY_FAIL) {
					dismissProgressDialog();
					payLevelFail();
					Toast toast = Toast.makeText(DEFAULT_ACTIVITY, "解锁失败", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				// 10000-10004: lost-order recovery and UPay progress states
				else if (msg.what == 10000) {
					// Posted by showLostOrders.
					helper.showLostOrders(DEFAULT_ACTIVITY);
				} else if (msg.what == 10001) {
					// Shows the connecting dialog before PayActivity starts fetching lost orders.
					showUPayDialog();
					PayActivity.getLostOrders(DEFAULT_ACTIVITY);
				} else if (msg.what == 10002) {
					dismissProgressDialog();
					Toast toast = Toast.makeText(DEFAULT_ACTIVITY, "Retrieve failed", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (msg.what == 10003) {
					dismissProgressDialog();
					// Removes the recovered order, held in the static lostOrderInfo, before
					// announcing its name.
					helper.del(LostOrdersSQLiteOpenHelper.lostOrderInfo);
					Toast toast = Toast.makeText(DEFAULT_ACTIVITY,
							"Get " + LostOrdersSQLiteOpenHelper.lostOrderName, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (msg.what == 10004) {
					showUPayDialog();
				}
			}
		};
	}

	/**
	 * Posts through DEFAULT_ACTIVITY's handler rather than this instance's, so it can reach the
	 * live activity from static callers.
	 */
	public void sendMessage(int messflag)
	{
		System.out.println("getPayPoint--------2");
		Message msg = new Message();
		msg.what =messflag;
		DEFAULT_ACTIVITY.mHandler.sendMessage(msg);		  
	}
	
	/**
	 * Called from native code; going through the handler moves the dialog onto the main thread.
	 */
	public static void getPayPoint()
	{
		System.out.println("getPayPoint--------1");
		DEFAULT_ACTIVITY.sendMessage(GETPAYPOINTPROM);
	}

	public static void getURLJump()
	{
		Uri siteUri = Uri.parse("http://wapgame.189.cn");
	    Intent it = new Intent(Intent.ACTION_VIEW,siteUri);		
		DEFAULT_ACTIVITY.startActivityForResult(it,0);
	}

	/**
	 * musicStae must be set before MainMIDlet starts, because its startApp reads it to choose the
	 * canvas: 1 here selects the purchase canvas. This activity then finishes.
	 */
	public static void toBuyMusicBase()
	{
		MainMIDlet.musicStae=1;
		Intent intent = new Intent();    
		intent.putExtra("name", "DemoUser");    
		intent.setClass(DEFAULT_ACTIVITY, MainMIDlet.class);
		DEFAULT_ACTIVITY.startActivity(intent);
		DEFAULT_ACTIVITY.finish();
	}
	
	public static void toMusicBase()
	{
		// 0 makes MainMIDlet.startApp build the base canvas.
		MainMIDlet.musicStae=0;
		Intent intent = new Intent();    
		intent.putExtra("name", "DemoUser");    
		intent.setClass(DEFAULT_ACTIVITY, MainMIDlet.class);
		DEFAULT_ACTIVITY.startActivity(intent);
		DEFAULT_ACTIVITY.finish();
	}

	/**
	 * Confirming sends the billing SMS and shows the DIALOG1_KEY spinner, and the outcome arrives
	 * later through Send's receiver. Cancelling reports cancel to native code.
	 */
	protected void dialog() {
		System.out.println("getPayPoint--------3");
		AlertDialog.Builder builder = new AlertDialog.Builder(DEFAULT_ACTIVITY); 
		builder.setMessage("激活第三关卡，信息费6元（不含通信费），通过短信代收，是否确认购买？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Send("10659811006","YOUR_SMS_BILLING_CODE");
				showProgressDialog();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				payCancelCallBack();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Same flow as dialog, with resource strings and a caller-supplied message; payFailed uses it
	 * to offer a retry.
	 */
	public void showConfirmDlg(String msg){

        new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(msg).setPositiveButton(getString(R.string.dialog_bt1), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Send("10659811006","YOUR_SMS_BILLING_CODE");
                showProgressDialog();
            }
        }).setNegativeButton(getString(R.string.dialog_bt2), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                payCancelCallBack();
            }
        }).show();
    }
    
	    /**
	     * Each call registers fresh receivers. The PendingIntent uses request code 0 with
	     * FLAG_UPDATE_CURRENT, so the latest token replaces the extras. Receivers left from
	     * earlier calls still get the broadcast but return at the token check, which means only
	     * the newest receiver reacts.
	     */
	    private void Send(String phoneNum,String message)
    	{
    	     String SENT = "SMS_SENT";
             String DELIVERED = "SMS_DELIVERED";
             final String TOKEN_EXTRA = "token";
             final String token = Long.toHexString(new SecureRandom().nextLong());
             Intent sentIntent = new Intent(SENT);
             // Limits the broadcasts to this app's own package.
             sentIntent.setPackage(getPackageName());
             sentIntent.putExtra(TOKEN_EXTRA, token);
             Intent deliveredIntent = new Intent(DELIVERED);
             deliveredIntent.setPackage(getPackageName());
             PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
             PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,deliveredIntent, 0);
             
             registerReceiver(new BroadcastReceiver(){
                     @Override
                     public void onReceive(Context context, Intent intent) {
                             if (intent == null || !token.equals(intent.getStringExtra(TOKEN_EXTRA))) {
                                     return;
                             }
                             // RESULT_OK from SmsManager means the message left the device; any
                             // other result code goes to showFailed.
                             switch (getResultCode())
                             {
                                     case Activity.RESULT_OK:
                                             showSuccess();
                                             break;
                                     default:
                                             showFailed();
                                             break;                        
                             }
                     }
             }, new IntentFilter(SENT));
             registerReceiver(new BroadcastReceiver(){
                 @Override
                 public void onReceive(Context context, Intent intent) {
                     switch (getResultCode())
                     {
                             case Activity.RESULT_OK:
                                     break;
                             case Activity.RESULT_CANCELED:
                                     break;                        
                         }
                 }
         }, new IntentFilter(DELIVERED));        
         
         SmsManager sms = SmsManager.getDefault();
         sms.sendTextMessage(phoneNum, null, message, sentPI, deliveredPI);
    	}

     
	   /**
	    * onReceive runs on the main thread here, so the views are touched directly. It closes the
	    * spinner, shows a toast and calls the native success hook.
	    */
	   public void showSuccess(){
		   dismissProgressDialog1();
		   Toast.makeText(this, getString(R.string.dialog_string3), Toast.LENGTH_LONG).show();
		   paySuccess();
	   }
	   
	   /**
	    * Goes through the handler with code 17, where the spinner is closed and a retry is
	    * offered.
	    */
	   public void showFailed(){
		   Message msg = new Message();
		   msg.what =17;
		   mHandler.sendMessage(msg);
	   }
       /**
        * A managed dialog: the first showDialog call builds it through onCreateDialog, and later
        * calls reuse it.
        */
       public void showProgressDialog() {
           this.showDialog(DIALOG1_KEY);        	
       }

       public void dismissProgressDialog1() {
    	   this.dismissDialog(DIALOG1_KEY);
       }
       
       @Override
       protected Dialog onCreateDialog(int id) {
           Dialog dialog = null;
           ProgressDialog progressDialog = null;
           // Only DIALOG1_KEY yields a dialog; any other id returns null.
           switch (id) {
                   case DIALOG1_KEY: 
                           progressDialog = new ProgressDialog(this);
                           progressDialog.setMessage(getString(R.string.dialog_string4));
                           progressDialog.setIndeterminate(true);
                           progressDialog.setCancelable(true);
                           dialog = progressDialog;
                           break;
                   default:
           }
           return dialog;
       }
       
	   
		@Override
		protected void onPause() {
			super.onPause();
			mGLView.onPause();
		}

		/**
		 * payState is static state set by PayActivity: 1 means cancel, 2 success, 3 fail, and 4
		 * re-queries the state. For example, payState 2 posts PAY_SUCCESS, which leads to
		 * payLevelSuccess and a toast.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			mGLView.onResume();
			
			if (PayActivity.payState!=0) 
			{
				// The 500 ms wait runs off the main thread, and showInfo posts to the handler so
				// the UI work stays on the main thread.
				new Thread() {
					public void run() {
						try {
							Thread.sleep(500);
						} catch (Exception e) {
						}
						if (PayActivity.payState==1) {
							showInfo(PAY_CANCLE);
						} else if (PayActivity.payState==2) {
							showInfo(PAY_SUCCESS);
						} else if (PayActivity.payState==3) {
							showInfo(PAY_FAIL);
						} else if (PayActivity.payState==4) {
							PayActivity.getPayState();
						}
						
						// Reset so the next resume does not replay the same result.
						PayActivity.payState=0;
						
					};
				}.start();
			}
		}
		
		public void paySuccess(){
			paySuccessCallBack();
		}
		
		public void payFailed(){
			showConfirmDlg("购买失败！");
		}
		
	    public void showDemoInfo() {
			new AlertDialog.Builder(this).setTitle("Demo Info").setMessage(
					"The demo is over.").setPositiveButton("Back",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							payCancelCallBack();
						}
					}).setCancelable(false).show();
		}
		
		/**
		 * Posts the code to this instance's handler, so it is callable from any thread.
		 */
		public void showInfo(int codeNum) {
			Message msg = new Message();
			msg.what = codeNum;
			mHandler.sendMessage(msg);
		}
		
		/**
		 * Kept separate from the managed DIALOG1_KEY spinner; the SDK and lost-order flows use
		 * this one.
		 */
		private ProgressDialog mProgressDialog;
		
		/**
		 * Reuses an existing dialog and shows it only if hidden. It cannot be cancelled by the
		 * user, so only dismissProgressDialog closes it.
		 */
		public void showUPayDialog() {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setMessage("Connecting……");
			} else {
				mProgressDialog.setMessage("Connecting……");
			}
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}

		public void dismissProgressDialog() {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				// Nulled so the next showUPayDialog builds a fresh dialog.
				mProgressDialog = null;
			}
		}
		
	@Override
	public void onBillingFinish(int code, HashMap result) {
		// 1001 and 1214 are the SDK's success codes
		if (code != 1001 && code != 1214) {
			DEFAULT_ACTIVITY.showInfo(PAY_SHOW_FAIL_INFO);
		} else {
			DEFAULT_ACTIVITY.showInfo(PAY_SUCCESS);
		}
	}

	@Override
	public void onInitFinish(int code) {
	}

	public void showPayInfo() {
		// Keeps at most one purchase alert on screen.
		if (alert != null) {
			alert.dismiss();
			alert = null;
		}
		// The negative-slot button carries the confirm label from index 2 and starts the SDK
		// order; the positive slot carries the cancel label from index 3 and posts PAY_CANCLE.
		alert = new AlertDialog.Builder(DEFAULT_ACTIVITY).setTitle(payInfo[payId][0]).setMessage(payInfo[payId][1])
				.setNegativeButton(payInfo[payId][2], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showInfo(PAY_SEND_SDK);
					}
				}).setPositiveButton(payInfo[payId][3], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showInfo(PAY_CANCLE);
					}
				}).create();
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	public void showPayFailInfo() {
		if (alert != null) {
			alert.dismiss();
			alert = null;
		}
		alert = new AlertDialog.Builder(DEFAULT_ACTIVITY).setTitle("温馨提示")
				.setMessage("购买未成功。请检查手机卡或网络。")
				.setNegativeButton("重试", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							showInfo(PAY_SEND_SDK);
						} catch (Exception e) {
							System.out.println("购买错误，序列号 ：" + payId);
						}
					}
				}).setPositiveButton("返回", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showInfo(PAY_SHOW_INFO);
					}
				}).create();
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	public void paySDK_Send() {
		// The result comes back through onBillingFinish.
		smsPurchase.smsOrder(this, APP_PAYCODE[payId], this);
	}

	public static void showLostOrders() {
		Message msg = new Message();
		msg.what = 10000;
		DEFAULT_ACTIVITY.mHandler.sendMessage(msg);
	}

	public static int getInt() {
		// Returns the count of lost orders stored by helper.
		return helper.getOrdersNum();
	}

	public static void to_pay() {
		DEFAULT_ACTIVITY.showInfo(PAY_SHOW_INFO);
	}

	public static void toShowDemoInfo() {
		DEFAULT_ACTIVITY.showInfo(32768);
	}

	/**
	 * Selects a row of payInfo (0–3) and of APP_PAYCODE (0 only).
	 */
	public int payId = 0;
	/**
	 * Handler codes. The literals 17, 32768 and 10000–10004 share the same space, so a new code
	 * must not reuse them.
	 */
	public static final int PAY_SHOW_INFO = 1;
	public static final int PAY_SHOW_FAIL_INFO = 2;
	public static final int PAY_SEND_SDK = 3;
	public static final int PAY_SUCCESS = 4;
	public static final int PAY_FAIL = 5;
	public static final int PAY_CANCLE = 6;
	private static final int GETPAYPOINTPROM=10;
	private static final int DIALOG1_KEY = 0;
	
	/**
	 * Each row holds the title, message, confirm label and cancel label.
	 */
	String[][] payInfo = { { "温馨提示", "支付内容01", "确定", "取消" },
			{ "温馨提示", "支付内容02", "确定", "取消" },
			{ "温馨提示", "支付内容03", "确定", "取消" },
			{ "温馨提示", "支付内容04", "确定", "取消" } };
	
	public Handler mHandler;

	public boolean isInitFinish = false;

	/**
	 * Shared by showPayInfo and showPayFailInfo; each dismisses the previous alert before building
	 * a new one.
	 */
	AlertDialog alert;
}
