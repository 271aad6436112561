package com.zentedor.parasitx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void signInFillsTheUsersFieldsAndOpensMainActivity() throws Exception {
        LoginActivity login = typeSignIn("alice", "hops123");
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("alice", LoginActivity.storedUsername);
        assertEquals(1, LoginActivity.uniqueID);
        assertTrue(LoginActivity.isCelcius);
        assertEquals("ZD-1001,ZD-1002", LoginActivity.beerBugs);
        assertEquals("Cellar", LoginActivity.zenteDorList.get(1).getName());
        assertEquals("Honey Wheat", LoginActivity.myBrews.get(0).getName());
        assertEquals("Red Amber", LoginActivity.otherBrews.get(0).getName());
    }

    @Test
    public void aWrongOrEmptyEntrySaysSoAndStays() throws Exception {
        LoginActivity login = typeSignIn("alice", "");
        assertEquals("Please enter your username and password.", ShadowToast.getTextOfLatestToast());

        login = typeSignIn("alice", "wrong");
        waitFor(() -> "Wrong username or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    @Config(shadows = PostedWebView.class)
    public void registerOpensTheRegisterPage() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.register_button).performClick();
        assertEquals("https://www.hopmeter.example/login/", WebActivityTest.pageOpenedBy(login).url);
    }
}
