/*
 * Hosts a Cocos2d-x Lua game in an Android activity and exposes static entry points that Lua calls
 * for Facebook login and logout, opening URLs, MyCard payment and Google Play in-app billing.
 * onCreate loads the SDKs, starts billing setup and stores the activity in actInstance; every
 * static entry point casts actInstance, so onCreate must run first. A Google Play request posts
 * message 0, which queries the inventory. Leftover purchases are reported to Lua and consumed, and
 * each consume round queries again, up to five rounds. A new purchase flow starts only once the
 * inventory comes back empty.
 */
package net.zenremex.cangyisanguo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.chinesegamer.cowba.util.IabHelper;
import com.chinesegamer.cowba.util.IabResult;
import com.chinesegamer.cowba.util.Inventory;
import com.chinesegamer.cowba.util.Purchase;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.analytics.tracking.android.EasyTracker;
import com.inmobi.commons.InMobi;
import com.tapjoy.TapjoyConnect;
import com.tendcloud.tenddata.TalkingDataGA;

import it.partytrack.sdk.Track;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSNative;

import tw.com.mycard.libraries.Connection;
import tw.com.mycard.mycardsdk_cocos.MyCardActivity;

public class Sanguo extends Cocos2dxActivity{
    static{
        // The native "game" library is loaded in the static initializer, so it is present before
        // any activity instance or JNI call exists.
        System.loadLibrary("game");
    }
    /**
     * Lua callback handle that receives the Facebook access token after a successful login; it is
     * released after one call.
     */
    public static int luaFunID;
    /**
     * Lua callback handle that receives "error" when the session closes; it is released after one
     * call.
     */
    public static int luaResetFunID;
  //Google Play 內購
	public IabHelper mHelper;

    private Session.StatusCallback statusCallback = new SessionStatusCallback();
    
	static final String Google_Analy_TackID = "YOUR_GA_TRACKING_ID";
	static final String TalkData_AID="YOUR_TALKINGDATA_APP_ID";
	static final String Channel_Name="ANDROID_TW_CYSG";
	static final String InMobi_PropertyID="YOUR_INMOBI_PROPERTY_ID";//InMobi使用的ID
	static final String Tapjoy_APPID="YOUR_TAPJOY_APP_ID";//tapjoy連接ID
	static final String Tapjoy_SecretKey="YOUR_TAPJOY_SECRET_KEY";
	/**
	 * Set in onCreate and read by every static method; each call before onCreate would meet null.
	 */
	public static Activity actInstance = null;

    public Connection connection;
    public String payLoad;
    public String sku;

    /**
     * Request code passed to launchPurchaseFlow; onActivityResult gives results to mHelper before
     * anything else.
     */
    public final int RC_REQUEST = 10001;
    
	/**
	 * Becomes true only in the setup callback, so purchase and clear requests made before setup
	 * finishes take their not-ready path.
	 */
	public boolean iap_is_ok = false;

    /**
     * Set when a consume round starts; the consume callback queries again only while it is true
     * and clears it first, so one callback leads to one new query.
     */
    public boolean need_consume = false;
	/**
	 * Counts inventory rounds that still found purchases; it is reset by each new request.
	 */
	public int consume_time = 0;
	/**
	 * A round that brings consume_time to 5 gives up, so at most four consume rounds run: rounds 1
	 * to 4 consume, and round 5 stops.
	 */
	public final int total_consume_time = 5;//尝试多次的消耗尝试.
	/**
	 * -1 means no Lua callback is pending.
	 */
	public int function_id=-1;
	/**
	 * When true, an empty inventory ends the cycle instead of launching a purchase, and the
	 * give-up dialog is skipped.
	 */
	public boolean do_clear=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PSNative.init(this);
        // Talking Data 集成代码.
        TalkingDataGA.init(this, TalkData_AID, Channel_Name);
        
        //[InMobi] 集成InMobi 代码.
        InMobi.initialize(this, InMobi_PropertyID);
        
