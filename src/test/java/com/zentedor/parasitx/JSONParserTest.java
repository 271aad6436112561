package com.zentedor.parasitx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The site's Mobile API as the app reaches it, through JSONParser. */
public class JSONParserTest extends AppTest {

    private static JSONObject post(String page, String... pairs) throws Exception {
        BasicNameValuePair[] form = new BasicNameValuePair[pairs.length / 2];
        for (int i = 0; i < form.length; i++) {
            form[i] = new BasicNameValuePair(pairs[2 * i], pairs[2 * i + 1]);
        }
        return new JSONParser(null).makeHttpRequest(
                "https://www.fermentlog.example/Mobile/" + page, "POST", Arrays.asList(form));
    }

    @Test
    public void signInGivesTheUsersFields() throws Exception {
        JSONObject json = post("login.php", "username", "alice", "password", "hops123");
        assertTrue(json.getBoolean("success"));
        assertEquals(1, json.getInt("uniqueID"));
        assertEquals("ZD-1001,ZD-1002", json.getString("ids"));
        assertEquals("Honey Wheat", json.getJSONArray("myBrews").getJSONObject(0).getString("name"));
        assertEquals("Red Amber", json.getJSONArray("otherBrews").getJSONObject(0).getString("name"));
    }

    @Test
    public void latestPointsGivesTheUsersZenteDors() throws Exception {
        JSONObject json = post("latestPoints.php", "ids", "ZD-1001,ZD-1002", "userIndex", "1");
        JSONArray allData = json.getJSONArray("allData");
        assertEquals(2, allData.length());
        assertEquals("Fermenter A", allData.getJSONObject(0).getString("name"));
        assertEquals("Cellar", allData.getJSONObject(1).getString("name"));
    }

    @Test
    public void removingAnUnknownZenteDorFails() throws Exception {
        assertFalse(post("removeZenteDor.php", "uid", "alice", "bbMAC", "ZD-0000").getBoolean("success"));
    }
}
