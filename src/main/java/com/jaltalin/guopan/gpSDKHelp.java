/*
 * Wraps a game SDK's startup for one activity and shows its Toast and progress-dialog feedback.
 * init stores the activity and asks the SDK factory for an API object. The factory callback caches
 * that object and calls initSDK, which passes APP_ID, APP_KEY and the observer to the SDK. The
 * observer marks success or shows a tip and may schedule another initSDK on a main-thread handler.
 * The UI helpers post their work through the stored activity, so init must run first.
 */
package com.jaltalin.guopan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.jaltalin.thirdsdk.ThirSdkDelegate;
import com.jaltalin.thirdsdk.ThirdSdkManager;

import java.lang.reflect.Field;

public class gpSDKHelp {

    /**
     * Lazily created on first sharedInstance call; all callbacks reach state through this one
     * object.
     */
    private static gpSDKHelp s_instance;

    protected Activity gameActivity = null;

    public String APP_ID = "";
    public String APP_KEY = "";
    public boolean IsInitSuc = false;
    public boolean IsInitIGPApi = false;

    public static IGPApi mIGPApi;

    public static final String LOG_TAG = "gpSDKHelp";

    protected ProgressDialog mAutoLoginWaitingDlg;

    // Init answered 1 or 2 is tried again after 2, 4, 8, 16 and 32 seconds, then no more
    // until a later initSDK call; success starts the count anew.
    private static final int MAX_INIT_RETRIES = 5;
    /**
     * Counts consecutive failed tries and sets the delay shift.
     */
    private int initRetries = 0;
    /**
     * Bound to the main looper, so delayed retries run on the UI thread.
     */
    private final Handler retryHandler = new Handler(Looper.getMainLooper());

    //单例模式
    public static gpSDKHelp sharedInstance()
    {
        if (s_instance == null)
        {
            s_instance = new gpSDKHelp();
        }
        return s_instance;
    }

    public void init(Activity activity)
    {
        Log.i("guopan", "初始化中");
        gameActivity = activity;
        initIGPApi();
        try {
            // Uses reflection to set the SDK's static isUrlTest flag to false; null is passed
            // because the field is static, and any lookup or access failure is only printed.
            Field field = Class.forName("com.flamingo.sdk.config.CheckList").getField("isUrlTest");
            field.setAccessible(true);
            field.set(null, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void initIGPApi(){
        // The SDK result comes back asynchronously, so initSDK runs only after mIGPApi exists.
        GPApiFactory.getGPApiForMarshmellow(gameActivity, new Callback() {
            @Override
            public void onCallBack(IGPApi igpApi) {
                //需要缓存igpapi，后面需要用它来调用接口.
                mIGPApi = igpApi;
                IsInitIGPApi = true;
                initSDK();
            }
        });
    }

    public void initSDK(){
        // Skips the call before the API arrives or after a success, so a retry still queued after
        // success does nothing.
        if(!IsInitSuc && IsInitIGPApi){
            mIGPApi.initSdk(gameActivity,gpSDKHelp.sharedInstance().APP_ID,gpSDKHelp.sharedInstance().APP_KEY, mSdkInitObsv);
        }
    }

    IGPSDKInitObsv mSdkInitObsv = new IGPSDKInitObsv() {

        @Override
        public void onInitFinish(GPSDKInitResult result) {
            // 0: success, 1: network error, 2: config error, 3: version update needed
            switch (result.mInitErrCode) {
                case 0:
                    // Clearing the counter lets a later failure start again from the 2-second
                    // delay.
                    initRetries = 0;
                    ThirdSdkManager.onInitResult(ThirSdkDelegate.SUCCESS);
                    IsInitSuc = true;
                    break;
                // A version-update answer only shows a tip and schedules no retry.
                case 3:
                    gpSDKHelp.sharedInstance().showToastTips("游戏需要更新");
                    break;
                case 2:
                    gpSDKHelp.sharedInstance().showToastTips(retryInitLater() ? "初始化配置错误, 正在重试" : "初始化配置错误");
                    break;
                case 1:
                    gpSDKHelp.sharedInstance().showToastTips(retryInitLater() ? "初始化网络错误, 正在重试" : "初始化网络错误");
                    break;
                default:
                    break;
            }
        }
    };

    // Schedules the next init try, or returns false once MAX_INIT_RETRIES tries in a row failed.
    private boolean retryInitLater() {
        if (initRetries >= MAX_INIT_RETRIES) {
            return false;
        }
        // The delay doubles with each try: 0 gives 2000 ms, 3 gives 16000 ms, and the
        // post-increment moves the counter to the next try.
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initSDK();
            }
        }, 2000L << initRetries++);
        return true;
    }

    public void showToastTips(final String tips)
    {
        gameActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Toast.makeText(gameActivity, tips, Toast.LENGTH_LONG).show();
            }

        });
    }

    public void startWaiting(){
        gameActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d(LOG_TAG, "startWaiting");
                // Already on the UI thread here, so runOnUiThread runs this dismissal at once,
                // before the new dialog replaces the field.
                stopWaiting();
                mAutoLoginWaitingDlg = new ProgressDialog(gameActivity);
                mAutoLoginWaitingDlg.setTitle("登录中...");
                mAutoLoginWaitingDlg.show();
            }

        });
    }

    public void stopWaiting()
    {
        gameActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d(LOG_TAG, "stopWaiting");
                // Needed because stopWaiting can run before any dialog was ever created.
                if(null != mAutoLoginWaitingDlg && mAutoLoginWaitingDlg.isShowing()) {
                    mAutoLoginWaitingDlg.dismiss();
                }
            }

        });
    }

}
