package com.drataza.kcsapp;

import android.app.Activity;

import com.drataza.core.MiddleWare;
import com.drataza.server.BettingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -q test -Dtest=AppStart): starts the stand-in betting server in this JVM
 * (on kcs.server.port, else a free port) with the app's MiddleWare and http:// requests pointed at it, then
 * the app under Robolectric as Android does (KCSApplication.onCreate, then the launcher activity), follows
 * each activity it starts, prints each screen's activity and visible text, saves target/screens/NN-Name.png,
 * and stops when the app waits for the user. With -Dstart.terminal=<id> the id is first recorded as a previous registration would leave it.
 * Not a test: surefire's default includes leave it out of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        BettingServer server = new BettingServer(Integer.getInteger("kcs.server.port", 0));
        server.start();
        AppTest.pointAppAt(server);
        System.out.println("== stand-in betting server on 127.0.0.1:" + server.getPort() + ", its HTTP side on port " + server.getHttpPort());
        String terminal = System.getProperty("start.terminal", "");
        if (terminal.length() > 0) {
            MiddleWare ware = MiddleWare.GetInstance();
            ware.updateMudhal(1, terminal);
            ware.updateMudhal(0, terminal);
        }
        Activity screen = AppDriver.launch();
        int n = 1;
        while (screen != null) {
            AppDriver.idle(1000);
            String name = String.format("%02d-%s", n++, screen.getClass().getSimpleName());
            System.out.println("== " + screen.getClass().getName() + " (" + AppDriver.screenshot(screen, name) + ")");
            System.out.print(AppDriver.screenText(screen));
            screen = AppDriver.follow(5000);
        }
        System.out.println("== the app waits for the user");
        server.stop();
    }
}
