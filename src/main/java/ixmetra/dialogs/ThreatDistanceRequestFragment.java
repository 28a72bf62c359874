/*
 * Lets the user pick search criteria for the threat type chosen on the parent dialog and pushes
 * them into the static settings of the matching cloud service. A value spinner holds thresholds
 * such as magnitudes, AQI levels, acres or case counts. A source spinner holds time ranges or
 * earthquake feeds. onSourceChanged swaps both spinners' lists for a threat type, and the spinner
 * listeners keep the shared fields value, url and selectedName current. refreshDisplay reads the
 * saved settings back into the summary line, and applySelection (the submit button) writes the
 * chosen ones and starts a reload. onCreateView builds the option lists before anything reads them
 * and starts a timer that keeps showing the earthquake sync message. setParentDialog must come
 * before onCreateView, since both display methods read selectedThreatType from the parent dialog.
 */
package ixmetra.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.airquality.AirQualityCloudService2;
import app.airquality.EarthquakeCloudService;
import app.airquality.FireCloudService;
import app.airquality.HEEventCloudService;
import app.airquality.UsaAirQualityService;
import app.airquality.VirusPointsCloudService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import ixmetra.MyApplicationEarth;

/**
 * Allows the user to set hazard search options (threat criteria search).
 * Threat types: 1 US air quality, 6 world air quality, 2 earthquakes,
 * 3 virus, 4 fire, 5 HE events.
 */

public class ThreatDistanceRequestFragment extends Fragment
{
    Activity activity = null;
    MapHazardDialog parentDialog;

    Spinner sourceSpinner, valueSpinner;
    ArrayAdapter firstAdapter = null, secondAdapter = null;
    Button submitButton;
    /**
     * The current threshold, written by the value spinner listener and by refreshDisplay, and read
     * by applySelection.
     */
    double value = 1.0;
    /**
     * The earthquake feed address, changed by the source spinner and by onSourceChanged and stored
     * by applySelection for type 2. It starts as the same feed as defaultUrl.
     */
    String url = "https://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/all_hour.geojson";
    String defaultUrl = "https://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/all_hour.geojson";
    int gridX, gridY;
    Date date = null;
    public String label = null;
    TextView summaryText, labelText, coordText, dateText, cloudText;
    Timer timer = null;
    TimerTask refreshTask;
    String selectedName, selectedSourceName, defaultName = "";
    int color;

    private ArrayList urlOptions, timeOptions, rangeOptions, magnitudeOptions, singleMagnitudeOptions,
            aqiOptions, acreOptions, virusOptions;

    /**
     * A labelled number for the value spinner. ArrayAdapter shows toString(), so the label is
     * displayed and value is what gets applied.
     */
    public static class NumericChoiceItem {
        private final String label ;
        private final double value ;

        public NumericChoiceItem(String label, double  value) {
            this.label = label ;
            this.value = value ;
        }

        @Override
        public String toString() {
            return label ;
        }
    }

    /**
     * A source spinner entry. It carries either a url or, with skipUrl set, no url; selecting a
     * skipUrl entry leaves the fragment's url unchanged.
     */
    public static class ChoiceItem {
        private final String label ;
        public String name ;
        private String url ;
        private boolean skipUrl = false;

        public ChoiceItem(String label, String  url) {
            this.label = label ;
            this.url = url ;
        }

        public ChoiceItem(String label, boolean skipUrl) {
            this.label = label ;
            this.skipUrl = skipUrl;
        }

        @Override
        public String toString() {
            return label ;
        }
    }

    private void setFirstSpinnerItems (ArrayList objs) {
        // Copied first because the adapter may be backed by this very list; onCreateView gives it
        // copies of magnitudeOptions and urlOptions. Clearing the adapter would then empty objs
        // before addAll could read it.
        ArrayList objsLocal = (ArrayList) objs.clone();
        firstAdapter.clear();
        firstAdapter.addAll(objsLocal);
        firstAdapter.notifyDataSetChanged();
    }

