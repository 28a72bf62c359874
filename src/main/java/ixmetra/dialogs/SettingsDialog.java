/*
 * Hosts a full-screen dialog whose tabbed pager shows the general, GPS and threat settings pages.
 * Each page is created once by the pager adapter and kept in a field of this dialog so that the
 * confirm handler can read their input views directly. Confirming parses and range-checks the
 * start position, optionally applies GPS values, then threat range and fire size, writing them to
 * the static Settings and to static fields of the application, map and air-quality services. Any
 * invalid input shows a toast and returns, leaving the dialog open; only a fully valid pass
 * reloads the threat data and dismisses.
 */
package ixmetra.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.preferences.AppPreferences;
import com.ixmetra.data.Settings;

import java.util.ArrayList;

import earth.view.WorldWindowFragment;
import app.airquality.AirQualityCloudService2;
import app.airquality.FireCloudService;
import app.airquality.PurpleAirPm25CloudService;
import app.airquality.UsaAirQualityService;
import app.preferences.LocationSettings;
import ixmetra.MyApplicationEarth;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import util.KeyboardUtil;

public class SettingsDialog extends DialogFragment {

	/**
	 * Cached page fragments, created on first request in createFragment and read by the confirm
	 * handler; they stay null until the pager asks for their position.
	 */
	ThreatSettingsFragment threatFragment;
	GpsSettingsFragment gpsFragment;
	public GeneralSettingsFragment generalFragment;
	/**
	 * Static, so newInstance overwrites these for every dialog. The pager and confirm code use
	 * whichever Settings was passed last, or the app's settings when none was passed.
	 */
	static SettingsDialog instance;
	static Settings settings;
	Button confirmButton;
	Activity activity;
	ViewPager2 viewPager;
	SlidingTabLayout tabLayout;
	int tabCount = 4;
	/**
	 * Filled by buildPagerAdapter and handed to the tab layout, so titles follow page positions.
	 */
	ArrayList tabTitles = new ArrayList();
	
	/**
	 * Uses getString, so it needs the dialog to be attached to a context; called from
	 * onCreateView.
	 */
	private SettingsPagerAdapter buildPagerAdapter() 
	{
		tabTitles = new ArrayList();
				
		tabTitles.add(getString(StringRes.tabGeneral));
		tabTitles.add(getString(StringRes.tabGps));
		tabTitles.add(getString(StringRes.tabThreats));
		tabTitles.add(getString(StringRes.tabFourth));
		
		SettingsPagerAdapter mTabsPagerAdapter = new SettingsPagerAdapter(this, tabTitles);
		mTabsPagerAdapter.setHost(this);
		return mTabsPagerAdapter;
	}
	
	/**
	 * Both static fields are overwritten on every call, so the last dialog created sets the shared
	 * Settings.
	 */
	public static SettingsDialog newInstance(Settings p1) 
	{
		SettingsDialog fragment = new SettingsDialog();
	    instance = fragment;
		settings = p1;
	    return fragment;
	}

	public class SettingsPagerAdapter extends FragmentStateAdapter 
	{
		/**
		 * Holds the tab titles passed in; createFragment does not use them.
		 */
		ArrayList items = new ArrayList();
		SettingsDialog host;
		
		public void setHost(SettingsDialog p1)
		{
			host = p1;
		}
		
		public SettingsPagerAdapter(Fragment frag, ArrayList p4)
		{
		    super(frag);
			items = p4;
		}
		
		/**
		 * Pages 0, 1 and 2 map to the general, GPS and threat fragments in createFragment.
		 */
		@Override
		public int getItemCount() 
		{
			return 3;
		}
		
		@Override
		public Fragment createFragment(int position) 
		{	
			// Reuses a cached fragment when the pager asks again, so the confirm handler and the
			// pager see the same instance.
			if (position == 2)
			{
				if (threatFragment == null)
				{
					threatFragment = ThreatSettingsFragment.newInstance(settings);
					// Seeds the threat page with the stored reference AQI type before its view is
					// built.
					threatFragment.selectedAqiType = settings.getReferenceAQIType();
				}
				
				return threatFragment;
				
			}
			
			if (position == 1)
			{
				if (gpsFragment == null)
				{
					gpsFragment = GpsSettingsFragment.newInstance(settings);
				}
				
				return gpsFragment;
				
			}
			
			if (position == 0)
			{
				if (generalFragment == null)
				{
					generalFragment = GeneralSettingsFragment.newInstance(settings);
				}
				
				return generalFragment;
			}
	
			// Not reached while getItemCount returns 3, since the pager only asks for positions
			// below the count.
			return null;
		}
	}
	
	
	@Override
	public void onStart()
	{
		// The dialog window is sized after super.onStart, when the dialog is shown and its window
		// is available.
		super.onStart();
        Window window = this.getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(17);
	}


