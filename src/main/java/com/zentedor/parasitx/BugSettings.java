package com.zentedor.parasitx;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity representing the settings for a bug. Displays a
 * list of settings, such as calibration, and allows the user
 * to edit the individual settings.
 */
public class BugSettings extends ActionBarActivity
        implements AddBugFragement.OnFragmentInteractionListener {

    private ZenteDor zenteDor;
    private View mStatusView;
    private TextView statusMessage;
    private View mSettingFormView;
    private Activity me = this;
    private ListView listView; // list of settings
    private SettingFragment fragment = null;
    private Button changeOgButton;
    private Button changeNameButton;
    private float ogFloat = 1;
    private float sgFloat = 1;
    private String newBrewName, newBugName, newOG, customSG;
    private String privateUrl;

    private final String[] settings = {"calibrate (tare)",
                                        "name brew",
                                        "original gravity",
                                        "save brew",
                                        "clear brew",
                                        "instant data"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bug_settings);

        // Show the Up button in the action bar.
        setupActionBar();

        // Get the zentedor from the intent
        zenteDor = getIntent().getParcelableExtra("zentedor");
        privateUrl = zenteDor.getUrl();

        // Show the name of the zentedor in the current action bar
        setTitle(zenteDor.getName() + "'s settings");

        //Content form
        mSettingFormView = findViewById(R.id.content_frame);

        //Status view, revealed while a task is running.
        mStatusView = findViewById(R.id.setting_status);
        statusMessage = (TextView) findViewById(R.id.status_message);

        // Make array list of settings to render in listview setting choser
        listView = (ListView) findViewById(R.id.list);
        ArrayList<String> list = new ArrayList<String>();
        for(int i = 0; i < settings.length; ++i){
            list.add(settings[i]);
        }

        final StableArrayAdapter adapter = new StableArrayAdapter(this,
                android.R.layout.simple_list_item_1, list);

        // Render the list view
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                final String item = (String) parent.getItemAtPosition(position);
                // replace listview with the selected settings fragment
                fragment = SettingFragment.newInstance(position);
                // Grab the fragment manager
                FragmentManager fragmentManager = getSupportFragmentManager();
                listView.setVisibility(View.GONE);
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commit();
            }
        });
    }

    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.e("settings", "" + fragment);
                if (!mStatusView.isShown()) {
                    if (fragment == null) {
                        // No setting is open, so navigate up one level
                        // in the application structure.
                        NavUtils.navigateUpFromSameTask(this);
                    } else {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .remove(fragment)
                                .commit();
                        listView.setVisibility(View.VISIBLE);
                        showProgress(false);
                        fragment = null;
                        setTitle(zenteDor.getName() + "'s settings");
                    }
                    success = true;
                }
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }
        return success;
    }

    /*
     * Shows/hides progress ui
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mStatusView.setVisibility(View.VISIBLE);
            mStatusView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            mSettingFormView.setVisibility(View.VISIBLE);
            mSettingFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mSettingFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            mStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            mSettingFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Implementation for StableArrayAdapter listview
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {

        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

        public StableArrayAdapter(Context context, int textViewResourceId,
                                  List<String> objects) {
            super(context, textViewResourceId, objects);
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            String item = getItem(position);
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    /**
     * Called when user clicks change button in changeBrewName fragment
     * @param v the view clicked, ie the 'change' button
     */
    public void changeBrewName(View v){
        Log.e("settings", "new name is " + newBrewName);
        statusMessage.setText("Setting brew name...");
        hideSoftKeyboard(this);
        showProgress(true);
        new ChangeBrewNameTask().execute((Void) null);
    }

    /**
     * Called when the user clicks the change button on the renameBug
     * fragment. Currently does nothing.
     * @param v
     */
    public void changeBugName(View v){
    }

    public void getPoint(View v) {
        statusMessage.setText("Getting point...");
        hideSoftKeyboard(this);
        showProgress(true);

        // Runs AsyncTask to get point
        new GetPointTask().execute((Void) null);
    }

    /**
     * Called when the user clicks the "Set" brewSettings
     * button for oiginal gravity.
     * @param v
     */
    public void changeOG(View v) {
        try {
            ogFloat = Float.parseFloat(newOG.toString());

        } catch (Exception e) {
            makeToast("Please enter a valid decimal number.");
            return;
        }
        statusMessage.setText("Setting original gravity...");
        // Hide soft keyboard
        hideSoftKeyboard(this);
        showProgress(true);

        // Change the og to the entered value, showing the progress
        // while changing.
        new ChangeOGTask().execute((Void) null);
    }

    /**
     * Called when user clicks tare button.
     * Sends the custom SG along with the tare request.
     * @param v
     */
    public void tareBug(View v){
        try {
            sgFloat = Float.parseFloat(customSG.toString());

        } catch (Exception e) {
            makeToast("Please enter a valid decimal number.");
            return;
        }
        statusMessage.setText("Taring bug...");
        hideSoftKeyboard(this);
        showProgress(true);
        new TareTask().execute((Void) null);
    }

    /**
     * Called from custom layout, clicks
     * the save data button of the Save Data fragment
     * @param v
     */
    public void saveData(View v){
        statusMessage.setText("Saving brew data...");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("Save data", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                statusMessage.setText("Saving brew data to cloud...");
                showProgress(true);
                new SaveTask().execute((Void) null);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel immediately (do nothing)
            }
        });
        String msg = "This will end your brew, save you data, " +
                "send it to the brew library, and clear your graphs.";
        String title = "Finish brew?";
        builder.setTitle(title).setMessage(msg);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Called from custom layout, clicks
     * the erase data button of the Erase Data fragment
     * @param v
     */
    public void eraseData(View v) {
        statusMessage.setText("Clearing brew data...");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("Erase data", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                showProgress(true);
                new EraseTask().execute((Void) null);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel immediately (do nothing)
            }
        });
        String msg = "Are you sure you want to erase all of this brew's data?";
        String title = "Erase Data?";
        builder.setTitle(title).setMessage(msg);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Make a toast, using current context.
     * @param text Text to toast
     */
    public void makeToast(String text){
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Sets up view so clicking anywhere hides soft keyboard.
     * Here we iterate through views to avoid edittext controls, and adds touch listener to each
     * so as to hide keyboard.
     * @param view Root content view to add touch listener to
     */
    public void setupUI(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        final Activity settings = this;

        if(!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(settings);
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Hides IME keyboard, using context.
     * @param act
     */
    public static void hideSoftKeyboard(Activity act){
        InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);

        // only hide if a view has focus
        if(act.getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
    }


    @Override
    public void onFragmentInteraction(Uri uri) {
        // Intentionally left unimplemented
    }

    public void setNewBrewName(String s){
        newBrewName = s;
    }

    public void setCustomSG(String s){
        customSG = s;
    }

    public void setNewOG(String s){
        newOG = s;
    }


    /**
     * This AsyncTask represents an internet task to edit the
     * bug's name.
     */
    private class ChangeBugNameTask extends AsyncTask<Void, Void, boolean[]> {
        private JSONObject json;

        @Override
        protected boolean[] doInBackground(Void... params) {

            // 'Success' array to hold true or false
            boolean[] success = null;

            JSONParser jsonParser = new JSONParser(me);
            String url = "https://www.thebeerbug.com/Mobile/editBugName.php";

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("newBugNameId",
                        zenteDor.getID().toString()));
                nameValuePairs.add(new BasicNameValuePair("newname",
                        newBugName.toString()));

                // Get json
                json = jsonParser.makeHttpRequest(url, "POST", nameValuePairs);
                Log.w("Settings", "Created json");

            } catch (Exception e) {
                Log.w("Settings", "user failed");
                e.printStackTrace();
                return null; // no reply to read
            }

            boolean isTaskSuccessful = false;
            try {
                if (json.getInt("success") == 1) {
                    isTaskSuccessful = true;
                }
                success = new boolean[]{isTaskSuccessful};
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return success;

        }

        protected void onPostExecute(final boolean[] success) {

            if (success != null && success[0]) {
                String successString = "Bug name changed to " +
                        newBugName.toString() + ".";
                makeToast(successString);
            }
            showProgress(false);
        }
    }

    /**
     * Performs AsycnTask to ensure the point is fetched.
     * Pings the server once, then changed view with result
     */
    private class GetPointTask extends AsyncTask<Void, Void, boolean[]> {

        private JSONObject json = null;
        @Override
        protected boolean[] doInBackground(Void... params) {

            // Send message to server, ensuring we get point
            String URL = "https://agent.electricimp.com/";
            URL += privateUrl;
            Log.w("Settings", URL);
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("action", "instant"));
                HttpParams httpParameters = new BasicHttpParams();
                int timeoutConnection = 4000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

                // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
                int timeoutSocket = 6000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpPost httpPost = new HttpPost(URL);

                //attach the form parameters
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                //sends the post request to the server
                HttpResponse httpResponse = httpClient.execute(httpPost);

                //reads the server response
                StatusLine statusLine = httpResponse.getStatusLine();

                // Set proper boolean
                if (statusLine.getStatusCode() == 200) return new boolean[]{true};
                else return new boolean[]{false};

                // Catch connect timeout
            } catch (ConnectTimeoutException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(me, "We're sorry, we took too long to connect", Toast.LENGTH_LONG).show();
                    }
                });
                // Catch any other exceptions
            } catch (Exception e) {
                Log.w("Settings", "user failed");
                e.printStackTrace();
            }
            // If we failed
            return new boolean[]{false};
        }

        protected void onPostExecute(boolean[] success) {
            showProgress(false);
            // Failed? toast
            if (success[0]) {
                // return to parent view
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
                finish();
            } else makeToast("Could not get data. Are you sure that your bug is in High Activity mode?");
        }
    }

    /**
     * This AsyncTask represents an internet call to tare
     * our sensor.
     */
    private class TareTask extends AsyncTask<Void, Void, boolean[]> {

        private JSONObject json;
        @Override
        protected boolean[] doInBackground(Void... params) {

            // Send tare request to the bug's agent
            String URL = "https://agent.electricimp.com/";
            URL += zenteDor.getUrl();
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("action", "tareWater"));
                nameValuePairs.add(new BasicNameValuePair("customsg", "" + sgFloat));
                HttpParams httpParameters = new BasicHttpParams();
                int timeoutConnection = 4000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

                // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
                int timeoutSocket = 6000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpPost httpPost = new HttpPost(URL);

                //attach the form parameters
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                //sends the post request to the server
                HttpResponse httpResponse = httpClient.execute(httpPost);

                //reads the server response
                StatusLine statusLine = httpResponse.getStatusLine();

                // Set proper boolean
                if (statusLine.getStatusCode() == 200) return new boolean[]{true};
                else return new boolean[]{false};

                // Catch connect timeout
            } catch (ConnectTimeoutException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(me, "We're sorry, we took too long to connect", Toast.LENGTH_LONG).show();
                    }
                });
                // Catch any other exceptions
            } catch (Exception e) {
                Log.w("Settings", "user failed");
                e.printStackTrace();
            }
            // If we failed
            return new boolean[]{false};
        }

        protected void onPostExecute(boolean[] success) {
            makeToast("done");
            showProgress(false);
            if(success[0]){
                // return to parent view
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
                finish();
            } else makeToast("Could not tare. Are you sure that your bug is in High Activity mode?");
        }
    }

    /**
     * This AsyncTask represents an internet task to edit the
     * brew's original gravity.
     */
    private class ChangeOGTask extends AsyncTask<Void, Void, boolean[]> {
        private JSONObject json;

        @Override
        protected boolean[] doInBackground(Void... params) {

            // 'Success' array to hold true or false
            boolean[] success = null;

            JSONParser jsonParser = new JSONParser(me);
            String url = "https://www.thebeerbug.com/Mobile/originalGravity.php";

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("did",
                        zenteDor.getID().toString()));
                nameValuePairs.add(new BasicNameValuePair("uid",
                        LoginActivity.storedUsername.toString()));
                nameValuePairs.add(new BasicNameValuePair("og",
                        "" + ogFloat));

                // Get json
                json = jsonParser.makeHttpRequest(url, "POST", nameValuePairs);
                Log.w("Settings", "Created json");

            } catch (Exception e) {
                Log.w("Settings", "user failed");
                e.printStackTrace();
                return null; // no reply to read
            }

            boolean isTaskSuccessful = false;
            try {
                if (json.getBoolean("success")) {
                    isTaskSuccessful = true;
                }
                success = new boolean[]{isTaskSuccessful};
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return success;


        }

        protected void onPostExecute(final boolean[] success) {

            if (success != null && success[0]) {
                String successString = "OG changed to " +
                        newOG.toString() + ".";
                makeToast(successString);
            }
            showProgress(false);
        }
    }

    /**
     * This AsyncTask represents an internet task to edit the
     * brew's name.
     */
    private class ChangeBrewNameTask extends AsyncTask<Void, Void, boolean[]> {
        private JSONObject json;

        @Override
        protected boolean[] doInBackground(Void... params) {

            JSONParser jsonParser = new JSONParser(me);
            String url = "https://www.thebeerbug.com/Mobile/brewName.php";

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("did",
                        zenteDor.getID().toString()));
                nameValuePairs.add(new BasicNameValuePair("uid",
                        LoginActivity.storedUsername.toString()));
                nameValuePairs.add(new BasicNameValuePair("name",
                        newBrewName.toString()));

                // Get json
                json = jsonParser.makeHttpRequest(url, "POST", nameValuePairs);
                Log.w("Settings", "Created json");

            } catch (Exception e) {
                Log.w("Settings", "user failed");
                e.printStackTrace();
                return null; // no reply to read
            }

            // 'Success' array to hold true or false
            boolean[] success = null;
            try {
                success = new boolean[]{json.getBoolean("success")};
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return success;

        }

        protected void onPostExecute(final boolean[] success) {

            if (success != null && success[0]) {
                String successString = "Brew name changed to " +
                        newBrewName.toString() + ".";
                makeToast(successString);
            }
            showProgress(false);
        }
    }

    /**
     * An AsyncTask to erase brew data from the user's account
     * and clear the graph.
     */
    private class EraseTask extends AsyncTask<Void, Void, boolean[]> {

        private JSONObject json;

        @Override
        protected boolean[] doInBackground(Void... params) {

            // 'Success' array to hold true or false
            boolean[] success = null;

            JSONParser jsonParser = new JSONParser(me);
            String url = "https://www.thebeerbug.com/Mobile/clearBrew.php";

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("did",
                        zenteDor.getID().toString()));
                nameValuePairs.add(new BasicNameValuePair("uid",
                        LoginActivity.storedUsername.toString()));

                // Get json
                json = jsonParser.makeHttpRequest(url, "POST", nameValuePairs);
                Log.w("Settings", "Created json");

            } catch (Exception e) {
                Log.w("Settings", "user failed");
                e.printStackTrace();
                return null; // no reply to read
            }

            try {
                Log.w("Settings", "" + json.getBoolean("success"));
                success = new boolean[]{json.getBoolean("success")};
            } catch (JSONException e) {
                Log.w("Settings", "didn't work");
                e.printStackTrace();
            }

            return success;

        }

        protected void onPostExecute(final boolean[] success) {

            if (success != null && success[0]) {
                makeToast("erased");
            }
            showProgress(false);
        }
    }

    /**
     * An AsyncTask to save the current brew's data to the
     * brew library.
     */
    private class SaveTask extends AsyncTask<Void, Void, boolean[]> {

        private JSONObject json;

        @Override
        protected boolean[] doInBackground(Void... params) {

            // 'Success' array to hold true or false
            boolean[] success = null;

            JSONParser jsonParser = new JSONParser(me);
            String url = "https://www.thebeerbug.com/Mobile/saveBrew.php";

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("did",
                        zenteDor.getID().toString()));
                nameValuePairs.add(new BasicNameValuePair("uid",
                        LoginActivity.storedUsername.toString()));

                // Get json
                json = jsonParser.makeHttpRequest(url, "POST", nameValuePairs);
                Log.w("Settings", "Created json");

            } catch (Exception e) {
                Log.w("Settings", "user failed");
                e.printStackTrace();
                return null; // no reply to read
            }

            try {
                Log.e("settings", json.toString());
                success = new boolean[]{json.getBoolean("success")};
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("settings", "" + (success == null ? null : success[0]));

            return success;

        }

        protected void onPostExecute(final boolean[] success) {

            if (success != null && success[0]) {
                makeToast("saved");
            }
            showProgress(false);
        }
    }

}
