/*
 * One settings screen is picked by the "position" argument: newInstance stores it, onCreate reads
 * it back, and onCreateView sets the prompt, field and button for that action. Each button
 * forwards to the host activity cast to BugSettings. For positions 0 to 2 the button first passes
 * the typed text and then calls the matching action. setupUI walks the whole view tree so that
 * touching anything except a text field hides the soft keyboard.
 */
package com.zentedor.parasitx;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Fragment for settings setup
 *
 */
public class SettingFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    
    /**
     * -1 means no argument was given; it falls to the default case, which leaves the layout's own
     * prompt and button unchanged.
     */
    private int position = -1;
    
    private OnFragmentInteractionListener mListener;
    
    /**
     * The position travels in the arguments Bundle rather than a constructor parameter, so it
     * survives the system recreating the fragment through the empty constructor.
     */
    public static SettingFragment newInstance(int pos){
    	SettingFragment setting = new SettingFragment();
    	Bundle args = new Bundle();
    	args.putInt("position", pos);
    	setting.setArguments(args);
    	
    	return setting;
    }
    
    public SettingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        //header
        getActivity().setTitle("back");
        TextView prompt = (TextView) rootView.findViewById(R.id.prompt);
        final EditText thefield = (EditText) rootView.findViewById(R.id.field);
        Button button = (Button) rootView.findViewById(R.id.button);
        // Positions 0 to 5 each map to one setting; any other value leaves the inflated views as
        // they are.
        switch(position){
        case 0:
        	prompt.setText("Calibrating (taring) your ZenteDor must be done in a solution of which you know the specific gravity.\n"
            		+"Water, commonly 1.000, is the default. Please adjust the calibration value if needed. ");
        	// Cases 0 to 2 make the field visible and read it; cases 3 to 5 leave the field
        	// untouched and use the button alone.
        	thefield.setVisibility(View.VISIBLE);
        	thefield.setHint("1.000");
        	button.setText("calibrate");
        	button.setOnClickListener(new View.OnClickListener() {
                // The typed value is handed over before tareBug is called. An empty field passes
                // an empty string, not the 1.000 hint, because a hint is never part of the text.
                public void onClick(View v) {
                	((BugSettings)getActivity()).setCustomSG(thefield.getText().toString());
                	((BugSettings)getActivity()).tareBug(v);
                }
            });
        	break;
        case 1:
        	prompt.setText("Set the name of your brew.");
        	thefield.setVisibility(View.VISIBLE);
        	thefield.setHint("new brew");
        	// Only this case sets the input type, so the name field takes plain text; cases 0 and
        	// 2 keep whatever the layout declares.
        	thefield.setInputType(InputType.TYPE_CLASS_TEXT);
        	button.setText("name brew");
        	button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	Log.e("settings","new name should be "+thefield.getText().toString());
                	((BugSettings)getActivity()).setNewBrewName(thefield.getText().toString());
                	((BugSettings)getActivity()).changeBrewName(v);
                }
            });
        	break;
        case 2:
        	prompt.setText("Set the original gravity of your brew.");
        	thefield.setVisibility(View.VISIBLE);
        	thefield.setHint("OG");
        	button.setText("set OG");
        	// As in cases 0 and 1, the setter is called before the action method, in that order.
        	button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	((BugSettings)getActivity()).setNewOG(thefield.getText().toString());
                	((BugSettings)getActivity()).changeOG(v);
                }
        	 });
        	break;
        case 3:
        	prompt.setText("Do you want to finish your Brew?\n"+
        				"This will end your brew, save you data, send it to the brew library, and clear your graphs.");
        	button.setText("save brew");
        	button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	((BugSettings)getActivity()).saveData(v);
                }
            });
        	break;
        case 4: 
        	prompt.setText("This will clear and delete all data. Are you sure you want to clear all data?");
        	button.setText("clear brew");
        	button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	((BugSettings)getActivity()).eraseData(v);
                }
            });
        	break;
        case 5:
        	prompt.setText("Pull an instant data point. Your ZenteDor must be in high activity mode. "
    				+"(To put your ZenteDor in high activity mode, hold down the button under its body for 2sec.)");
        	button.setText("instant data");
        	button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	((BugSettings)getActivity()).getPoint(v);
                }
            });
        	break;
        default:
        	break;
        }

        // This runs after the switch, so the touch listeners reach every view configured above.
        setupUI(rootView);
        return rootView;
    }

    /**
     * Forwards the uri only when a listener has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so that a detached fragment does not keep it.
        mListener = null;
    }
    /**
     * Callback for passing interactions in this fragment on to its host.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = 
            (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view holds focus, and this check skips the call in that
        // case instead of dereferencing null.
        if(activity.getCurrentFocus() != null)
        inputMethodManager.hideSoftInputFromWindow(
            activity.getCurrentFocus().getWindowToken(), 0);
    }
    
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {
        	final Activity me = getActivity();
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(me);
                    // Returning false leaves the touch unconsumed, so the view's own click and
                    // scroll handling still runs.
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            // Containers are recursed into at any depth, so every descendant gets the listener
            // unless it is an EditText.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }
}
