/*
 * Shows the shared list LoginActivity.otherBrews in a ListView through a BrewArrayAdapter. Since
 * this fragment is not a MyBrewsFragment, its rows leave the date hidden.
 */
package com.zentedor.parasitx;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

public class BrewListFragment extends Fragment {

    private ArrayList<Brew> brews;
    private BrewArrayAdapter mAdapter;
    private OnBrewSelectedListener mCallback;
    private ListView mListView;

    public BrewListFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.w("Brews", "creating list view");
        View v;
        v = inflater.inflate(R.layout.brew_list, container, false);
        mListView = (ListView)v.findViewById(R.id.list);

        // The adapter gets the static list itself, not a copy made here.
        brews = LoginActivity.otherBrews;
        // Passing this fragment lets the adapter start activities from row clicks and decide, from
        // its type, whether to show dates.
        mAdapter = new BrewArrayAdapter(getActivity(), R.layout.brew_list,
                R.id.list, brews, this);
        mListView.setAdapter(mAdapter);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    public interface OnBrewSelectedListener {
    }

}
