package ixmetra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import appres.ColorRes;
import appres.IdRes;
import appres.LayoutRes;
import appres.StringRes;

import app.airquality.AirQualityCloudService2;
import app.airquality.EarthquakeCloudService;
import app.airquality.FireCloudService;
import app.airquality.HEEventCloudService;
import app.airquality.LocationTracker;
import app.airquality.UsaAirQualityService;
import app.airquality.VirusPointsCloudService;

import coreres.LayerIds;

import geom.Position2;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import layers.RenderableLayer;

import earth.view.WorldWindowFragment;

import ixmetra.MyApplicationEarth;

import app.gpx.LabelStyle;
import app.gpx.Waypoint;

import app.preferences.LocationSettings;

import app.threats.ThreatType;

/**
 * This is a full-screen hazard dialog in which the POI and threat spinners start a background
 * DataLoader whose results fill three pager pages. Only the latest instance is kept in
 * currentInstance.
 */
public class MapHazardDialog extends DialogFragment {
    // The primary WorldWindowGLSurgeView
    protected WorldWindowGLSurfaceView worldWindow = null;
    // The widgets in this layout
    public TextView alertLevelText;
    Spinner poiSpinner;
    Spinner threatSpinner;
    public TextView statusText;
    ViewPager2 viewPager;

    // The map navigating interface
    MapNavigator mapNavigator;

    // The adapters for the drop down lists
    PoiSpinnerAdapter poiAdapter;
    ThreatSpinnerAdapter threatAdapter;

    // The User POIs list
    ArrayList poiItems;

    // Locators
    LocationTracker locationListener;

    // The swipe layout pager
    SlidingTabLayout tabLayout;

    // A handler with the main thread
    Handler mainHandler = new Handler();

    // A flag to ensure the location POI is added only once during an instance
    boolean locationAdded = false;

    // Skips the threat spinner's initial selection event
    private boolean initialSelectionPending = true;

    public ThreatDistanceListFragment summaryFragment;
    public ThreatDistanceFragment poiDetailsFragment;
    public ThreatDistanceRequestFragment chartFragment;

    ArrayList pageTitles;


    ///
    /// REAL-TIME REFRESH UI CONTROLS
    ///

    // Handler for updating the detail UI controls
    public Handler uiHandler;

    // Returned Threat Types and Selected Threat Type
    public static ArrayList threatTypes = new ArrayList();
    CheckBox layerCheckBox;
    /**
     * The ids used below are 1 aqiUsaLayer, 2 earthquakesLayer, 3 virus points, 4 firesLayer, 5
     * heEventsLayer and 6 aqiWorldLayer. The default of 2 matches the layer that seeds the
     * checkbox.
     */
    int selectedThreatType = 2;


    // Static on-demand Initialization of the UI Dialog (only one at a time)
    public static MapHazardDialog currentInstance = null;

    /**
     * This must run on a thread with a Looper, because mainHandler is built together with the
     * instance.
     */
    public static MapHazardDialog newInstance(WorldWindowGLSurfaceView worldWindow,
                                              LocationTracker locationListener,
                                              RenderableLayer threatLayer,
                                              RenderableLayer poiLayer1, RenderableLayer poiLayer2,
                                              RenderableLayer threatLayer2) {

        // These are static fields, so each call replaces the layers for every instance.
        primaryLayer = threatLayer;
        secondaryLayer = poiLayer1;
        tertiaryLayer = poiLayer2;

        // This replaces any previous currentInstance, and the older dialog is not touched here.
        currentInstance = new MapHazardDialog();
        quaternaryLayer = threatLayer2;

        // Arguments for configuring the dialog.
        Bundle args = new Bundle();
        // The bundle is still empty at this point.
        currentInstance.setArguments(args);

        // Attach the threat and map view for reference in this fragment
        currentInstance.attachWorld(worldWindow, locationListener, WorldWindowFragment.earthquakesLayer);

        return currentInstance;
    }


    /// FRAGMENT LIFECYCLE

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ///
        // Initialize the Widgets and set the UI state
        ///

        View rootView = inflater.inflate(LayoutRes.fragment_map_hazard, null);

        viewPager = (ViewPager2) rootView.findViewById(LayerIds.pager);
        // With three pages and a limit of 3, every page stays created once built. The dialog
        // relies on this when it writes into the text views of pages that are not on screen.
        viewPager.setOffscreenPageLimit(3);
        DialogPagerAdapter vpAdapter = createPagerAdapter();
        viewPager.setAdapter(vpAdapter);


