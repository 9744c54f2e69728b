/*
 * Static bridge between one game Activity and the GP SDK, reached through gpSDKHelp.mIGPApi and
 * GPApiFactory.getGPApi(). init must run first: it stores the Activity and the ThirSdkDelegate and
 * loads APP_ID and APP_KEY from the config.xml asset, and every later call depends on those two
 * static fields. The game calls login, logout, switchAccount, charge and Statistics as commands,
 * and forwards its Activity lifecycle through the on* methods. SDK results come back by
 * asynchronous observers and reach the game only through onInitResult, onLoginResult and
 * onLogoutResult, which forward to the delegate. Payment and upload outcomes are shown only as
 * toasts and are never passed to the delegate.
 */
package com.jaltalin.thirdsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.jaltalin.base.scWebwiew;
import com.jaltalin.guopan.gpSDKHelp;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSdkManager
{
    /**
     * Set by init; used as the context for SDK calls, dialogs, toasts and runOnUiThread.
     */
    private static Activity gameActivity;
    /**
     * May stay null, in which case the on*Result forwarders drop every result.
     */
    private static ThirSdkDelegate thirSdkDelegate;

    /**
     * Acts only once gpSDKHelp reports IsInitSuc; otherwise it does nothing and sends no FAIL
     * callback.
     */
    public static void initSdk() {
        if (gpSDKHelp.sharedInstance().IsInitSuc) {
            onInitResult(ThirSdkDelegate.SUCCESS);
            Log.i("guopan", "ThirdSdkManager.InitSdkSuccess");

            //添加SDK内部事件监听，SDK内注销时游戏同步注销
            gpSDKHelp.mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver()
            {
                @Override
                public void onSdkLogout()
                {
                    Log.i("guopan", "setSDKInnerEventObserver:onSdkLogout");
                    // logout itself calls login again, so a logout started inside the SDK brings
                    // the login flow back up.
                    ThirdSdkManager.logout();
                }

                // Account switches made inside the SDK are ignored here, and the game is not told
                // about them.
                @Override
                public void onSdkSwitchAccount()
                {

                }
            });

        }
    }

    /**
     * If the SDK is not initialised, this starts initialisation and returns without any callback,
     * so the caller has to call login again later.
     */
    public static void login() {
        if(!gpSDKHelp.sharedInstance().IsInitSuc){
            gpSDKHelp.sharedInstance().initSDK();
            return;
        }
        gpSDKHelp.mIGPApi.login(gameActivity.getApplication(), new IGPUserObsv(){
            @Override
            public void onFinish(final GPUserResult result){
                // Only error codes 0 and 1 are handled; any other code reaches the delegate as no
                // callback at all.
                switch (result.mErrCode){
                    case 0:
                        // The channel is the SDK uin with "_android" appended, so uin 12345
                        // becomes "12345_android".
                        onLoginResult(ThirSdkDelegate.SUCCESS,
                                gpSDKHelp.mIGPApi.getLoginUin() + "_android",
                                GPApiFactory.getGPApi().getLoginToken());
                        break;
                    case 1:
                        gpSDKHelp.sharedInstance().showToastTips("\u767b\u5f55\u5931\u8d25");
                        onLoginResult(ThirSdkDelegate.FAIL, "", "");
                        break;
                }
            }
        });
    }

    /**
     * SUCCESS is reported straight after the SDK logout call, without waiting for any SDK result,
     * and login runs again at once.
     */
    public static void logout() {
        if(!gpSDKHelp.sharedInstance().IsInitSuc){
            gpSDKHelp.sharedInstance().initSDK();
            return;
        }
        gpSDKHelp.mIGPApi.logout();
        onLogoutResult(ThirSdkDelegate.SUCCESS);
        login();
    }

    /**
     * Same init guard as login; the logout is reported before reLogin starts, so the game drops
     * its session even if the relogin later fails.
     */
    public static void switchAccount() {
        if(!gpSDKHelp.sharedInstance().IsInitSuc){
            gpSDKHelp.sharedInstance().initSDK();
            return;
        }
        onLogoutResult(ThirSdkDelegate.SUCCESS);
        gpSDKHelp.mIGPApi.reLogin(gameActivity.getApplication(),new IGPUserObsv(){
            @Override
            public void onFinish(final GPUserResult result){
                // Maps results exactly as login does: 0 gives success with the "_android" uin, 1
                // gives FAIL with empty strings, and other codes send nothing.
                switch (result.mErrCode){
                    case 0:
                        //获得用户id
                        ThirdSdkManager.onLoginResult(ThirSdkDelegate.SUCCESS,gpSDKHelp.mIGPApi.getLoginUin()+"_android",gpSDKHelp.mIGPApi.getLoginToken());
                        break;
                    case 1:
                        gpSDKHelp.sharedInstance().showToastTips("\u767b\u5f55\u5931\u8d25");
                        onLoginResult(ThirSdkDelegate.FAIL,"","");
                        break;
                }
            }
        });
    }

    /**
     * Reads the role fields from jsonData; getString throws if any of the five keys is missing,
     * and the catch below then skips the upload entirely.
     */
    public static void Statistics(String str1,String jsonData,boolean isStore )
    {

        try {
            JSONObject postData = new JSONObject(jsonData);
            GPSDKPlayerInfo info=new GPSDKPlayerInfo();
            info.mGameLevel = postData.getString("roleLevel");
            info.mPlayerId = postData.getString("roleId");
            info.mPlayerNickName = postData.getString("roleName");
            info.mServerId = postData.getString("zoneId");
            info.mServerName = postData.getString("zoneName");

            // optInt returns 0 when dataType is absent or not numeric, and 0 or any value other
            // than 1 and 2 uploads nothing.
            int dataType = postData.optInt("dataType");
            if (1 == dataType)
            {
                //上传数据
                gpSDKHelp.mIGPApi.uploadPlayerInfo(info, new IGPUploadPlayerInfoObsv() {
                    @Override
                    public void onUploadFinish(final GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                    }
                });
            }
            else if (2 == dataType)
            {
                //上传数据，并提示上传结果
                gpSDKHelp.mIGPApi.uploadPlayerInfo(info, new IGPUploadPlayerInfoObsv() {
                    @Override
                    public void onUploadFinish(final GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                        // Result code 0 means the upload succeeded; every other code shows the
                        // failure toast.
                        if(gpUploadPlayerInfoResult.mResultCode == 0)
                        {
                            gpSDKHelp.sharedInstance().showToastTips("\u4e0a\u62a5\u6570\u636e\u56de\u8c03:\u6210\u529f");
                        }
                        else
                        {
                            gpSDKHelp.sharedInstance().showToastTips("\u4e0a\u62a5\u6570\u636e\u56de\u8c03:\u5931\u8d25");
                        }
                    }
                });
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a configured WebView and shows it inside an scWebwiew dialog for the given url.
     * WebView has to be created on the UI thread, which is why charge posts its call through
     * runOnUiThread.
     */
    public static void openWebUrl(final String url){
        final scWebwiew webDialog =new scWebwiew(gameActivity,url);
        WebView mWebView=new WebView(webDialog.getContext());
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");  //解决中文乱码
        // Renders text at 70% of its normal size.
        mWebView.getSettings().setTextZoom(70);  //70%
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // Serves any cached copy, even a stale one, and goes to the network only on a cache miss.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false leaves a null url to the WebView's default handling.
                if (url == null) return false;
                try {
                    // These schemes cannot load in a WebView, so they are handed to whichever
                    // system app handles the Intent.
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto:") //邮件
                            || url.startsWith("tel:")) { //电话
                        //使用自带浏览器或者系统可以响应该Intent的应用打开
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        gameActivity.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    // For example, when no app handles the scheme, startActivity throws and the
                    // WebView falls back to default handling.
                    return false;
                }
                // Every other URL stays inside this same WebView instead of opening an external
                // browser.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the WebView's error description as a long toast.
                Toast.makeText(gameActivity, description, Toast.LENGTH_LONG).show();
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page load, runs script that passes the page body's HTML to
                // window.handler.bodyText.
                view.loadUrl("javascript:window.handler.bodyText(document.body.innerHTML);");
                super.onPageFinished(view, url);
            }
        });
        webDialog.setWebView(mWebView);
        webDialog.show();
    }

    /**
     * Parses the order from jsonData. Every getString below must find its key, including the two
     * whose values are discarded, so a single missing key throws, the catch at the end handles it,
     * and no purchase starts.
     */
    public static void charge(float amount, String jsonData){

        try {
            JSONObject postData = new JSONObject(jsonData);
            final String userId = postData.getString("userId");
            postData.getString("userName");
            String userLevel = postData.getString("userLevel");
            postData.getString("serverName");
            final String serverId = postData.getString("serverId");
            String gameID = postData.getString("gameID");
            String playerID  = postData.getString("accountId");
            String showName  = postData.getString("itemName");
            String showDesc  = postData.getString("itemDes");
            String uuid = postData.getString("giftId");
            // Only bit 0 of channelShowFlag matters here. For example, 6 (binary 110) has bit 0
            // clear and opens the web payment page, while 7 goes on to SDK payment. A value that
            // is not numeric throws, which is caught, so SDK payment goes ahead.
            if (postData.has("channelShowFlag"))
            {
                try {
                    long channelShowFlag = postData.getLong("channelShowFlag");
                    //最低位为0时改用网页支付
                    if((1L & channelShowFlag) == 0L) {
                        // The page URL takes serverId and userId; return skips the SDK order
                        // completely.
                        gameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ThirdSdkManager.openWebUrl(String.format("http://pay.example:84/pay?server_id=%s&player_id=%s",serverId,userId));
                            }
                        });
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //初始化请求订单数据
            GPSDKGamePayment payment = new GPSDKGamePayment();

            //支付订单描述
            payment.mItemName = showName;
            payment.mPaymentDes = showDesc;

            //商品价格
            payment.mItemPrice = amount;
            //商品数量
            payment.mItemCount = 1;

            //上下文
            payment.mCurrentActivity = gameActivity;


            // Unique order key built from the JSON fields and the current time in milliseconds;
            // gameID g1, serverId s2, accountId a3, giftId u4, userLevel 10 and time 1234 give
            // "g1_s2_a3_android_u4_10_1234".
            payment.mSerialNumber = gameID +"_" + serverId +"_" +  playerID +"_" + "android_"  + uuid + "_"+ userLevel+ "_" +System.currentTimeMillis();
            //应用订单号
            payment.mItemId = "" + (int)amount;
            //订单自定义数据
            payment.mReserved = payment.mSerialNumber;

            gpSDKHelp.mIGPApi.buy(payment, new IGPPayObsv() {
                @Override
                public void onPayFinish(GPPayResult payResult){

                    // A null result is ignored, and no toast is shown.
                    if(payResult == null) {
                        return;
                    }
                    // Each SDK error code maps to its own fixed toast, and unlisted codes show the
                    // result's toString; none of them reaches the delegate.
                    switch(payResult.mErrCode) {
                        case 0:
                            gpSDKHelp.sharedInstance().showToastTips("\u8d2d\u4e70\u6210\u529f\uff0c\u94bb\u77f3\u5c06\u7a0d\u540e\u5230\u8d26\uff01");
                            break;
                        case -2:
                            gpSDKHelp.sharedInstance().showToastTips("\u53c2\u6570\u9519\u8bef\uff01");
                            break;
                        case -1:
                            gpSDKHelp.sharedInstance().showToastTips("\u65e0\u767b\u9646\uff01");
                            break;
                        case 1:
                            gpSDKHelp.sharedInstance().showToastTips("\u7528\u6237\u88ab\u9650\u5236\uff01");
                            break;
                        case 2:
                            gpSDKHelp.sharedInstance().showToastTips("\u4f59\u989d\u4e0d\u8db3\uff01");
                            break;
                        case 3:
                            gpSDKHelp.sharedInstance().showToastTips("\u8be5\u8ba2\u5355\u5df2\u7ecf\u5b8c\u6210\uff01");
                            break;
                        case 4:
                            gpSDKHelp.sharedInstance().showToastTips("\u7528\u6237\u53d6\u6d88\uff01");
                            break;
                        case 5:
                            gpSDKHelp.sharedInstance().showToastTips("\u670d\u52a1\u5668\u9519\u8bef\uff01");
                            break;
                        case 6:
                            gpSDKHelp.sharedInstance().showToastTips("\u540e\u53f0\u6b63\u5728\u8f6e\u5faa\u8d2d\u4e70\uff01");
                            break;
                        case 7:
                            gpSDKHelp.sharedInstance().showToastTips("\u540e\u53f0\u8d2d\u4e70\u6210\u529f\uff01");
                            break;
                        case 8:
                            gpSDKHelp.sharedInstance().showToastTips("\u540e\u53f0\u8d2d\u4e70\u8d85\u65f6\uff01");
                            break;
                        case 9:
                            gpSDKHelp.sharedInstance().showToastTips("\u767b\u5f55\u6001\u5931\u6548\uff01");
                            break;
                        case 1000:
                            gpSDKHelp.sharedInstance().showToastTips("\u5176\u4ed6\u9519\u8bef\uff01");
                            break;
                        default:
                            gpSDKHelp.sharedInstance().showToastTips("\u672a\u77e5\u9519\u8bef" + payResult.toString() + "\uff01");
                            break;
                    }
                }
            });
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Must run before any other method. It stores the Activity and delegate first, then reads
     * config.xml through GameConfig, takes APP_ID and APP_KEY from the JSON in ExtData, and hands
     * the Activity to gpSDKHelp.init.
     */
    public static void init(Activity activity, ThirSdkDelegate thirdDelegate) {
        gameActivity = activity;
        thirSdkDelegate = thirdDelegate;

        try {
            InputStream inStream =activity.getResources().getAssets().open("config.xml");
            GameConfig.sharedInstance().loadConfigXML(inStream);
            JSONObject configJson=new JSONObject(GameConfig.sharedInstance().scSdkConfig.ExtData);
            gpSDKHelp.sharedInstance().APP_ID = configJson.getString("APP_ID");
            gpSDKHelp.sharedInstance().APP_KEY = configJson.getString("APP_KEY");
            gpSDKHelp.sharedInstance().init(gameActivity);
        }
        catch (Exception ex){
            // Any failure while reading the asset, parsing the config or starting the SDK is only
            // printed, which leaves the SDK uninitialised so later guarded calls keep triggering
            // initSDK.
            ex.printStackTrace();
        }
    }


    /**
     * The SDK's own onCreate, with logging turned off, runs only when both init flags are already
     * set; initSDK is called in every case afterwards.
     */
    public static void onCreate() {
        if (gpSDKHelp.sharedInstance().IsInitSuc && gpSDKHelp.sharedInstance().IsInitIGPApi) {
            gpSDKHelp.mIGPApi.setLogOpen(false);//关闭SDK日志
            gpSDKHelp.mIGPApi.onCreate(gameActivity);
        }
        gpSDKHelp.sharedInstance().initSDK();
    }

    /**
     * Guarded by the same two flags as onCreate, unlike the forwarders below, which call the SDK
     * without any check.
     */
    public static void onStart() {
        if (gpSDKHelp.sharedInstance().IsInitSuc && gpSDKHelp.sharedInstance().IsInitIGPApi) {
            gpSDKHelp.mIGPApi.onStart(gameActivity);
        }
    }

    public static void onPause() {
        GPApiFactory.getGPApi().onPause(gameActivity);
    }

    public static void onResume() {
        GPApiFactory.getGPApi().onResume(gameActivity);
    }

    public static void onStop() {
        GPApiFactory.getGPApi().onStop(gameActivity);
    }

    public static void onRestart() {
        GPApiFactory.getGPApi().onRestart(gameActivity);
    }

    public static void onDestroy() {
        GPApiFactory.getGPApi().onDestroy(gameActivity);
    }

    /**
     * This and the following hooks do nothing; the key and back handlers always return false.
     */
    public static void onConfigurationChanged(Configuration newConfig) {

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public static void onNewIntent(Intent intent) {

    }

    public static void onSaveInstanceState(Bundle outState) {

    }

    public static void onWindowFocusChanged(boolean hasFocus) {

    }

    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public static boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public static boolean onBackPressed() {
        return false;
    }

    /**
     * Always returns an empty string, whatever the method name and parameter.
     */
    public static String CallPlatformMethod(String methodName, String param){
        return "";
    }

    public static void LoginSuccess(){
    }

    /**
     * Opens the SDK exit flow and returns true at once, before the user decides. Only result code
     * 1 finishes the Activity and kills the process; any other code leaves the game running.
     */
    public static boolean OnBackProcess(){
        gpSDKHelp.mIGPApi.exit(new IGPExitObsv(){
            @Override
            public void onExitFinish(GPExitResult exitResult){
                switch(exitResult.mResultCode) {
                    case 1: //退出
                        gameActivity.finish();
                        System.gc();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        break;
                }
            }
        });
        return true;
    }
    
    /**
     * Results sent before init, or with a null delegate, are dropped.
     */
    public static void onInitResult(int state){
        if(thirSdkDelegate!=null){
            thirSdkDelegate.onInitResult(state);

        }
    }
    public static void onLoginResult(int state, final String channel, final String token){
        if(thirSdkDelegate!=null){
            thirSdkDelegate.onLoginResult(state,channel,token);

        }
        // Logged after both successful and failed login results.
        Log.i("jaltalin", "ThirdSdkManager.onLoginSuccess");
    }
    public static void onLogoutResult(int state){
        if(thirSdkDelegate!=null){
            thirSdkDelegate.onLogoutResult(state);
        }
    }

    /**
     * Posts the toast to the UI thread, so it can be called from any thread once init has set
     * gameActivity.
     */
    private static void showInToast(final String msg)
    {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(gameActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }


}
