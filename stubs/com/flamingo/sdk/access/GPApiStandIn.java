// Stand-in for the game channel SDK, which can't be had here: a game ships the real one.
// Answers at once: init succeeds, a stand-in user signs in, a payment is left unpaid
// (4, the player cancelled) and exit is confirmed. Only a test's own call of answerNext
// changes the next answer of one call.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GPApiStandIn implements IGPApi {

    public static final GPApiStandIn INSTANCE = new GPApiStandIn();

    private final Map<String, Integer> nextAnswers = new HashMap<>();
    private IGPSDKInnerEventObserver innerEventObserver;
    private String loginUin;
    private String loginToken;
    public GPSDKPlayerInfo lastPlayerInfo;
    public GPSDKGamePayment lastPayment;

    /** Sets the code of the next answer of initSdk, login (also reLogin), uploadPlayerInfo, buy or exit. */
    public void answerNext(String call, int code) {
        nextAnswers.put(call, code);
    }

    private int answer(String call, int defaultCode) {
        Integer code = nextAnswers.remove(call);
        return code == null ? defaultCode : code;
    }

    /** What the SDK's own logout button does. */
    public void logoutInsideSdk() {
        logout();
        innerEventObserver.onSdkLogout();
    }

    @Override
    public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv) {
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = answer("initSdk", 0);
        obsv.onInitFinish(result);
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        innerEventObserver = observer;
    }

    @Override
    public void login(Context context, IGPUserObsv obsv) {
        GPUserResult result = new GPUserResult();
        result.mErrCode = answer("login", 0);
        if (result.mErrCode == 0) {
            loginUin = "10001";
            loginToken = UUID.randomUUID().toString();
        }
        obsv.onFinish(result);
    }

    @Override
    public void reLogin(Context context, IGPUserObsv obsv) {
        login(context, obsv);
    }

    @Override
    public void logout() {
        loginUin = null;
        loginToken = null;
    }

    @Override
    public String getLoginUin() {
        return loginUin;
    }

    @Override
    public String getLoginToken() {
        return loginToken;
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        lastPlayerInfo = info;
        GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
        result.mResultCode = answer("uploadPlayerInfo", 0);
        obsv.onUploadFinish(result);
    }

    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
        lastPayment = payment;
        GPPayResult result = new GPPayResult();
        result.mErrCode = answer("buy", 4);
        obsv.onPayFinish(result);
    }

    @Override
    public void exit(IGPExitObsv obsv) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = answer("exit", 1);
        obsv.onExitFinish(result);
    }

    @Override
    public void setLogOpen(boolean open) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }
}