        //[Tapjoy] Tapjoy集成代码.
        TapjoyConnect.requestTapjoyConnect(this,Tapjoy_APPID, Tapjoy_SecretKey);//初始化Tapjoy SDK
        
        actInstance = this;
        connection = new Connection();
		
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        // If building IabHelper or starting setup throws, message 1 shows the init-failure dialog
        // and iap_is_ok stays false.
        try{
        mHelper = new IabHelper(this, base64EncodedPublicKey);//初始化IabHelper
		// Setup runs asynchronously; only a successful result enables billing.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // OK 囉~~~
                if(result.isSuccess()){
                	iap_is_ok = true;
                }
            }
        });
        }catch(Exception e){
        	iapHandler.sendEmptyMessage(1);
        }
        
        Track.setDebugMode(false);
        Track.start(getApplicationContext(), 0, "YOUR_PARTYTRACK_APP_KEY", getIntent());
    }
    
    public static void partytrackCustomEvent(int event){
    	Track.event(event);
	}
    
    public static void onClickPlatformLogin(int luaFID, int resetFID) {
    	// Stored in statics before login starts because SessionStatusCallback reads them later,
    	// when the session state changes.
    	luaFunID=luaFID;
    	luaResetFunID=resetFID;
    	((Sanguo)actInstance).facebookLogin();
    }
    
    public static void onClickPlatformLogout() {
    	// Runs on the UI thread, where the Facebook session is handled.
    	actInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
            	Session.getActiveSession().closeAndClearTokenInformation();
            	Session.getActiveSession().close();
			}
		});
    }
    
    public void facebookLogin(){
    	// Passing true allows the login UI; statusCallback receives each later state change.
    	Session.openActiveSession(this, true, statusCallback);
    }
    
    public static void directURL(String url) {
    	// Null or empty URLs are ignored.
    	if (url != null && url.length()>0) {
    		((Sanguo)actInstance).inerDirectURLHandle(url);
    	}
	}
    
    protected void inerDirectURLHandle(String url) {
    	Uri uri = Uri.parse(url);
    	// An ACTION_VIEW intent lets the system pick a handler; startActivity throws if no app can
    	// handle the URI.
    	Intent it = new Intent(Intent.ACTION_VIEW, uri);
    	startActivity(it); 
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataGA.onResume(this);
		AppEventsLogger.activateApp(this); // Facebook SDK 集成代码
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataGA.onPause(this);
		AppEventsLogger.deactivateApp(this); // Facebook SDK 集成代码
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true for results it owns, such as the purchase flow's
        // RC_REQUEST; other results go to super. The Facebook session receives every result either
        // way.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        if (Session.getActiveSession() != null) {
        	Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// Sanguo should create stencil buffer
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    	return glSurfaceView;
    }

    //进行MyCard交易,这里只处理一些交易细节
    public void makeMyCardTransaction(final String Product_Desc, final String NTD, final String CP_TxID, final String BillingMode){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The intent reads realm and character from connection when it runs on the UI
                // thread, so changes made just before the call are included.
                Intent intent = new Intent(actInstance,MyCardActivity.class);
                intent.putExtra("CP_TxID", CP_TxID);
                intent.putExtra("Product_Desc", Product_Desc);
                intent.putExtra("NTD", NTD);
                intent.putExtra("BillingMode", BillingMode);
                intent.putExtra("GameID", connection.Game_ID);
                intent.putExtra("Realm_ID", connection.Realm_ID);
                intent.putExtra("Realm_Name", connection.Realm_Name);
                intent.putExtra("Character_ID", connection.Character_ID);
                intent.putExtra("Character_Name", connection.Character_Name);
                intent.putExtra("CompanySecurityKey", connection.CompanySecurityKey);
                intent.putExtra("showDebugger", connection.showDebugger);
                intent.putExtra("isTestServer", connection.isTestServer);
                startActivity(intent);
            }
        });
    }

    public void makeMyCardTransactionSure(final String Product_Desc, final String NTD, final String CP_TxID, final String Realm_Name,
                                          final String Character_Name, final String Character_ID) {
        // Realm and character are written to connection before the intent is built; MyCard billing
        // mode is fixed at "1".
        connection.changeRealm("", Realm_Name);
        connection.changeCharacter(Character_ID, Character_Name);
        makeMyCardTransaction(Product_Desc, NTD, CP_TxID, "1");
    }

    public static void makeMyCardTransaction(final String Product_Desc, final String NTD, final String CP_TxID, final String Realm_Name,
                                             final String Character_Name, final String Character_ID){
        ((Sanguo)actInstance).makeMyCardTransactionSure(Product_Desc, NTD, CP_TxID, Realm_Name, Character_Name, Character_ID);
    }

    //进行GooglePlay 交易,这里只处理一些交易细节
    public void makeGooglePlayTransactionSure(final String Product_Desc, final String developerPayLoad, final int luaFID){
    	// Resets per-request state so counters or callbacks from an earlier request do not carry
    	// over.
    	function_id = -1;
    	consume_time = 0;
    	need_consume = false;
    	do_clear = false;
        if (iap_is_ok) {
        	sku = Product_Desc;
        	payLoad = developerPayLoad;
        	function_id = luaFID;
        	// Message 0 starts with an inventory query, so any unconsumed purchase is settled
        	// before a new purchase flow can launch.
        	iapHandler.sendEmptyMessage(0);
        } else {
        	iapHandler.sendEmptyMessage(1);
        }
    }
    
    public static void makeGooglePlayTransaction(final String Product_Desc, final String developerPayLoad, final int luaFID){
        ((Sanguo)actInstance).makeGooglePlayTransactionSure(Product_Desc, developerPayLoad, luaFID);
    }
    
    /**
     * Runs the same query and consume cycle without a SKU; when billing is not ready it does
     * nothing and shows no dialog.
     */
    public void clearGooglePlayTransationSure(final int luaFID) {
    	function_id = -1;
    	consume_time = 0;
    	need_consume = false;
    	do_clear = true;
        if (iap_is_ok) {
        	function_id = luaFID;
        	iapHandler.sendEmptyMessage(0);
        }
    }
    
    public static void clearGooglePlayTransation(final int luaFID) {
    	((Sanguo)actInstance).clearGooglePlayTransationSure(luaFID);
    }
    
    /////////////////////////////////GooglePlay 购买系統/////////////////////////////////////
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
        	// Only the last consume of a round uses this listener, and the purchase-flow consume
        	// runs while need_consume is false, so only rounds started by the inventory listener
        	// lead to a new query.
        	if (need_consume) {
        		need_consume = false;
        		iapHandler.sendEmptyMessage(0);
        	}
        }
    };
    
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        	// On failure the dialog is shown and function_id is left as it is.
        	if (result.isFailure()) {
        		showDialog("錯誤提示","付費失敗，請重新點擊購買商品");
            	return;
        	} else {
        		if (function_id != -1) {
       			 	// Lua gets "packageName,token,payload,orderId" joined by commas, and the
       			 	// handle is then released.
       			 	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(function_id, purchase.getPackageName() + "," + purchase.getToken() + "," + purchase.getDeveloperPayload() + "," + purchase.getOrderId());
       			 	Cocos2dxLuaJavaBridge.releaseLuaFunction(function_id);
                }
        	}
        	// Consumes the new purchase so the same SKU can be bought again.
        	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        }
    };
    
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
       public void onQueryInventoryFinished(IabResult result,  Inventory inventory) {
       		if (result.isFailure()) {
       			// Handle failure(沒成功就不做事了)
       		} else {
       			List<Purchase> purchase_list = inventory.getAllPurchases();
				int size = purchase_list.size();
				if (size > 0) {
					// Example: the first round finds two purchases, so consume_time becomes 1,
					// both are reported and consumed, and the last consume triggers a new query;
					// later rounds only consume.
					consume_time++;
					if (consume_time >= total_consume_time) {
						if (!do_clear) {
							showDialog("錯誤提示","付費失敗，請重新點擊購買商品");
						}
	       				if (function_id != -1) {
	       					Cocos2dxLuaJavaBridge.releaseLuaFunction(function_id);
	       				}
						return ;
					}
					need_consume = true;
					for (int i = 0; i < size; i++) {
						Purchase cp = purchase_list.get(i);
						if (cp != null) {
							// Reports only in round 1, so each leftover purchase reaches Lua once
							// even if consuming it is retried.
							if (1 == consume_time && function_id != -1) {
	       				 		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(function_id, cp.getPackageName() + "," + cp.getToken() + "," + cp.getDeveloperPayload() + "," + cp.getOrderId());
	       				 	}
							// 只寫入一次
							// 就算消耗沒成功，下次也會嘗試
							if (i == size-1) {
								// The listener is attached only to the last purchase, which gives
								// one new query per round; the others are consumed without a
								// callback.
								mHelper.consumeAsync(cp, mConsumeFinishedListener);
							} else {
								mHelper.consumeAsync(cp, null);
							}
	       				}
					}
				} else {
					if (!do_clear) {
						// Uses the sku and payLoad stored when the request was made.
						mHelper.launchPurchaseFlow(Sanguo.this, sku, RC_REQUEST, mPurchaseFinishedListener, payLoad);
					} else {
						if (function_id != -1) {
	       					Cocos2dxLuaJavaBridge.releaseLuaFunction(function_id);
	       				}
					}
				}
       		}
       }
    };
    
    /**
     * Created while the activity is being constructed on the main thread, so queries and dialogs
     * run on the main looper.
     */
    Handler iapHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
				case 0:
					mHelper.queryInventoryAsync(mGotInventoryListener);
					break;
				case 1:
					showDialog("錯誤提示","谷歌市場初始化失敗");
					break;
				default: ;
			}
		}
	};
    
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
			// Lua callbacks are posted to the GL thread, where the Lua state runs.
			if (session.isOpened()) {
				Log.d("cocos2d-x debug info","Login getFirstName!");
				((Cocos2dxActivity) actInstance).runOnGLThread(new Runnable() {
	                @Override
	                public void run() {
	                	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunID,Session.getActiveSession().getAccessToken());
	                	Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunID);
	                }
	            });
				
				// 已登入
			} else if (session.isClosed()) {
				// With a session still active, Lua gets "error" and the active session's token is
				// cleared, so the next login goes through the full flow again.
				if(Session.getActiveSession() != null) {
					Log.d("cocos2d-x debug info","Login isClosed  but have session!");
					// 从Cocos端传入回传的函数
					((Cocos2dxActivity) actInstance).runOnGLThread(new Runnable() {
		                @Override
		                public void run() {
		                	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaResetFunID,"error");
		                	Cocos2dxLuaJavaBridge.releaseLuaFunction(luaResetFunID);
		                }
		            });
					
					//FacebookLogin的登出没有能力去呼叫取消授权，所以在起一次会话再对它做取消授权的动作，确保下一次的登入会重走流程
	            	Session.getActiveSession().closeAndClearTokenInformation();
				} else {
					// With no active session, the token of the session passed in is cleared, and
					// then Lua gets "error".
					Log.d("cocos2d-x debug info","Login isClosed!");
					//清除授权
					session.closeAndClearTokenInformation();
					// 从Cocos端传入回传的函数
					((Cocos2dxActivity) actInstance).runOnGLThread(new Runnable() {
		                @Override
		                public void run() {
		                	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaResetFunID,"error");
		                	Cocos2dxLuaJavaBridge.releaseLuaFunction(luaResetFunID);
		                }
		            });
				}
				// 取消登入／尚未登入
			}
        }
    }
    
    public static Object getJavaActivity() {
    	// Stays null until onCreate has run.
    	return actInstance;
    }

}