        // Load the list of user POIs
        poiItems = MyApplicationEarth.poiList;
        // This sorts the application-wide list in place by creator, so the order persists outside
        // this dialog. A null creator makes the comparison throw NullPointerException.
        Collections.sort(poiItems, new Comparator<Waypoint>() {
            @Override
            public int compare( Waypoint poi1,
                                Waypoint poi2 ) {
                // Creator is also the text the spinner shows and the key findPoiByName matches, so
                // the three must agree.
                return poi1.getCreator().compareTo( poi2.getCreator() );
            }
        });

        // Create an ArrayAdapter for the location POI drop down
        poiSpinner = (Spinner) rootView.findViewById(IdRes.poi_spinner);
        poiSpinner.setOnItemSelectedListener(new PoiSelectedListener());
        poiAdapter = new PoiSpinnerAdapter(getContext(), LayoutRes.poi_spinner_item, poiItems);
        poiSpinner.setAdapter(poiAdapter);
        poiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        poiSpinner.setAdapter(poiAdapter);

        // Create an ArrayAdapter for the Threat Type drop down
        threatSpinner = (Spinner) rootView.findViewById(IdRes.threat_spinner);
        threatSpinner.setOnItemSelectedListener(new ThreatSelectedListener());
        threatTypes = MyApplicationEarth.threatTypeList;
        // This sorts the application-wide list in place, and the static threatTypes now refers to
        // that list.
        Collections.sort(threatTypes, new Comparator<ThreatType>() {
            @Override
            public int compare( ThreatType type1,
                                ThreatType type2 ) {
                return type1.getName().compareTo( type2.getName() );
            }
        });
        threatAdapter = new ThreatSpinnerAdapter(getContext(), LayoutRes.threat_spinner_item, threatTypes);
        threatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        threatSpinner.setAdapter(threatAdapter);
        // The event from this selection is skipped because initialSelectionPending is still true.
        // selectedThreatType keeps its default of 2 even when the first sorted entry has another
        // id.
        threatSpinner.setSelection(0);

        alertLevelText = (TextView) rootView.findViewById(IdRes.alert_level_text);

        statusText = (TextView) rootView.findViewById(IdRes.status_text);


        ///
        // Configure the Main Interface Panel - Widgets
        ///

        viewPager = (ViewPager2) rootView.findViewById(LayerIds.pager);
        viewPager.setOffscreenPageLimit(3);
        DialogPagerAdapter adapter = createPagerAdapter();
        viewPager.setAdapter(adapter);

        Button mapNavButton = (Button) rootView.findViewById(IdRes.close_button);
        mapNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Immersive full screen is reapplied to the activity's window before dismiss() is called.
                int uiOptions = android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                        | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // Updates to this tracker stop before dismiss() is called, and navigateToPosition
                // follows the same order.
                MyApplicationEarth.lm.removeUpdates(locationListener);

