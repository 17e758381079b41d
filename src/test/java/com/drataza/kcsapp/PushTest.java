/*
 * Tests that start the app's push services directly with the intents the push platform would send,
 * then check what they leave behind. deliver() looks up the service that the app's manifest
 * registers for the intent's action and runs it through one start. A message is stored in
 * MessageMaster, posted as a notification, and the notification's tap opens MainActivity. A token
 * is kept in Neerupu until a login uploads it into state.pushTokens, and state.pushFailures
 * controls whether that upload succeeds.
 */
package com.drataza.kcsapp;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.drataza.tables.MessageMaster;
import com.drataza.tables.Neerupu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J39-J40: a push message and a new push token, delivered to the app's services as Google's service would. */
public class PushTest extends AppTest {
    private static final String M = "09123456789", P = "pass1";

    @Test
    public void aPushMessageIsStoredAndNotifiedAndItsTapOpensTheMainScreen() throws Exception {
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", "Draw 42 results are out"));
        // The message text from the extra ends up as the MESSAGE of the first MessageMaster
        // record.
        assertEquals("Draw 42 results are out", MessageMaster.getAll().get(0).MESSAGE);
        Application app = RuntimeEnvironment.getApplication();
        // Reads the notification posted under id 0.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Draw 42 results are out", shadowOf(n).getContentText());
        // Firing the notification's content intent has to start MainActivity.
        n.contentIntent.send();
        Intent opened = AppDriver.nextStarted();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aNewTokenIsStoredAndUploadedWhenTheMainScreenStarts() throws Exception {
        account(M, P, 100);
        deliver(new Intent("com.google.firebase.INSTANCE_ID_EVENT").putExtra("token", "old-token"));
        deliver(new Intent("com.google.firebase.INSTANCE_ID_EVENT").putExtra("token", "new-token"));
        // A second token replaces the first rather than adding a record.
        assertEquals(1, Neerupu.getAll().size());
        assertEquals("new-token", Neerupu.getAll().get(0).MESSAGEID);
        login(M, P);
        // Once the upload succeeds, the stored token is removed, and state maps M to it.
        assertTrue(AppDriver.idleUntil(5000, () -> Neerupu.getAll().isEmpty()));
        assertEquals("new-token", state.pushTokens.get(M));
    }

    @Test
    public void anUploadThatFailsLeavesTheTokenForTheNextStart() throws Exception {
        account(M, P, 100);
        deliver(new Intent("com.google.firebase.INSTANCE_ID_EVENT").putExtra("token", "tok-1"));
        state.pushFailures = 5;
        MainActivity main = login(M, P);
        // Waits until pushFailures has dropped below 5, meaning at least one upload was attempted
        // and failed.
        assertTrue(AppDriver.idleUntil(5000, () -> state.pushFailures < 5));
        AppDriver.destroy(main);
        AppDriver.idle(300);
        // After the failed uploads and the destroyed screen, the token is still stored and nothing
        // has reached state.
        assertEquals("tok-1", Neerupu.getAll().get(0).MESSAGEID);
        assertTrue(state.pushTokens.isEmpty());

        state.pushFailures = 0;
        login(M, P);
        // With failures back at zero, the next login uploads the kept token and removes it.
        assertTrue(AppDriver.idleUntil(5000, () -> Neerupu.getAll().isEmpty()));
        assertEquals("tok-1", state.pushTokens.get(M));
    }

    /** Starts the app's service that the manifest names for the intent's action, with its extras. */
    @SuppressWarnings("unchecked")
    private static void deliver(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A copy of the intent limited to the app's own package keeps resolution to the app's
        // manifest entries and leaves the original intent unchanged.
        ResolveInfo found = app.getPackageManager().resolveService(new Intent(intent).setPackage(app.getPackageName()), 0);
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(found.serviceInfo.name);
        // The original intent, with its extras, is passed to the service, which is created and
        // then started once with flags 0 and start id 1.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }
}