    /**
     * Does the same for the source spinner, cloning first so that an adapter backed by objs is not
     * emptied before addAll.
     */
    private void setSecondSpinnerItems (ArrayList objs) {
        ArrayList objsLocal = (ArrayList) objs.clone();
        secondAdapter.clear();
        secondAdapter.addAll(objsLocal);
        secondAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the stored settings of the selected threat type into value and selectedName and shows
     * them as "name, value", e.g. "Over Last Day, 2.5". If no type matches, both fields keep their
     * earlier contents.
     */
    void refreshDisplay() {
        int index;
        // Get last saved values
        if(parentDialog.selectedThreatType==1) {
            value = (double)UsaAirQualityService.threshold;
            selectedName = "Now";
        }
        if(parentDialog.selectedThreatType==6) {
            value = (double)AirQualityCloudService2.levelThreshold;
            selectedName = "Now";
        }
        if(parentDialog.selectedThreatType==2) {
            value = EarthquakeCloudService.magnitudeThreshold;
            url = EarthquakeCloudService.feedUrl;
            index = 0;
            // Finds the feed option whose url equals the saved feed url and uses its label. If
            // none matches, selectedName keeps its earlier value.
            while (index < urlOptions.size()) {
                if (((ChoiceItem) urlOptions.get(index)).url.equals(url)) {
                    selectedName = ((ChoiceItem) urlOptions.get(index)).label;
                    break;
                }
                index = index + 1;
            }
        }
        // Virus type 3 is handled only when virus support is enabled, matching initOptions, which
        // builds virusOptions only in that case.
        if(MyApplicationEarth.enableVirus && parentDialog.selectedThreatType==3) {
            value = VirusPointsCloudService.minMagnitude;
            selectedName = "Now";
        }
        if(parentDialog.selectedThreatType==4) {
            value = FireCloudService.minAcres;
            selectedName = "Now";
        }
        if(parentDialog.selectedThreatType==5) {
            value = HEEventCloudService.minMagnitude;
            url = HEEventCloudService.baseUrl;
            index = 0;
            while (index < rangeOptions.size()) {
                // HE events are matched by the label of the saved range name, because rangeOptions
                // entries carry no url.
                if (((ChoiceItem) rangeOptions.get(index)).label.equals(HEEventCloudService.rangeName)) {
                    selectedName = ((ChoiceItem) rangeOptions.get(index)).label;
                    break;
                }
                index = index + 1;
            }
        }
        summaryText.setText(selectedName+", "+value);
    }

    public void setParentDialog(MapHazardDialog inParentDialog) {
        parentDialog = inParentDialog;
    }

    /**
     * Needs the view to exist, since coordText is set in onCreateView.
     */
    public void setCoordinates(int inX, int inY) {
        gridX = inX;
        gridY = inY;
        coordText.setText(inX+", "+inY);
    }

    /**
     * Rebuilds every option list from scratch on each call. virusOptions stays unset unless virus
     * support is enabled.
     */
    public void initOptions() {
        urlOptions = new ArrayList();
        urlOptions.add(new ChoiceItem("Over Last Hour", "https://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/all_hour.geojson"));
        urlOptions.add(new ChoiceItem("Over Last Day", "https://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/all_day.geojson"));
        urlOptions.add(new ChoiceItem("Over Last Week", "https://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/all_week.geojson"));
        urlOptions.add(new ChoiceItem("Over Last Month", "https://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/all_month.geojson"));
        urlOptions.add(new ChoiceItem("Significant Earthquakes", "https://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/significant_month.geojson"));

        timeOptions = new ArrayList();
        timeOptions.add(new ChoiceItem("Over Last Hour", "1"));
        timeOptions.add(new ChoiceItem("Over Last Day", "2"));
        timeOptions.add(new ChoiceItem("Over Last Week", "3"));
        timeOptions.add(new ChoiceItem("Over Last Month", "4"));
        timeOptions.add(new ChoiceItem("Over Last Year", "5"));
        timeOptions.add(new ChoiceItem("Over Last 2 Years", "6"));
        timeOptions.add(new ChoiceItem("Over Last 5 Years", "7"));

        rangeOptions = new ArrayList();
        // These entries set skipUrl, so choosing an HE event range never replaces url.
        rangeOptions.add(new ChoiceItem("Over Last Week", true));
        rangeOptions.add(new ChoiceItem("Over Last Month", true));
        rangeOptions.add(new ChoiceItem("Over Last Year", true));
        rangeOptions.add(new ChoiceItem("Over Last 5 Years", true));
        rangeOptions.add(new ChoiceItem("Over Last 10 Years", true));
        rangeOptions.add(new ChoiceItem("Over Last 20 Years", true));

        singleMagnitudeOptions = new ArrayList();
        singleMagnitudeOptions.add(new NumericChoiceItem("0.5 Richter", 0.5));

        magnitudeOptions = new ArrayList();
        magnitudeOptions.add(new NumericChoiceItem("0.5 Richter", 0.5));
        magnitudeOptions.add(new NumericChoiceItem("1.0 Richter", 1.0));
        magnitudeOptions.add(new NumericChoiceItem("1.5 Richter", 1.5));
        magnitudeOptions.add(new NumericChoiceItem("2.0 Richter", 2.0));
        magnitudeOptions.add(new NumericChoiceItem("2.5 Richter", 2.5));
        magnitudeOptions.add(new NumericChoiceItem("3.0 Richter", 3.0));
        magnitudeOptions.add(new NumericChoiceItem("3.5 Richter", 3.5));
        magnitudeOptions.add(new NumericChoiceItem("4.0 Richter", 4.0));
        magnitudeOptions.add(new NumericChoiceItem("4.5 Richter", 4.5));
        magnitudeOptions.add(new NumericChoiceItem("5.0 Richter", 5.0));
        magnitudeOptions.add(new NumericChoiceItem("5.5 Richter", 5.5));
        magnitudeOptions.add(new NumericChoiceItem("6.0 Richter", 6.0));
        magnitudeOptions.add(new NumericChoiceItem("6.5 Richter", 6.5));
        magnitudeOptions.add(new NumericChoiceItem("7.0 Richter", 7.0));

        aqiOptions = new ArrayList();
        aqiOptions.add(new NumericChoiceItem("Good", 1.0));
        aqiOptions.add(new NumericChoiceItem("Moderate", 2.0));
        aqiOptions.add(new NumericChoiceItem("Unsafe for Sensitive Groups", 3.0));
        aqiOptions.add(new NumericChoiceItem("Unhealthy", 4.0));
        aqiOptions.add(new NumericChoiceItem("Very Unhealthy", 5.0));
        aqiOptions.add(new NumericChoiceItem("Hazardous", 6.0));

        acreOptions = new ArrayList();
        acreOptions.add(new NumericChoiceItem("50 Acres", 50.0));
        acreOptions.add(new NumericChoiceItem("100 Acres", 100.0));
        acreOptions.add(new NumericChoiceItem("200 Acres", 200.0));
        acreOptions.add(new NumericChoiceItem("400 Acres", 400.0));
        acreOptions.add(new NumericChoiceItem("600 Acres", 600.0));
        acreOptions.add(new NumericChoiceItem("1000 Acres", 1000.0));
        acreOptions.add(new NumericChoiceItem("1200 Acres", 1200.0));
        acreOptions.add(new NumericChoiceItem("1600 Acres", 1600.0));
        acreOptions.add(new NumericChoiceItem("2000 Acres", 2000.0));
        acreOptions.add(new NumericChoiceItem("3000 Acres", 3000.0));
        acreOptions.add(new NumericChoiceItem("4000 Acres", 4000.0));
        acreOptions.add(new NumericChoiceItem("7000 Acres", 7000.0));
        acreOptions.add(new NumericChoiceItem("10000 Acres", 10000.0));
        acreOptions.add(new NumericChoiceItem("30000 Acres", 30000.0));
        acreOptions.add(new NumericChoiceItem("50000 Acres", 50000.0));
        acreOptions.add(new NumericChoiceItem("100000 Acres", 100000.0));
        acreOptions.add(new NumericChoiceItem("120000 Acres", 120000.0));
        acreOptions.add(new NumericChoiceItem("150000 Acres", 150000.0));
        acreOptions.add(new NumericChoiceItem("180000 Acres", 180000.0));
        acreOptions.add(new NumericChoiceItem("200000 Acres", 200000.0));

        if(MyApplicationEarth.enableVirus) {
            virusOptions = new ArrayList();
            virusOptions.add(new NumericChoiceItem("50 Confirmed", 50.0));
            virusOptions.add(new NumericChoiceItem("100 Confirmed", 100.0));
            virusOptions.add(new NumericChoiceItem("300 Confirmed", 300.0));
            virusOptions.add(new NumericChoiceItem("600 Confirmed", 600.0));
            virusOptions.add(new NumericChoiceItem("1200 Confirmed", 1200.0));
            virusOptions.add(new NumericChoiceItem("2000 Confirmed", 2000.0));
            virusOptions.add(new NumericChoiceItem("4000 Confirmed", 4000.0));
            virusOptions.add(new NumericChoiceItem("4000 Confirmed", 4000.0));
            virusOptions.add(new NumericChoiceItem("10000 Confirmed", 10000.0));
            virusOptions.add(new NumericChoiceItem("50000 Confirmed", 50000.0));
            virusOptions.add(new NumericChoiceItem("100000 Confirmed", 100000.0));
        }
    }


    /**
     * Creates a timer only if none exists, then schedules a new task: the first run is 2 s later
     * and later runs are every 900000 ms (15 × 60 × 1000, i.e. 15 minutes).
     */
    void startRefreshTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        refreshTask = new TimerTask() {
            public void run() {
                // The task runs on the Timer's own thread, so the TextView is updated through
                // runOnUiThread. Runs that happen while the fragment has no activity are skipped.
                final Activity a = getActivity();
                if(a!=null) {
                    a.runOnUiThread(new Runnable() {
                        public void run() {
                            cloudText.setText(MyApplicationEarth.earthquakeCloudInterface.lastSyncMessage);
                        }
                    });
                }
            }
        };
        timer.schedule(refreshTask, 2000, 15*60*1000);
    }

