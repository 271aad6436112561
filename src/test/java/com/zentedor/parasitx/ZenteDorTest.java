/*
 * Tests ZenteDor's values derived from its string fields: the battery icon bucket, fermentation
 * progress, the date split into ints, and what a Parcel round trip keeps. The helper fixes every
 * constructor argument except the four it takes, so each case varies only those.
 */
package com.zentedor.parasitx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZenteDorTest {

    private static ZenteDor zenteDor(String sg, String batt, String og, String efg) {
        return new ZenteDor("Fermenter", "Ale", sg, "20", "0", batt, "2026,0,1,0,0,0", "ZD-1", og, efg, "agent");
    }

    @Test
    public void theBatteryIconFollowsTheCharge() {
        // The cases sit on both sides of two cut-offs. 91 gives the full icon and 90.5 the 90 one;
        // 11 gives the 20 icon and 10 gives the 10 one.
        assertEquals(R.drawable.batteryfull, zenteDor("1", "91", "1", "1").getBatteryIcon());
        assertEquals(R.drawable.battery90, zenteDor("1", "90.5", "1", "1").getBatteryIcon());
        assertEquals(R.drawable.battery20, zenteDor("1", "11", "1", "1").getBatteryIcon());
        assertEquals(R.drawable.battery10, zenteDor("1", "10", "1", "1").getBatteryIcon());
        assertEquals(R.drawable.battery0, zenteDor("1", "1", "1", "1").getBatteryIcon());
    }

    @Test
    public void progressRunsFromTheOriginalToTheExpectedFinalGravity() {
        // The first three cases fit (og - sg) / (og - efg) held within 0 to 1: (1.050 - 1.030) /
        // (1.050 - 1.010) = 0.5, a reading below efg caps at 1, and sg equal to og gives 0. An og
        // of 0 is expected to give 0, where the formula would give about 1.02.
        assertEquals(0.5f, zenteDor("1.030", "50", "1.050", "1.010").getProgress(), 0.001f);
        assertEquals(1f, zenteDor("1.008", "50", "1.050", "1.010").getProgress(), 0f);
        assertEquals(0f, zenteDor("1.050", "50", "1.050", "1.010").getProgress(), 0f);
        assertEquals(0f, zenteDor("1.030", "50", "0", "1.010").getProgress(), 0f);
    }

    @Test
    public void theDateGivesAllItsParts() {
        ZenteDor bug = new ZenteDor("Fermenter", "Ale", "1", "20", "0", "50", "2026,10,9,8,15,30", "ZD-1", "1", "1", "agent");
        // The six comma-separated fields come back as ints in the same order, with no shift of the
        // month.
        assertArrayEquals(new int[] {2026, 10, 9, 8, 15, 30}, bug.dateInInts());
    }

    @Test
    public void aParcelledZenteDorKeepsItsProgressAndSelection() {
        ZenteDor bug = zenteDor("1.030", "50", "1.050", "1.010");
        bug.setOpen(true);
        Parcel parcel = Parcel.obtain();
        bug.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so the parcel is rewound before the
        // CREATOR reads it.
        parcel.setDataPosition(0);
        ZenteDor copy = (ZenteDor) ZenteDor.CREATOR.createFromParcel(parcel);
        assertEquals(0.5f, copy.getProgress(), 0.001f);
        // The open flag set before parcelling must survive, not only the values given to the
        // constructor.
        assertTrue(copy.isOpen());
    }
}