                dismiss();
            }
        });

        tabLayout = (SlidingTabLayout) rootView.findViewById(IdRes.sliding_tabs);
        // pageTitles holds the list made by the second createPagerAdapter call.
        tabLayout.setTitles(pageTitles);


        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(ColorRes.mainActionBarColor, null);
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(ColorRes.mainActionBarColor, null);
            }
        });

        tabLayout.setDividerColors(getResources().getColor(ColorRes.secondaryDarkColor, null));
        tabLayout.setTabsBackgroundColor(getResources().getColor(ColorRes.tabBackgroundColor, null));
        tabLayout.setSelectedIndicatorColors(getResources().getColor(ColorRes.mainActionBarColor, null));
        tabLayout.setViewPager(viewPager);

        // Configure the Layer Toggle
        layerCheckBox = (CheckBox) rootView.findViewById(IdRes.layer_checkbox);
        // The checkbox is seeded from the earthquake layer, matching the default
        // selectedThreatType of 2.
        layerCheckBox.setChecked(WorldWindowFragment.earthquakesLayer.isEnabled());
        layerCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Set the visibility of the selected layer
                if (selectedThreatType == 1) {
                    // No layer is tied to id 3, so the box changes nothing while id 3 is selected.
                    WorldWindowFragment.aqiUsaLayer.setEnabled(layerCheckBox.isChecked());
                }
                if (selectedThreatType == 6) {
                    WorldWindowFragment.aqiWorldLayer.setEnabled(layerCheckBox.isChecked());
                }
                if (selectedThreatType == 2) {
                    WorldWindowFragment.earthquakesLayer.setEnabled(layerCheckBox.isChecked());
                }
                if (selectedThreatType == 4) {
                    WorldWindowFragment.firesLayer.setEnabled(layerCheckBox.isChecked());
                }
                if (selectedThreatType == 5) {
                    WorldWindowFragment.heEventsLayer.setEnabled(layerCheckBox.isChecked());
                }

            }
        });

        ///
        // Configure the Threat Distance Fragments
        ///

        summaryFragment = new ThreatDistanceListFragment();
        summaryFragment.setParentDialog(this);

        poiDetailsFragment = new ThreatDistanceFragment();
        poiDetailsFragment.setParentDialog(this);

        TextView pageHeaderText = (TextView) rootView.findViewById(IdRes.header_text);
        pageHeaderText.setGravity(Gravity.CENTER);
        pageHeaderText.setText(getString(StringRes.dialog_title));


        ///
        // Configure the Data Refresh Loop for the CloudService APIs, Event Emitters, and GPS Locator Service
        ///

        reloadData();

        return rootView;
    }

    /**
     * A fresh title list is built on each call, so pageTitles always holds the titles of the last
     * adapter made.
     */
    private DialogPagerAdapter createPagerAdapter() {
        this.pageTitles = new ArrayList();
        this.pageTitles.add(getString(StringRes.tab_title_first));
        this.pageTitles.add(getString(StringRes.tab_title_second));
        this.pageTitles.add(getString(StringRes.tab_title_third));

        DialogPagerAdapter adapter = new DialogPagerAdapter(this, pageTitles);
        adapter.setHost(this);

        return adapter;
    }

    private void startDataLoader() {
        // Configure the Data Refresh Loop for the CloudService APIs and the GPS Locator Service
        MapHazardDialog.DataLoader dataLoader = new MapHazardDialog.DataLoader();
        Thread loaderThread = new Thread(dataLoader);
        loaderThread.start();
    }

    @Override
    public void onStart(){
        super.onStart();
        // Expand the dialog to full screen
        Window window = this.requireDialog().getWindow();
        // This sets immersive sticky mode with the status and navigation bars hidden.
        // LAYOUT_STABLE keeps the layout fixed when the bars reappear.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }


    @Override
    public void onResume(){
        super.onResume();
        // Expand the dialog to full screen
        Window window = this.requireDialog().getWindow();
        // The dialog window is stretched to the full screen in both directions.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Remove the title bar
        uiHandler = new Handler();
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        // The window feature must be requested before content is set on the dialog, which
        // DialogFragment does afterwards.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dlg;
    }


    /// METHODS

    // Method to attach the map window
    void attachWorld(WorldWindowGLSurfaceView ww, LocationTracker tracker, RenderableLayer layer) {

        worldWindow = ww;
        locationListener = tracker;

    }

    // Public method to trigger a data reload
    public void reloadData() {
        DataLoader dataLoader = new DataLoader();
        Thread loaderThread = new Thread(dataLoader);
        loaderThread.start();
    }

    public void navigateToPosition(LabelStyle position, double altitude) {

        // If the list page holds a locationDialog, dismiss() is called on it before the map moves.
        if (summaryFragment.locationDialog != null) {
            summaryFragment.locationDialog.dismiss();
        }

        // altitude is passed as rangeMeters, with tilt and heading at 0 and changeBounds true.
        mapNavigator.GoToMapPosition(position, altitude, 0.0, 0.0, true);

        MyApplicationEarth.lm.removeUpdates(locationListener);
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The object from getActivity() must implement MapNavigator, otherwise attaching throws
            // ClassCastException with the context's text in the message.
            mapNavigator = (MapNavigator) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    public void updateAlertLevel(String alertText) {

        // The alert level is the number between the parentheses
        int level = Integer.parseInt(alertText.substring(alertText.indexOf("(") + 1, alertText.indexOf(")")));
        // Bands are below 4 red, 4 to 6 yellow and above 6 green. Every int falls in exactly one
        // band, so a background is always set before the text.
        if (level < 4) {
            alertLevelText.setBackgroundColor(0xffff0000);
        }

        if ((level > 3) && (level < 7)) {
            alertLevelText.setBackgroundColor(0xffffff00);
        }

        if (level > 6) {
            alertLevelText.setBackgroundColor(0xff00ff00);
        }

        alertLevelText.setText(alertText);

    }


    public Waypoint findPoiByName(String name) {
        Waypoint thisPoi;

        // Find the value of the POI
        for (int i = 0; i < poiItems.size(); i++) {
            if (((Waypoint) poiItems.get(i)).getCreator().equals(name)) {
                thisPoi =  (Waypoint) poiItems.get(i);
                return thisPoi;
            }
        }

        // If no match is found, return null and let the calling method handle
        return null;
    }

    private void selectPoi(String poiTitle) {
        // Determine the corresponding POI for this entry
        Waypoint selectedUserPoi = findPoiByName(poiTitle);
        // This is null when no POI matches, and the details page receives it unchanged.
        this.poiDetailsFragment.location = selectedUserPoi;

        // Each selection starts a new loader thread, and earlier loaders keep running.
        startDataLoader();
    }

    private void clearDetailFields() {
        // The details page views must already exist. firstLinkText is left as is: its clickable
        // text is built once, when the details page is created.
        poiDetailsFragment.summaryText.setText("");
        poiDetailsFragment.detailText.setText("");
        poiDetailsFragment.distanceText.setText("");
    }

    /// CLASSES

    // Interface to navigate the map
    public interface MapNavigator {
        public void GoToMapPosition(LabelStyle position,
                                    double rangeMeters,
                                    double tiltDegrees,
                                    double headingDegrees,
                                    boolean changeBounds);
    }

    // The paging adapter
    public class DialogPagerAdapter extends FragmentStateAdapter {
        MapHazardDialog host;
        ArrayList titles;

        public DialogPagerAdapter(Fragment fa,
                                  ArrayList titleItems) {
            super(fa);
            this.titles = titleItems;
        }

        @Override
        public Fragment createFragment(int position) {

            // Pages are 0 chartFragment, 1 poiDetailsFragment and 2 summaryFragment, and
            // pageTitles follows the same order. Each page object is built once and then reused,
            // so the dialog's fields name the objects the pager hosts.
            if (position == 0) {
                if (chartFragment == null) {
                    chartFragment = new ThreatDistanceRequestFragment();
                    chartFragment.setParentDialog(MapHazardDialog.this);
                }

                return chartFragment;
            }
            else if (position == 1) {
                if (poiDetailsFragment == null) {
                    poiDetailsFragment = new ThreatDistanceFragment();
                    poiDetailsFragment.setParentDialog(MapHazardDialog.this);
                }

                return poiDetailsFragment;
            }
            else if (position == 2) {
                if (summaryFragment == null) {
                    summaryFragment = new ThreatDistanceListFragment();
                    summaryFragment.setParentDialog(MapHazardDialog.this);
                }

                return summaryFragment;
            }
            else {
                // getItemCount returns 3, so the pager never asks for this position.
                return null;
            }

        }

        @Override
        public int getItemCount() {
            return 3;
        }

        public void setHost(MapHazardDialog host) {
            this.host = host;
        }
    }

    // Adapter Selection Listener of the Location POI Drop Down
    public class PoiSelectedListener
            implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView parent, View v, int pos, long id) {
            // Clear the UI text fields
            // (the first selection comes while the spinner is first measured, before the pager
            // has built the details page)
            if (poiDetailsFragment.summaryText != null) {
                poiDetailsFragment.summaryText.setText("");
                poiDetailsFragment.detailText.setText("");
                poiDetailsFragment.distanceText.setText("");
            }

            // The creator string is the lookup key, and findPoiByName turns it back into the
            // Waypoint.
            String item = ((Waypoint) parent.getItemAtPosition(pos)).getCreator();
            selectPoi(item);

        }


        @Override
        public void onNothingSelected(AdapterView parent) {
        }

    }

    // Adapter for the Location POI Drop Down Menu
    public static class PoiSpinnerAdapter extends ArrayAdapter {

        private final Context context;
        private final LayoutInflater inflater;
        private final int layoutRes;
        private final ArrayList items;

        public PoiSpinnerAdapter(
                Context contxt,
                int resource,
                ArrayList objects
        ) {
            // Text view id 0 is never read, because getView and getDropDownView are both
            // overridden.
            super(contxt, resource, 0, objects);

            context = contxt;
            inflater = LayoutInflater.from(contxt);
            layoutRes = resource;
            // ArrayAdapter keeps this same list, so changes to poiItems show after
            // notifyDataSetChanged.
            items = objects;
        }


        private View createItemView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call, and convertView is not reused.
            final View view = inflater.inflate(this.layoutRes, parent, false);
            ((TextView) view.findViewById(IdRes.item_text)).setText(((Waypoint) this.items.get(position)).getCreator().trim());
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }
    }

    // Adapter Selection Listener for the Threat Category Selection Menu
    public class ThreatSelectedListener
            implements AdapterView.OnItemSelectedListener {

        /**
         * The first event, fired when the spinner first lays out at position 0, is ignored.
         */
        @Override
        public void onItemSelected(AdapterView parent, View v, int pos, long id) {
            // Display the requested data
            if (!initialSelectionPending) {

                // Update the Selected Threat Type
                selectedThreatType = ((ThreatType) parent.getItemAtPosition(pos)).getId();

                // Clear the display values
                clearDetailFields();

                // Reload the data
                startDataLoader();
                // chartFragment exists only after the pager has created page 0.
                if (chartFragment != null) {
                    chartFragment.onSourceChanged(selectedThreatType);
                }
            }

            // The flag is cleared after the first event whatever its position, so exactly one
            // event is skipped per instance. Spinner fires nothing when the same item is chosen
            // again.
            initialSelectionPending = false;

        }

        @Override
        public void onNothingSelected(AdapterView parent) {
        }

    }

    // Adapter for the Threat Category Drop Down Menu
    public static class ThreatSpinnerAdapter extends ArrayAdapter {

        private final Context context;
        private final LayoutInflater inflater;
        private final int layoutRes;
        private final ArrayList items;

        public ThreatSpinnerAdapter(
                Context contxt,
                int resource,
                ArrayList objects
        ) {
            super(contxt, resource, 0, objects);

            context = contxt;
            inflater = LayoutInflater.from(contxt);
            layoutRes = resource;
            items = objects;
        }


        private View createItemView(int position, View convertView, ViewGroup parent) {
            final View view = inflater.inflate(this.layoutRes, parent, false);
            ((TextView) view.findViewById(IdRes.item_text)).setText(((ThreatType) this.items.get(position)).getName().trim());
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }
    }

    // Thread Method to sequentially load CloudServices and Location API
    class DataLoader
            implements Runnable {
        // Data loading status flags
        boolean loaded = false;
        /**
         * These flags belong to one loader. loaded means a position was obtained, and hasAlerts
         * that the earthquake service reported success.
         */
        boolean hasAlerts = false;

        // Data object references
        Position2 gpsFix = null;

        /**
         * This runs on its own thread and first waits for a position, then for the earthquake
         * service, posting status after each stage. Views are touched only inside posted blocks
         * and only when isAdded() is true.
         */
        @Override
        public void run() {
            // Initialize the Status UI
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Set the Status
                    if (isAdded()) {
                        statusText.setText(getResources().getString(StringRes.status_locating));
                    }
                }
            });

            // Obtain a location fix from the location listener or from the location settings
            if (LocationSettings.getPriority() == 1) {
                // Use a request loop to handle an asynchronous delay
                for (int i = 0; ; i++) {

                    // Sleep awhile to allow listener response
                    SystemClock.sleep(1000);

                    // Check for location event
                    Position2 lastFix = locationListener.lastPosition;
                    // The loop polls once a second and sleeps before each check. With a timeout of
                    // 10 it waits up to 11 seconds and gives up at i == 10.
                    if (lastFix != null) {
                        loaded = true;

                        // save the fix
                        gpsFix = lastFix;

                        // Add the item to the POI list
                        if (!locationAdded) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Remove the existing position, if any
                                    for (int j = 0; j < poiItems.size(); j++) {
                                        // poiItems is the application-wide list, so an entry from
                                        // an earlier dialog may still be there while locationAdded
                                        // is false for this instance. Matching is on name, while
                                        // the spinner shows and looks up by creator.
                                        if (((Waypoint) poiItems.get(j)).name.equals("My Smartphone Location")) {
                                            // Only the first match is removed, and the break stops
                                            // the loop from skipping the element shifted into
                                            // index j.
                                            poiItems.remove(j);
                                            break;
                                        }
                                    }

                                    Waypoint locationPoint = new Waypoint(String.valueOf(0),
                                            "My Smartphone Location",
                                            "This Smartphone Location",
                                            gpsFix.latitude.degrees, gpsFix.longitude.degrees,
                                            0, 0, 0.0, "");
                                    locationPoint.setCreator("This Smartphone Location");
                                    locationPoint.setName("My Smartphone Location");

                                    // The entry is appended after the sort in onCreateView, so the
                                    // location entry shows last.
                                    poiItems.add(locationPoint);
                                    locationAdded = true;

                                    // The adapter holds poiItems itself, so this notify is enough
                                    // to show the new entry.
                                    poiAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                        break;
                    }

                    // Give up after the timeout
                    if (i >= MyApplicationEarth.gpsController.getMinInterval()) {
                        // This is reached only when no position arrived in any poll.
                        loaded = false;
                        break;
                    }

                }

            } else {
                // Use the location selected in the location settings
                loaded = true;
                // This path does not wait, and loaded is true whatever the settings return.
                gpsFix = LocationSettings.getSelectedFix();
            }

            // Update the display status
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Set the status
                    if (isAdded()) {
                        if (loaded) {
                            statusText.setText(getResources().getString(StringRes.status_location_found));
                            statusText.setText(getResources().getString(StringRes.status_loading_data));
                        }

                        if (!loaded) {
                            // The message is the prefix, the timeout number, then the suffix, so a
                            // timeout of 10 puts "10" between them.
                            statusText.setText(getResources().getString(StringRes.location_timeout_prefix) + MyApplicationEarth.gpsController.getMinInterval() + getResources().getString(StringRes.seconds_suffix));
                            statusText.setBackgroundColor(0xffff0000);
                            chartFragment.setLabel(getResources().getString(StringRes.location_timeout_label) + MyApplicationEarth.gpsController.getMinInterval() + getResources().getString(StringRes.seconds_suffix), 0xffff0000);
                        }

                    }
                }
            });

            // Obtain a CloudService Refresh
            if (isAdded()) {
                // Use a request loop to handle an asynchronous delay
                for (int i = 0; ; i++) {

                    // Sleep awhile to allow listener response
                    SystemClock.sleep(1000);

                    // Check for event trigger
                    if (EarthquakeCloudService.loaded) {
                        // Only EarthquakeCloudService flags gate this wait, whatever threat type
                        // is selected.
                        hasAlerts = true;
                        break;
                    }

                    // Use a timeout to handle cases where the event never fires
                    if (i == 15) {
                        // At i == 15, sixteen one-second sleeps have passed. Success is checked
                        // first, so a load that completes in the last poll still counts.
                        hasAlerts = false;
                        break;
                    }

                    // Use a flag to check if the load failed (Do not assume a certain order)
                    if (EarthquakeCloudService.loadFailed) {
                        // Failure is checked last, so when both flags are set the loop reports
                        // success.
                        hasAlerts = false;
                        break;
                    }


                }
            }

            // Update the display status
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This block rereads EarthquakeCloudService.loaded instead of hasAlerts. The
                    // status therefore reflects the flag when the block runs, not when the loop
                    // ended.
                    // Nothing is shown before the pager has built its pages; the POI
                    // selection's loader shows the result then.
                    if (isAdded() && chartFragment != null) {
                        // Set the status
                        if (EarthquakeCloudService.loaded) {

                            // Display the cloud data refresh
                            statusText.setText(getResources().getString(StringRes.status_data_loaded));
                            statusText.setBackgroundColor(0xff00ff00);

                            Date lastRefresh = MyApplicationEarth.earthquakeCloudInterface.lastSync;
                            if (lastRefresh != null) {
                                chartFragment.setDate(lastRefresh);
                            }

                            // Display an error message if the location data could not load
                            if (!loaded) {
                                statusText.setText(getResources().getString(StringRes.status_no_location));
                                statusText.setBackgroundColor(0xffff0000);

                            } else {

                                // Load the Distance Data
                                boolean success = poiDetailsFragment.startDistanceSearch(DataLoader.this.gpsFix);

                                if (!success) {
                                    // Display an error message if the distance computation fails
                                    statusText.setText(getResources().getString(StringRes.status_distance_failed));
                                    statusText.setBackgroundColor(0xffffff00);
                                    chartFragment.setLabel(getResources().getString(StringRes.label_distance_failed), 0xffffff00);
                                } else {
                                    // Update the Main Status Text
                                    ArrayList monitors;
                                    int countDelivered = 0;
                                    int countExpected = 0;
                                    Date refreshTime = null;

                                    // Ids outside 1 to 6, or 3 while enableVirus is off, leave the
                                    // counts at 0 and no refresh time.
                                    if (selectedThreatType == 1) {
                                        monitors = MyApplicationEarth.aqiUSAPM25CloudInterface.monitors;
                                        if (monitors != null) {
                                            countDelivered = monitors.size();
                                            countExpected = UsaAirQualityService.greenCount;
                                            refreshTime = UsaAirQualityService.lastRefresh;
                                        }
                                    }
                                    if (selectedThreatType == 6) {
                                        monitors = MyApplicationEarth.aqiWorldPM25CloudInterface.aqiStations;
                                        if (monitors != null) {
                                            countDelivered = monitors.size();
                                            countExpected = AirQualityCloudService2.matchCount;
                                            refreshTime = AirQualityCloudService2.lastRequestTime;
                                        }
                                    }
                                    if (selectedThreatType == 2) {
                                        monitors = EarthquakeCloudService.earthquakes;
                                        countDelivered = monitors.size();
                                        countExpected = MyApplicationEarth.earthquakeCloudInterface.matchCount;
                                        refreshTime = EarthquakeCloudService.lastUpdate;
                                    }

                                    if (MyApplicationEarth.enableVirus && selectedThreatType == 3) {
                                        monitors = VirusPointsCloudService.points;
                                        if (monitors != null) {
                                            countDelivered = monitors.size();
                                            countExpected = VirusPointsCloudService.pointCount;
                                            refreshTime = VirusPointsCloudService.lastRequestTime;
                                        }
                                    }
                                    if (selectedThreatType == 4) {
                                        monitors = FireCloudService.fires;
                                        if (monitors != null) {
                                            countDelivered = monitors.size();
                                            countExpected = MyApplicationEarth.fireCloudInterface.fireCount;
                                            refreshTime = FireCloudService.requestDate;
                                        }
                                    }
                                    if (selectedThreatType == 5) {
                                        monitors = HEEventCloudService.events;
                                        countDelivered = monitors.size();
                                        countExpected = MyApplicationEarth.heEventCloudInterface.eventCount;
                                        refreshTime = HEEventCloudService.queryTime;
                                    }


                                    String lbl = getResources().getString(StringRes.status_distance_ready);
                                    statusText.setText(lbl);
                                    statusText.setBackgroundColor(0xff00ff00);
                                    chartFragment.labelText.setText(lbl);
                                    chartFragment.setLabel(getResources().getString(StringRes.label_distance_ready), 0xff00ff00);

                                    // These are delivered versus expected counts, for example 120
                                    // monitors of 150.
                                    chartFragment.setCoordinates(countDelivered, countExpected);
                                    if (refreshTime != null) {
                                        // HH is the 24-hour clock, so 14:05:09 shows as 14:05:09.
                                        // The default time zone applies.
                                        String tme = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(refreshTime);
                                        chartFragment.dateText.setText(tme);
                                    }

                                }
                            }
                        } else {

                            // Display an error message to the screen
                            if (EarthquakeCloudService.loadFailed) {
                                statusText.setText(getResources().getString(StringRes.status_load_failed));
                                statusText.setBackgroundColor(0xffff0000);
                                chartFragment.setLabel(getResources().getString(StringRes.label_load_failed), 0xffff0000);
                            } else {
                                statusText.setText(getResources().getString(StringRes.status_load_timeout));
                                statusText.setBackgroundColor(0xffff0000);
                                chartFragment.setLabel(getResources().getString(StringRes.label_load_timeout), 0xffff0000);
                            }

                        }
                    }


                }
            });
        }
    }


    /// STATIC VARIABLES
     static RenderableLayer primaryLayer;
     /**
      * These are static, so they outlive the dialog and are shared by every instance. newInstance
      * sets them.
      */
     static RenderableLayer secondaryLayer;
     static RenderableLayer tertiaryLayer;
     static RenderableLayer quaternaryLayer;


}
