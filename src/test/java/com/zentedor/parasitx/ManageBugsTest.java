package com.zentedor.parasitx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ManageBugsTest extends AppTest {

    static ListView managePage(MainActivity main) throws Exception {
        shadowOf(main).clickMenuItem(2);
        return (ListView) page(main, ManageBugsFragment.class);
    }

    static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 1; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.bugname)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void addingAZenteDorLinksItToTheUser() throws Exception {
        MainActivity main = signIn("alice", "hops123");
        managePage(main).getChildAt(0).findViewById(R.id.add_bug_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        AddBugActivity add = Robolectric.buildActivity(AddBugActivity.class, intent).setup().get();
        EditText id = (EditText) add.findViewById(R.id.bugID);

        id.setText("ZD-0000");
        add.findViewById(R.id.addBugButton).performClick();
        waitFor(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));

        id.setText("ZD-9001");
        add.findViewById(R.id.addBugButton).performClick();
        waitFor(() -> "ZenteDor added to your account.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("alice", server.zenteDor("ZD-9001").getString("owner"));

        shadowOf(main).clickMenuItem(0);
        waitFor(() -> "Fermenter A;Cellar;Spare;".equals(names((ListView) page(main, ManageBugsFragment.class))));
    }

    @Test
    public void removingAZenteDorAfterYesUnlinksItAndRefreshes() throws Exception {
        MainActivity main = signIn("alice", "hops123");
        ListView list = managePage(main);
        assertEquals("Fermenter A;Cellar;", names(list));

        list.getChildAt(1).findViewById(R.id.remove_bug_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("alice", server.zenteDor("ZD-1001").getString("owner"));

        list.getChildAt(1).findViewById(R.id.remove_bug_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "ZenteDor removed from your account.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, server.zenteDor("ZD-1001").isNull("owner"));
        waitFor(() -> "Cellar;".equals(names((ListView) page(main, ManageBugsFragment.class))));
        shadowOf(main).clickMenuItem(1);
        waitFor(() -> main.findViewById(R.id.list) != null);
        assertEquals(1, ((ListView) main.findViewById(R.id.list)).getCount());
    }
}