	@Override
	public void onResume()
	{
		super.onResume();
		Window window = this.getDialog().getWindow();
		// Reapplied on each resume so the system UI state set here holds after the dialog returns
		// to the foreground.
		window.getDecorView().setSystemUiVisibility(4358);
		window.setFlags(1024, 1024);
	}

	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// creating the fullscreen dialog
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Must be requested before the dialog's content is set, which happens after this method
		// returns.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	public void hideKeyboard()
	{
		// Needs both an attached activity and an inflated view to have a view to hide the keyboard
		// from.
		if (activity != null)
		{
			if (getView() != null)
			{
				KeyboardUtil.hideKeyboard(getView());
			}
		}
	}

	
	@Override
	   public void onAttach(Context context) 
	{
	       super.onAttach(context);

	       if (context instanceof Activity){
	           this.activity = (Activity) context;
	       }	

	  }
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Falls back to the app-wide settings when newInstance was not used and the static field
		// is still null.
		if (settings == null) settings = AppPreferences.settings;
		getActivity().getWindow().getDecorView().setSystemUiVisibility(4102);
		getActivity().getWindow().setFlags(1024, 1024);
		View rootView = inflater.inflate(LayoutRes.settingsDialog, null);
		
		viewPager = (ViewPager2) rootView.findViewById(IdRes.viewPager); 

		// With three pages and a limit of 3, the pager builds and keeps every page, which the
		// confirm handler depends on since it reads views of all three fragments.
		viewPager.setOffscreenPageLimit(3);

		
		SettingsPagerAdapter svpPagerAdapter = buildPagerAdapter();
		