    /**
     * Works in two passes for the selected threat type: first it copies the spinner choices into
     * the service's static settings, then it triggers that service's reload, so each reload sees
     * the new thresholds.
     */
    void applySelection() {
        if(parentDialog.selectedThreatType==1) {
            value = ((NumericChoiceItem) valueSpinner.getSelectedItem()).value;
            // The threshold is stored as an int, so the chosen double is truncated, e.g. 3.0
            // becomes 3.
            UsaAirQualityService.threshold = (int) value;
        }
        if(parentDialog.selectedThreatType==6) {
            value = ((NumericChoiceItem) valueSpinner.getSelectedItem()).value;
            AirQualityCloudService2.levelThreshold = (int) value;
        }
        if(parentDialog.selectedThreatType==2) {
            value = ((NumericChoiceItem) valueSpinner.getSelectedItem()).value;
            EarthquakeCloudService.magnitudeThreshold = value;
            System.out.println("debug FragmentThreatDistanceRequestTab.update() url:"+url);
            // For earthquakes, url is whatever the source spinner last selected, or defaultUrl
            // after a type switch.
            EarthquakeCloudService.feedUrl = url;
        }
        if(MyApplicationEarth.enableVirus && parentDialog.selectedThreatType==3) {
            value = ((NumericChoiceItem) valueSpinner.getSelectedItem()).value;
            VirusPointsCloudService.minMagnitude = (int) value;
        }
        if(parentDialog.selectedThreatType==4) {
            value = ((NumericChoiceItem) valueSpinner.getSelectedItem()).value;
            FireCloudService.minAcres = value;
        }
        if(parentDialog.selectedThreatType==5) {
            value = ((NumericChoiceItem) valueSpinner.getSelectedItem()).value;
            // For HE events the source label is kept here and passed to the search in the reload
            // pass below.
            selectedSourceName = ((ChoiceItem) sourceSpinner.getSelectedItem()).label;
        }

        if(parentDialog!=null) {
            parentDialog.statusText.setText(getResources().getString(res.StringRes.request_submitted));
            parentDialog.statusText.setBackgroundColor(Color.WHITE);
        }
        summaryText.setText(selectedName+", "+value);
        // Reload the selected threat data
        if(parentDialog.selectedThreatType==1) {
            // The label is reset to an empty string before the reload.
            UsaAirQualityService.thresholdLabel = "";
            MyApplicationEarth.aqiUSAPM25CloudInterface.resetAndReload();
            MyApplicationEarth.aqiWorldPurpleAirPM25CloudInterface.startRefresh();
        }
        if(parentDialog.selectedThreatType==6) {
            AirQualityCloudService2.levelLabel = "";
            MyApplicationEarth.aqiWorldPM25CloudInterface.startRefresh();
            MyApplicationEarth.aqiWorldPurpleAirPM25CloudInterface.startRefresh();
        }
        if(parentDialog.selectedThreatType==2) {
            // The earthquake time range is stored as the source label, e.g. "Over Last Week",
            // while the feed itself was set from url above.
            EarthquakeCloudService.timeRange = ((ChoiceItem) sourceSpinner.getSelectedItem()).label;
            MyApplicationEarth.earthquakeCloudInterface.refreshEarthquakes();
        }
        if(MyApplicationEarth.enableVirus && parentDialog.selectedThreatType==3) {
            MyApplicationEarth.virusPointsCloudInterface.reloadAll();
        }
        if(parentDialog.selectedThreatType==4) {
            // The fire filter label is the displayed text of the chosen acre option, e.g. "400
            // Acres".
            FireCloudService.filterLabel = ((NumericChoiceItem) valueSpinner.getSelectedItem()).label;
            MyApplicationEarth.fireCloudInterface.resetFireSearch();
        }
        if(parentDialog.selectedThreatType==5) {
            HEEventCloudService.rangeName = ((ChoiceItem) sourceSpinner.getSelectedItem()).label;
            MyApplicationEarth.heEventCloudInterface.search(selectedSourceName);
        }
    }

