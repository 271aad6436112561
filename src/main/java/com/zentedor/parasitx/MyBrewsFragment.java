/*
 * Shows the brews held in LoginActivity.myBrews as a list page. onCreateView inflates the list
 * layout and wires a BrewArrayAdapter over that shared list. When the list is empty it returns a
 * separately inflated profile-item layout instead. onAttach requires the host activity to
 * implement OnMyBrewSelectedListener and throws a ClassCastException if it does not.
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

public class MyBrewsFragment extends Fragment {
	    private ArrayList<Brew> brews;
	    private ListView mListView;
	    private BrewArrayAdapter mAdapter;
	    private OnMyBrewSelectedListener mCallback;

	    // Container Activity must implement this interface
	    public interface OnMyBrewSelectedListener {
	       
	    }

	    public MyBrewsFragment() {
	        // Required empty public constructor
	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	    	Log.w("Brews","creating list view");
	        View rootView = inflater.inflate(R.layout.brew_list, container, false);
	        mListView = (ListView) rootView.findViewById(R.id.list);
	        // The static list is shared by reference with LoginActivity, so the adapter shows
	        // whatever that list holds.
	        brews = LoginActivity.myBrews;
	        // With no brews the list layout is discarded and the item layout is returned in its
	        // place, so mAdapter stays null in that case.
	        if(brews.size() == 0){
	        	rootView = inflater.inflate(R.layout.brew_list_profile_item, null);
	        } else {
	        	mAdapter = new BrewArrayAdapter(getActivity(), R.layout.brew_list, R.id.list, brews,this);
	        	mListView.setAdapter(mAdapter);
	        }
			return rootView;
	    }

	    @Override
	    public void onStart() {
	        super.onStart();
	    }

	    @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);

	        // This makes sure that the container activity has implemented
	        // the callback interface. If not, it throws an exception
	        try {
	            // The cast is the check: a host without the interface fails here, the error is
	            // logged, and it is rethrown with a readable message.
	            mCallback = (OnMyBrewSelectedListener) activity;
	        } catch (ClassCastException e) {
	        	Log.w("Bugs", e.toString());
	            throw new ClassCastException(activity.toString()
	                    + " must implement OnHeadlineSelectedListener");
	        }
	    }
	    
	    @Override
	    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
	    	super.onCreateOptionsMenu(menu, inflater);
	    }
}
