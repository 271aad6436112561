/*
 * Binds device entries to list rows in one of two layouts, chosen by whether the owning fragment
 * is a ManageBugsFragment. In the management layout the first row is an add button that opens
 * AddBugActivity, and the later rows carry a remove button. A confirmed removal fades in that
 * row's status view, posts the device ID from a background task and then toasts the outcome. In
 * the browsing layout, tapping a row makes it the single open row, and the adapter tells
 * BugListFragment to show or hide its option bar. Browsing rows also show readings, a progress bar
 * scaled to the list width and a relative last-update time.
 */
package com.zentedor.parasitx;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BugArrayAdapter extends ArrayAdapter<ZenteDor>{

	/**
	 * Read directly with bugs.get(position) alongside getItem(position); the constructor
	 * substitutes an empty list when it is given null.
	 */
	private ArrayList<ZenteDor> bugs;
	private Context context;
	/**
	 * Copied once at construction, so the C or F suffix reflects the setting at the time this
	 * adapter was created; a new adapter is needed to pick up a change.
	 */
	private boolean isCelsius = LoginActivity.isCelcius;
	/**
	 * Together with currentOpen, tracks the row open in browsing mode, or null and -1 when none
	 * is. The click handler uses both to close the previous row before opening another.
	 */
	private View currentOpenView = null;
	private int currentOpen = -1;
	private Fragment fragment;
	private ListView list;
	/**
	 * Status view and remove button of the row whose removal is in progress. The remove listener
	 * and goRemove set them and showProgress reads them later, so together they describe one
	 * removal at a time.
	 */
	private View mStatusView;
	private Button button;
	private boolean canDo = true;
	private boolean manage;
	/**
	 * Rows are enabled only while this is null or its animation has ended; resetAni clears it.
	 */
	private Animation ani = null;
	
	public BugArrayAdapter(Context context, int textViewResourceId, int textViewResourceId2, ArrayList<ZenteDor> data, Fragment frag, ListView list) {
		super(context, textViewResourceId, textViewResourceId2, data);
		this.context = context;
		fragment = frag;
		bugs = data;
		this.list = list;
		if (bugs == null){
			bugs = new ArrayList<ZenteDor>();
		}
		// Fixes the row layout and click behaviour for every later getView call.
		manage = (fragment instanceof ManageBugsFragment);
	}
	
	public void setCurrentOpenView(View currentOpenView){
		this.currentOpenView = currentOpenView;
	}
	
	public int getCurrentOpen(){
		return currentOpen;
	}
	
	public void setCurrentOpen(int i){
		currentOpen = i;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		final ZenteDor bug = getItem(position);
		// Both holders are created on each call, but only the one matching the mode is tagged on a
		// new view or replaced by the tag of a recycled one.
		ViewHolder holder = new ViewHolder();
		ManageViewHolder mvh = new ManageViewHolder();
		if (manage){
			if (convertView == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				convertView = inflater.inflate(R.layout.manage_bug_list_item, null);
				convertView.setTag(mvh);
			} else {
				mvh = (ManageViewHolder) convertView.getTag();
			}
			// Child views are looked up again on every bind, so the tagged holder only carries the
			// references for the current call.
			mvh.status = convertView.findViewById(R.id.status);
			mvh.bugName = (TextView) convertView.findViewById(R.id.bugname);
			mvh.addBugButton = (Button) convertView.findViewById(R.id.add_bug_button);
			mvh.removeBugButton = (Button) convertView.findViewById(R.id.remove_bug_button);
			
			// In management mode row 0 is the add row, so the entry at index 0 is not shown there
			// and device rows start at index 1.
			if (position == 0){
				mvh.bugName.setVisibility(View.GONE);
				mvh.removeBugButton.setVisibility(View.GONE);
				mvh.addBugButton.setVisibility(View.VISIBLE);
				mvh.addBugButton.setOnClickListener(
						new View.OnClickListener(){

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(fragment.getActivity(), AddBugActivity.class);
								fragment.getActivity().startActivity(intent);
							}
					
				});
			}
			else {
				Log.e("manage", "" + bugs.size());
				mvh.bugName.setVisibility(View.VISIBLE);
				mvh.removeBugButton.setVisibility(View.VISIBLE);
				mvh.addBugButton.setVisibility(View.GONE);
				mvh.bugName.setText(bugs.get(position).getName());
				
				// Captured as finals because the listener runs later, after this holder may have
				// been reused for another row.
				final Button removeButton = mvh.removeBugButton;
				final View status = mvh.status;
				
				mvh.removeBugButton.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						// Stored in the shared field so that showProgress can fade this row's
						// button during the removal.
						button = removeButton;
						AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
						builder.setPositiveButton("Yes", 
							    new DialogInterface.OnClickListener() {
		    	 			    public void onClick(DialogInterface dialog, int id) {
		    	 			    	goRemove();
		    	 			    	Log.e("remove", "removing push");
		    	 			        }
		    	 			    });
						builder.setNegativeButton("Cancel", 
							    new DialogInterface.OnClickListener() {
		    	 			    public void onClick(DialogInterface dialog, int id) {
		    	 			        //do nothing
		    	 			        }
		    	 			    });
						builder.setTitle("Are you sure?")
													   .setMessage("Would you like to remove this ZenteDor from your account?");

						// Nothing changes until the user picks Yes, which calls goRemove; Cancel
						// leaves the row as it is.
						AlertDialog dialog = builder.create();
						dialog.show();
						Log.e("remove", "to removing " + remove);
					}

					boolean remove;
					boolean pushed = false;
					
					private void doRemove(boolean b) {
						remove = b;
						Log.e("remove", "removing do " + remove);
						}
					private void didPush(boolean b){
						pushed = b;
					}
					private void goRemove() {
						Log.e("remove", "removing");


						// Disabled first so this button cannot start a second removal. This row's
						// status view then becomes the progress indicator that showProgress fades
						// in.
						button.setEnabled(false);
		                    mStatusView = status;
		                    // removeBug returns as soon as the task is started, so the activity
		                    // refresh that follows runs before the server has answered.
		                    removeBug(bugs.get(position).getID()); 
		                    ((MainActivity)(fragment.getActivity())).refresh(); 
					}
				});
			}
		}
		else {
			if (convertView == null){
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			
				// A freshly inflated row drops any open-row tracking, and the option bar is hidden
				// to match.
				currentOpen = -1;
				currentOpenView = null;
				((BugListFragment) fragment).hideOptions();
				convertView = inflater.inflate(R.layout.bug_list_item, null);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled views may still carry the grey open-row colour, so every bind starts white.
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			final View resultView = convertView;
			// Only one row is open at a time. Opening a row first closes the previously open one
			// through currentOpen and currentOpenView, then greys this row and shows the option
			// bar for its entry. Tapping the open row closes it and clears the tracking.
			convertView.setOnClickListener(new View.OnClickListener(){
	        	@Override
	            public void onClick(View view){
	        	    if(!bug.isOpen()){
	        	    	if(currentOpenView != null){
		                	currentOpenView.setBackgroundColor(Color.parseColor("#ffffff"));
		                	getItem(currentOpen).setOpen(false);
		                	((BugListFragment) fragment).hideOptions();
	        	    	}
	        			currentOpenView = resultView;
	        			currentOpen = position;
	        			resultView.setBackgroundColor(Color.parseColor("#ebebeb"));
	                	bug.setOpen(true);
	                	((BugListFragment) fragment).showOptions(bug);
	        	    }else{
	        	    	resultView.setBackgroundColor(Color.parseColor("#ffffff"));
	                	bug.setOpen(false);
	                	currentOpen = -1;
	                	currentOpenView = null;
	                	((BugListFragment) fragment).hideOptions();
	        	    }
	            }
		       });
			// Adds in the text for each view
			holder.bugName = (TextView)convertView.findViewById(R.id.title);
			holder.brewName = (TextView)convertView.findViewById(R.id.brew);
			holder.date = (TextView)convertView.findViewById(R.id.lastUpdate);
			holder.grav = (TextView)convertView.findViewById(R.id.spefGrav);
			holder.percent = (TextView)convertView.findViewById(R.id.percentAlc);
			holder.temperature = (TextView)convertView.findViewById(R.id.temp);
			
			holder.progressBar = convertView.findViewById(R.id.progressBar);
			// A progress of exactly zero greys the background track.
			if (getItem(position).getProgress() == 0f){
				convertView.findViewById(R.id.progressBarBack).setBackgroundColor(Color.rgb(180, 180, 180));
			}
			
			Log.e("Bugs",getItem(position).getProgress()+" progress");
			Log.e("Bugs",holder.progressBar.getLayoutParams().width+" bar");
			
			// The fill width is the progress fraction times the list's current width. For example,
			// 0.25 in an 800-pixel list gives a 200-pixel bar, and 1 fills the full width.
			holder.progressBar.getLayoutParams().width = (int) (getItem(position).getProgress()*parent.getWidth());

			// All three typefaces are loaded from assets again on every bind.
			Typeface thin = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeue/HelveticaNeueLTStd-Th.otf");
			Typeface rom = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeue/HelveticaNeueLTStd-55-roman.otf");
			Typeface regular = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeue/helvetica-neue1.ttf");

			holder.date.setTypeface(thin);
			holder.bugName.setText(bugs.get(position).getName());
			holder.brewName.setTypeface(regular);
			holder.grav.setTypeface(rom);
			holder.percent.setTypeface(rom);
			holder.temperature.setTypeface(rom);
			holder.bugName.setTypeface(rom);

			holder.brewName.setText(bugs.get(position).getBrew());
			holder.grav.setText(bugs.get(position).getSg());
			// The entry's date array is turned into a relative age by lastUpdate.
			holder.date.setText(" " + lastUpdate(bugs.get(position).dateInInts()));
			if (isCelsius){
				holder.temperature.setText(bugs.get(position).getTemp()+"C");
			}else{
				holder.temperature.setText(bugs.get(position).getTemp()+"F");
			}
			holder.percent.setText(bugs.get(position).getAlc()+"%");
			
			ImageView battery = (ImageView) convertView.findViewById(R.id.batteryIcon);
			battery.setImageResource(bugs.get(position).getBatteryIcon());
		}
		
		return convertView;
	}
	
	@Override 
	public boolean isEnabled(int pos) { 
		// The result ignores the position, so every row reports the same state.
		if (ani != null){
			Log.e("Main", "we are " + ani.hasEnded());
		}
		Log.e("Main", "we are " + ani);
		 return ani == null || ani.hasEnded();
	 } 
	
	public void resetAni(){
		ani = null;
	}

	public void openBugSite() {
		
	}

	/**
	 * Builds a rough age string by subtracting the given {year, month, day, hour, minute, second}
	 * array, field by field, from the current time. The year is ignored, and the array must follow
	 * Calendar conventions, including zero-based months and a 24-hour clock. Any positive day
	 * difference wins, with a month counted as 30 days. For example, from day 28 of one month to
	 * day 2 of the next gives 2 - 28 + 30 = 4, so the result is "4days ago".
	 */
	public String lastUpdate(int[] time) {
		String res = "";
		Calendar c = Calendar.getInstance(); 
		int seconds = c.get(Calendar.SECOND);
		int minutes = c.get(Calendar.MINUTE);
		int hour = c.get(Calendar.HOUR);
		int day = c.get(Calendar.DATE);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);
		
		// HOUR runs from 0 to 11, so adding 12 in the afternoon gives a 24-hour value that can be
		// compared with time[3].
		if (c.get(Calendar.AM_PM) == Calendar.PM){
			hour = hour + 12;
		}
		
		int[] current = new int[]{year,month,day,hour,minutes,seconds};
		
		int monthDif = current[1] - time[1];
		int dayDif = current[2] - time[2];
		int hourDif = current[3] - time[3];
		int minuteDif = current[4] - time[4];
		int secondDif = current[5] - time[5];

		if (monthDif < 0) {
			monthDif += 12;
		}
		dayDif = dayDif + (30 * monthDif);
		if (dayDif > 0) {
			res += dayDif + "days ago";
		} else if (hourDif == 0 && minuteDif < 1) {
			res = "just a moment ago";
		} else {
			// Negative differences borrow from the next larger unit. From 9:50 to 11:10 the
			// minutes give -40, which becomes 20 with one hour borrowed, so the result is "1h 20m
			// ago"; the hour part is left out when it comes to zero.
			if (hourDif < 0) {
				hourDif += 24;
			}
			if (minuteDif < 0) {
				minuteDif += 60;
				hourDif -= 1;
			}
			if (secondDif < 0) {
				secondDif += 60;
			}
			if (hourDif > 0) {
				res = res + hourDif + "h ";
			}
			res = res + minuteDif + "m ago";
		}

		return res;
	}
	/**
	 * ID of the entry being removed; removeBug sets it and RemoveBugTask sends it.
	 */
	private String id = "";
	
	private void removeBug(String id){
        this.id = id;
        // The status view is faded in before the request starts, so progress is visible while it
        // runs.
        showProgress(true);
        new RemoveBugTask().execute((Void) null);
    
	}
    
    /**
     * Cross-fades the stored status view and remove button. Passing true makes the status opaque
     * and the button transparent, and the end listeners then set the matching final visibility.
     * Where the animator exists, nothing happens while the fragment is detached; on older levels
     * visibility switches at once.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show){
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
    		if (!fragment.isDetached()){
    			int shortAnimTime = fragment.getResources().getInteger(android.R.integer.config_shortAnimTime);
    	        mStatusView.setVisibility(View.VISIBLE);
    	        mStatusView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
    	                .setListener(new AnimatorListenerAdapter() {
    	            @Override
    	            public void onAnimationEnd(Animator animation) {
    	                mStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
    	            }
    	        });
    	        
    	        button.setVisibility(View.VISIBLE);
    	        button.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
    	                .setListener(new AnimatorListenerAdapter() {
    	            @Override
    	            public void onAnimationEnd(Animator animation) {
    	                button.setVisibility(show ? View.GONE : View.VISIBLE);
    	            }
    	        });
		}
    }
    else {
        // The ViewPropertyAnimator APIs are not available, so simply show
        // and hide the relevant UI components.
    	mStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
        button.setVisibility(show ? View.GONE : View.VISIBLE);
    }
 }
	/**
	 * Posts the stored user name as uid and the stored ID as bbMAC. Returns a one-element array
	 * holding the server's success flag, or null when the request throws, returns nothing, or the
	 * reply lacks a boolean success.
	 */
	private class RemoveBugTask extends AsyncTask<Void, Void, boolean[]> {
		private JSONObject json;
        @Override
        protected boolean[] doInBackground(Void... params) {
    			JSONParser jsonParser = new JSONParser(fragment.getActivity());
    		    String url = "https://www.fermentlog.example/Mobile/removeZenteDor.php";
    			try{
    				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
    				nameValuePairs.add(new BasicNameValuePair("uid", LoginActivity.storedUsername.toString()));
    				nameValuePairs.add(new BasicNameValuePair("bbMAC", id));
    				
    				Log.e("adding", nameValuePairs.toString());
    				
    				json = jsonParser.makeHttpRequest(
    						url, "POST", nameValuePairs);
    				
    				Log.w("Settings", "Created json");
    				
    				
    			}catch (Exception e){
    				Log.w("Settings", "user failed");
    				 e.printStackTrace();
    				}
    			boolean[] result = null;
    			if (json != null) {
    			try {
					Log.e("adding", "" + json.getBoolean("success"));
					Log.e("adding", json.toString());
					result = new boolean[] { json.getBoolean("success") };
					Log.e("adding", "got here");
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				} 
    			}
    			if (result != null) {
    				Log.e("adding", ""+ result[0]);
    			}
    			return result;
        }

        @Override
        protected void onPostExecute(boolean[] result) {
        	// Once the fragment is gone, the progress view is not reset and no toast is shown.
        	if (!fragment.isAdded()) {
        		return; // the user has left the page
        	}
        	showProgress(false);
    		// A null result and a false flag both produce the failure toast.
    		if (result != null && result[0]) {
    			makeToast("ZenteDor removed from your account.");
    		}else{
    			makeToast("Failed");
    		}
        }
	}

    /**
     * Uses the application context of the fragment's activity, so the fragment must still have an
     * activity; the toast is centred on screen.
     */
    public void makeToast(String toast){
		Toast yoast = Toast.makeText(fragment.getActivity().getApplicationContext(), toast,
				Toast.LENGTH_SHORT);
		yoast.setGravity(Gravity.CENTER, 0, 0);
		yoast.show();
	}
	
	/**
	 * Row view references for the browsing layout, stored as the row's tag.
	 */
	public static class ViewHolder{
		TextView bugName;
		TextView brewName;
		TextView date;
		TextView grav;
		TextView percent;
		TextView temperature;
		View progressBar;
	}
	
	/**
	 * Row view references for the management layout; status is the view faded in while a removal
	 * runs.
	 */
	public static class ManageViewHolder{
		Button addBugButton;
		Button removeBugButton;
		TextView bugName;
		View status;
	}
}
