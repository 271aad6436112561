package com.zentedor.parasitx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class MainActivityTest extends AppTest {

    @Test
    public void theListShowsEachZenteDorAndRefreshShowsANewReading() throws Exception {
        MainActivity main = signIn("alice", "hops123");
        ListView list = (ListView) main.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("Fermenter A", text(row, R.id.title));
        assertEquals("Summer Pale Ale", text(row, R.id.brew));
        assertEquals("1.024", text(row, R.id.spefGrav));
        assertEquals("19C", text(row, R.id.temp));
        assertEquals("3.4%", text(row, R.id.percentAlc));
        assertTrue(text(row, R.id.lastUpdate).endsWith("ago"));
        ImageView battery = (ImageView) row.findViewById(R.id.batteryIcon);
        assertEquals(R.drawable.battery90, shadowOf(battery.getDrawable()).getCreatedFromResId());

        server.zenteDor("ZD-1001").getJSONArray("readings")
                .put(new JSONObject("{sg: 1.012, temp: 18.5, date: '2026,11,17,9,0,0'}"));
        shadowOf(main).clickMenuItem(0);
        waitFor(() -> "1.012".equals(text(list.getChildAt(0), R.id.spefGrav)));
        assertEquals("18.5C", text(list.getChildAt(0), R.id.temp));
    }

    @Test
    public void theLastUpdateCountsTheHoursAndMinutesSinceIt() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is 12:10 now, so that 90 minutes ago was the same day at a later minute
        TimeZone.setDefault(new SimpleTimeZone((int) (43800000 - System.currentTimeMillis() % 86400000), "12:10"));
        try {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MINUTE, -90);
            server.zenteDor("ZD-1002").getJSONArray("readings").getJSONObject(0).put("date", c.get(Calendar.YEAR) + ","
                    + c.get(Calendar.MONTH) + "," + c.get(Calendar.DATE) + "," + c.get(Calendar.HOUR_OF_DAY) + ","
                    + c.get(Calendar.MINUTE) + "," + c.get(Calendar.SECOND));
            MainActivity main = signIn("alice", "hops123");
            assertEquals("1h 30m ago", text(((ListView) main.findViewById(R.id.list)).getChildAt(1), R.id.lastUpdate));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void temperaturesAreInFahrenheitForAUserWhoAsksForIt() throws Exception {
        MainActivity main = signIn("bob", "malt456");
        ListView list = (ListView) main.findViewById(R.id.list);
        assertEquals("52F", text(list.getChildAt(0), R.id.temp));
    }

    @Test
    public void theOptionBarShowsForTheSelectedZenteDorAndOpensItsGraphAndSettings() throws Exception {
        MainActivity main = signIn("alice", "hops123");
        ListView list = (ListView) main.findViewById(R.id.list);
        View optionBar = main.findViewById(R.id.optionBar);
        assertEquals(View.GONE, optionBar.getVisibility());
        list.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, optionBar.getVisibility());
        list.getChildAt(1).performClick();
        assertEquals(View.GONE, optionBar.getVisibility());

        list.getChildAt(1).performClick();
        main.findViewById(R.id.graph_button).performClick();
        ZenteDor shown = shadowOf(main).getNextStartedActivity().getParcelableExtra("zentedor");
        assertEquals("ZD-1002", shown.getID());
        main.findViewById(R.id.settings_button).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, settings.requestCode);
        assertEquals(BugSettings.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals("ZD-1002", ((ZenteDor) settings.intent.getParcelableExtra("zentedor")).getID());
    }
}
