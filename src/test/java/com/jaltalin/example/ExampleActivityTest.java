/*
 * Runs ExampleActivity under Robolectric and checks, through ThirdSdkManager, what the delegate is
 * told and which toasts, dialogs and started activities appear. Every SDK call reaches
 * GPApiStandIn.INSTANCE: answerNext queues the code for one call, and lastPayment and
 * lastPlayerInfo record what was sent. Delegate results come back through results(), which clears
 * the log, so each assertion sees only what happened since the previous read. startGame resets the
 * singletons that live across tests before building the activity.
 */
package com.jaltalin.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.flamingo.sdk.access.GPApiStandIn;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.config.CheckList;
import com.jaltalin.base.scWebwiew;
import com.jaltalin.guopan.gpSDKHelp;
import com.jaltalin.thirdsdk.GameConfig;
import com.jaltalin.thirdsdk.MyApplication;
import com.jaltalin.thirdsdk.ThirdSdkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    /**
     * One object serves the whole class; startGame resets its recorded fields but not the codes
     * queued by answerNext, so each test should use up every answer it queues.
     */
    private static final GPApiStandIn SDK = GPApiStandIn.INSTANCE;
    /**
     * The closing brace is left off so each test can append fields such as channelShowFlag before
     * closing the object.
     */
    private static final String CHARGE_JSON = "{\"userId\":\"u7\",\"userName\":\"n\",\"userLevel\":\"12\","
            + "\"serverName\":\"s\",\"serverId\":\"3\",\"gameID\":\"g1\",\"accountId\":\"a9\","
            + "\"itemName\":\"60钻石\",\"itemDes\":\"钻石礼包\",\"giftId\":\"gift5\"";

    private ActivityController<ExampleActivity> controller;
    private ExampleActivity activity;

    @Before
    public void startGame() {
        // gpSDKHelp is a singleton that outlives a test: each test starts the game anew.
        gpSDKHelp.sharedInstance().IsInitSuc = false;
        gpSDKHelp.sharedInstance().IsInitIGPApi = false;
        SDK.lastPayment = null;
        SDK.lastPlayerInfo = null;
        // setup() takes the activity through create, start and resume, so every test begins after
        // onCreate has run init and logged onInitResult 0 from the default answer.
        controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        activity = controller.get();
    }

    /** What the game's delegate was told, in order, emptied after each read. */
    private List<String> results() {
        List<String> messages = new ArrayList<>();
        // Only lines under the activity's tag count; the clear below also drops lines under other
        // tags.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExampleActivity.TAG)) {
            messages.add(item.msg);
        }
        ShadowLog.clear();
        return messages;
    }

    private String loginResult() {
        // The uin gets an _android suffix, e.g. uin 10001 gives "onLoginResult 0 10001_android"
        // plus the token. The expected text is built when this runs, so call it after the sign-in
        // it should match.
        return "onLoginResult 0 " + SDK.getLoginUin() + "_android " + SDK.getLoginToken();
    }

    @Test
    public void appStartsAndInitsFromConfig() {
        assertTrue(activity.getApplication() instanceof MyApplication);
        // Startup is expected to have loaded this ExtData, with empty APP_ID and APP_KEY.
        assertEquals("{\"APP_ID\":\"\",\"APP_KEY\":\"\"}", GameConfig.sharedInstance().scSdkConfig.ExtData);
        assertEquals(Arrays.asList("onInitResult 0"), results());
        assertTrue(gpSDKHelp.sharedInstance().IsInitSuc);
        // CheckList.isUrlTest starts out true, so false shows that startup turned it off.
        assertFalse(CheckList.isUrlTest);
    }

    @Test
    public void initAnswersRetryOrStop() {
        // Discards the init result logged during setup.
        results();
        // Codes 1 and 2 both take the retry path: a retrying toast, no result at first, then
        // success two seconds later because the next try gets the default answer 0.
        for (int code : new int[] {1, 2}) {
            gpSDKHelp.sharedInstance().IsInitSuc = false;
            SDK.answerNext("initSdk", code);
            ThirdSdkManager.init(activity, activity);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("正在重试"));
            // The next try waits two seconds.
            assertEquals(Arrays.asList(), results());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(Arrays.asList("onInitResult 0"), results());
        }
        // Failing on, init is tried again after 2, 4, 8, 16 and 32 seconds, then no more.
        gpSDKHelp.sharedInstance().IsInitSuc = false;
        SDK.answerNext("initSdk", 1);
        ThirdSdkManager.init(activity, activity);
        // Each pass queues a failure for the try that its delay lets run. With the first failure
        // that makes six failed tries over 2+4+8+16+32 = 62 seconds.
        for (int delay = 2; delay <= 32; delay *= 2) {
            SDK.answerNext("initSdk", 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(delay));
        }
        assertEquals("初始化网络错误", ShadowToast.getTextOfLatestToast());
        // A further try would get the default 0 and log onInitResult 0, so an empty list after an
        // hour shows that none is scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertEquals(Arrays.asList(), results());
        gpSDKHelp.sharedInstance().IsInitSuc = false;
        // Code 3 shows the update-needed toast and reports nothing to the delegate.
        SDK.answerNext("initSdk", 3);
        ThirdSdkManager.init(activity, activity);
        assertEquals("游戏需要更新", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), results());
        // The activity's onCreate tries init again.
        ThirdSdkManager.onCreate();
        assertEquals(Arrays.asList("onInitResult 0"), results());
    }

    @Test
    public void sdkSideLogoutLogsTheGameOut() {
        results();
        ThirdSdkManager.initSdk();
        assertEquals(Arrays.asList("onInitResult 0"), results());
        // logoutInsideSdk clears the uin and token, then calls the observer the game registered.
        // The expected order shows the game reports the logout and then signs in again.
        SDK.logoutInsideSdk();
        assertEquals(Arrays.asList("onLogoutResult 0", loginResult()), results());
    }

    @Test
    public void loginGivesUinAndToken() {
        results();
        ThirdSdkManager.login();
        assertEquals(Arrays.asList(loginResult()), results());
    }

    @Test
    public void loginFailsOrWaitsForInit() {
        results();
        // A failed login gives the delegate state 1 with an empty channel and token, hence the two
        // trailing spaces in the expected text.
        SDK.answerNext("login", 1);
        ThirdSdkManager.login();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("onLoginResult 1  "), results());
        // With init marked as not done, login runs init and reports only its result, no login
        // result.
        gpSDKHelp.sharedInstance().IsInitSuc = false;
        ThirdSdkManager.login();
        assertEquals(Arrays.asList("onInitResult 0"), results());
    }

    @Test
    public void logoutAndSwitchAccountSignInAgain() {
        ThirdSdkManager.login();
        // Each successful login makes a new random UUID token, so a changed token shows a new
        // sign-in happened.
        String token = SDK.getLoginToken();
        results();
        ThirdSdkManager.logout();
        assertEquals(Arrays.asList("onLogoutResult 0", loginResult()), results());
        assertFalse(token.equals(SDK.getLoginToken()));
        token = SDK.getLoginToken();
        // switchAccount is expected to give the same pair as logout: a logout result, then a fresh
        // sign-in.
        ThirdSdkManager.switchAccount();
        assertEquals(Arrays.asList("onLogoutResult 0", loginResult()), results());
        assertFalse(token.equals(SDK.getLoginToken()));
    }

    @Test
    public void statisticsUploadsRoleAndZone() {
        String role = "{\"roleLevel\":\"30\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"zoneId\":\"5\",\"zoneName\":\"East\"";
        ThirdSdkManager.Statistics("", role + ",\"dataType\":2}", false);
        GPSDKPlayerInfo info = SDK.lastPlayerInfo;
        // The fields map in order: roleLevel to level, roleId to player id, roleName to nickname,
        // zoneId to server id, zoneName to server name.
        assertEquals(Arrays.asList("30", "r1", "Ann", "5", "East"),
                Arrays.asList(info.mGameLevel, info.mPlayerId, info.mPlayerNickName, info.mServerId, info.mServerName));
        assertEquals("上报数据回调:成功", ShadowToast.getTextOfLatestToast());
        // A nonzero upload answer switches the toast to the failure text.
        SDK.answerNext("uploadPlayerInfo", 1);
        ThirdSdkManager.Statistics("", role + ",\"dataType\":2}", false);
        assertEquals("上报数据回调:失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statisticsSendsSilentlyOrNothing() {
        String role = "{\"roleLevel\":\"30\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"zoneId\":\"5\"";
        // This role has no zoneName, and nothing reaches the SDK even with dataType 1.
        ThirdSdkManager.Statistics("", role + ",\"dataType\":1}", false);
        assertNull(SDK.lastPlayerInfo);
        // Text that is not JSON is dropped without an exception reaching the test.
        ThirdSdkManager.Statistics("", "not json", false);
        assertNull(SDK.lastPlayerInfo);
        // dataType 3 uploads nothing even with every field present.
        ThirdSdkManager.Statistics("", role + ",\"zoneName\":\"East\",\"dataType\":3}", false);
        assertNull(SDK.lastPlayerInfo);
        // dataType 1 with all fields uploads but, unlike dataType 2, shows no toast.
        ThirdSdkManager.Statistics("", role + ",\"zoneName\":\"East\",\"dataType\":1}", false);
        assertEquals("r1", SDK.lastPlayerInfo.mPlayerId);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chargePaysThroughTheSdk() {
        // Read before charging so that the time at the end of the serial number can be checked
        // against it.
        long before = System.currentTimeMillis();
        ThirdSdkManager.charge(6, CHARGE_JSON + "}");
        GPSDKGamePayment payment = SDK.lastPayment;
        assertEquals("60钻石", payment.mItemName);
        assertEquals("钻石礼包", payment.mPaymentDes);
        assertEquals(6f, payment.mItemPrice, 0f);
        assertEquals(1, payment.mItemCount);
        // The first argument of charge, 6, becomes both the price and the item id.
        assertEquals("6", payment.mItemId);
        // gameID g1, serverId 3, accountId a9, the word android, giftId gift5 and userLevel 12,
        // joined by underscores, followed by a time in milliseconds.
        String prefix = "g1_3_a9_android_gift5_12_";
        assertTrue(payment.mSerialNumber.startsWith(prefix));
        assertTrue(Long.parseLong(payment.mSerialNumber.substring(prefix.length())) >= before);
        assertEquals(payment.mSerialNumber, payment.mReserved);
        // With no answer queued, buy answers 4, which gives the cancelled toast.
        assertEquals("用户取消！", ShadowToast.getTextOfLatestToast());
        SDK.answerNext("buy", 0);
        // channelShowFlag 1 still pays through the SDK; answer 0 gives the success toast.
        ThirdSdkManager.charge(6, CHARGE_JSON + ",\"channelShowFlag\":1}");
        assertEquals("购买成功，钻石将稍后到账！", ShadowToast.getTextOfLatestToast());
    }

    private WebView shownWebView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof scWebwiew);
        assertTrue(dialog.isShowing());
        // The dialog's content frame holds the WebView passed to setWebView as its first child.
        return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void chargeOpensWebPayPage() {
        // channelShowFlag 2 opens a web pay page built from serverId and userId instead of calling
        // buy, so lastPayment stays null.
        ThirdSdkManager.charge(6, CHARGE_JSON + ",\"channelShowFlag\":2}");
        assertEquals("http://pay.example:84/pay?server_id=3&player_id=u7", shadowOf(shownWebView()).getLastLoadedUrl());
        assertNull(SDK.lastPayment);
    }

    @Test
    public void webPageLoadsAndHandsAppLinksOut() {
        ThirdSdkManager.openWebUrl("http://localhost/page");
        WebView webView = shownWebView();
        assertEquals("http://localhost/page", shadowOf(webView).getLastLoadedUrl());
        // A tel link is handed to the system as an ACTION_VIEW intent.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel://10086");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel://10086", intent.getDataString());
        // An http link loads in the same WebView and starts no activity.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost/next");
        assertEquals("http://localhost/next", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A load error shows its description as a toast.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net error", "http://localhost/next");
        assertEquals("net error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backPressExitsOnlyWhenConfirmed() {
        // The first press gets exit answer 0 and does not finish. The second gets the default 1,
        // which finishes the activity and kills the process.
        SDK.answerNext("exit", 0);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void lifecycleReachesTheSdkBeforeAndAfterInit() {
        // Runs the full lifecycle after init, then calls each hook again with both init flags
        // cleared. The test passes if none of them throws.
        controller.pause().stop().restart().start().resume().pause().stop().destroy();
        gpSDKHelp.sharedInstance().IsInitSuc = false;
        gpSDKHelp.sharedInstance().IsInitIGPApi = false;
        ThirdSdkManager.onStart();
        ThirdSdkManager.onPause();
        ThirdSdkManager.onResume();
        ThirdSdkManager.onStop();
        ThirdSdkManager.onRestart();
        ThirdSdkManager.onDestroy();
    }

    @Test
    public void waitingDialogShowsAndCloses() {
        gpSDKHelp.sharedInstance().startWaiting();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录中...", shadowOf(first).getTitle());
        assertTrue(first.isShowing());
        // A second startWaiting dismisses the first dialog before showing its own, so the two are
        // not shown together.
        gpSDKHelp.sharedInstance().startWaiting();
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        gpSDKHelp.sharedInstance().stopWaiting();
        assertFalse(second.isShowing());
    }
}
