/*
 * Drives MainActivity under Robolectric as the game would. TestApp.play sends each call, and
 * TestApp.answer reads the shell's newest reply to the game. Platform answers come from TestApp's
 * server, whose data withData edits for a single start. What the shell did shows up in
 * server.requests, in log tags such as Tracking and GameReportHelper, in toasts, and in which
 * activity was started next. Each test sets controller through startGame, TestApp.start or
 * Robolectric.buildActivity, because tearDown runs that controller through pause, stop and
 * destroy.
 */
package com.ellerel.shenshou;

import static com.ellerel.shenshou.TestApp.answer;
import static com.ellerel.shenshou.TestApp.opened;
import static com.ellerel.shenshou.TestApp.play;
import static com.ellerel.shenshou.TestApp.started;
import static com.ellerel.shenshou.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.imuxuan.floatingview.FloatingMagnetView;
import com.lorriria.sdk.activity.ModoAuthActivity;
import com.lorriria.sdk.activity.ModoConversationWebviewActivity;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.activity.ModoPayWebView;
import com.lorriria.sdk.activity.ModoUserCenterWebviewActivity;
import com.lorriria.sdk.contents.ModoContents;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.javascript.UserCenterJs;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;
import java.util.function.Consumer;

/** What the game asks of the shell, as it asks it: one JSON message at a time through the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() {
        // Ends the lifecycle, so the next test meets a fresh MainActivity and a fresh engine.
        controller.pause().stop().destroy();
    }

    private EgretNativeAndroid startGame() {
        controller = TestApp.startGame();
        activity = controller.get();
        // EgretNativeAndroid keeps the engine made by the latest MainActivity in its static last
        // field, so this is the one for this start.
        return EgretNativeAndroid.last;
    }

    /** Changes the stand-in's data for one start, and puts it back. */
    private void withData(String part, Consumer<JsonObject> change, Runnable run) {
        JsonObject data = TestApp.platform().data;
        // A deep copy is saved because change edits the live object in place. Putting the copy
        // back in finally undoes every edit, even when run throws.
        JsonElement saved = data.get(part).deepCopy();
        change.accept(data.getAsJsonObject(part));
        try {
            run.run();
        } finally {
            data.add(part, saved);
        }
    }

    private static <T extends android.app.Activity> T next(Class<T> type) {
        // opened yields the intent the shell started for that type, and setup takes the new screen
        // through create, start and resume.
        return Robolectric.buildActivity(type, opened(type)).setup().get();
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static boolean answered(String funcName) {
        // Looks only at the newest reply, so an earlier reply with another funcName reads false.
        return answer() != null && answer().get("funcName").getAsString().equals(funcName);
    }

    /** The game's login, answered through the login screen by a new account. */
    private JsonObject login() {
        play("login", "{}");
        register();
        // Registration reaches the server asynchronously, so the login reply is polled for instead
        // of read at once.
        waitFor(() -> answered("login"));
        return answer().getAsJsonObject("data");
    }

    /** A new account registered on the login screen. */
    private static void register() {
        ModoMainActivity screen = next(ModoMainActivity.class);
        // "u" plus the first eight characters of a random UUID, nine characters in all, gives each
        // call a new account, so registrations in one run don't clash.
        type(screen, com.lorriria.sdk.R.id.modo_account_et, "u" + UUID.randomUUID().toString().substring(0, 8));
        type(screen, com.lorriria.sdk.R.id.modo_password_et, "secret");
        screen.findViewById(com.lorriria.sdk.R.id.modo_register_btn).performClick();
    }

    private boolean back() {
        // Calls onKeyDown directly, so the boolean result shows whether the shell consumed the
        // key.
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void startRunsTheGameWithTheInitConfig() {
        EgretNativeAndroid engine = startGame();
        assertEquals("http://test.sdk-platform.example/game/index.html", engine.url);
        assertEquals(30, engine.config.fpsLogTime);
        assertEquals(activity.getExternalFilesDir(null) + "/preload/", engine.config.preloadPath);
        assertEquals(engine.getRootFrameLayout(), ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0));
        // Device activation is reported while the game starts, with appId as the first query
        // parameter.
        assertTrue(TestApp.server.requests.stream().anyMatch(r -> r.startsWith("/device/active?appId=10001")));
        assertTrue(ShadowLog.getLogsForTag("Tracking").stream().anyMatch(l -> l.msg.equals("initWithChannelId 1")));
    }

    @Test
    public void refusedStorageReadsTheGameFromInternalFiles() {
        // Starting with false refuses the storage request, so the preload path moves under
        // getFilesDir instead of getExternalFilesDir.
        controller = TestApp.start(false);
        activity = controller.get();
        waitFor(() -> EgretNativeAndroid.last != null && EgretNativeAndroid.last.url != null);
        assertEquals(activity.getFilesDir() + "/preload/", EgretNativeAndroid.last.config.preloadPath);
    }

    @Test
    public void failedConfigShowsWhyAndATapAsksAgain() {
        JsonObject data = TestApp.platform().data;
        // With init removed, the server answers that request with 404, which the tips text shows
        // as "HTTP 404".
        JsonElement init = data.remove("init");
        TextView tips;
        try {
            // a later start: the permissions were granted before, so none is asked
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE");
            // Cleared so that the assertNull below proves no engine was made while the request
            // failed.
            EgretNativeAndroid.last = null;
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            tips = activity.findViewById(R.id.tips_tv);
            waitFor(() -> tips.length() > 0);
        } finally {
            // init is restored before the tap, so the retried request succeeds and an engine with
            // a URL appears.
            data.add("init", init);
        }
        assertEquals("HTTP 404", tips.getText().toString());
        assertNull(EgretNativeAndroid.last);
        tips.performClick();
        waitFor(() -> EgretNativeAndroid.last != null && EgretNativeAndroid.last.url != null);
    }

    @Test
    public void handshakeAnswersInitAndJsReady() {
        startGame();
        play("init", "{}");
        assertEquals("7", answer().get("callbackId").getAsString());
        assertEquals("http://test.sdk-platform.example/", answer().getAsJsonObject("data").get("url").getAsString());
        play("doJsReady", "{}");
        JsonObject data = answer().getAsJsonObject("data");
        assertEquals(1000000, data.get("versionCode").getAsInt());
        assertEquals("20191205.01", data.get("build").getAsString());
        assertEquals("en", data.get("language").getAsString());
        assertEquals(7, data.getAsJsonArray("functions").size());
    }

    @Test
    public void badMessagesAndUnknownNamesGoToOnJSError() {
        EgretNativeAndroid engine = startGame();
        // fromGame is called directly to pass text that isn't JSON, and the looper is idled so the
        // posted toast appears.
        engine.fromGame("sendToNative", "not json");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("sendToNative not json"));
        play("noSuchCall", "{}");
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("unknown funcName noSuchCall"));
        play("runProgress", "{\"loaded\":1}");
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("missing total"));
        // None of the three bad messages produced a reply to the game.
        assertTrue(engine.toGame.isEmpty());
    }

    @Test
    public void loginGivesTheGameTheUserAndShowsTheUserCentreButton() {
        startGame();
        JsonObject user = login();
        assertEquals("10001", user.get("appId").getAsString());
        assertEquals(ModoUtil.getToken(), user.get("token").getAsString());
        // After a login, index 1 of the platform content frame holds the floating button, which
        // opens the user centre when clicked.
        View button = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        assertTrue(button instanceof FloatingMagnetView);
        button.performClick();
        opened(ModoUserCenterWebviewActivity.class);
    }

    @Test
    public void pendingLoginDropsRepeatsAndNewIntentRetries() {
        startGame();
        play("login", "{}");
        opened(ModoMainActivity.class);
        // A second login while the first screen is pending starts nothing. newIntent then retries
        // after a short delay, which the 200 ms idle covers.
        play("login", "{}");
        assertNull(started());
        controller.newIntent(new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        opened(ModoMainActivity.class);
    }

    @Test
    public void newVersionShowsTheUpdateDialogBeforeLogin() {
        // versionNum is raised only for this start, and the wait makes sure ModoUtil has read the
        // new value before login is played.
        withData("config", config -> config.addProperty("versionNum", "1.0.1"), () -> {
            startGame();
            waitFor(() -> "1.0.1".equals(ModoUtil.getVersionNum()));
        });
        play("login", "{}");
        assertNull(started());
        // The negative button clears the dialog, and only then does login open its screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        opened(ModoMainActivity.class);
        // the next tests see the config as it is again
        ModoUtil.init("10001", null);
        waitFor(() -> "1.0.0".equals(ModoUtil.getVersionNum()));
    }

    @Test
    public void userCentreSwitchesAccountCertifiesAndReloads() {
        startGame();
        String token = login().get("token").getAsString();
        ModoUtil.showWindow(activity);
        ModoUserCenterWebviewActivity centre = next(ModoUserCenterWebviewActivity.class);
        WebView page = (WebView) ((ViewGroup) centre.findViewById(android.R.id.content)).getChildAt(0);
        // The page URL carries the login token, so it is built only after login.
        assertEquals("http://test.sdk-platform.example/usercenter/to/page?appid=10001&token=" + token
                + "&platform=Android&clid=1&version=1.0.0&area=1", shadowOf(page).getLastLoadedUrl());
        UserCenterJs js = (UserCenterJs) shadowOf(page).getJavascriptInterface("UserCenterJs");
        js.certification();
        opened(ModoAuthActivity.class);
        Message authDone = Message.obtain();
        authDone.what = ModoContents.AUTH_SUCCESS;
        // Posting AUTH_SUCCESS on EventBus reaches the page's UserCenterJs, which answers the page
        // by loading authCallback(1).
        EventBus.getDefault().post(authDone);
        assertEquals("javascript:authCallback(1)", shadowOf(page).getLastLoadedUrl());
        // A new account logged in while the centre is open changes the token, and the open page
        // reloads with the new token in its URL.
        ModoMainActivity.login(activity, "", userinfo -> { });
        register();
        waitFor(() -> !token.equals(ModoUtil.getToken()));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("&token=" + ModoUtil.getToken() + "&"));
        // swithAccount closes the game and the centre through runOnUiThread, hence the idle before
        // isFinishing, and then starts MainActivity again.
        js.swithAccount();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing() && centre.isFinishing());
        opened(MainActivity.class);
        // After the switch, a login from the game opens the login screen again.
        ModoUtil.login(activity, userinfo -> { });
        opened(ModoMainActivity.class);
    }

    @Test
    public void certificationAnswersTrueOrFalse() {
        startGame();
        login();
        play("certification", "{}");
        ModoAuthActivity screen = next(ModoAuthActivity.class);
        type(screen, com.lorriria.sdk.R.id.modo_realname_et, "张三");
        type(screen, com.lorriria.sdk.R.id.modo_identity_et, "110101199001011234");
        // Submitting both fields answers true once the server has accepted, so the reply is
        // awaited. Leaving with back answers false at once.
        screen.findViewById(com.lorriria.sdk.R.id.modo_auth_btn).performClick();
        waitFor(() -> answered("certification"));
        assertTrue(answer().getAsJsonObject("data").get("result").getAsBoolean());
        play("certification", "{}");
        next(ModoAuthActivity.class).onBackPressed();
        assertFalse(answer().getAsJsonObject("data").get("result").getAsBoolean());
    }

    @Test
    public void shareGoesToBoardPlatformOrChooser() {
        startGame();
        // Fields shared by the link cases below, spliced into each message without braces.
        String link = "\"imageType\":2,\"content\":\"http://a.example/\",\"shareTitle\":\"t\",\"shareDes\":\"d\"";
        play("oneShare", "{\"sharePlatform\":\"SYSTEM\"," + link + "}");
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        assertEquals("success", answer().getAsJsonObject("data").get("result").getAsString());
        // Replies so far are dropped, so the next check can only see the moreShare reply.
        EgretNativeAndroid.last.toGame.clear();
        play("moreShare", "{\"sharePlatforms\":[\"WEIXIN\",\"QQ\",\"SYSTEM\"]," + link + "}");
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The board lists one item per requested platform, and the third item, the system entry,
        // opens the chooser.
        assertEquals("更多", board.getItems()[2].toString());
        board.clickOnItem(2);
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        assertTrue(answered("moreShare"));
        play("moreShare", "{\"sharePlatforms\":[\"SYSTEM\"]," + link + "}");
        // Even a single requested platform goes through the board, whose only item opens the
        // chooser.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        play("oneShare", "{\"sharePlatform\":\"SYSTEM\",\"imageType\":1,\"systemContent\":\"x\"}");
        // imageType 1 with systemContent instead of content answers "error".
        assertEquals("error", answer().getAsJsonObject("data").get("result").getAsString());
        play("moreShare", "{\"sharePlatforms\":[\"WEIXIN\",\"QQ\"],\"imageType\":1,\"content\":\"http://a.example/i.png\"}");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Clicking the second listed platform answers "success", and ShareAction logs which
        // platform was picked.
        assertEquals("success", answer().getAsJsonObject("data").get("result").getAsString());
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.startsWith("share to QQ"));
    }

    @Test
    public void payOpensThePayPageAndReportsAPaidOrder() {
        startGame();
        play("pay", "{\"productId\":\"p1\",\"productName\":\"gem\",\"amount\":\"6\"}");
        Intent intent = started();
        String url = intent.getStringExtra("data");
        // productId goes out as cpOrderId and productName as openid. The URL ends with the device
        // model.
        assertTrue(url.startsWith("http://test.sdk-platform.example/pay/init?cpOrderId=p1&openid=gem&"));
        assertTrue(url.contains("&osVersion=") && url.endsWith("&deviceType=" + android.os.Build.MODEL));
        ModoPayWebView page = Robolectric.buildActivity(ModoPayWebView.class, intent).setup().get();
        // Called as the page's script would call it, and the idle then lets the posted callback
        // report the purchase and finish the page.
        page.payFinish("{\"orderStatus\":\"0\",\"orderName\":\"gem\",\"orderId\":\"o1\",\"payType\":\"wx\",\"orderAmount\":\"6\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals("onEventPurchase null gem o1 1 wx CNY true 6",
                ShadowLog.getLogsForTag("GameReportHelper").get(0).msg);
    }

    @Test
    public void vibrationPlaysItsPatternAndAnswersOne() {
        startGame();
        Vibrator vibrator = (Vibrator) activity.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        play("modoVibrateLong", "{}");
        // Each vibration call sets its own pattern on the system vibrator and answers "1".
        assertArrayEquals(new long[]{500, 3000}, shadowOf(vibrator).getPattern());
        assertEquals("1", answer().getAsJsonObject("data").get("result").getAsString());
        play("modoVibrateShort", "{}");
        assertArrayEquals(new long[]{100, 500}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void customerServiceOpensTheCustomerPage() {
        startGame();
        play("showConversation", "{\"data\":\"abc\"}");
        ModoConversationWebviewActivity page = next(ModoConversationWebviewActivity.class);
        // The data value is passed on as JSON text, so its quotes appear URL-encoded in the page
        // URL.
        assertEquals("http://test.sdk-platform.example/customer/page?data=%22abc%22",
                shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void roleAndAccountEventsReachTheTrackersAndThePlatform() {
        startGame();
        play("roleCreate", "{\"serverId\":3,\"serverName\":\"s3\",\"roleId\":\"r1\",\"level\":1}");
        play("roleLevelUp", "{\"roleId\":\"r1\",\"level\":5}");
        play("accountCreate", "{\"openId\":\"o1\"}");
        play("roleLogin", "{\"serverId\":3,\"roleId\":\"r1\",\"level\":5,\"account\":\"a1\"}");
        // role/add is sent asynchronously, so the test waits for the request that carries this
        // role's serverId and roleId.
        waitFor(() -> TestApp.server.requests.stream().anyMatch(r -> r.startsWith("/role/add?") && r.contains("serverId=3&userName=r1")));
        // Whole log lists are compared, so any extra or missing tracker call breaks the test.
        assertEquals("[initWithChannelId 1, setRegisterWithAccountID 3, setEvent event_1, setLoginSuccessBusiness 3]",
                ShadowLog.getLogsForTag("Tracking").stream().map(l -> l.msg).collect(java.util.stream.Collectors.toList()).toString());
        assertEquals("[onEventRegister GF true, onEventUpdateLevel 5, onEventCreateGameRole o1, onEventLogin MODO true]",
                ShadowLog.getLogsForTag("GameReportHelper").stream().map(l -> l.msg).collect(java.util.stream.Collectors.toList()).toString());
    }

    @Test
    public void backKeyAsksTwiceWithinTwoSecondsToExit() {
        startGame();
        // The first press is consumed without finishing. After two seconds the window has lapsed,
        // so the next press counts as a first one again and shows the toast. Only a press within
        // two seconds of it finishes.
        assertTrue(back());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        back();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyGoesToTheGameWhenTheConfigSaysSo() {
        // With androidBtnBack true in the init data, back is consumed and passed to the game as a
        // modoOnEvent reply, and the activity keeps running.
        withData("init", init -> init.getAsJsonObject("data").addProperty("androidBtnBack", true), this::startGame);
        assertTrue(back());
        assertTrue(answered("modoOnEvent"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reloadAndExitRestartOrEndTheApp() {
        startGame();
        play("reloadGame", "{}");
        // reloadGame finishes this activity and starts MainActivity again.
        assertTrue(activity.isFinishing());
        opened(MainActivity.class);
        Message restart = Message.obtain();
        // An EventBus Message whose what is 6 also makes the shell start MainActivity.
        restart.what = 6;
        EventBus.getDefault().post(restart);
        opened(MainActivity.class);
        play("exitGame", "{}");
        assertTrue(ShadowLog.getLogsForTag("Tracking").stream().anyMatch(l -> l.msg.equals("exitSdk")));
    }

    @Test
    public void loadingShowsProgressMessagesAndCloses() {
        startGame();
        play("runProgress", "{\"loaded\":30,\"total\":60,\"group\":\"g\",\"key\":\"k\"}");
        // loaded and total are shown as loaded/total, so 30 and 60 give "30/60".
        assertEquals("30/60", ((TextView) activity.findViewById(R.id.progress_tv)).getText().toString());
        play("showLoadingMsg", "{\"name\":\"n\",\"message\":\"hello\"}");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        play("onJSError", "{\"error\":\"boom\"}");
        assertEquals("boom", ShadowToast.getTextOfLatestToast());
        play("closeLoading", "{}");
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        // Counting first lets the wait see only the init request that requestSdk adds.
        long asked = TestApp.server.requests.stream().filter(r -> r.startsWith("/init/")).count();
        play("requestSdk", "{}");
        waitFor(() -> TestApp.server.requests.stream().filter(r -> r.startsWith("/init/")).count() > asked);
    }
}
