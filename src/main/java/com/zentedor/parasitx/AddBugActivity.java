package com.zentedor.parasitx;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Hosts AddBugFragement, which links a ZenteDor to the user. Up goes back to MainActivity.
 */
public class AddBugActivity extends ActionBarActivity
        implements AddBugFragement.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new AddBugFragement())
                    .commit();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        // Intentionally left unimplemented
    }
}
