/*
 * Checks what WebActivity posts. Each test opens a page from MainActivity, builds WebActivity from
 * the intent that was started, and reads the address and form body kept by the PostedWebView
 * shadow. Both pages post fromMobile and the user name; the ZenteDor graph also adds the device
 * id.
 */
package com.zentedor.parasitx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

@Config(shadows = PostedWebView.class)
public class WebActivityTest extends AppTest {

    /**
     * Shadow.extract gives a PostedWebView only because the class's Config registers it as the
     * WebView shadow, and only if the container view is a WebView.
     */
    static PostedWebView pageOpenedBy(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        return Shadow.extract(web.findViewById(R.id.webview_container));
    }

    @Test
    public void graphPostsTheZenteDorPage() throws Exception {
        MainActivity main = signIn("alice", "hops123");
        ((ListView) main.findViewById(R.id.list)).getChildAt(1).performClick();
        // The list's second child was selected first; the body below shows its ZenteDor is
        // ZD-1002.
        main.findViewById(R.id.graph_button).performClick();
        PostedWebView page = pageOpenedBy(main);
        assertEquals("https://www.hopmeter.example/main/zentedor.php", page.url);
        assertEquals("fromMobile=true&username=alice&id=ZD-1002", page.body);
    }

    @Test
    public void aBrewPostsItsPage() throws Exception {
        MainActivity main = signIn("alice", "hops123");
        ListView others = (ListView) BrewsTest.brewsPage(main, BrewListFragment.class);
        others.getChildAt(0).performClick();
        PostedWebView page = pageOpenedBy(main);
        // The first row of the brew list is expected to open brew 2, with no device id in the
        // body.
        assertEquals("https://www.hopmeter.example/main/brew.php?id=2", page.url);
        assertEquals("fromMobile=true&username=alice", page.body);
    }
}
