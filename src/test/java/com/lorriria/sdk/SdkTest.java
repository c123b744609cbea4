package com.lorriria.sdk;

import static com.ellerel.shenshou.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.*;
import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.lorriria.sdk.activity.*;
import com.lorriria.sdk.bean.*;
import com.lorriria.sdk.common.SmsCommon;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.http.BaseHttp;
import com.lorriria.sdk.http.ModoLoginHttp;
import com.lorriria.sdk.postLog.PostLogHttp;
import com.lorriria.sdk.util.SPUtil;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.*;
import java.util.function.Consumer;
import retrofit2.*;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    private Application app = RuntimeEnvironment.getApplication();
    private ModoLoginHttp http = ModoLoginHttp.getInstance();

    @Before
    public void setUp() throws Exception {
        platform();
    }

    // showAntiAddiction shows the config's notice
    @Test
    public void antiAddictionNotice() {
        // This is reset first, so the screen opening below depends on init() setting the flag from
        // the config; configRules shows that a cleared flag starts no activity.
        ModoUtil.isAntiAddiction = false;
        init();
        ModoUtil.showAntiAddiction(app, 1);
        // showAntiAddiction only records an intent, so the test builds the activity from that
        // intent itself.
        TextView text = Robolectric.buildActivity(ModoAntiAddictionActivity.class, opened(ModoAntiAddictionActivity.class)).setup().get().findViewById(R.id.modo_anti_tv);
        String content = server.data.getAsJsonObject("config").getAsJsonArray("antiList").get(0).getAsJsonObject().get("content").getAsString();
        assertTrue(text.getText().toString().contains(content));
    }

    // device-token store; updateDeviceToken
    @Test
    public void deviceToken() {
        // Before anything is stored, the getter gives an empty string, not null.
        assertEquals("", ModoUtil.getDevice_token(app));
        ModoUtil.setDevice_token(app, "dt1");
        assertEquals("dt1", ModoUtil.getDevice_token(app));
        // This is sent before register stores a user; the wait below looks only for a request that
        // carries both the new user's token and dt1.
        ModoUtil.updateDeviceToken(app, "dt0");
        ModoUserinfo user = register(name("dt"));
        ModoUtil.updateDeviceToken(app, "dt1");
        waitFor(() -> request("/device/token?", user.getToken(), "=dt1") != null);
    }

    // ModoLoginHttp's other account calls
    @Test
    public void accountCalls() {
        String acc = name("cp");
        register(acc);
        ModoBaseJson<ModoUserinfo> changed = call(cb -> http.changePassword(acc, "", "", "new", "pw", cb)),
                wx = call(cb -> http.wxLogin("c", "1", "", "", "", "", cb)), fb = call(cb -> http.fbLogin("t", "1", "", "", "", "", cb)),
                google = call(cb -> http.googleLogin("t", "1", "", "", "", cb));
        ModoBaseJson device = call(cb -> http.postDevice("1", "1", 1, "", "", cb));
        ModoBaseJson<GoogleInitModel> init = call(http::googleInit);
        assertEquals("password changed,WeChat user,fb user,google user,ok,ok", String.join(",", changed.getMsg(),
                wx.getData().getNickName(), fb.getData().getNickName(), google.getData().getNickName(), device.getMsg(), init.getMsg()));
        // google/pay answers {"paid":false}, so only a non-null body is checked.
        assertNotNull(this.<GooglePayModel>call(cb -> http.googlePay("{}", cb)));
    }

    // PostLogHttp setDeviceId, then postLog
    @Test
    public void postLog() {
        PostLogHttp.setDeviceId(app);
        String id = PostLogHttp.getDeviceId(app), subject = name("s");
        PostLogHttp.postLog(subject, "b", "l", 1, "p");
        // Waits until a line is logged under the PostLogHttp tag before reading the server's
        // records.
        waitFor(() -> !ShadowLog.getLogsForTag("PostLogHttp").isEmpty());
        assertFalse(id.isEmpty());
        assertNotNull(request("/log?deviceId=" + id + "&", subject));
        assertNotNull(request("CONNECT log.sdk.example:443"));
    }

    // SmsCommon's code request and 60 s countdown
    @Test
    public void smsCountdown() {
        String phone = name("138");
        Button button = new Button(app);
        List<String> tips = new ArrayList<>();
        new SmsCommon(app, button, phone, tips::add);
        waitFor(() -> !tips.isEmpty());
        assertEquals("code sent", tips.get(0));
        assertTrue(server.smsCodes.containsKey(phone));
        // Moves the looper clock one second: the button then shows 58 and stays disabled.
        idle(1);
        assertFalse(button.isEnabled());
        assertEquals(app.getString(R.string.modo_sms_keep_time, 58), button.getText().toString());
        // At 59 seconds in all, the button is still disabled; one more second enables it and shows
        // the retry text.
        idle(58);
        assertFalse(button.isEnabled());
        idle(1);
        assertTrue(button.isEnabled());
        assertEquals(app.getString(R.string.modo_sms_retry), button.getText().toString());
    }

    // Rule: config flags true only when "1"; getLoginType
    @Test
    public void configRules() {
        init();
        // With the data file's config, getLoginType gives {1, 3}.
        assertArrayEquals(new int[]{1, 3}, ModoUtil.getLoginType());
        JsonObject original = server.data.getAsJsonObject("config"), config = original.deepCopy();
        // Setting "0" and removing a key both turn a flag off; only "1" turns one on.
        config.addProperty("isShowUser", "0");
        config.addProperty("isAntiAddiction", "0");
        config.remove("isNeedNameAuth");
        config.remove("loginType");
        server.data.add("config", config);
        // The original config is put back in finally, so a failing init cannot leave the altered
        // config for later tests.
        try { init(); } finally { server.data.add("config", original); }
        // isShowApp was left as it is in the copy, so it stays true.
        assertTrue(ModoUtil.getIsShowApp());
        assertFalse(ModoUtil.isShowUser() || ModoUtil.getIsNeedNameAuth());
        // A missing loginType gives null, not an empty array.
        assertNull(ModoUtil.getLoginType());
        ModoUtil.showAntiAddiction(app, 1);
        assertNull(started());
        // Runs init again with the restored config, so the flags return to the data file's values.
        init();
    }

    // Rule: auto-login with an issued or an unknown token, or offline
    @Test
    public void autoLogin() throws Exception {
        // register stores the user as the local one, and login then auto-logs in with that user.
        ModoUserinfo user = register(name("auto"));
        List<ModoUserinfo> got = new ArrayList<>();
        ModoUtil.login(app, got::add);
        waitFor(() -> !got.isEmpty());
        assertEquals(user.getToken(), ModoUtil.getToken());
        assertNull(started());
        user.setToken("stale");
        store(user);
        ModoUtil.login(app, got::add);
        waitFor(() -> toast() != null);
        assertEquals("token expired, please log in", toast());
        opened(ModoMainActivity.class);
        // The stale attempt adds nothing to got.
        assertEquals(1, got.size());
        String port = System.getProperty("http.proxyPort");
        // The port of a socket that has just closed has nothing listening on it, so the proxy
        // connection fails and login has to fall back to the login screen.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        // Without this, pooled connections to the working proxy would be reused and would bypass
        // the dead port.
        BaseHttp.getOkHttpClient().connectionPool().evictAll();
        try {
            ModoUtil.login(app, got::add);
            // peek leaves the intent in place, so opened() below can still take it.
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        opened(ModoMainActivity.class);
    }

    // Rule: modoPay's query
    @Test
    public void payQuery() {
        ModoUtil.setToken("tk");
        ModoUtil.setClid(7);
        // The trailing "&imei=x" is passed as given, and the expected URL ends with it.
        ModoUtil.modoPay(app, "o1", "u1", "a1", "gem", "2", "http://n", "sig", "600", "g1", "&imei=x", null);
        // Restored, so clid 7 does not leak into later calls.
        ModoUtil.setClid(1);
        // Parameters appear in argument order, then token and clid from the setters above, then
        // pkVersion, platform and area, and finally the extra string as given.
        assertEquals(ModoUtil.getBaseUrl() + "pay/init?cpOrderId=o1&openid=u1&appid=a1&orderName=gem&orderAmount=2&notifyUrl=http://n"
                + "&signature=sig&timestamp=600&productId=g1&token=tk&clid=7&pkVersion=1.0.0&platform=Android&area=1&imei=x", opened(ModoPayWebView.class).getStringExtra("data"));
    }

    // Rule: the login screen refuses an empty field
    @Test
    public void emptyFieldRefused() {
        String acc = name("empty");
        loginScreen(new ArrayList<>(), acc, "");
        this.<TokenCheckModel>call(cb -> http.tokenCheck("marker", cb));
        assertEquals(app.getString(R.string.modo_empty_field), toast());
        assertNull(request("/login/account", acc));
    }

    // Rule: a refused login shows the msg, no callback
    @Test
    public void refusedLogin() {
        String acc = name("wrong");
        register(acc);
        List<ModoUserinfo> got = new ArrayList<>();
        loginScreen(got, acc, "bad");
        waitFor(() -> toast() != null);
        assertEquals("wrong account or password", toast());
        // A refused login must not reach the callback.
        assertTrue(got.isEmpty());
    }

    private static String name(String prefix) {
        return prefix + System.nanoTime();
    }

    private static String toast() {
        // This is null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void idle(int s) {
        // Moves the main looper's clock by s seconds and runs every task that falls due; idle(0)
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    private ModoUserinfo store(ModoUserinfo u) {
        // Saves u as fastjson JSON under LOCAL_USER; autoLogin shows that login() picks up a token
        // changed here.
        SPUtil.getInstance(app).putString(ModoUtil.LOCAL_USER, JSON.toJSONString(u));
        return u;
    }

    private void init() {
        List<String> done = new ArrayList<>();
        ModoUtil.init("10001", new ModoUtil.ModoInitCallback() {
            @Override
            public void success(String m) {
                done.add(m);
            }
            @Override
            public void failed(String m) {
                // The failure is thrown on the main looper during waitFor, which fails the test.
                throw new AssertionError(m);
            }
        });
        waitFor(() -> !done.isEmpty());
    }

    /**
     * request receives a callback that collects the response, and waitFor idles the main looper
     * until the response arrives; TestApp sets the VM name so that Retrofit delivers callbacks
     * there.
     */
    private <T> T call(Consumer<Callback<T>> request) {
        List<Response<T>> got = new ArrayList<>();
        request.accept(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> r) {
                got.add(r);
            }
            @Override
            public void onFailure(Call<T> c, Throwable t) {
                throw new AssertionError(t);
            }
        });
        waitFor(() -> !got.isEmpty());
        return got.get(0).body();
    }

    private ModoUserinfo register(String account) {
        // The registered user, with its fresh token, becomes the local user.
        return store(this.<ModoBaseJson<ModoUserinfo>>call(cb -> http.registerByAccount(account, "pw", "1", "", cb)).getData());
    }

    private String request(String path, String... parts) {
        // The list is copied before streaming because server threads may add to it meanwhile.
        // Returns the first path-and-query that starts with path and contains every part.
        return new ArrayList<>(server.requests).stream().filter(r -> r.startsWith(path) && Arrays.stream(parts).allMatch(r::contains)).findFirst().orElse(null);
    }

    private void loginScreen(List<ModoUserinfo> got, String account, String password) {
        // login only records the start intent; the screen is built here from that intent.
        ModoMainActivity.login(app, "", got::add);
        ModoMainActivity screen = Robolectric.buildActivity(ModoMainActivity.class, opened(ModoMainActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.modo_account_et)).setText(account);
        ((EditText) screen.findViewById(R.id.modo_password_et)).setText(password);
        screen.findViewById(R.id.modo_login_btn).performClick();
        // Runs what the click posted to the main looper without moving the clock.
        idle(0);
    }
}