    /**
     * inPosition uses the same threat type numbers as selectedThreatType: types 1 and 6 share the
     * AQI and time lists; type 2 gets magnitudes and feeds; type 3 gets case counts; type 4 gets
     * acres; type 5 gets a single magnitude and ranges.
     */
    public void onSourceChanged(int inPosition) {
        if(inPosition==1 || inPosition==6) {
            setFirstSpinnerItems(aqiOptions);
            setSecondSpinnerItems(timeOptions);
        }
        if(inPosition==2) {
            setFirstSpinnerItems(magnitudeOptions);
            setSecondSpinnerItems(urlOptions);
            // The feed list has just been replaced, so url goes back to the default feed instead
            // of keeping a feed from earlier.
            url = defaultUrl;
        }
        if(MyApplicationEarth.enableVirus && inPosition==3) {
            setFirstSpinnerItems(virusOptions);
            setSecondSpinnerItems(timeOptions);
        }
        if(inPosition==4) {
            setFirstSpinnerItems(acreOptions);
            setSecondSpinnerItems(timeOptions);
        }
        if(inPosition==5) {
            setFirstSpinnerItems(singleMagnitudeOptions);
            setSecondSpinnerItems(rangeOptions);
            url = defaultUrl;
        }
        // The source spinner is moved back to its first row after the lists are swapped.
        sourceSpinner.setSelection(0);
    }

