/*
 * Full-screen dialog that hosts three pages in a ViewPager2, a location list, a search page and
 * coordinate entry, with SlidingTabLayout tabs above them. newInstance stores the globe view and
 * settings on a new instance and keeps the tab index and animation callback in static fields. The
 * pager adapter then passes globe, dialog and settings to each page as it hands it out. The host
 * activity must implement FindLocationListener. dismiss reports the chosen location to it and,
 * depending on the search page's flags, publishes search results to the locations layer or the
 * database before closing.
 */
package ixmetra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.adventure.AnimationController;
import app.dialog.LocationListFragment;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import com.ixmetra.data.Settings;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;

import java.util.ArrayList;

public class FindLocationDialog extends DialogFragment {

	protected WorldWindowGLSurfaceView globeView;
	/**
	 * Static, so it is shared by all instances and overwritten by each newInstance call.
	 */
	static int initialTabIndex;
	ViewPager2 viewPager;
	SlidingTabLayout tabLayout;
	Button helpButton;
	/**
	 * Rebuilt by createPagerAdapter on each onCreateView, in page order, and handed to the tab
	 * layout as labels.
	 */
	ArrayList tabTitles = new ArrayList(); 
	
	/**
	 * Pages are created lazily by the adapter and kept here, so dismiss can read the search page's
	 * flags.
	 */
	LocationListFragment globeFragment;
	CoordinateInputFragment coordinateFragment;
	LocationSearchFragment locationsFragment;
	
	/**
	 * Set both in newInstance and in onCreateDialog, so it refers to the most recently created or
	 * shown dialog.
	 */
	static FindLocationDialog instance;
	
	/**
	 * Set in onAttach from the host activity and null before that, which dismiss and closeDialog
	 * check for.
	 */
	FindLocationListener listener;
	/**
	 * Static, so the callback passed to newInstance outlives the instance and is shared by later
	 * dialogs.
	 */
	static AnimationController locationCallback;
	
	Settings settings;
	
    /**
     * Callbacks the host activity provides; this dialog calls them when it closes and from the
     * help button.
     */
    public interface FindLocationListener {
        public void addToDatabase();
        public void setSettingsFireEarthquakeLocation();
        public void addToFindLocationsLayer();
        public void showHelpDisplay(int panelId);
    }

    
	/**
	 * A no-argument constructor lets the framework recreate the fragment, but such an instance
	 * gets no globe or settings, because setReferences is called only from newInstance.
	 */
	public FindLocationDialog(){}
	
	/**
	 * Non-static inner class, so createFragment can read the dialog's globeView and settings and
	 * cache pages in its fields.
	 */
	public class DialogPagerAdapter extends FragmentStateAdapter {

	        FindLocationDialog dialog;
	        ArrayList tabTitles;
	        
	        public void setDialog(FindLocationDialog dialog) {
	        	this.dialog = dialog;
	        }
	        
	    	public DialogPagerAdapter(Fragment fragment, ArrayList tabTitles) {
	            super(fragment);
	            this.tabTitles = tabTitles;
	        }

	        @Override
	        public Fragment createFragment(int position) {
	        	
	        	// Positions 0, 1 and 2 map to the list, search and coordinate pages. Each page is
	        	// created once and reused, but its references are set again on every call. Any
	        	// other position returns null, which the item count of 3 prevents.
	        	if (position == 0) {
	        		
	        		if (globeFragment == null) {
    	        		globeFragment = LocationListFragment.newInstance(globeView, dialog, settings);
	        		}
	        		
					globeFragment.configure(globeView, dialog, settings);
					return globeFragment;
					
	        	} else if (position == 1) {
	        		
	        		if (locationsFragment == null) {
	        			locationsFragment = new LocationSearchFragment();
	        		}
	        		
	        		locationsFragment.attach(globeView, dialog, settings);
					return locationsFragment;
	        		
	        	} else if (position == 2) {
	        		
    	        	if (coordinateFragment == null) {
    	        		coordinateFragment = new CoordinateInputFragment();
    	        	}

					coordinateFragment.setReferences(globeView, dialog, settings);
    	        	return coordinateFragment;
    	        	
	        	}
				return null;
	        }

	        @Override
	        public int getItemCount() {
	            // Must match the three titles added in createPagerAdapter and the positions
	            // handled in createFragment.
	            return 3;
	        }
	    }
	 
    private DialogPagerAdapter createPagerAdapter() {
        
    	// A fresh list on each call, so the dialog's titles do not pile up when the view is
    	// recreated; add order must follow page positions.
    	tabTitles = new ArrayList();

    	tabTitles.add(getString(StringRes.tabLocationList));
    	tabTitles.add(getString(StringRes.tabLocationSearch));
    	tabTitles.add(getString(StringRes.tabCoordinates));
		
    	DialogPagerAdapter tabsPagerAdapter = new DialogPagerAdapter(this, tabTitles);
        tabsPagerAdapter.setDialog(this);
		
		return tabsPagerAdapter;
    }
    
