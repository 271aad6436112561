package com.zentedor.parasitx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BugSettingsTest extends AppTest {

    private MainActivity main;
    private ShadowActivity.IntentForResult opened;

    /** Signs in as alice, selects a row of the list and opens its settings. */
    private BugSettings settingsOf(int row) throws Exception {
        main = signIn("alice", "hops123");
        ((ListView) main.findViewById(R.id.list)).getChildAt(row).performClick();
        main.findViewById(R.id.settings_button).performClick();
        opened = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity(); // the same start, in the list of plain starts
        return Robolectric.buildActivity(BugSettings.class, opened.intent).setup().get();
    }

    /** Opens a page of the settings list, types into its field if given, and presses its button. */
    private static void press(BugSettings settings, int page, String field) throws Exception {
        shadowOf((ListView) settings.findViewById(R.id.list)).performItemClick(page);
        waitFor(() -> settings.findViewById(R.id.button) != null);
        if (field != null) {
            ((EditText) settings.findViewById(R.id.field)).setText(field);
        }
        settings.findViewById(R.id.button).performClick();
    }

    private static void toasted(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void namingTheBrewAndSettingItsOriginalGravity() throws Exception {
        BugSettings settings = settingsOf(0);
        press(settings, 1, "Hazy IPA");
        toasted("Brew name changed to Hazy IPA.");
        assertEquals("Hazy IPA", server.zenteDor("ZD-1001").getString("brewname"));

        shadowOf(settings).clickMenuItem(android.R.id.home);
        press(settings, 2, "1.055");
        toasted("OG changed to 1.055.");
        assertEquals("1.055", server.zenteDor("ZD-1001").getString("og"));
    }

    @Test
    public void aBadNumberIsRefusedAndNothingSent() throws Exception {
        BugSettings settings = settingsOf(0);
        press(settings, 2, "one");
        assertEquals("Please enter a valid decimal number.", ShadowToast.getTextOfLatestToast());
        shadowOf(settings).clickMenuItem(android.R.id.home);
        press(settings, 0, "");
        assertEquals("Please enter a valid decimal number.", ShadowToast.getTextOfLatestToast());
        assertEquals("1.050", server.zenteDor("ZD-1001").getString("og"));
        assertTrue(server.zenteDor("ZD-1001").isNull("customsg"));
    }

    @Test
    public void savingAndClearingTheBrewAskFirst() throws Exception {
        BugSettings settings = settingsOf(0);
        press(settings, 3, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settings.findViewById(R.id.button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toasted("saved");
        JSONArray brews = server.store.getJSONArray("brews");
        assertEquals(3, brews.length());
        assertEquals("Summer Pale Ale", brews.getJSONObject(2).getString("name"));
        assertEquals(0, server.zenteDor("ZD-1001").getJSONArray("readings").length());

        shadowOf(settings).clickMenuItem(android.R.id.home);
        press(settings, 4, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toasted("erased");
    }

    @Test
    public void calibratingAndInstantDataReachTheAgentAndRefreshTheList() throws Exception {
        BugSettings settings = settingsOf(1);
        press(settings, 0, "1.002");
        waitFor(settings::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("1.002", server.zenteDor("ZD-1002").getString("customsg"));

        settings = Robolectric.buildActivity(BugSettings.class, opened.intent).setup().get();
        press(settings, 5, null);
        waitFor(settings::isFinishing);
        JSONArray readings = server.zenteDor("ZD-1002").getJSONArray("readings");
        assertEquals(2, readings.length());
        shadowOf(main).receiveResult(opened.intent, shadowOf(settings).getResultCode(), new Intent());
        String date = readings.getJSONObject(1).getString("date");
        waitFor(() -> date.equals(LoginActivity.zenteDorList.get(1).getDate()));
    }

    @Test
    public void anAgentThatRefusesSaysSo() throws Exception {
        BugSettings settings = settingsOf(0);
        server.zenteDor("ZD-1001").put("url", "agent-moved");
        press(settings, 5, null);
        toasted("Could not get data. Are you sure that your bug is in High Activity mode?");
    }

    @Test
    public void aRequestThatFailsEndsTheProgress() throws Exception {
        BugSettings settings = settingsOf(0);
        server.stop();
        press(settings, 1, "Hazy IPA");
        waitFor(() -> !settings.findViewById(R.id.setting_status).isShown());
    }

    @Test
    public void anAgentThatDoesNotAnswerTimesOut() throws Exception {
        BugSettings settings = settingsOf(0);
        server.stop();
        List<Socket> waiting = new ArrayList<>();
        try (ServerSocket agent = new ServerSocket(443, 1, InetAddress.getByName("127.0.0.1"))) {
            try { // fill the agent's queue of connections, so that a new one gets no answer
                while (true) {
                    Socket socket = new Socket();
                    waiting.add(socket);
                    socket.connect(agent.getLocalSocketAddress(), 500);
                }
            } catch (SocketTimeoutException full) {
                // the queue is full
            }
            press(settings, 5, null);
            toasted("Could not get data. Are you sure that your bug is in High Activity mode?");
            assertTrue(ShadowToast.showedToast("We're sorry, we took too long to connect"));
        } finally {
            for (Socket socket : waiting) {
                socket.close();
            }
        }
    }

    @Test
    public void upGoesFromAPageToTheListAndFromTheListToMainActivity() throws Exception {
        BugSettings settings = settingsOf(0);
        ListView list = (ListView) settings.findViewById(R.id.list);
        shadowOf(list).performItemClick(1);
        assertEquals(View.GONE, list.getVisibility());
        shadowOf(settings).clickMenuItem(android.R.id.home);
        waitFor(() -> !settings.findViewById(R.id.setting_status).isShown());
        assertEquals(null, settings.findViewById(R.id.button));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(),
                NavUtils.getParentActivityIntent(settings).getComponent().getClassName());
    }
}
