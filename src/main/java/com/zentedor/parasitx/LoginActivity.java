package com.zentedor.parasitx;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's start: signs the user in and keeps what the other screens read about them.
 */
public class LoginActivity extends ActionBarActivity {

    static String storedUsername;
    static int uniqueID;
    static boolean isCelcius;
    /** The user's ZenteDor ids as the sign-in reply gives them; RefreshTask sends them as "ids". */
    static String beerBugs;
    static ArrayList<ZenteDor> zenteDorList = new ArrayList<ZenteDor>();
    static ArrayList<Brew> myBrews = new ArrayList<Brew>();
    static ArrayList<Brew> otherBrews = new ArrayList<Brew>();

    private EditText username;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
    }

    public void signIn(View v) {
        String user = username.getText().toString();
        String pass = password.getText().toString();
        if (user.isEmpty() || pass.isEmpty()) {
            makeToast("Please enter your username and password.");
            return;
        }
        new LoginTask().execute(user, pass);
    }

    public void register(View v) {
        startActivity(new Intent(this, WebActivity.class));
    }

    public void makeToast(String text) {
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private static ArrayList<Brew> brews(JSONArray list) throws JSONException {
        ArrayList<Brew> result = new ArrayList<Brew>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject b = list.getJSONObject(i);
            result.add(new Brew(b.getString("name"), b.getString("username"), b.getString("url"),
                    b.getString("date"), b.getString("picUrl"), b.getString("brewOG"),
                    b.getString("brewType"), b.getString("brewABV"), b.getString("avgTemp"),
                    b.getString("realAl")));
        }
        return result;
    }

    /**
     * Signs in with the username and password, then loads the user's ZenteDors. Gives the
     * message to show, or null when the user is signed in.
     */
    private class LoginTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            JSONParser jsonParser = new JSONParser(LoginActivity.this);
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("username", params[0]));
                nameValuePairs.add(new BasicNameValuePair("password", params[1]));
                JSONObject json = jsonParser.makeHttpRequest(
                        "https://www.fermentlog.example/Mobile/login.php", "POST", nameValuePairs);
                if (!json.getBoolean("success")) {
                    return "Wrong username or password.";
                }
                storedUsername = params[0];
                uniqueID = json.getInt("uniqueID");
                isCelcius = json.getBoolean("isCelcius");
                beerBugs = json.getString("ids");
                myBrews = brews(json.getJSONArray("myBrews"));
                otherBrews = brews(json.getJSONArray("otherBrews"));

                List<NameValuePair> bugnameValuePairs = new ArrayList<NameValuePair>(2);
                bugnameValuePairs.add(new BasicNameValuePair("ids", beerBugs));
                bugnameValuePairs.add(new BasicNameValuePair("userIndex", Integer.toString(uniqueID)));
                // The list's own RefreshTask reads the reply into zenteDorList.
                BugListFragment.RefreshTask points = new BugListFragment().new RefreshTask();
                points.bugjson = jsonParser.makeHttpRequest(
                        "https://www.fermentlog.example/Mobile/latestPoints.php", "POST", bugnameValuePairs);
                points.getBugs();
                return null;
            } catch (Exception e) {
                Log.w("Login", "sign-in failed", e);
                return "Could not reach the server.";
            }
        }

        @Override
        protected void onPostExecute(String message) {
            if (message != null) {
                makeToast(message);
            } else {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        }
    }
}
