package com.zentedor.parasitx;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.StandInServer;

/** Runs the app from its start as a user would, against the stand-in servers. */
@RunWith(HttpClientTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the app's background work and animations run until the condition holds, delivering its results. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /** The text of a view in a row, without the spaces around it. */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    static LoginActivity typeSignIn(String user, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        return login;
    }

    /** The view of the page of this class that MainActivity shows, once it is there. */
    static View page(MainActivity main, Class<? extends Fragment> page) throws Exception {
        final View[] view = new View[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                view[0] = page.isInstance(f) && f.getView() != null ? f.getView() : view[0];
            }
            return view[0] != null;
        });
        return view[0];
    }

    /** Signs in from LoginActivity and opens the MainActivity that it starts, to take it through its life. */
    static ActivityController<MainActivity> startMain(String user, String password) throws Exception {
        final LoginActivity login = typeSignIn(user, password);
        waitFor(login::isFinishing);
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Signs in from LoginActivity and opens the MainActivity that it starts. */
    static MainActivity signIn(String user, String password) throws Exception {
        return startMain(user, password).get();
    }
}
