/*
 * Drives the ZenteDor management page of MainActivity under Robolectric, checking results against
 * the `server` field inherited from AppTest. In the page's list, row 0 is the add row and each
 * later row shows one linked ZenteDor. The tests add a device through AddBugActivity and remove
 * one through a yes/no dialog. They also check that a row view recycled from the add row is reset,
 * and leave pages while the app's background work is still queued. Replies come from background
 * work, so checks on the page poll with waitFor. finishBackgroundWork and removeAndLeave order
 * that work against the activity lifecycle.
 */
package com.zentedor.parasitx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ManageBugsTest extends AppTest {

    /**
     * Menu item 2 opens the management page, and the cast holds only while the view that page
     * gives is a ListView.
     */
    static ListView managePage(MainActivity main) throws Exception {
        shadowOf(main).clickMenuItem(2);
        return (ListView) page(main, ManageBugsFragment.class);
    }

    static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        // Starts at 1 to skip the add row and reads only child views currently attached, ending
        // each name with ';', so two ZenteDor rows give "Fermenter A;Cellar;".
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

        // An id that gives the "Failed" toast is tried first, so the valid id below goes through a
        // form that has already seen a refusal.
        id.setText("ZD-0000");
        add.findViewById(R.id.addBugButton).performClick();
        waitFor(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));

        id.setText("ZD-9001");
        add.findViewById(R.id.addBugButton).performClick();
        waitFor(() -> "ZenteDor added to your account.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("alice", server.zenteDor("ZD-9001").getString("owner"));

        // Leaves and reopens the page through the menu, then waits until the rebuilt list shows a
        // third entry after the two it had.
        shadowOf(main).clickMenuItem(0);
        waitFor(() -> "Fermenter A;Cellar;Spare;".equals(names((ListView) page(main, ManageBugsFragment.class))));
    }

    @Test
    public void removingAZenteDorAfterYesUnlinksItAndRefreshes() throws Exception {
        MainActivity main = signIn("alice", "hops123");
        ListView list = managePage(main);
        assertEquals("Fermenter A;Cellar;", names(list));

        list.getChildAt(1).findViewById(R.id.remove_bug_button).performClick();
        // The negative button must leave ZD-1001, the ZenteDor of row 1, still owned by alice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("alice", server.zenteDor("ZD-1001").getString("owner"));

        list.getChildAt(1).findViewById(R.id.remove_bug_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the yes button the owner becomes null and only Cellar stays listed; menu item 1
        // then shows a list with one entry.
        waitFor(() -> "ZenteDor removed from your account.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, server.zenteDor("ZD-1001").isNull("owner"));
        waitFor(() -> "Cellar;".equals(names((ListView) page(main, ManageBugsFragment.class))));
        shadowOf(main).clickMenuItem(1);
        waitFor(() -> main.findViewById(R.id.list) != null);
        assertEquals(1, ((ListView) main.findViewById(R.id.list)).getCount());
    }

    @Test
    public void aRowMadeFromTheAddRowShowsItsZenteDor() throws Exception {
        ListView list = managePage(signIn("alice", "hops123"));
        // The add row's view is passed as convertView for position 1, so the adapter must show the
        // name and remove button and hide the add button that row 0 showed.
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("Fermenter A", text(row, R.id.bugname));
        assertEquals(View.VISIBLE, row.findViewById(R.id.bugname).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.remove_bug_button).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.add_bug_button).getVisibility());
    }

    /** Lets the app's started background work end, then delivers its results, as they come to a page that may be gone. */
    private static void finishBackgroundWork() throws Exception {
        // AsyncTask.SERIAL_EXECUTOR runs one task at a time in queue order, so this countDown runs
        // only after every task queued before it; the wait gives up after ten seconds. Idling the
        // main looper then runs what those tasks posted back to the main thread.
        CountDownLatch queued = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        queued.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Removes the ZenteDor of this row and leaves before the reply comes, which then comes. */
    private static void removeAndLeave(ListView list, int row, Runnable leave) throws Exception {
        Semaphore held = new Semaphore(0); // the removal waits behind it until the page is left
        // This task holds the serial executor, so every task queued after it, the removal among
        // them, starts only once held is released.
        AsyncTask.SERIAL_EXECUTOR.execute(held::acquireUninterruptibly);
        list.getChildAt(row).findViewById(R.id.remove_bug_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the clicks posted to the main thread before the page is left.
        shadowOf(Looper.getMainLooper()).idle();
        leave.run();
        held.release();
        // Lets the held-back work run and deliver its result after the page is gone.
        finishBackgroundWork();
    }

    @Test
    public void leavingThePageBeforeTheReplyKeepsTheAppRunning() throws Exception {
        // A controller, not an activity, so the test can pause, stop, restart and destroy
        // MainActivity itself.
        ActivityController<MainActivity> main = startMain("alice", "hops123");
        ListView list = managePage(main.get());
        list.getChildAt(0).findViewById(R.id.add_bug_button).performClick();
        ActivityController<AddBugActivity> add =
                Robolectric.buildActivity(AddBugActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        ((EditText) add.get().findViewById(R.id.bugID)).setText("ZD-9001");
        add.get().findViewById(R.id.addBugButton).performClick();
        // The add screen is destroyed while its request may still be pending; the link must still
        // reach the server.
        add.pause().stop().destroy();
        finishBackgroundWork();
        assertEquals("alice", server.zenteDor("ZD-9001").getString("owner"));

        // Leaving with a saved state and coming back must give a list without the removed first
        // entry.
        removeAndLeave(list, 1, () -> main.pause().saveInstanceState(new Bundle()).stop());
        main.restart().resume();
        assertEquals("Cellar;Spare;", names((ListView) page(main.get(), ManageBugsFragment.class)));

        // Row 1 is now Cellar, ZD-1002 by the assertion below; its removal must reach the server
        // although MainActivity is destroyed before the reply.
        removeAndLeave((ListView) page(main.get(), ManageBugsFragment.class), 1, () -> main.pause().stop().destroy());
        assertTrue(server.zenteDor("ZD-1002").isNull("owner"));
    }
}
