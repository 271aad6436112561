/*
 * Shows a form where the user types an id, sends it to the server and reports the answer in a
 * toast. A click on the add button runs addBug, which sets the status text, swaps the form for the
 * status view through showProgress, and starts AddBugTask. The task posts the stored username and
 * the typed id on a background thread and reads the boolean "success" from the JSON reply. Its
 * onPostExecute swaps the form back and shows the outcome. The host activity must implement
 * OnFragmentInteractionListener, which onAttach checks, and is cast to ActionBarActivity in
 * onCreateView.
 */
package com.zentedor.parasitx;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBugFragement extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private EditText bugID;
    private String mParam1;
    private String mParam2;

    /**
     * Held so AddBugTask and makeToast can reach the host activity through getActivity().
     */
    private Fragment me = this;

    /**
     * The form and status views that showProgress swaps; they are set in onCreateView, so addBug
     * and showProgress need the view to exist first.
     */
    private View mFormView;
    private View mStatusView;
    private TextView statusMessage;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AddBugFragement.
     */
    public static AddBugFragement newInstance(String param1, String param2) {
        // Parameters go into the arguments bundle rather than fields, so onCreate can read them
        // back whenever the framework recreates the fragment.
        AddBugFragement fragment = new AddBugFragement();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AddBugFragement() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor instead of
        // newInstance, leaving both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_bug, container, false);
        Button mAddButton =(Button) view.findViewById(R.id.addBugButton);
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBug();
            }
        });
        // The task reads this field's text on its background thread when it builds the request.
        bugID = (EditText) view.findViewById(R.id.bugID);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow on the action bar was enabled just above, which needs the host to be an
        // ActionBarActivity or this cast throws.
        mFormView = view.findViewById(R.id.form);
        mStatusView = view.findViewById(R.id.status);
        statusMessage = (TextView) view.findViewById(R.id.status_message);
        return view;
    }

    /**
     * Forwards the uri to the host only while attached, since onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails here, and the error is rethrown with
        // a message naming the activity.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed makes no calls into an activity that has gone.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The order matters: the status text is set before the status view fades in, and the task's
     * onPostExecute reverses the swap. Each click starts a separate task.
     */
    private void addBug(){
        statusMessage.setText("adding ZenteDor...");
        showProgress(true);
        new AddBugTask().execute((Void) null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Duration of the system's short animation, used for both fades so they run together.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Each view is made visible before it fades so a fade-in can be seen; the end listener
            // then sets its final state. With show true the status view goes to alpha 1 and the
            // form to alpha 0 and then GONE, and false reverses this.
            mStatusView.setVisibility(View.VISIBLE);
            mStatusView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            mFormView.setVisibility(View.VISIBLE);
            mFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The result is an array so that null can mean no usable reply, kept apart from an explicit
     * false.
     */
    private class AddBugTask extends AsyncTask<Void, Void, boolean[]>{
        /**
         * Written in doInBackground and read there again after the request.
         */
        private JSONObject json;

        @Override
        protected boolean[] doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(me.getActivity());
            String url  = "https://www.brewtracker.example/Mobile/addZenteDor.php";
            // sends the bug ID to the server to link it with the stored user.
            try{
                // Two pairs: "uid" from the stored username and "bbMAC" from the typed id.
                List<NameValuePair> nameValuePairs = new ArrayList<>(2);

                nameValuePairs.add(new BasicNameValuePair("uid", LoginActivity.storedUsername.toString()));
                nameValuePairs.add(new BasicNameValuePair("bbMAC", bugID.getText().toString()));
                Log.e("adding", nameValuePairs.toString());
                json = jsonParser.makeHttpRequest(url, "POST", nameValuePairs);
                Log.w("Settings", "Created json");
            }
            catch(Exception e){
                Log.w("Settings", "user failed");
                e.printStackTrace();
            }

            // Stays null when there was no reply or the reply has no boolean "success", which
            // raises JSONException.
            boolean[] b = null;

            try {
                if (json != null) {
                    Log.e("adding", json.getBoolean("success")+"");
                    Log.e("adding", json.toString());
                    // One element holding the server's success flag.
                    b = new boolean[]{json.getBoolean("success")};
                    Log.e("adding", "got here");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (b != null) {
                Log.e("adding", b[0]+"");
            }

            return b;
        }

        @Override
        protected void onPostExecute(boolean[] result) {
            // After the fragment has left its activity the views and activity may be gone, so this
            // returns before showProgress and makeToast use them.
            if (!isAdded()) {
                return; // the user has left the page
            }
            showProgress(false);
            // A null result and a false flag both show "Failed"; only true shows the success
            // message.
            if(result != null){
                if(result[0] == true){
                    makeToast("ZenteDor added to your account.");
                }
                else{
                    makeToast("Failed");
                }
            }
            else{
                makeToast("Failed");
            }
        }
    }

    /**
     * Uses the application context and centres the toast; the task calls it only after its isAdded
     * check, so getActivity() is not null there.
     */
    public void makeToast(String s){
        Toast toast = Toast.makeText(me.getActivity().getApplicationContext(), s, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

}