	public static FindLocationDialog newInstance(WorldWindowGLSurfaceView globeView,
			int initialTabIndex, Settings settings, AnimationController locationCallback_) {
		// Replaces the static instance on every call; the empty Bundle is attached but carries no
		// arguments.
		instance = new FindLocationDialog();
        Bundle args = new Bundle();
        locationCallback = locationCallback_;
        instance.setArguments(args);
       
        instance.setReferences(globeView, settings);
        
		FindLocationDialog.initialTabIndex = initialTabIndex;
		return instance;
	}
	
	private void setReferences(WorldWindowGLSurfaceView globeView,
			Settings settings) {
		this.globeView = globeView;
		this.settings = settings;
		// A null settings is only logged, not rejected.
		if (this.settings == null){
			System.out.println("FindLocationDialog.setReferences() myApplicationData is null");
		}
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to fill the screen, centred, each time it resumes.
        Window window = requireDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                         WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies fixed system UI visibility and window flag values to the dialog's own window on
        // every start.
        Window window = requireDialog().getWindow();
        window.getDecorView().setSystemUiVisibility(4358);
        window.setFlags(1024, 1024);
    }
	
    @Override
	public void dismiss()
    {
    	
    	// Skipped when there is no listener or the search page was never created. The host is told
    	// about the location first. For each flag, publishLocations runs before the matching
    	// listener call, and when both flags are set it runs twice.
    	if (listener != null && locationsFragment != null) {
    		listener.setSettingsFireEarthquakeLocation();
    		if (locationsFragment.addToFindLocations){
    			locationsFragment.publishLocations();
    			listener.addToFindLocationsLayer();
    		}
    		if (locationsFragment.addToDatabase) {
    			locationsFragment.publishLocations();
    			listener.addToDatabase();
    		}
    	}
        super.dismiss();
    }

    /**
     * Closes from the search page, whose tap has already published its checked results: only the
     * chosen location goes to the host, so nothing is added twice.
     */
    void closeDialog() {
    	if (listener != null) listener.setSettingsFireEarthquakeLocation();
    	super.dismiss();
    }
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Hides the title bar and records this as the static instance, which also covers dialogs
        // the framework creates without newInstance.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        instance = this;
        return dialog;
    }

	/**
	 * Fails fast with a ClassCastException when getActivity() does not implement FindLocationListener.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Verify that the host activity implements the callback interface
		try {
			// Keep the host as the listener so events can be sent to it
			listener = (FindLocationListener) getActivity();
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(context.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
        // Applies fixed visibility and flag values to the host activity's window, not the
        // dialog's, before inflating the layout.
        View decorView = getActivity().getWindow().getDecorView();
        decorView.setSystemUiVisibility(4102);
        getActivity().getWindow().setFlags(1024, 1024);
		
		View view = inflater.inflate(LayoutRes.findlocationdialog, container, false);
		
		viewPager = (ViewPager2) view.findViewById(IdRes.findLocationPager);
		// Keeps all three pages alive off screen, so their fields and input survive tab switches.
		viewPager.setOffscreenPageLimit(3);
		// createPagerAdapter also fills tabTitles, which must happen before the titles are handed
		// to tabLayout below.
		viewPager.setAdapter(createPagerAdapter());
		
		Button closeButton = (Button)view.findViewById(IdRes.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        // Reapplies the same host window flags before dismiss.
		        View decorView = getActivity().getWindow().getDecorView();
		        decorView.setSystemUiVisibility(4102);
		        getActivity().getWindow().setFlags(1024, 1024);
		    	dismiss();
		    }
		});

		helpButton = (Button)view.findViewById(IdRes.helpButton);
		helpButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// Passes panel id 4 to the host; nothing else happens in the dialog.
		    	listener.showHelpDisplay(4);
			}
		});
		
		tabLayout = (SlidingTabLayout) view.findViewById(IdRes.tabLayout);
		tabLayout.setTitles(tabTitles);
		tabLayout.setTitles(tabTitles);

		// The colorizer returns the same accent color for every position.
		tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(
                        ColorRes.accent,
                        null);
			}

			@Override
			public int getDividerColor(int position) {
				return getResources().getColor(
                        ColorRes.accent,
                        null);
			}
		});
		tabLayout
				.setDividerColors(getResources().getColor(
                        ColorRes.dividerColor,
                        null));
		tabLayout
				.setTabsBackgroundColor(getResources().getColor(
                        ColorRes.tabBackground,
                        null));
		tabLayout
				.setSelectedIndicatorColors(getResources().getColor(
                        ColorRes.accent,
                        null));
		
		// Must come last: it clears the strip and builds tabs from the pager's adapter and from
		// the titles set above.
		tabLayout.setViewPager(viewPager);
		
		return view;
	}
	
}
