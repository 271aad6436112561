/*
 * Shows the account's devices from LoginActivity.zenteDorList through BugArrayAdapter, which calls
 * showOptions and hideOptions as rows are opened and closed. The option bar's showGraph and
 * changeSettings pass the last opened entry to WebActivity or BugSettings. refresh posts the
 * stored device IDs and user index from a background task. It then rebuilds the shared list from
 * the JSON reply and sets a new adapter on the list view. The host activity must implement
 * OnBugSelectedListener, or attaching fails.
 */
package com.zentedor.parasitx;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BugListFragment extends Fragment{

	private ArrayList<ZenteDor> bugList;
	private OnBugSelectedListener mCallback;
	private ListView mListView;
	private BugArrayAdapter mAdapter = null;
	private View mOptionBar;
	private ZenteDor selectedBug;
	private Fragment me;
	
	@Override
	public void onSaveInstanceState(Bundle f){
		super.onSaveInstanceState(f);
		// Clearing the adapter's animation leaves every row enabled when the view comes back.
		if (mAdapter != null){
			mAdapter.resetAni();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){
		View v1 = inflater.inflate(R.layout.bug_list, container, false);

		mListView = (ListView) v1.findViewById(R.id.list);
		mOptionBar = v1.findViewById(R.id.optionBar);
		bugList = LoginActivity.zenteDorList;
		
		// Only a null at index 0 is dropped; any later null entries stay.
		if (bugList.size() > 0){
			if (bugList.get(0) == null){
				bugList.remove(0);
			}
		}
		
		// The adapter reads the same list object as LoginActivity, so changes to one show in the
		// other until getBugs swaps in a new list.
		mAdapter = new BugArrayAdapter(getActivity(), R.layout.bug_list, R.id.list, bugList, this, mListView);
		mListView.setAdapter(mAdapter);
		
		hideOptions();
		
		// Kept so that RefreshTask can reach this fragment and its activity from inside the task.
		me = this;
		return v1;
	}
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// Fails at attach time with a ClassCastException naming the activity if it does not
		// implement the listener.
		try{
			mCallback = (OnBugSelectedListener) activity;
		}catch(ClassCastException e){
			Log.w("Bugs", e.toString());
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}
	
	public interface OnBugSelectedListener{
		
	}
	
	public ZenteDor getSelectedBug(){
		return selectedBug;
	}
	
	public void showOptions(ZenteDor bug){
		mOptionBar.setVisibility(View.VISIBLE);
		// Raised above the list so the bar is drawn over the rows.
		mOptionBar.bringToFront();
		// Stays set after hideOptions, so showGraph and changeSettings use the last opened entry,
		// or null if no row was ever opened.
		selectedBug = bug;
	}
	
	public void hideOptions(){
		mOptionBar.setVisibility(View.GONE);
	}
	
	public void showGraph(){
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("zentedor", selectedBug);
		startActivity(intent);
	}
	
	public void changeSettings(){
		Intent intent = new Intent(getActivity(), BugSettings.class);
		intent.putExtra("zentedor", selectedBug);
		// Started through the activity, so the activity's onActivityResult receives the result
		// with request code 0.
		getActivity().startActivityForResult(intent, 0);
	}
	
	public void refresh() {
        RefreshTask task = new RefreshTask();
        task.execute((Void) null);
	}
	
	public class RefreshTask extends AsyncTask<Void, Void, Boolean[]> {
		
		JSONObject json = null;
		JSONObject bugjson = null;
		JSONObject brewjson = null;
	        @Override
	        protected Boolean[] doInBackground(Void... params) {
	    			boolean success = false;
	    			boolean failed = false;
	    			
	    			
	    			JSONParser jsonParser = new JSONParser(me.getActivity());
	    			String bugWebAddress = "https://www.fermentlog.example/Mobile/latestPoints.php";
					try{
		    			List<NameValuePair> bugnameValuePairs = new ArrayList<NameValuePair>(2);
		    			// Sends the device ID string and the numeric user index from
		    			// LoginActivity; any exception leaves bugjson null.
		    			bugnameValuePairs.add(new BasicNameValuePair("ids", LoginActivity.beerBugs));
		    			Log.w("Bugs Refresh", "Created ids");
		    			bugnameValuePairs.add(new BasicNameValuePair("userIndex", Integer.valueOf(LoginActivity.uniqueID).toString()));
		    			Log.w("Bugs Refresh", "Created bugPairs");
		    			bugjson = jsonParser.makeHttpRequest(bugWebAddress, "POST", bugnameValuePairs);
	    			}catch (Exception e){
	    				Log.w("Bugs Refresh", "bugs failed");
	    				failed = true;
	    				e.printStackTrace();
		        	}

					return new Boolean[] {success == false, failed};
	        }

	        @Override
	        protected void onPostExecute(final Boolean[] success) {
	        	
		        BugArrayAdapter adapter = null;
	    		try{
					Log.w("Bugs Refresh", "getting bugs");
	    			// getBugs catches its own exceptions, so a new adapter is still built. Only a
	    			// failure while building or setting that adapter leaves the old one in place.
	    			getBugs();
	    			adapter = new BugArrayAdapter(me.getActivity(), R.layout.bug_list, R.id.list, bugList, me, mListView);
	    			mListView.setAdapter(adapter);
	    		}catch (Exception e){
					Log.w("Bugs Refresh", "post no good");
	    			
	    		}
    			Log.e("Bugs Refresh",""+bugList.size());
				
	    		mListView.invalidate();
	        }
	    
	    public void getBugs() {
	    	try{
	    		// Read before the list is replaced, so a null reply throws here and the existing
	    		// list survives. A reply with success false empties the list instead.
	    		boolean loginSucceed = bugjson.getBoolean("success");
	    		bugList = LoginActivity.zenteDorList = new ArrayList<ZenteDor>();
	    		Log.e("Bugs Refresh", loginSucceed + "");
                if (loginSucceed) {
               		JSONArray allData = bugjson.getJSONArray("allData");
               		Log.e("Bugs Refresh", allData.length()+"");
               		// Every element must have every key; a missing one throws, which ends the loop
               		// and keeps only the entries parsed so far. Readings use get().toString(), so
               		// both numbers and strings are accepted.
               		for (int i = 0; i < allData.length(); i++){
               			String sg = allData.getJSONObject(i).get("sg").toString();                      				
	                    Log.e("Bugs Refresh", "sg");
               			String temp = allData.getJSONObject(i).get("temp").toString();
               			String al = allData.getJSONObject(i).get("al").toString();
               			String batt = allData.getJSONObject(i).get("batt").toString();
               			String name = allData.getJSONObject(i).getString("name");
               			String date = allData.getJSONObject(i).getString("date");
               			String brewname = allData.getJSONObject(i).getString("brewname");
               			String og = allData.getJSONObject(i).getString("og");
               			String efg = allData.getJSONObject(i).getString("efg");
               			String url = allData.getJSONObject(i).getString("url");
               			String id = allData.getJSONObject(i).getString("id");       
               			Log.e("Bugs Refresh", "added " + name);
               			bugList.add(new ZenteDor(name, brewname, sg, temp, al, batt, date, id, og, efg, url));
               		}                		
                }
                
	    	} catch (Exception e){
	    		e.printStackTrace();
	    	}	    
	    }
	    
	}
}