		viewPager.setAdapter(svpPagerAdapter);
		tabLayout = (SlidingTabLayout) rootView.findViewById(IdRes.slidingTabs);
		tabLayout.setTitles(tabTitles);
		tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() 
		{
				@Override
				public int getIndicatorColor(int position)
				{
					return ((int) getResources().getColor(ColorRes.accent, null));
				}
				
				@Override
				public int getDividerColor(int position) 
				{
					return ((int) getResources().getColor(ColorRes.accent, null));
				}
		});

		tabLayout.setDividerColors(getResources().getColor(ColorRes.divider, null));
		tabLayout.setTabsBackgroundColor(getResources().getColor(ColorRes.tabBackground, null));
		tabLayout.setSelectedIndicatorColors(getResources().getColor(ColorRes.accent, null));
		// Titles are set before the pager is attached so each tab has its label.
		tabLayout.setViewPager(viewPager);
		
		confirmButton = (Button) rootView.findViewById(IdRes.confirmButton);
		
		confirmButton.setOnClickListener
			(
			 new View.OnClickListener() 
			 {
				 @Override
				 public void onClick(View v) 
				 {
					 getActivity().getWindow().getDecorView().setSystemUiVisibility(4102);
					 String latitudeText = generalFragment.latitudeField.getText().toString();
					 String longitudeText =  generalFragment.longitudeField.getText().toString();
					 String altitudeText =  generalFragment.altitudeField.getText().toString();
					 // Altitude is optional: empty text leaves 0, while unparseable text clears
					 // the field, shows a toast and keeps the dialog open.
					 double altitude = 0;

					 if (altitudeText != null)
					 {
						 if (altitudeText.length() > 0)
						 {
							 try
							 {
								 altitude = new Double(altitudeText);
							 }
							 catch(Exception e)
							 {
								 generalFragment.altitudeField.setText("");
								 Toast.makeText(getActivity(), getString(StringRes.invalidNumber), Toast.LENGTH_SHORT).show();
								 return;
							 }
						 }
					 }

					 double latitude;
					 double longitude;

					 // Latitude is checked before longitude, so with both empty the prompt asks
					 // for latitude.
					 if (latitudeText != null && latitudeText.length() > 0)
					 {
						 if (longitudeText != null && longitudeText.length() > 0)
						 {
							 try
							 {
								 latitude = new Double(latitudeText);
								 longitude = new Double(longitudeText);
							 }
							 catch(Exception e)
							 {
								 // A parse failure in either coordinate clears both fields, since
								 // it does not track which one failed.
								 generalFragment.latitudeField.setText("");
								 generalFragment.longitudeField.setText("");
								 Toast.makeText(getActivity(), getString(StringRes.invalidNumber), Toast.LENGTH_SHORT).show();
								 return;
							 }

							 // Accepts [-90, 90]: both poles pass. The negated test
							 // also rejects "NaN", which parses to a Double.
							 if (!(latitude >= -90.0 && latitude <= 90.0))
							 {
								 generalFragment.latitudeField.setText("");
								 Toast.makeText(getActivity(), getString(StringRes.invalidLatitude), Toast.LENGTH_SHORT).show();
								 return;
							 }

							 // Half-open range: -180 is accepted but 180 is rejected, so 180.0
							 // clears the field and shows the invalid longitude toast.
							 if (!(longitude < 180.0 && longitude >= -180.0))
							 {
								 generalFragment.longitudeField.setText("");
								 Toast.makeText(getActivity(), getString(StringRes.invalidLongitude), Toast.LENGTH_SHORT).show();
								 return;
							 }

							 // The start position is stored before the GPS and threat inputs are
							 // parsed, so a later parse failure returns with this position already
							 // written.
							 settings.setStartLatitude(latitude);
							 settings.setStartLongitude(longitude);
							 settings.setStartAltitude(altitude);

							 // GPS values are applied only when saveGpsCheck is ticked. Each input
							 // must hold integer text; otherwise a prompt is shown and the dialog
							 // stays open.
							 if (gpsFragment.saveGpsCheck.isChecked())
							 {
								 try
								 {
								 String gpsTimeoutText = gpsFragment.gpsTimeoutInput.getText().toString();
								 settings.setGpsTimeout(Integer.valueOf(gpsTimeoutText));
								 settings.setGpsUpdateTime(Integer.valueOf(gpsFragment.updateTimeInput.getText().toString()));
								 settings.setGpsUpdateDistance(Integer.valueOf(gpsFragment.distanceInput.getText().toString()));
								 int deactivationInterval = Integer.valueOf(gpsFragment.gpsTimeoutInput.getText().toString()).intValue();
								 MyApplicationEarth.gpsController.setMinInterval(deactivationInterval);
								 // The update-time input is multiplied by 1000, so "5" becomes
								 // 5000 for setMaxAge.
								 int updateInterval = Integer.valueOf(gpsFragment.updateTimeInput.getText().toString()).intValue() * 1000;
								 MyApplicationEarth.gpsController.setMaxAge(updateInterval);
								 int tracking = Integer.valueOf(gpsFragment.distanceInput.getText().toString()).intValue();
								 MyApplicationEarth.gpsController.setFastInterval(tracking);
								 boolean automaticTracking = gpsFragment.followGpsCheck.isChecked();
								 MyApplicationEarth.gpsController.setTrackingEnabled(automaticTracking);
								 settings.setZoomToAltitudeLocationIndicator(Integer.valueOf(gpsFragment.zoomAltitudeInput.getText().toString()));
								 int updateTime = Integer.valueOf(gpsFragment.zoomAltitudeInput.getText().toString()).intValue();
								 MyApplicationEarth.gpsController.setUpdateDelay(updateTime);
								 MyApplicationEarth.gpsController.setRecordingEnabled(gpsFragment.zoomAltitudeCheck.isChecked());
								 }
								 catch (NumberFormatException e)
								 {
									 Toast.makeText(getActivity(), getString(StringRes.invalidNumber), Toast.LENGTH_SHORT).show();
									 return;
								 }
							 }

							 settings.setSaveLocationPrefs(threatFragment.saveLocationCheck.isChecked());
							 settings.setReferenceLocationType(threatFragment.aqiTypeStart);
							 settings.setReferenceAQIType(threatFragment.selectedAqiType);
							 double rangeLimit;
							 double minFireSize;
							 try
							 {
								 // Parsed as integers and widened to double, so "12.5" fails with
								 // NumberFormatException while "12" gives 12.0; the casts below
								 // turn them back into ints for the settings.
								 rangeLimit = Integer.valueOf(threatFragment.rangeLimitInput.getText().toString()).intValue();
								 minFireSize = Integer.valueOf(threatFragment.fireSizeMinInput.getText().toString()).intValue();
							 }
							 catch (NumberFormatException e)
							 {
								 Toast.makeText(getActivity(), getString(StringRes.invalidNumber), Toast.LENGTH_SHORT).show();
								 return;
							 }
							 settings.setRangeLimit((int) rangeLimit);
							 settings.setFireSizeMin((int) minFireSize);
							 MyApplicationEarth.rangeLimit = rangeLimit;
							 MyApplicationEarth.minFireSize = minFireSize;

							 // The fire minimum is passed to the fire service, and its search is
							 // reset, only when that interface exists.
							 if (MyApplicationEarth.fireCloudInterface != null)
							 {
								 FireCloudService.minAcres = minFireSize;
								 MyApplicationEarth.fireCloudInterface.resetFireSearch();
							 }

							 //Determine whether there is no range limit. If there is not then the AQI range search header must be changed to say 'unlimited'.
							 MyApplicationEarth.useRangeLimit = settings.isUseRangeLimit();

							 if (settings.isUseRangeLimit())
							 {
								 if (MyApplicationEarth.isImperialUnit())
								 {
									 // The title is the raw input plus a unit suffix: "25" gives
									 // "25mi" with imperial units and "25km" otherwise.
									 MyApplicationEarth.threatScreenTextController.setTitle(threatFragment.rangeLimitInput.getText().toString() + "mi");
								 }
								 else
								 {
									 MyApplicationEarth.threatScreenTextController.setTitle(threatFragment.rangeLimitInput.getText().toString() + "km");
								 }
							 }
							 else
							 {
								 MyApplicationEarth.threatScreenTextController.setTitle("Unlimited ");
							 }

							 // Reprocesses the position only when both the current and the last
							 // one are known.
							 if (WorldWindowFragment.currentPosition != null && WorldWindowFragment.lastPosition != null)
							 {
								 WorldWindowFragment.updatePosition(WorldWindowFragment.currentPosition, WorldWindowFragment.lastPosition);
							 }

							 // With the location box ticked, the reference type, thresholds,
							 // device name and range limit are applied and all three air-quality
							 // sources reload.
							 if (threatFragment.saveLocationCheck.isChecked())
							 {
								 LocationSettings.setPriority(threatFragment.aqiTypeStart);
								 UsaAirQualityService.threshold = threatFragment.selectedAqiType;
								 AirQualityCloudService2.levelThreshold = threatFragment.selectedAqiType;
								 PurpleAirPm25CloudService.magnitudeThreshold = threatFragment.selectedAqiType;
								 settings.setLocationName("My Smartphone");
								 LocationSettings.setDeviceName("My Smartphone");
								 settings.setLocationName("My Smartphone");
								 LocationSettings.setDeviceName("My Smartphone");

								 if (settings.isUseRangeLimit())
								 {
									 // Trims before parsing so surrounding spaces are accepted
									 // here, unlike the Integer.valueOf parse above.
									 settings.setRangeLimit(Integer.parseInt(threatFragment.rangeLimitInput.getText().toString().trim()));
								 }

								 MyApplicationEarth.aqiUSAPM25CloudInterface.resetAndReload();
								 MyApplicationEarth.aqiWorldPM25CloudInterface.startRefresh();
								 MyApplicationEarth.aqiWorldPurpleAirPM25CloudInterface.startRefresh();
							 }

							 // The thresholds are set for all three services whether or not the
							 // location box is ticked.
							 UsaAirQualityService.threshold = threatFragment.selectedAqiType;
							 AirQualityCloudService2.levelThreshold = threatFragment.selectedAqiType;
							 PurpleAirPm25CloudService.magnitudeThreshold = threatFragment.selectedAqiType;

							 // Clears the drawn AQI lines and resets the threat readouts to
							 // placeholder text before new data is loaded.
							 WorldWindowFragment.aqiUsaLinesLayer.removeAllRenderables();
							 MyApplicationEarth.threatScreenTextController.setTemperature("Unknown");
							 MyApplicationEarth.threatScreenTextController.setDistance("Unknown");
							 MyApplicationEarth.threatScreenTextController.setCategory("Unknown");
							 MyApplicationEarth.threatScreenTextController.setRangeText("");
							 MyApplicationEarth.aqiUSAPM25CloudInterface.startLoad();
							 if (MyApplicationEarth.fireCloudInterface != null)
							 {
								 MyApplicationEarth.fireCloudInterface.startRefreshThread();
							 }
							 MyApplicationEarth.earthquakeCloudInterface.refreshEarthquakes();

							 // Cleared so the next air-quality result sets a fresh level label.
							 AirQualityCloudService2.levelLabel = "";

							 // Reached only when every check and parse above has passed.
							 dismiss();
						 }
						 else
						 {
							 Toast.makeText(getActivity(), getString(StringRes.enterLongitude), Toast.LENGTH_SHORT).show();
						 }
					 }
					 else
					 {
						 Toast.makeText(getActivity(), getString(StringRes.enterLatitude), Toast.LENGTH_SHORT).show();
					 }
				 }
			 });

		return (rootView);
	}

}
