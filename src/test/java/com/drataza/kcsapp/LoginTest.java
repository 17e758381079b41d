package com.drataza.kcsapp;

import android.widget.TextView;

import com.drataza.core.MiddleWare;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J4-J6, J9: the login and what its reply leads to. */
public class LoginTest extends AppTest {
    @Test
    public void loginFetchesTerminalGamesAndSportsThenOpensTheMainScreen() throws Exception {
        account("09123456789", "pass1", 2500);
        MainActivity main = login("09123456789", "pass1");
        AppDriver.idle(500);
        String text = AppDriver.screenText(main);
        assertTrue(text, ((TextView) main.findViewById(R.id.mobno_balance)).getText().toString().endsWith("2500"));
        MiddleWare ware = MiddleWare.GetInstance();
        assertTrue(ware.isTermAvail());
        assertTrue(ware.isDownalodAvail());
        assertEquals(2, ware.getAvailSports().size());
        assertTrue(state.account("09123456789").loggedIn);
    }
}
