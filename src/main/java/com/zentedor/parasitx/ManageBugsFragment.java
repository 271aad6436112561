package com.zentedor.parasitx;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the user's ZenteDors to add and remove them. BugArrayAdapter draws the rows: the first
 * one, a null entry, is the add button.
 */
public class ManageBugsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ArrayList<ZenteDor> bugList = LoginActivity.zenteDorList;
        if (bugList.isEmpty() || bugList.get(0) != null) {
            bugList.add(0, null);
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new BugArrayAdapter(getActivity(), R.layout.manage_bug_list_item,
                R.id.bugname, bugList, this, listView));
        return listView;
    }
}