    public class ValueSpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int postion, long pointer) {
            // The parameter name postion is used as it stands. Every value spinner list holds
            // NumericChoiceItem objects, so this cast holds for every list set by onSourceChanged.
            value = ((NumericChoiceItem)parent.getItemAtPosition(postion)).value;
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    public class SourceSpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int postion, long pointer) {
            // For rows from timeOptions, url becomes the row's code string "1" to "7". For
            // rangeOptions rows, url stays as it was.
            if(!((ChoiceItem)parent.getItemAtPosition(postion)).skipUrl)
                url = ((ChoiceItem)parent.getItemAtPosition(postion)).url;
            selectedName = ((ChoiceItem)parent.getItemAtPosition(postion)).label;
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    public void setLabel(String inText, int inColor) {
        label = inText;
        labelText.setText(inText);
        color = inColor;
        labelText.setBackgroundColor(color);
    }

    /**
     * Shows the date as month/day/year with a 24-hour time, using the device's default locale and
     * time zone.
     */
    public void setDate(Date inDate) {
        date = inDate;
        SimpleDateFormat dt = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String dString = dt.format(date);
        dateText.setText(dString);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled and set to null, because a cancelled Timer cannot accept new
        // tasks and startRefreshTimer must then make a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The option lists must exist before the adapters and refreshDisplay read them.
        initOptions();
        View rootView = inflater.inflate(res.LayoutRes.threat_distance_request, container, false);
        summaryText = (TextView)rootView.findViewById(res.IdRes.summary_text);
        labelText = (TextView)rootView.findViewById(res.IdRes.label_text);
        coordText = (TextView)rootView.findViewById(res.IdRes.coord_text);
        sourceSpinner = (Spinner)rootView.findViewById(res.IdRes.source_spinner);
        sourceSpinner.setOnItemSelectedListener(new SourceSpinnerListener());
        valueSpinner = (Spinner)rootView.findViewById(res.IdRes.value_spinner);
        valueSpinner.setOnItemSelectedListener(new ValueSpinnerListener());
        // The initial lists are copies of the earthquake ones, so clearing an adapter leaves the
        // option lists whole for the next switch back to earthquakes.
        ArrayList initValues = new ArrayList(magnitudeOptions);
        ArrayList initSources = new ArrayList(urlOptions);
        firstAdapter =
                new ArrayAdapter<NumericChoiceItem>(getContext(), android.R.layout.simple_spinner_item, initValues);
        secondAdapter =
                new ArrayAdapter<ChoiceItem>(getActivity(), android.R.layout.simple_spinner_item, initSources);
        firstAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        secondAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        valueSpinner.setAdapter(firstAdapter);
        sourceSpinner.setAdapter(secondAdapter);
        dateText = (TextView)rootView.findViewById(res.IdRes.date_text);
        cloudText = (TextView)rootView.findViewById(res.IdRes.cloud_text);
        submitButton = (Button) rootView.findViewById(res.IdRes.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySelection();
            }
        });

        // The sync date is shown only if an earthquake sync has already happened; otherwise
        // dateText keeps its layout text.
        if(MyApplicationEarth.earthquakeCloudInterface.lastSync!=null) setDate(MyApplicationEarth.earthquakeCloudInterface.lastSync);
        refreshDisplay();
        // Runs each time the view is created. onDestroyView cancels the timer, so a new one is
        // made here.
        startRefreshTimer();
        return rootView;
    }

}
