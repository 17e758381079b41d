package com.drataza.kcsapp;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.EditText;

import com.drataza.core.MiddleWare;
import com.drataza.server.BettingServer;
import com.drataza.server.State;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertTrue;

/**
 * Base of the tests that run the app against the stand-in betting server: each test gets a fresh server
 * on a free loopback port (its state in `state`) and the app's MiddleWare pointed at it and restored from
 * the (fresh) tables, as SplashActivity's init does at a start. The app's http:// requests (banners, the
 * update APK, the push-token upload) go to the server's HTTP side through Java's proxy properties.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BettingServer server;
    protected State state;

    @Before
    public void startServer() throws Exception {
        server = new BettingServer(0);
        server.start();
        state = server.state;
        pointAppAt(server);
        MiddleWare ware = MiddleWare.GetInstance();
        ware.CR_LIMIT = "";
        ware.MAIL_CNT = 0;
        ware.list_info.clear();
        ware.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Points the app at a stand-in server: its requests through MiddleWare's address settings, every
     * http:// request (banners, update APK, push token) through Java's proxy properties.
     */
    static void pointAppAt(BettingServer server) {
        MiddleWare.GI_IPADDRESS = "127.0.0.1";
        MiddleWare.GI_AIPADDRESS = "127.0.0.1";
        MiddleWare.GI_SIPADDRESS = "127.0.0.1";
        MiddleWare.SERVER_PORT = server.getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getHttpPort()));
    }

    @After
    public void stopServer() {
        // Tasks still queued on AsyncTask's serial executor (a token upload) end against the live
        // server first; else they retry for half a minute and hold up the next test's tasks.
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        AppDriver.idleUntil(10000, () -> drained.getCount() == 0);
        MiddleWare.stopListner("0~OK");
        server.stop();
    }

    /** An account on the server, its security questions set (first pet "Rex", home town "London"). */
    protected State.Account account(String mobile, String password, long balance) {
        State.Account a = new State.Account(mobile, "Test User", "user@mail.example", password, balance);
        a.q1 = 2;
        a.a1 = "Rex";
        a.q2 = 3;
        a.a2 = "London";
        state.accounts.put(mobile, a);
        return a;
    }

    /** Opens the login screen, types the id and password and taps login, as a user does. */
    protected LoginActivity submitLogin(String mobile, String password) throws Exception {
        Activity login = AppDriver.start(new android.content.Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.editText)).setText(mobile);
        ((EditText) login.findViewById(R.id.editText2)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return (LoginActivity) login;
    }

    /** Logs in from the login screen as a user does; returns the main screen it opens. */
    protected MainActivity login(String mobile, String password) throws Exception {
        Activity login = submitLogin(mobile, password);
        Activity main = AppDriver.follow(15000);
        assertTrue("login did not open the main screen: " + AppDriver.screenText(login), main instanceof MainActivity);
        return (MainActivity) main;
    }
}
