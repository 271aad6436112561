package com.zentedor.parasitx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class BrewsTest extends AppTest {

    /** Opens the brews page from the menu and gives the view of one of its two pages. */
    static View brewsPage(MainActivity main, Class<? extends Fragment> which) throws Exception {
        shadowOf(main).clickMenuItem(3);
        return page(main, which);
    }

    @Test
    public void myBrewsAndOtherBrewsShowTheirRows() throws Exception {
        MainActivity main = signIn("alice", "hops123");
        View mine = ((ListView) brewsPage(main, MyBrewsFragment.class)).getChildAt(0);
        assertEquals("Honey Wheat", text(mine, R.id.brewName));
        assertEquals("alice", text(mine, R.id.username));
        assertEquals("Wheat", text(mine, R.id.brewType));
        assertEquals("| 5.4%", text(mine, R.id.abv));
        assertEquals("1.052", text(mine, R.id.og));
        assertEquals("19.8C", text(mine, R.id.temp));
        assertEquals("4.3%", text(mine, R.id.realAl));
        assertEquals("|  8/14/2026", text(mine, R.id.date));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.date).getVisibility());

        View other = ((ListView) brewsPage(main, BrewListFragment.class)).getChildAt(0);
        assertEquals("Red Amber", text(other, R.id.brewName));
        assertEquals("bob", text(other, R.id.username));
        assertEquals(View.GONE, other.findViewById(R.id.date).getVisibility());
    }

    @Test
    public void aUserWithNoBrewsSeesTheProfileItem() throws Exception {
        MainActivity main = signIn("carol", "yeast789");
        View mine = brewsPage(main, MyBrewsFragment.class);
        assertNull(mine.findViewById(R.id.list));
        assertEquals(main.getString(R.string.no_brews), ((TextView) mine).getText().toString());
    }
}
