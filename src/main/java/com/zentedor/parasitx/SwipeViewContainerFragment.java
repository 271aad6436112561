/*
 * Hosts a two-page ViewPager, with the user's brews on page 0 and other brews on page 1.
 * onCreateView builds a ViewPagerAdapter on this fragment's FragmentManager and attaches it to the
 * pager. The adapter's constructor first removes any MyBrewsFragment or BrewListFragment that
 * manager already holds. getItem then creates a new page fragment whenever the pager asks for one.
 */
package com.zentedor.parasitx;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SwipeViewContainerFragment extends Fragment {
    /**
     * getCount returns this value, so the pages are 0 and 1; getItem and getPageTitle treat any
     * index other than 0 as the other-brews page.
     */
    static final int NUM_ITEMS = 2;

    private ViewPagerAdapter mAdapter;
    private ViewPager mPager;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

            View rootView = inflater.inflate(
                    R.layout.fragment_swipe_view_container, container, false);

        	// Pages are added to the same manager that holds this fragment, which is also the
        	// manager the constructor clears.
        	mAdapter = new ViewPagerAdapter(getFragmentManager());
			mPager = (ViewPager)rootView.findViewById(R.id.pager);
			mPager.setAdapter(mAdapter);

            return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    }

    public static class ViewPagerAdapter extends FragmentPagerAdapter{
   	 public ViewPagerAdapter(FragmentManager fm) { 
   		 	super(fm);
   		 	// Drop stale page fragments left over from an earlier adapter
   		 	List<Fragment> list = fm.getFragments();
   		 	// Each removal is its own committed transaction, and commit is asynchronous, so the
   		 	// removals take effect after the constructor returns.
   		 	for(Fragment f : list){
   		 		if(f instanceof MyBrewsFragment || f instanceof BrewListFragment){
   		 			fm.beginTransaction().remove(f).commit();
   		 		}
   		 	}
   	 } 									
        @Override
        public Fragment getItem(int num) {									
        	if(num == 0) {
        		return new MyBrewsFragment();
        	} else {
        		return new BrewListFragment();
        	}
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
              if (position==0) {
                 return "my brews";
               } else  {
                 return "other brews";
               }
         }
   }
}
