/*
 * Bridges a Unity game to native Android SDKs: GotyeAPI and PushManager are initialized at
 * creation, TeebikGameSDK handles login, payment, the navigation bar and event reporting, and
 * AppsFlyerLib handles tracking and purchase validation. Unity-facing public methods take string
 * arguments, and results go back through UnityPlayer.UnitySendMessage to the object named in
 * UnityReceiveObject. Tracking and TeebikGameSDK initialization wait until READ_PHONE_STATE is
 * granted, which is checked on every create and resume and acted on once. Purchase data captured
 * in onActivityResult is kept in fields so that a later LogEvent_Purchase call can validate it.
 */
package com.quadeno.shengqishi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.gotye.api.GotyeAPI;
import com.igexin.sdk.PushManager;
import com.teebik.android.trivialdrivesample.util.IabResult;
import com.teebik.android.trivialdrivesample.util.Purchase;
import com.teebik.billing.BillingUtils;
import com.teebik.platform.TeebikGameSDK;
import com.teebik.platform.bean.AppflyerEvent;
import com.teebik.platform.bean.BillingResult;
import com.teebik.platform.billing.BillingStatus;
import com.teebik.platform.billing.ExitHandler;
import com.teebik.platform.comm.BillingReceiver;
import com.teebik.platform.comm.LoginUtil;
import com.teebik.platform.comm.NoticeReceiver;
import com.teebik.platform.listener.BillingResultListener;
import com.teebik.platform.listener.NoticeListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerNativeActivity extends com.unity3d.player.UnityPlayerNativeActivity {
	
	/**
	 * Name of the Unity GameObject that receives every UnitySendMessage from this class, such as
	 * LoginSuccess, LogEvent_Register and PaySuccess.
	 */
	private String UnityReceiveObject = "SDK";

	private final String  qinjiakey = "YOUR_GOTYE_APP_KEY";

	private String AppId = "com.quadeno.shengqishi";


	private NoticeReceiver noticeReceiver = null;
	private BillingUtils billingUtils = null;
	private BillingReceiver billingReceiver = null;
	
	/**
	 * Passed to AppsFlyerLib as the key when LogEvent_Purchase validates a purchase.
	 */
	public String googlePlayKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
	/**
	 * These two are set from the purchase result Intent in onActivityResult and read by
	 * LogEvent_Purchase; they stay empty strings until a purchase returns and become null if the
	 * Intent lacks the extras.
	 */
	public String _dataSignature = "";
	public String _purchaseData = "";

	private String _productId = null;
	private String _serverId = "";
	private String _roleId = "";
	
	/**
	 * Request code for the READ_PHONE_STATE prompt; onRequestPermissionsResult does not compare
	 * it.
	 */
	private int READ_PHONE_STATE_REQUEST_CODE = 0x4CA;
	/**
	 * Keeps InitAppsFlyer to a single run, although CheckPermission can reach it on every resume
	 * and from the permission result.
	 */
	private boolean appsFlyerStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Print("OnCreate #####");
		super.onCreate(savedInstanceState);
		
		
		GotyeAPI.getInstance().init(this, qinjiakey, 2);

		PushManager.getInstance().initialize(this);

		// Register creates the listeners that forward login, registration and payment outcomes to
		// Unity; BillingUtils is built next because Pay and onActivityResult use it.
		Register();

		billingUtils = new BillingUtils(this);
		
		// Either starts tracking now or requests the permission, with the answer handled in
		// onRequestPermissionsResult.
		CheckPermission();
}
	

	private void InitAppsFlyer()
	{
		if(appsFlyerStarted)
			return;
		// The flag is set before any SDK call, so an exception below still prevents a second
		// attempt.
		appsFlyerStarted = true;
		// Reading the device ID needs READ_PHONE_STATE, which is why this method is reached only
		// through a granted permission check or result.
		AppsFlyerLib.getInstance().setImeiData(GetImei());
		AppsFlyerLib.getInstance().setAndroidIdData(GetAndroidID());
		AppsFlyerLib.getInstance().startTracking(this.getApplication(), "YOUR_APPSFLYER_DEV_KEY");

		// TeebikGameSDK is initialized here rather than in onCreate, so its setup, like tracking,
		// waits for the permission.
		TeebikGameSDK.getInstance().setEnableDebug(true);
		TeebikGameSDK.getInstance().initialize(this,AppId,0);
		TeebikGameSDK.getInstance().showNavigationbar(this);		
		
		// The listener only logs the outcome of validateAndTrackInAppPurchase calls made in
		// LogEvent_Purchase; nothing is sent to Unity.
		AppsFlyerLib.getInstance().registerValidatorListener(this, new AppsFlyerInAppPurchaseValidatorListener() {
			@Override
			public void onValidateInApp() {
                Print("Purchase validated 成功!");
			}

			@Override
			public void onValidateInAppFailure(String errorMessage) {
				Print("Purchase onValidateInAppFailure 失败:" + errorMessage);
			}
		});
	}
	
	private String GetImei()
	{
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	private String GetAndroidID()
	{
	    // ANDROID_ID needs no runtime permission, unlike the IMEI above.
	    return Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checked on resume so a permission granted in system settings while paused still
		// starts tracking; appsFlyerStarted keeps it from running twice.
		CheckPermission();	
		TeebikGameSDK.getInstance().showNavigationbar(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPause hides the navigation bar, onStop destroys it, and onResume shows it again.
		TeebikGameSDK.getInstance().invisibleNavigationbar(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		TeebikGameSDK.getInstance().onDestoryNavigationbar(this);
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Print("onActivityResult onActivityResult requestCode:" + requestCode);
		Print("onActivityResult onActivityResult resultCode:" + resultCode);
		// In-app billing purchase result
		if(requestCode==10001 && data != null)
		{
			_purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			_dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			// Only a RESULT_OK result with purchase data is parsed; a missing productId key throws
			// JSONException, which is caught and printed.
			if(resultCode==RESULT_OK && _purchaseData != null)
			{
				 try {
	                    JSONObject jo = new JSONObject(_purchaseData);
	                    String sku = jo.getString("productId");
	                } catch (JSONException e) {
	                    e.printStackTrace();
                }
            }
		}
		
        // Request code 18888 with RESULT_OK shows the navigation bar again when that activity
        // returns.
        if(requestCode == 18888 && resultCode == RESULT_OK){
            TeebikGameSDK.getInstance().showNavigationbar(this);
        }
        
        // Every 10001 result, including null data or a non-OK code, is handed to the IabHelper
        // from billingUtils.
        if(requestCode == 10001)
        {
        	billingUtils.IabHelper().handleActivityResult(requestCode, resultCode, data);
		}
        
	} 
		
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receivers are released only if Register created them.
        if (noticeReceiver != null) {
        	noticeReceiver.onDestory();

        }
        
        if (billingReceiver != null) {
        	billingReceiver.onDestory();

		}
        
        TeebikGameSDK.getInstance().onDestoryNavigationbar(this);
        ExitHandler.getInstance().onDestory(this);
    }
    
    public void Login(String content)
    {
		Print("Login");
        // The SDK login runs on the UI thread; its outcome is not returned here but handled by the
        // NoticeListener set up in Register.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				TeebikGameSDK.getInstance().login(UnityPlayerNativeActivity.this);
            }
        });
    }
    
    private void Print(String content)
    {
        // All diagnostic output goes through Log.e with one tag, so it shows at error level.
        Log.e("NorthUSA", content);
    }
	
    public void Pay(String url,String productId)
    {
		Print("Pay ##### :" + url);
		Print("Pay ##### :" + productId);

		try
		{

            // Success is reported to Unity by the billingReceiver listener, not by this method.
            _productId = productId;

			TeebikGameSDK.getInstance().setGameServer(this,url);
            TeebikGameSDK.getInstance().setPaymentFinishCloseView(true);

            // billingUtils is assigned in onCreate, so payment is skipped only if this runs before
            // creation has reached that line.
            if(billingUtils!=null)
            {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TeebikGameSDK.getInstance().pay(UnityPlayerNativeActivity.this,billingUtils, productId);
                    }
                });
            }
        }
        catch(Exception e)
        {
        }
    } 
    
    public void Report(String serverId, String roleId)
    {
    	Print("Report ##### serverId:" + serverId);
    	Print("Report ##### roleId:" + roleId);

        // The values are kept in fields while the UI-thread call reports the parameters
        // themselves.
        _serverId = serverId;
        _roleId = roleId;

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TeebikGameSDK.getInstance().reportGamePlay(UnityPlayerNativeActivity.this,serverId, roleId);
			}
		});
    }
   
	
    private void Register()
    {
        // The null check makes repeated calls do nothing; both receivers are created together
        // inside it.
        if(noticeReceiver == null)
        {
        	noticeReceiver = new NoticeReceiver(this, new NoticeListener() {
				@Override
				public void noticeResult(int code) {

					Print("NoticeReceiver #####" + code);

                    switch (code)
                    {
                    	// login succeeded
                    	case 0:
                    	{
							// Code 0 is forwarded only if LoginUtil also reports a logged-in
							// state; Unity receives a JSON string with uid and token fields.
							if(LoginUtil.getInstance().isLogin())
							{
								String uid = LoginUtil.getInstance().getUid(getApplicationContext());
								String token = LoginUtil.getInstance().getToken(getApplicationContext());
								int login_type = LoginUtil.getInstance().getLoginType();

								try
								{
									JSONObject js = new JSONObject();
									js.put("uid", uid);
									js.put("token", token);
									UnityPlayer.UnitySendMessage(UnityReceiveObject, "LoginSuccess", js.toString());
								}
								catch(Exception ex)
								{
									ex.printStackTrace();
								}
							}
                    		break;
                    	}
                    	// registration succeeded
						case 2:
                    	{
							// Unity is told first, then the registration is tracked through
							// LogEvent_Register, which ignores its argument.
							UnityPlayer.UnitySendMessage(UnityReceiveObject, "LogEvent_Register", "");
							LogEvent_Register("");	
                    		break;
                    	}
                    	// jump to regular login
                    	case 9:
                    	{
                    		// Code 9 starts the SDK's regular login flow.
                    		TeebikGameSDK.getInstance().regularLogin(UnityPlayerNativeActivity.this);
                    		break;
                    	}
                    	default:
                    		break;
                    }
				}
			});

            billingReceiver = new BillingReceiver(this, new BillingResultListener() {
    			 @Override
    		     public void thirdPartyBillingResult(BillingStatus code, BillingResult ret) {
    			        // Only SUCCESS is forwarded; every other BillingStatus is dropped without
    			        // notifying Unity.
    			        switch (code) {
    			        	case SUCCESS:
    			        	{
								UnityPlayer.UnitySendMessage(UnityReceiveObject, "PaySuccess", "");
    			        		break;
    			        	}
    			        	default:
    			        		break;
					}
				}

				@Override
				public void billingResult(Purchase purchase, IabResult result) {
					// Both callback paths send the same empty PaySuccess message, so Unity cannot
					// tell which billing route completed.
					if (result.isSuccess())
					{
						UnityPlayer.UnitySendMessage(UnityReceiveObject, "PaySuccess", "");
					}
				}
			});
        }
    }
    
    
    public void LogEvent_Level(String content)
    {
		Map<String, Object> mp = new HashMap<String, Object>();
		// The content becomes part of the event name, for example "12" tracks Levelup(12).
		String _level = "Levelup(" + content + ")";
		AppsFlyerLib.getInstance().trackEvent(this,_level, mp);
		// Exactly "26" reports VALIDE_USER; any other level, lower or higher, reports SENIOR_USER.
		if(content.equals("26"))
		{
			TeebikGameSDK.getInstance().reportEvent(AppflyerEvent.VALIDE_USER, mp);
		}
		else
		{
			TeebikGameSDK.getInstance().reportEvent(AppflyerEvent.SENIOR_USER, mp);
		}
    }

    public void LogEvent_Register(String content)
    {
		Print("LogEvent_Register ## 1 start");
        
		Map<String, Object> mp = new HashMap<String, Object>();
		
		Print("LogEvent_Register ## 2");
		Print("LogEvent_Register ## 3");
		// Both calls send an empty parameter map; the content argument is never read.
		AppsFlyerLib.getInstance().trackEvent(this,"Register", mp);
		TeebikGameSDK.getInstance().reportEvent(AppflyerEvent.GAME_REGISTER, mp);
	
		Print("LogEvent_Register ## 4 ok");
		
    }

    public void LogEvent_Role(String content)
    {
		Print("LogEvent_Role ## 1 start");
		
        Print("LogEvent_Role ## 2");
        
		Map<String, Object> mp = new HashMap<String, Object>();
		
		Print("LogEvent_Role ## 3");
        
        // As with registration, only the event name is sent, with an empty map.
        AppsFlyerLib.getInstance().trackEvent(this,"Role", mp);        
        TeebikGameSDK.getInstance().reportEvent(AppflyerEvent.CREATE_ROLE, mp);
		Print("LogEvent_Role ## 4 ok");
    }
    
    
    public void LogEvent_Consume(String content)
    {
		try
		{

            // Expects a JSON object with crystal, amount, itemId, itemName and serverId; a missing
            // key throws JSONException, so nothing is reported.
            JSONObject jo = new JSONObject(content);
            String crystal = jo.getString("crystal");
            String amount = jo.getString("amount");
            String itemId = jo.getString("itemId");
            String itemName = jo.getString("itemName");
            String serverId = jo.getString("serverId");
            
            String gameId = "YOUR_TEEBIK_GAME_ID";
            

	    	Map<String,Object> mp = new HashMap<String,Object>();
	    	// crystal is sent under amount, while amount goes under cp_item_amount.
	    	mp.put("amount", crystal);
	    	mp.put("cp_item_amount", amount);
	    	mp.put("cp_item_id", itemId);
	    	mp.put("cp_item_name", itemName);
	    	mp.put("game_id", gameId);
	    	mp.put("server_id", serverId);
		    // Time is sent as epoch milliseconds in string form.
		    mp.put("time", String.valueOf(System.currentTimeMillis()));

	        TeebikGameSDK.getInstance().reportEvent(AppflyerEvent.CONSUME_EVENT, mp);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();

		}
    }
    

    public void LogEvent_Purchase(String content)
    {
    
    	// The content is a price in hundredths, for example "499" becomes 4.99f and strPrice
    	// "4.99"; a non-numeric string makes Float.parseFloat throw NumberFormatException, which
    	// is not caught here.
    	float price = Float.parseFloat(content) / 100;
        String strPrice = String.valueOf(price);
     
		AppsFlyerLib.getInstance().setCurrencyCode("USD");
	
		Print("LogEvent_Purchase googlePlayKey:" + googlePlayKey);
		Print("LogEvent_Purchase strPrice:" + strPrice);
		Print("LogEvent_Purchase currency:" + "af_currency");
		
		Map<String, String> additionalParameters = new HashMap<String, String>();
		// Validation uses the signature and data from the latest 10001 result in onActivityResult,
		// so this must follow that result; before any purchase both are empty strings.
		AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(this, googlePlayKey, _dataSignature, _purchaseData, strPrice, "USD", additionalParameters);
		
		Map<String, Object> mp = new HashMap<String, Object>();
		// The SDK purchase event carries no price or product, only the event type.
		TeebikGameSDK.getInstance().reportEvent(AppflyerEvent.PURCHASE_EVENT, mp);
		

    }
   
    
    
    public void DebugLog(String content)
    {
		Log.e("Korea", content);
    }

	public void CheckPermission() {
		Print("检测权限: Read Phone state!");
		
		// Granted means tracking starts at once; otherwise the permission is requested or left
		// alone.
		if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) { 
			Print("检测权限: Read Phone state: 存在 ok");
			InitAppsFlyer();
		} 
		else 
		{
			// When a rationale is due, no request is made, so tracking stays off until the
			// permission is granted elsewhere and a later resume sees it.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_PHONE_STATE")) 
			{
				Print("检测权限: Read Phone state: shouldShowRequestPermissionRationale");
				
			} 
			else 
			{
				Print("检测权限: Read Phone state: requestPermissions");
				ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"}, READ_PHONE_STATE_REQUEST_CODE);
			}
			Print("检测权限: Read Phone state: 不存在");
		}	
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, which matches READ_PHONE_STATE, the single permission
		// requested; an empty array counts as denial.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
		{
			Print("权限: Read Phone state: 授权成功!");
			InitAppsFlyer();
		} 
		else
		{
			Print("权限: Read Phone state: 授权失败!");
		}
	
	}

	
}
