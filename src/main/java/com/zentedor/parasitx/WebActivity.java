package com.zentedor.parasitx;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Shows a ZenteDor's page for the "zentedor" extra, a brew's page for the "brew" extra, and the
 * register page when started with neither. Up returns to where it came from.
 */
public class WebActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState != null) {
            return;
        }
        WebFragment web = new WebFragment();
        ZenteDor zenteDor = getIntent().getParcelableExtra("zentedor");
        Brew brew = getIntent().getParcelableExtra("brew");
        if (zenteDor != null) {
            web.setWhatToShow(WebFragment.SHOWBUG);
            web.setID(zenteDor.getID());
        } else if (brew != null) {
            web.setWhatToShow(WebFragment.SHOWBREW);
            web.setUrl(brew.getUrl());
        } else {
            web.setWhatToShow(WebFragment.SHOWREGSTER);
        }
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, web)
                .commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
