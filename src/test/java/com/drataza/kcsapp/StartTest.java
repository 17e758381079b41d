/*
 * Launches the app through AppDriver and checks where the splash screen hands over. With nothing
 * stored, it hands over to RegisterActivity. Once MiddleWare holds a terminal ID, it hands over to
 * LoginActivity with that ID shown and locked.
 */
package com.drataza.kcsapp;

import android.app.Activity;
import android.widget.EditText;

import com.drataza.core.MiddleWare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J1: the launcher's first-start routing. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void freshInstallOpensRegistration() throws Exception {
        Activity splash = AppDriver.launch();
        assertTrue(splash instanceof SplashActivity);
        Activity next = AppDriver.follow(5000);
        // String.valueOf(next) puts the activity actually reached, or null, into the failure
        // message.
        assertTrue(String.valueOf(next), next instanceof RegisterActivity);
        // The splash screen must finish once it hands over, not stay underneath.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedTerminalOpensLoginWithTheIdLocked() throws Exception {
        // Stored before launch so the splash screen finds it. The same string must then appear in
        // the disabled field.
        MiddleWare.GetInstance().updateMudhal(0, "09123456789");
        AppDriver.launch();
        Activity next = AppDriver.follow(5000);
        assertTrue(String.valueOf(next), next instanceof LoginActivity);
        EditText id = next.findViewById(R.id.editText);
        assertEquals("09123456789", id.getText().toString());
        assertFalse(id.isEnabled());
    }
}
