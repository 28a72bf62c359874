/*
 * Shows a full-screen list of points of interest. For each point it gives the nearest air-quality
 * reading, earthquake, high-energy event and wildfire, plus virus points when
 * MyApplicationEarth.enableVirus is set, and the user can share the list as text. onCreateView
 * calls updateDistances for every point; it refreshes the bold flags on each service's threat
 * list, then runs one DistanceTask per kind on the calling thread, which writes distance, bearing,
 * label and time as strings into the point's extensions. showPoiDetails, the adapter's getView and
 * buildPoiListText read those strings back and format them. A background LocationWaitTask waits
 * for a GPS fix, then adds a point for the phone's own position on the UI thread.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.airquality.EarthquakeCloudService;
import app.airquality.FireCloudService;
import app.airquality.HEEventCloudService;
import app.airquality.LocationTracker;
import app.airquality.UsaAirQualityService;
import app.airquality.VirusPointsCloudService;
import geom.Position;
import geom.Position2;
import app.gpx.LabelStyle;
import app.gpx.Waypoint;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import ui.LayerIds;
import com.ixmetra.data.DataTransferObject;
import com.ixmetra.data.MyApplicationData;
import app.preferences.AppPreferences;

import earth.view.WorldWindowFragment;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import ixmetra.MainActivityEarth;
import ixmetra.MyApplicationEarth;
import tracks.ClosestWaypointFinder;

/**
 * A DialogFragment whose window is stretched to full size in onResume and put in immersive mode in
 * onStart, while onCreateView builds the content, computes every point's distances and starts the
 * location wait.
 */
public class PoiThreatDistanceListDialog extends DialogFragment {
	/**
	 * Static object handed to every GPS warning fragment through setData, so all instances of this
	 * dialog pass the same object.
	 */
	public static DataTransferObject sharedData = new DataTransferObject();
	Handler handler = new Handler();
    TextView summaryView;
    TextView statusView;
    TextView rangeView;
	public int selectedPosition = 0;
	TextView lastUpdateView;
	Button shareButton;
	Button infoButton;
	/**
	 * Starts as an empty list, but onCreateView replaces it with the application's POI list, so it
	 * then refers to the same object as poiList and the adapter's items.
	 */
	ArrayList<Waypoint> sortedPoiList = new ArrayList();
    public PoiListAdapter adapter = null;
    /**
     * One intent is kept for the dialog's life; each share sets its type and overwrites the
     * EXTRA_TEXT extra before the chooser opens.
     */
    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
    private ListView poiListView;
	public FragmentManager fragmentManager;
	CheckBox selectAllCheckBox;
	Button retryButton;
	private Bundle savedState;
	/**
	 * Set in onCreateView to the application's POI list; the select-all handler changes its
	 * entries' visibility and LocationWaitTask appends the phone's own point to it.
	 */
	ArrayList poiList;
	/**
	 * True once the list holds an entry whose creator contains "This Smartphone Location";
	 * LocationWaitTask uses it so the phone's point is not added again when one is already there.
	 */
	boolean hasSmartphoneEntry = false;
	/**
	 * Holds the task most recently created by startDistanceTask; each call replaces it.
	 */
	DistanceTask distanceTask;
	DistanceSearchState searchState = new DistanceSearchState(1);
	/**
	 * Set, together with gpsAlertShown, when checkGpsEnabled shows the warning.
	 */
	GpsWarningFragment gpsAlert;
	boolean gpsAlertShown = false;

	/**
	 * Sets each threat's bold flag to whether its comment text, read as a number, is at or above
	 * the threshold, and returns true when any entry was set bold in this pass. Entries with a
	 * null or empty comment buffer are skipped and keep their flag. Example with threshold 4.5:
	 * comments "5.1" and "3.0" give bold true and false, and the result is true; an empty list
	 * returns false.
	 */
	private boolean updateThreatFlags(double threshold, ArrayList list)
	{
		boolean result = false;
		for (int k = 0,size= list.size(); k < size; k++)
		{
			if (( ((LabelStyle)list.get(k)).commentBuffer != null) && ((LabelStyle)list.get(k)).commentBuffer.length > 0)
			{
				// The comment text must parse as a number. A non-numeric entry is skipped and
				// keeps its previous bold state.
				Double value;
				try { value = Double.valueOf(String.valueOf(((LabelStyle)list.get(k)).commentBuffer)); } catch (NumberFormatException e) { continue; }

				((LabelStyle)list.get(k)).bold =  value.doubleValue() >= threshold;
				if (((LabelStyle)list.get(k)).bold == true)
					result = true;
			}
		}
		return result;
	}
	// Distances of 12742000 m (about the Earth's diameter) or more count as no result.
	private String buildPoiListText(ArrayList poiList)
	{   
		// Builds the shared text for the list: one block per visible point, holding its creator,
		// its coordinates and one line per threat kind, with a blank line after each block. It
		// only reads the extension strings that DistanceTask writes and does no searching itself.
		String text = "";
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < poiList.size(); k++)
		{
			Waypoint wp = (Waypoint) poiList.get(k);
			// Points whose checkbox is cleared are hidden and left out of the share text, so the
			// row checkboxes and the select-all box decide what is sent.
			if (wp.isVisible())
			{
			wp.getDescription();
            
            boolean aqiFound = false;
            String aqidistanceString = "";
            // The text "unknown" marks a kind with no stored result; such a point gets "Out of
            // Range" and no bearing or category.
            if (!wp.extensions.aqiDistance.equals("unknown"))
            {
            	if (AppPreferences.settings.isImperialUnit())
            	{
                    // With imperial units, values of 12742000 m or more show as "Unk mi", but
                    // aqiFound is still set below, so the bearing and category are still appended.
                    if (Double.valueOf(wp.extensions.aqiDistance) < 12742000.0)
                    {                    	
                    	// Metres are divided by 1609 for miles, e.g. 3218 m gives "2.00" followed
                    	// by the mile unit string.
                    	aqidistanceString = String.format("%.2f",Double.valueOf(wp.extensions.aqiDistance)/1609.0) + getResources().getString(StringRes.mile_unit);                       	
                    } else
                    	aqidistanceString = "Unk mi";                		    		
            	}	else
            	{        
                	// In metric, distances from 1000 m up to the cutoff show in kilometres and all
                	// others in metres: 2500 gives "2.50km", 850 gives "850.00m", and a value of
                	// 12742000 or more also falls to the metres branch instead of an unknown text.
                	if (Double.valueOf(wp.extensions.aqiDistance) >= 1000 && Double.valueOf(wp.extensions.aqiDistance) < 12742000.0)
                	{                   
                    	aqidistanceString = String.format("%.2f",Double.valueOf(wp.extensions.aqiDistance)/1000) + "km";                        	
                	}	 else
                    	aqidistanceString = String.format("%.2f",Double.valueOf(wp.extensions.aqiDistance)) + "m";               		
             	}
                // Set for any distance other than "unknown", so in metric the bearing and category
                // are appended even when a very large metre value is shown.
                aqiFound = true;
            }
            else
            {
            	aqidistanceString = "Out of Range";
            }
			
			String aqiBearingString = "Unk°";
			// The AQI bearing keeps one decimal place, e.g. 87.46 gives "87.5°"; the other kinds
			// round to whole degrees.
			if (!wp.extensions.aqiBearing.equals("unknown")) aqiBearingString = String.format("%3.1f",Double.valueOf(wp.extensions.aqiBearing)) + "°";

			
			String categoryString = "Unk Category";		
			// Category codes "1" to "6" map to the six AQI names; any other known code leaves the
			// text empty, and a null or "unknown" code keeps "Unk Category".
			if (wp.extensions.aqiCategory != null && !wp.extensions.aqiCategory.equals("unknown")) 
			{
				categoryString = "";
				if (wp.extensions.aqiCategory.equals("1"))
					categoryString = "Good";
				if (wp.extensions.aqiCategory.equals("2"))
					categoryString = "Moderate";
				if (wp.extensions.aqiCategory.equals("3"))
					categoryString = "USG";
				if (wp.extensions.aqiCategory.equals("4"))
					categoryString = "Unhealthy";
				if (wp.extensions.aqiCategory.equals("5"))
					categoryString = "Very Unhealthy";
				if (wp.extensions.aqiCategory.equals("6"))
					categoryString = "Hazardous";
			}
			
			String quakeDistanceString = "Unk mi";	
			boolean quakeFound = false;
            if (AppPreferences.settings.isImperialUnit())
            {
            	// Because the test is written as !(d < cutoff), a distance that parses to NaN also
            	// counts as out of range, along with "unknown" and distances of 12742000 m or
            	// more.
            	if (wp.extensions.quakeDistance.equals("unknown") || !(Double.valueOf(wp.extensions.quakeDistance) < 12742000.0))
            	{
            		quakeDistanceString = "Out of Range";
            		quakeFound = false;
            	} else
            	{
            		// Miles use the same 1609 m divisor as the AQI line; unlike AQI, metric
            		// earthquake distances always show in kilometres, e.g. 800 m as "0.80km".
            		quakeDistanceString = String.format("%.2f",Double.valueOf(wp.extensions.quakeDistance)/1609.0) + getResources().getString(StringRes.mile_unit);                     	
            		quakeFound = true;
            	}
            		
            }	else
            {
            	if (wp.extensions.quakeDistance.equals("unknown") || !(Double.valueOf(wp.extensions.quakeDistance) < 12742000.0))
            	{
               		quakeFound = false;
               		quakeDistanceString = "Out of Range";            		
            	} else
            	{
            		quakeDistanceString = String.format("%.2f",Double.valueOf(wp.extensions.quakeDistance)/1000.0) + "km";                       	
            		quakeFound = true;
            	}        		
            }		
			String quakeBearingString = "Unk°";
			// "%4.0f" rounds to a whole degree and pads to four characters, e.g. a stored bearing
			// of 87.6 gives "  88°".
			if (!wp.extensions.quakeBearing.equals("unknown")) quakeBearingString = String.format("%4.0f",Double.valueOf(wp.extensions.quakeBearing)) + "°";

			String quakeMagnitudeString = "Unk Richter";	
			// The stored magnitude label is shown as it is, followed by " Richter".
			if (wp.extensions.quakeMagnitude != null && !wp.extensions.quakeMagnitude.equals("unknown")) quakeMagnitudeString = wp.extensions.quakeMagnitude + " Richter";
            String heDistanceString = "Unk km";	
            boolean heFound = false;
            if (AppPreferences.settings.isImperialUnit())
            {
            	if (wp.extensions.heDistance.equals("unknown") || !(Double.valueOf(wp.extensions.heDistance) < 12742000.0))
            	{
            		heDistanceString = "Out of Range";
            		heFound = false;
            	} else
            	{
            		heDistanceString = String.format("%.2f",Double.valueOf(wp.extensions.heDistance)/1609.0) + getResources().getString(StringRes.mile_unit);   
            		heFound = true;
            	}
            }	else
            {
            	if (wp.extensions.heDistance.equals("unknown") || !(Double.valueOf(wp.extensions.heDistance) < 12742000.0))
            	{
            		heDistanceString = "Out of Range";
            		heFound = false;
            	} else
            	{
            		heDistanceString = String.format("%.2f",Double.valueOf(wp.extensions.heDistance)/1000.0) + "km";   
            		heFound = true;
            	}
            }		
			String heBearingString = "Unk°";
			if (!wp.extensions.heBearing.equals("unknown"))
				heBearingString = String.format("%4.0f",Double.valueOf(wp.extensions.heBearing)) + "°";
			String heMagnitudeString = "Unk Richter";	
			if (wp.extensions.heMagnitude != null && !wp.extensions.heMagnitude.equals("unknown")) heMagnitudeString = wp.extensions.heMagnitude + " Richter";

			String fireDistanceString = "Unk km";	
			boolean fireFound = false;
			 if (AppPreferences.settings.isImperialUnit())
            {
            	if (wp.extensions.fireDistance.equals("unknown") || !(Double.valueOf(wp.extensions.fireDistance) < 12742000.0))
            	{
            		fireDistanceString = "Out of Range";
            		fireFound = false;
            	} else
            	{
            		// Fire distances and acres use "%6.2f", which pads the number to at least six
            		// characters, e.g. 12.3 km gives " 12.30km".
            		fireDistanceString = String.format("%6.2f",Double.valueOf(wp.extensions.fireDistance)/1609.0) + getResources().getString(StringRes.mile_unit);  
            		fireFound = true;
            	}
            }	else
            {
            	if (wp.extensions.fireDistance.equals("unknown") || !(Double.valueOf(wp.extensions.fireDistance) < 12742000.0))
            	{
            		fireDistanceString = "Out of Range";
            		fireFound = false;
            	} else
            	{
            		fireDistanceString = String.format("%6.2f",Double.valueOf(wp.extensions.fireDistance)/1000.0) + "km";   
            		fireFound = true;
            	}
            }	
			String fireBearingString = "Unk°";
			if (!wp.extensions.fireBearing.equals("unknown"))
				fireBearingString = String.format("%4.0f",Double.valueOf(wp.extensions.fireBearing)) + "°";
			String acreString = "Unk acres";	
			if (wp.extensions.fireAcres != null && !wp.extensions.fireAcres.equals("unknown")) acreString = String.format("%6.2f",Double.valueOf(wp.extensions.fireAcres)) + "acres";
            String virusDistanceString = "Unk km";
            boolean virusFound = false;
            if (AppPreferences.settings.isImperialUnit())
            {
            	if (wp.extensions.virusDistance.equals("unknown") || !(Double.valueOf(wp.extensions.virusDistance) < 12742000.0))
            	{
            		virusDistanceString = "Out of Range";
            		virusFound = false;
            	} else 
            	{
            		virusDistanceString = String.format("%.2f",Double.valueOf(wp.extensions.virusDistance)/1609.0) + getResources().getString(StringRes.mile_unit);
            		virusFound = true;
            	}
            }	else
            {
            	if (wp.extensions.virusDistance.equals("unknown") || !(Double.valueOf(wp.extensions.virusDistance) < 12742000.0))
            	{
            		virusDistanceString = "Out of Range";
            		virusFound = false;
            	} else 
            	{
            		virusDistanceString = String.format("%.2f",Double.valueOf(wp.extensions.virusDistance)/1000.0) + "km";
            		virusFound = true;
            	}
            }	            
            String virusBearingString = "Unk°";
            if (!wp.extensions.virusBearing.equals("unknown"))
            	virusBearingString = String.format("%4.0f",Double.valueOf(wp.extensions.virusBearing)) + "°";
            String virusStatusString = "Unk Confirmed";
            // The stored virus status is shown as it is, followed by " confirmed".
            if (wp.extensions.virusStatus != null && !wp.extensions.virusStatus.equals("unknown")) virusStatusString = wp.extensions.virusStatus + " confirmed";
			
    		// The block header is the creator on its own line, then the coordinates to two
    		// decimals, e.g. "(47.61° lat,-122.33° long)".
    		String statusLabel = wp.getCreator() + "\n"
    				+ "Coordinates (" + String.format("%4.2f",Double.valueOf(wp.latitude))
    				+ "° lat," + String.format("%4.2f",Double.valueOf(wp.longitude))
    				+ "° long)";
           	// Bearing and label are appended only to kinds that had a result, so out-of-range
           	// lines read just "Out of Range".
           	if (aqiFound)
           		aqidistanceString = aqidistanceString + " " + aqiBearingString + " " + categoryString;
           	if (quakeFound)
           		quakeDistanceString = quakeDistanceString + " " + quakeBearingString  + " " + quakeMagnitudeString;
           	if (heFound)
           		heDistanceString = heDistanceString + " " + heBearingString + " " + heMagnitudeString;
           	if (virusFound)
           		virusDistanceString = virusDistanceString + " " + virusBearingString + " " + virusStatusString;
           	if (fireFound)
           		fireDistanceString = fireDistanceString + " " + fireBearingString + " " + acreString;
			
           	// The virus line is added only when virus data is enabled, matching the searches
           	// updateDistances runs.
           	if (MyApplicationEarth.enableVirus)
           	{
           		statusLabel =  statusLabel + "\nAQI:" + aqidistanceString
           				+ "\nEarthquake:" + quakeDistanceString
           				+ "\nHigh Energy Event:" + heDistanceString
           				+ "\nWildfire:" + fireDistanceString
           				+ "\nVirus:" + virusDistanceString;
           	} else
           	{
           		statusLabel =  statusLabel + "\nAQI:" + aqidistanceString
           				+ " \nEarthquake:" + quakeDistanceString
           				+ " \nHigh Energy Event:" + heDistanceString
           				+ "\nWildfire:" + fireDistanceString;
           	}
			
			// The two " \n" appends end the block with an empty line before the next point.
			sb.append(statusLabel);
			sb.append(" \n");
			sb.append(" \n");
			}
		}       	

		text = sb.toString();
	return text;		
	}
    /**
     * Opens the system chooser, titled with shareSubject, for any app that accepts plain text;
     * startActivity goes through the host, so the fragment must be attached.
     */
    private void shareText(String shareBody) {
        String shareSubject = "Send POI List";
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(shareIntent, shareSubject));
    }
	
    /**
     * Runs on every resume, after the dialog window exists, and stretches it to fill the screen in
     * both directions.
     */
    @Override
    public void onResume() {
        super.onResume();
        Window window = requireDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }
    @Override
    public void onStart() {
        super.onStart();
        // requireDialog throws when no dialog exists; by onStart, onCreateDialog has already
        // produced one.
        Window window = requireDialog().getWindow();
        View decorView = window.getDecorView();
        // Immersive full screen: hide the status and navigation bars.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        // FLAG_FULLSCREEN on the dialog's own window keeps the status bar hidden in addition to
        // the visibility flags above.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);     
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	// The saved bundle is kept in savedState; the window feature is requested right after the
    	// dialog is made, since Android accepts feature requests only before content is set.
    	this.savedState = savedInstanceState;
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(1);
        return dialog;
    }
    /**
     * Refreshes one point's threat results and shows that point in the header views. A null point
     * returns false and changes nothing. Otherwise it first sets the bold flags of every threat
     * list against its service threshold. It then runs one search per kind (AQI, earthquake,
     * high-energy event, wildfire, then virus when enabled), all on the calling thread. So by the
     * time showPoiDetails runs, the point's extensions hold the new results. An empty threat list
     * leaves that kind's stored result as it was.
     */
    public boolean updateDistances(Waypoint wayPoint)
    {
		ArrayList aqiPoints = MyApplicationEarth.aqiUSAPM25CloudInterface.monitors;
		ArrayList earthquakes = EarthquakeCloudService.earthquakes;
		ArrayList heEvents = HEEventCloudService.events;
		ArrayList  virusPoints = VirusPointsCloudService.points;
		ArrayList firePoints = FireCloudService.fires;
		if (wayPoint == null) return false;
		updateThreatFlags(UsaAirQualityService.threshold, aqiPoints);
		updateThreatFlags(EarthquakeCloudService.magnitudeThreshold, earthquakes);
		updateThreatFlags(HEEventCloudService.minMagnitude, heEvents);
		updateThreatFlags(FireCloudService.minAcres, firePoints);
		if (MyApplicationEarth.enableVirus) updateThreatFlags(VirusPointsCloudService.minMagnitude, virusPoints);
		startDistanceTask(UsaAirQualityService.threshold,wayPoint, aqiPoints, 1);        		
		startDistanceTask(EarthquakeCloudService.magnitudeThreshold,wayPoint, earthquakes, 2);      
		startDistanceTask(HEEventCloudService.minMagnitude,wayPoint, heEvents, 5);      
		startDistanceTask(FireCloudService.minAcres,wayPoint, firePoints, 3);
		if (MyApplicationEarth.enableVirus) startDistanceTask(VirusPointsCloudService.minMagnitude,wayPoint, virusPoints, 4);    
        showPoiDetails(wayPoint);	
        return true;
    }

    /**
     * Synchronized on the dialog, so calls on the same dialog run one at a time. The point's
     * latitude and longitude are narrowed to float for the origin. An empty list skips the search
     * and only prints its size, so the point keeps its earlier result for that kind. The task's
     * run method is called directly, not on a new thread, so its writes are complete when this
     * method returns.
     */
    public synchronized void startDistanceTask(double threshold, Waypoint wayPoint, ArrayList wayPointList, int mode) {
    	Position2 currentLocation = new Position2();
    	currentLocation.setLatLon((float)wayPoint.getLatitude(), (float)wayPoint.getLongitude());
    	if (wayPointList.size()> 0)
    	{
        		distanceTask = new DistanceTask();
        		distanceTask.setup(threshold, currentLocation, wayPoint, wayPointList, mode);
        		distanceTask.run();
    	}	else
    	{
    		System.out.println("POIThreatDistanceListDialog.getShortest() wayPointList.size too small expect over 100 was:"+wayPointList.size());
    	}
    }
    /*
     * Finds the closest threat to a POI and stores distance, bearing, label and request time
     * in the POI's extensions. Modes: 1 AQI, 2 earthquake, 3 wildfire, 4 virus, 5 high energy event.
     */
    static class DistanceTask implements Runnable
    {	
        /**
         * Minimum level handed to the finder, taken from the service threshold passed through
         * setup.
         */
        double threshold;
    	Position2 origin;
    	ArrayList waypoints;
    	/**
    	 * Distance to the nearest match, copied from the finder's getMinDistance; the display code
    	 * reads it as metres.
    	 */
    	double distance;
    	double bearing;
    	/**
    	 * Position of the nearest match, copied from the finder after each run.
    	 */
    	Position2 nearestPoint = null;
    	/**
    	 * The finder from the last run; null after a run whose origin was null.
    	 */
    	ClosestWaypointFinder result;
    	private Waypoint poi = null;
    	int mode = 0;
    	/**
    	 * Reset to zero at the start of each search.
    	 */
    	int sourceCount = 0;

    	
        /**
         * Builds a ClosestWaypointFinder over the task's list on the world view's globe and
         * returns it after its search, or null when origin is null, in which case run stores
         * nothing. Without a range limit it calls findClosestAboveLevel with the threshold. With a
         * limit it calls findClosestInRange with rangeLimit turned into metres. Example:
         * rangeLimit 50 gives 50000 m in metric and 50000 × 1.609 = 80450 m in imperial, truncated
         * to an int. startDistanceTask always passes a new Position2, so the null case arises only
         * for other callers.
         */
        private ClosestWaypointFinder computeDistance(Position2 origin, double threshold)
        {
    		sourceCount = 0;
            final gov.nasa.worldwind.globes.Globe earth = WorldWindowFragment.wwd.getModel().getGlobe();
        	ClosestWaypointFinder lightWeightSetup = new ClosestWaypointFinder();
            if (origin == null)
            {
                return null;
            }
        	if (!MyApplicationEarth.useRangeLimit)
        		lightWeightSetup.findClosestAboveLevel(earth, origin, waypoints, threshold);
        	else
        	{
        		boolean imperialUnit = MyApplicationEarth.isImperialUnit();
        		double scaledRange = MyApplicationEarth.rangeLimit*1000.0;
            	lightWeightSetup.findClosestInRange(earth, origin, waypoints, threshold, (int)(imperialUnit ? scaledRange*1.609 : scaledRange));
        	}

    		return lightWeightSetup;	    
        }
    	/**
    	 * Must be called before run; it keeps references to the point and the list, so run writes
    	 * into the caller's own waypoint object.
    	 */
    	public void setup(double threshold, Position2 origin, Waypoint poi, ArrayList waypoints, int mode)
    	{
    		this.threshold = threshold;
    		this.origin = origin;
    		this.waypoints = waypoints;
    		this.mode = mode;
    		this.poi = poi;
    	}
		/**
		 * Copies distance, closest position and bearing from the finder, then writes them as
		 * strings into the extension fields of this task's mode only, so one task never touches
		 * another kind's fields. Each kind also stamps its service's last request time as
		 * "MM/dd/yyyy HH:mm:ss". The virus fields are written only when virus data is enabled,
		 * even in mode 4.
		 */
		@Override
		public void run() {
		 	result = computeDistance(origin, threshold);
		 	if (result != null)
		 	{
	    		distance = result.getMinDistance();
	    		this.nearestPoint = result.closestPosition;
	    		this.bearing = result.bearing;
	    		if (mode == 1)
                {
	    			poi.extensions.aqiDistance = String.valueOf(distance);
	    			// The finder's label carries the per-kind text the views show: the AQI
	    			// category code here, and below the earthquake magnitude, event magnitude,
	    			// virus status or fire acres.
	    			poi.extensions.aqiCategory = result.label;
	    			
	    			poi.extensions.aqiBearing = String.valueOf(bearing);
	    			
	    			// The service's refresh timestamp is null until it first refreshes; the time
	    			// then reads "unknown".
	    			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	    			String formattedDate = UsaAirQualityService.lastRefresh != null ? dateFormat.format(UsaAirQualityService.lastRefresh) : "unknown"; 
	    			poi.extensions.aqiTime = formattedDate;
                }
	    		if (mode == 2)
                {
	    			// Earthquake results are stamped with the service's lastUpdate time; the label
	    			// is shown later with " Richter".
	    			poi.extensions.quakeDistance = String.valueOf(distance);
	    			poi.extensions.quakeMagnitude = result.label;
	    			poi.extensions.quakeBearing = String.valueOf(bearing);
	    			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	    			String formattedDate = dateFormat.format(EarthquakeCloudService.lastUpdate); 
	    			poi.extensions.quakeTime = formattedDate;
                }
	    		if (mode == 5)
                {
	    			poi.extensions.heDistance = String.valueOf(distance);
	    			poi.extensions.heMagnitude = result.label;
	    			poi.extensions.heBearing = String.valueOf(bearing);
	    			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	    			String formattedDate = dateFormat.format(HEEventCloudService.queryTime); 
	    			poi.extensions.heTime = formattedDate;
                }
       		if (MyApplicationEarth.enableVirus && mode == 4)
	    			{
	    			poi.extensions.virusDistance = String.valueOf(distance);
	    			poi.extensions.virusStatus =  result.label;
	    			poi.extensions.virusBearing = String.valueOf(bearing);
	    			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	    			String formattedDate = dateFormat.format(VirusPointsCloudService.lastRequestTime);
	    			poi.extensions.virusTime = formattedDate;
    				}	
	    		if (mode == 3)
	    			{
	    			poi.extensions.fireDistance = String.valueOf(distance);
	    			// For wildfire the label is the acres text, which the views parse as a number
	    			// before formatting it.
	    			poi.extensions.fireAcres =  result.label;
	    			poi.extensions.fireBearing = String.valueOf(bearing);
	    			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	    			String formattedDate = dateFormat.format(FireCloudService.requestDate);
	    			poi.extensions.fireTime = formattedDate;
	    			}
		 	}
		}

    }
    /**
     * Asks the LocationManager whether the GPS provider is on and copies the answer into
     * LocationTracker.providerEnabled; any exception counts as off. When off and the reloaded
     * preference asks for it, any earlier warning under the tag "gpsAlertDialog" is removed in the
     * same transaction. A new GpsWarningFragment is then shown through the child fragment manager,
     * so onCreateView must already have set fragmentManager.
     */
    public boolean checkGpsEnabled()
    {
    	boolean result = false;
    	LocationManager lm = (LocationManager)getContext().getSystemService(Context.LOCATION_SERVICE);
	
		try
			{ 
			    result =lm.isProviderEnabled(LocationManager.GPS_PROVIDER);			    
			    LocationTracker.providerEnabled  = result;
			    }
		catch (Exception e)
			{
			e.printStackTrace();
			result = false;
			LocationTracker.providerEnabled  = false;
			}
		
		if (result == false)
		{
			// The warning preference is reloaded before each check, so the current stored choice
			// decides whether the warning appears.
			AppPreferences.loadGpsWarning();
			if (AppPreferences.showGpsWarning)
			{  
				FragmentTransaction ft = fragmentManager.beginTransaction();
	            GpsWarningFragment prev = (GpsWarningFragment) fragmentManager.findFragmentByTag("gpsAlertDialog");
	            if (prev != null) 
	            {
	                ft.remove(prev);
	            }
	          		gpsAlert = new GpsWarningFragment();
	          		gpsAlert.setData(sharedData);
	          		this.gpsAlertShown = true;
	          		gpsAlert.show(ft, "gpsAlertDialog");
			}
		}
    	
    	return result;
    }
    /**
     * Formats one point into the header: the creator goes to summaryView, and the coordinates plus
     * one line per kind go to statusView, so both views must be bound first. Here the bearing and
     * label parts also require the kind's distance to be known and below 12742000 m. Metric
     * distances always use kilometres.
     */
    public void showPoiDetails(Waypoint wp)
    {
		String aqidistanceString;
        boolean aqiFound;
        if (AppPreferences.settings.isImperialUnit())
        {

        	if (wp.extensions.aqiDistance.equals("unknown") || !(Double.valueOf(wp.extensions.aqiDistance) < 12742000.0))
        	{
        		aqidistanceString = "Out of Range";
        		aqiFound = false;
        	} else
        	{
        		// With imperial units an in-range distance is shown in miles, even below 1609 m.
        		aqidistanceString = String.format("%.2f",Double.valueOf(wp.extensions.aqiDistance)/1609.0) + getResources().getString(StringRes.mile_unit);
        		aqiFound = true;
        	}
        }	else
        {
        	if (wp.extensions.aqiDistance.equals("unknown") || !(Double.valueOf(wp.extensions.aqiDistance) < 12742000.0))
        	{
        		aqidistanceString = "Out of Range";
        		aqiFound = false;
        	}   else
        	{
        		if (Double.valueOf(wp.extensions.aqiDistance) < 12742000.0)
        		{
        		aqidistanceString = String.format("%.2f",Double.valueOf(wp.extensions.aqiDistance)/1000.0) + "km";                  	
        		} else
        		aqidistanceString = "Unk km";
        		aqiFound = true;
        	}		
        }        

		String aqiBearingString = "Unk°";
		if (!wp.extensions.aqiBearing.equals("unknown") && Double.valueOf(wp.extensions.aqiDistance)< 12742000.0)
			aqiBearingString = String.format("%3.1f",Double.valueOf(wp.extensions.aqiBearing)) + "°";
		
		String categoryString = "Unk Category";		
		if (wp.extensions.aqiCategory != null && !wp.extensions.aqiCategory.equals("unknown")) 
		{
			categoryString = "";
			if (wp.extensions.aqiCategory.equals("1"))
				categoryString = "Good";
			if (wp.extensions.aqiCategory.equals("2"))
				categoryString = "Moderate";
			if (wp.extensions.aqiCategory.equals("3"))
				categoryString = "USG";
			if (wp.extensions.aqiCategory.equals("4"))
				categoryString = "Unhealthy";
			if (wp.extensions.aqiCategory.equals("5"))
				categoryString = "Very Unhealthy";
			if (wp.extensions.aqiCategory.equals("6"))
				categoryString = "Hazardous";
		}
		
		String quakeDistanceString;			
		boolean quakeFound;
        if (AppPreferences.settings.isImperialUnit())
        {

        		if (wp.extensions.quakeDistance.equals("unknown") || !(Double.valueOf(wp.extensions.quakeDistance) < 12742000.0))
        		{
        			quakeDistanceString = "Out of Range";
        			quakeFound = false;
        		}   else
        		{
        			quakeDistanceString = String.format("%.2f",Double.valueOf(wp.extensions.quakeDistance)/1609.0) + getResources().getString(StringRes.mile_unit);                      	
        			quakeFound = true;
        		}
        	
        }	else
        {
    		if (wp.extensions.quakeDistance.equals("unknown") || !(Double.valueOf(wp.extensions.quakeDistance) < 12742000.0))
    		{
    			quakeDistanceString = "Out of Range";
    			quakeFound = false;
    		}   else
    		{
        		quakeDistanceString = String.format("%.2f",Double.valueOf(wp.extensions.quakeDistance)/1000.0) + "km";                  	
        		quakeFound = true;
    		}        		
        }		
		String quakeBearingString = "Unk°";
		// Bearing and magnitude are filled only for a known, in-range distance; they are appended
		// only when quakeFound, so out-of-range lines carry neither.
		if (!wp.extensions.quakeBearing.equals("unknown")&& !wp.extensions.quakeDistance.equals("unknown") && Double.valueOf(wp.extensions.quakeDistance)< 12742000.0) 
			quakeBearingString = String.format("%4.0f",Double.valueOf(wp.extensions.quakeBearing)) + "°";
		
		String quakeMagnitudeString = "Unk Richter";	
		if (wp.extensions.quakeMagnitude != null && !wp.extensions.quakeMagnitude.equals("unknown")
				&& !wp.extensions.quakeDistance.equals("unknown") && Double.valueOf(wp.extensions.quakeDistance)< 12742000.0)
			quakeMagnitudeString = wp.extensions.quakeMagnitude + " Richter";
		
		
        String heDistanceString;	
        boolean heFound;
        if (AppPreferences.settings.isImperialUnit())
        {
        	if (wp.extensions.heDistance.equals("unknown") || !(Double.valueOf(wp.extensions.heDistance) < 12742000.0))
        	{
        		heDistanceString = "Out of Range";
        		heFound = false;
        	}  else
        	{
            	heDistanceString = String.format("%.2f",Double.valueOf(wp.extensions.heDistance)/1609.0) + getResources().getString(StringRes.mile_unit);   
            	heFound = true; 
        	}
        }	else
        {
        	if (wp.extensions.heDistance.equals("unknown") || !(Double.valueOf(wp.extensions.heDistance) < 12742000.0))
        	{
        		heDistanceString = "Out of Range";
        		heFound = false;
        	}  else
        	{
            	heDistanceString = String.format("%.2f",Double.valueOf(wp.extensions.heDistance)/1000.0) + "km";   
            	heFound = true; 
        	}
        }		
		String heBearingString = "Unk°";
		if (!wp.extensions.heBearing.equals("unknown") && !wp.extensions.heDistance.equals("unknown") && Double.valueOf(wp.extensions.heDistance)< 12742000.0)
			heBearingString = String.format("%4.0f",Double.valueOf(wp.extensions.heBearing)) + "°";
		
		String heMagnitudeString = "Unk Richter";	
		if (wp.extensions.heMagnitude != null && !wp.extensions.heMagnitude.equals("unknown")
				&& !wp.extensions.heDistance.equals("unknown") && Double.valueOf(wp.extensions.heDistance)< 12742000.0)
			 heMagnitudeString = wp.extensions.heMagnitude + " Richter";		
		
        // Wildfire is decided differently. The distance text is built first; a known bearing
        // together with an in-range distance then sets fireFound. Otherwise the distance is
        // replaced by "Out of Range", so the "Unk mi" default never reaches the screen, even in
        // metric.
        String fireDistanceString = "Unk mi";	
        if (AppPreferences.settings.isImperialUnit())
        {
        	if (!wp.extensions.fireDistance.equals("unknown") && Double.valueOf(wp.extensions.fireDistance) < 12742000.0)
        		fireDistanceString = String.format("%6.2f",Double.valueOf(wp.extensions.fireDistance)/1609.0) + getResources().getString(StringRes.mile_unit);        			
        }	else
        {
        	if (!wp.extensions.fireDistance.equals("unknown")  && Double.valueOf(wp.extensions.fireDistance) < 12742000.0)
        		fireDistanceString = String.format("%6.2f",Double.valueOf(wp.extensions.fireDistance)/1000.0) + "km";        			
        }	
		String fireBearingString;
		boolean fireFound;
		if (!wp.extensions.fireBearing.equals("unknown") && !wp.extensions.fireDistance.equals("unknown") && Double.valueOf(wp.extensions.fireDistance)< 12742000.0)
		{
			fireBearingString = String.format("%4.0f",Double.valueOf(wp.extensions.fireBearing)) + "°";
			fireFound = true;
		} else
		{
			fireDistanceString = "Out of Range";
			fireBearingString = "";
			fireFound = false;
		}		
		
		String acreString = "Unk acres";	
		if (wp.extensions.fireAcres != null && !wp.extensions.fireAcres.equals("unknown") && !wp.extensions.fireDistance.equals("unknown") && Double.valueOf(wp.extensions.fireDistance)< 12742000.0)
			acreString = String.format("%6.2f",Double.valueOf(wp.extensions.fireAcres)) + "acres";
		
        String virusDistanceString;	
        boolean virusFound;
        if (AppPreferences.settings.isImperialUnit())
        {
        	if (wp.extensions.virusDistance.equals("unknown") || !(Double.valueOf(wp.extensions.virusDistance) < 12742000.0))
        	{
        		virusDistanceString = "Out of Range";
        		virusFound = false;
        	}  else 
        	{
            	virusDistanceString = String.format("%.2f",Double.valueOf(wp.extensions.virusDistance)/1609.0) + getResources().getString(StringRes.mile_unit); 
            	virusFound = true;
        	}
        }	else
        {
        	if (wp.extensions.virusDistance.equals("unknown") || !(Double.valueOf(wp.extensions.virusDistance) < 12742000.0))
        	{
        		virusDistanceString = "Out of Range";
        		virusFound = false;
        	}  else 
        	{
            	virusDistanceString = String.format("%.2f",Double.valueOf(wp.extensions.virusDistance)/1000.0) + "km"; 
            	virusFound = true;
        	}
        }	
		
		String virusBearingString = "Unk°";
		if (!wp.extensions.virusBearing.equals("unknown") && !wp.extensions.virusDistance.equals("unknown") && Double.valueOf(wp.extensions.virusDistance)< 12742000.0)
			virusBearingString = String.format("%4.0f",Double.valueOf(wp.extensions.virusBearing)) + "°";
		
		String virusStatusString = "Unk Confirmed";	
		if (wp.extensions.virusStatus != null && !wp.extensions.virusStatus.equals("unknown") && !wp.extensions.virusDistance.equals("unknown") && Double.valueOf(wp.extensions.virusDistance)< 12742000.0)
			virusStatusString = wp.extensions.virusStatus + " confirmed";
		
		// The creator becomes the header title; a null creator leaves summaryView's earlier text
		// in place.
		String location = wp.getCreator();
		String statusLabel = "Coordinates: (" + String.format("%.2f",Double.valueOf(wp.latitude))
				+ "° lat," + String.format("%.2f",Double.valueOf(wp.longitude))
				+ "° long)";

		{
	        if (location != null) summaryView.setText(location);
           	if (aqiFound)
           		aqidistanceString = aqidistanceString + " " + aqiBearingString + " " + categoryString;
           	if (quakeFound)
           		quakeDistanceString = quakeDistanceString + " " + quakeBearingString  + " " + quakeMagnitudeString;
           	if (heFound)
           		heDistanceString = heDistanceString + " " + heBearingString + " " + heMagnitudeString;    
           	if (virusFound)
           		virusDistanceString = virusDistanceString + " " + virusBearingString + " " + virusStatusString;
           	if (fireFound)
           		fireDistanceString = fireDistanceString + " " + fireBearingString + " " + acreString;
           	// With virus data off, the text ends with an extra newline after the wildfire line.
           	if (MyApplicationEarth.enableVirus)
	           	{
	           		statusLabel =  statusLabel + "\nAQI:" + aqidistanceString
	           				+ "\nEarthquake:" + quakeDistanceString
	           				+ "\nHight Energy Event:" + heDistanceString
	           				+ "\nWildfire:" + fireDistanceString
	           				+ "\nVirus:" + virusDistanceString;
	           	} else
	           	{
	           		statusLabel =  statusLabel + "\nAQI:" + aqidistanceString
	           				+ "\nEarthquake:" + quakeDistanceString
	           				+ "\nHigh Energy:" + heDistanceString
	           				+ "\nWildfire:" + fireDistanceString
	           				+ "\n";
	           	}		
			statusView.setText(statusLabel);
		} 	
    }
    /**
     * Builds the dialog's content and wires it up in an order the later steps need. The child
     * fragment manager and all views are bound before any point is processed. Then each point's
     * distances are computed, and the shared list is sorted and handed to the adapter. The GPS
     * wait thread starts last because it uses the adapter, the list, statusView and
     * fragmentManager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
    	View result = null;
        // Immersive flags are set on the host activity's window as well as on the dialog's own
        // window in onStart, keeping both bars hidden while the dialog is open.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	                | View.SYSTEM_UI_FLAG_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);     
		this.fragmentManager = getChildFragmentManager();
        result = inflater.inflate(LayoutRes.poi_list_dialog, container, false);
        lastUpdateView = (TextView) result.findViewById(IdRes.lastUpdate);
        rangeView = (TextView) result.findViewById(IdRes.range);
        selectAllCheckBox = (CheckBox) result.findViewById(IdRes.SelectableCheckBox);
        // Sets every point's visibility to the box's new state and redraws the rows, whose
        // checkboxes read that visibility in getView.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				CheckBox checkBox = (CheckBox) view;
				if (checkBox.isChecked())
				{
			        for (int j = 0; j < poiList.size(); j++)
			        {
			        	((Waypoint)poiList.get(j)).setVisible(true);
			        }		
				} else
				{
			        for (int j = 0; j < poiList.size(); j++)
			        {
			        	((Waypoint)poiList.get(j)).setVisible(false);
			        }			
				}
				adapter.notifyDataSetChanged();
			}
		});
        // The info button needs the host to be MainActivityEarth, since the click casts
        // getActivity() to it.
        infoButton = (Button)  result.findViewById(LayerIds.infoButton);
        infoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				((MainActivityEarth)getActivity()).ft1.showInfo(StringRes.infoMessage);			
			}
		});
		
        // Builds the share text: each service's last request time ("unknown" when not yet set),
        // the range label, the minimum levels, then the visible points from buildPoiListText.
        // Virus lines appear only when virus data is enabled.
        shareButton = (Button)  result.findViewById(IdRes.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SimpleDateFormat simpleDateformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		        String formattedDate = UsaAirQualityService.lastRefresh != null ? simpleDateformat.format(UsaAirQualityService.lastRefresh) : "unknown"; 
		        String aqiUpdateTime = "Air Quality Indexes (AQI):"+ formattedDate;       
		        formattedDate = EarthquakeCloudService.lastUpdate != null ? simpleDateformat.format(EarthquakeCloudService.lastUpdate) : "unknown";
		        String quakeUpdateTime = "Earthquakes:"+ formattedDate;   
		        String virusUpdateTime = null;
		        if (MyApplicationEarth.enableVirus)
			        {
			        formattedDate = VirusPointsCloudService.lastRequestTime != null ? simpleDateformat.format(VirusPointsCloudService.lastRequestTime) : "unknown";
			        virusUpdateTime = "Virus Points:"+ formattedDate;     
			        }
		        formattedDate = FireCloudService.requestDate != null ? simpleDateformat.format(FireCloudService.requestDate) : "unknown";
		        String fireUpdateTime = "Wildfires:"+ formattedDate;   
		        formattedDate = HEEventCloudService.queryTime != null ? simpleDateformat.format(HEEventCloudService.queryTime) : "unknown";
		        String heUpdateTime = "High Energy Event:"+ formattedDate;      
				String rangeString = "Detection Range:"+ (String) rangeView.getText();
				
				String poiListText = "No Point of Interest (POI) shared";
				// With no rows, the list part is a fixed notice instead of an empty string.
				if (adapter.items.size() > 0)
					poiListText = buildPoiListText((ArrayList<Waypoint>) adapter.items);	
				String thresholdString = String.valueOf(UsaAirQualityService.threshold);
				String quakeThresholdString = String.valueOf(EarthquakeCloudService.magnitudeThreshold);
				String heThresholdString = String.valueOf(HEEventCloudService.minMagnitude);
				String aqiThresholdString = "";
				// The AQI threshold's text form is compared with "1" to "6" to pick a category
				// name; any other text leaves the name empty in the message.
				if (thresholdString.equals("1"))
					aqiThresholdString = "Good";
				if (thresholdString.equals("2"))
					aqiThresholdString = "Moderate";
				if (thresholdString.equals("3"))
					aqiThresholdString = "USG";
				if (thresholdString.equals("4"))
					aqiThresholdString = "Unhealthy";
				if (thresholdString.equals("5"))
					aqiThresholdString = "Very Unhealthy";
				if (thresholdString.equals("6"))
					aqiThresholdString = "Hazardous";
				String acreThresholdString = String.valueOf(FireCloudService.minAcres);
				String thresholdMessage = "Minimum Detection Levels:"
						+ "\nAir Quality Index PM25 (AQI):"
						+ aqiThresholdString
						+ "\nEarthquake:"
						+ quakeThresholdString
						+ " Richter"
						+ "\nHigh Event:"
						+ heThresholdString						
						+ " Richter";
				if (MyApplicationEarth.enableVirus)
					{
					String virusThresholdString = String.valueOf(VirusPointsCloudService.minMagnitude);
					thresholdMessage += 	("\nVirus:"
						+ virusThresholdString
						+ " confirmed");
					}
					// The wildfire minimum is appended after the optional virus line, whether
					// virus data is enabled or not.
					thresholdMessage +=
							("\nWildfire:"
							+ acreThresholdString
							+ " acres");

				String locationString = String.valueOf(summaryView.getText());
				String distancesString = String.valueOf(statusView.getText());
				String shareText;
				if (MyApplicationEarth.enableVirus)
					shareText = "Last Request Updates:"
				+ "\n" + aqiUpdateTime
				+ "\n" + quakeUpdateTime	
				+ "\n" + heUpdateTime
				+ "\n" + fireUpdateTime
				+ "\n" + virusUpdateTime
				+ "\n" + rangeString
				+ "\n\n" + thresholdMessage
				+ "\n\n" + poiListText;
				else
					shareText = "Last Request Updates:"
								+ "\n" + aqiUpdateTime
								+ "\n" + quakeUpdateTime	
								+ "\n" + heUpdateTime
								+ "\n" + fireUpdateTime
								+ "\n" + rangeString
								+ "\n\n" + thresholdMessage
								+ "\n\n" + poiListText;					
				shareText(shareText);
			}
		});        
        
        summaryView = (TextView)result.findViewById(IdRes.locationStatus);
        statusView = (TextView)result.findViewById(IdRes.statusText);
        // Each point of interest gets the nearest threat of each kind before the list shows.
        for (int k = 0; k < MyApplicationEarth.poiList.size(); k++) updateDistances(MyApplicationEarth.poiList.get(k));
        // Replaces the text showPoiDetails left for the last point in the loop. It stays until
        // LocationWaitTask shows the phone's point or reports the location service disabled; if
        // the GPS wait times out, it stays.
        statusView.setText("Getting Update...");
        
        // Both sorts act on MyApplicationEarth.poiList itself, ordering it by creator text.
        // poiList, sortedPoiList and the adapter's items all end up as that one list, so a change
        // through any of them shows in the others.
        Collections.sort(poiList = MyApplicationEarth.poiList, new Comparator() {
		    public int compare(Object o1, Object o2) {
		        return ((Waypoint)o1).getCreator().compareTo(((Waypoint)o2).getCreator());
		    }
		});   
        Collections.sort(sortedPoiList = MyApplicationEarth.poiList, new Comparator() {
		    public int compare(Object o1, Object o2) {
		        return ((Waypoint)o1).getCreator().compareTo(((Waypoint)o2).getCreator());
		    }
		});
        poiListView = (ListView) result.findViewById(IdRes.poiDialogList);
        adapter = new PoiListAdapter(getActivity(), sortedPoiList);
        poiListView.setAdapter(adapter);
        // The last-update label reflects only the AQI service's refresh time, and keeps its layout
        // text when that time is null.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date lastDate = UsaAirQualityService.lastRefresh;
        if (lastDate != null)
        {
        String formattedDate = simpleDateformat.format(lastDate); 
        lastUpdateView.setText(formattedDate);
        }
        // The range label's unit follows the unit setting.
        if (MyApplicationEarth.useRangeLimit)
        	rangeView.setText(String.valueOf(MyApplicationEarth.rangeLimit)+(MyApplicationEarth.isImperialUnit() ? "mi" : "km"));	        
        else
        	rangeView.setText("Unlimited ");	
        // Retry only closes the dialog; nothing is recomputed here.
        retryButton  = (Button) result.findViewById(IdRes.retryButton);
        retryButton.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                dismiss();
            }
        });
        // Runs on its own thread because its GPS wait sleeps in one-second steps.
        Thread watchDog = new Thread(new LocationWaitTask());
        watchDog.start();
              
        return result;
    }
    /**
     * Adapter over the shared POI list. getItem and getCount read items directly, so the rows
     * follow whatever that list holds at the next notifyDataSetChanged.
     */
    class PoiListAdapter extends ArrayAdapter<Waypoint> 
    {
    	private List <Waypoint> items = new ArrayList<Waypoint>();
    	public class ViewHolder 
    	{
    		public ViewHolder(TextView txt, CheckBox cbox) 
    		{
    			checkBox = cbox;
    			textView = txt;
    		}
    		TextView textView;
    		CheckBox checkBox;
    	}
        private LayoutInflater inflater;
        
        public PoiListAdapter(Context context, List<Waypoint> items) 
        {
            super(context, LayoutRes.poi_list_dialog_row, items);
            // A null list keeps the empty default for items, while the parent ArrayAdapter still
            // receives the null.
            if (items != null) this.items = items;
            inflater = LayoutInflater.from(context);
        }
        
        @Override
        public Waypoint getItem(int i)
        {
            return items.get(i);
        }
        

        @Override
        public long getItemId(int position)
        {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public int getCount() 
        {
            return items.size();
        }        
        
        /**
         * Builds a row on every call by inflating a fresh layout over convertView. The row has the
         * creator as title and, below it, the coordinates plus one line per kind. Unlike
         * showPoiDetails, bearings and labels here do not depend on the distance being in range.
         * Several missing strings are checked for null.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) 
        {
            Waypoint  waypoint = null; 
        	if (items == null) 
        	{
        		waypoint = null;
        	} else 
        	if (items.get(position) != null)
        	{
        		waypoint = items.get(position);
        	}	
            final TextView uxLabelText;
            final CheckBox uxSelectionCheckBox;
            convertView = inflater.inflate(LayoutRes.poi_list_dialog_row, null); 
            final TextView distanceTextView = (TextView) convertView.findViewById(IdRes.distanceText);
            distanceTextView.setMaxLines(10);
            distanceTextView.setGravity(Gravity.LEFT);
            uxSelectionCheckBox = (CheckBox) convertView.findViewById(IdRes.agreeCheckBox);
            // A tap flips the point's own visibility and sets the box from it, rather than using
            // the box's toggled state; the waypoint comes from the tag set near the end of
            // getView. Example: a visible point becomes hidden and its box unchecked.
            uxSelectionCheckBox.setOnClickListener(new View.OnClickListener()		 
            {
            	public void onClick(View v) 
            	{
            		CheckBox checkBox = (CheckBox)v;		
            		Waypoint waypoint = (Waypoint) checkBox.getTag();
					boolean visible = waypoint.isVisible();
					checkBox.setChecked(!visible);    
					waypoint.setVisible(!visible);
            	}
            	});
            // The row's distances are its go-to link: a tap moves the globe to the row's point.
            distanceTextView.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
            		Waypoint target = items.get((Integer) v.getTag());
            		WorldWindowFragment.moveTo(target.getLatitude(), target.getLongitude(), AppPreferences.settings.getZoomDownToAltitude());
            		dismiss();
            	}
            });
            ViewHolder holder = new ViewHolder(distanceTextView, uxSelectionCheckBox);
            convertView.setTag(holder);  
            uxLabelText = (TextView) convertView.findViewById(IdRes.creatorText);
            String location = "";
            if (waypoint != null) location = waypoint.getDescription();
			if (location == null) PoiThreatDistanceListDialog.this.getResources().getString(StringRes.no_location);			
            String aqidistanceString;
            boolean aqiFound;
            if (AppPreferences.settings.isImperialUnit()) 
            {
            	// Rows show AQI only from one mile (1609 m) in imperial or 1000 m in metric, up to
            	// the cutoff; nearer readings show "Out of Range". Example: 800 m is "Out of
            	// Range" in either unit, while 2000 m gives "1.24" miles or "2.00km".
            	if (waypoint.extensions.aqiDistance == null || waypoint.extensions.aqiDistance.equals("unknown") || !(Double.valueOf(waypoint.extensions.aqiDistance) >= 1609) || !(Double.valueOf(waypoint.extensions.aqiDistance) < 12742000.0))
            	{
            		aqidistanceString = "Out of Range";
            		aqiFound = false;
            	}  else 
            	{
                	aqidistanceString = String.format("%.2f",Double.valueOf(waypoint.extensions.aqiDistance)/1609.0) + PoiThreatDistanceListDialog.this.getResources().getString(StringRes.mile_unit);
                	aqiFound = true;
            	}
            }       	
            else
            {
            	if (waypoint.extensions.aqiDistance == null || waypoint.extensions.aqiDistance.equals("unknown") || !(Double.valueOf(waypoint.extensions.aqiDistance) >= 1000) || !(Double.valueOf(waypoint.extensions.aqiDistance) < 12742000.0))
            	{
            		aqidistanceString = "Out of Range";
            		aqiFound = false;
            	} else 
            	{
                    aqidistanceString = String.format("%.2f",Double.valueOf(waypoint.extensions.aqiDistance)/1000.0) + "km";                  	
                    aqiFound = true; 
            	}
            }       	
    		String aqiBearingString = "Unk°";
    		if (waypoint.extensions.aqiBearing != null && !waypoint.extensions.aqiBearing.equals("unknown"))
    			aqiBearingString = String.format("%3.1f",Double.valueOf(waypoint.extensions.aqiBearing)) + "°";
    		
    		String categoryString = "Unk Category";		
    		if (waypoint.extensions != null && waypoint.extensions.aqiCategory != null && !waypoint.extensions.aqiCategory.equals("unknown")) 
    		{
    			categoryString = "";
    			if (waypoint.extensions.aqiCategory.equals("1"))
    				categoryString = "Good";
    			if (waypoint.extensions.aqiCategory.equals("2"))
    				categoryString = "Moderate";
    			if (waypoint.extensions.aqiCategory.equals("3"))
    				categoryString = "USG";
    			if (waypoint.extensions.aqiCategory.equals("4"))
    				categoryString = "Unhealthy";
    			if (waypoint.extensions.aqiCategory.equals("5"))
    				categoryString = "Very Unhealthy";
    			if (waypoint.extensions.aqiCategory.equals("6"))
    				categoryString = "Hazardous";
    		}
    		
    		String quakeDistanceString;	
    		boolean quakeFound;
            if (AppPreferences.settings != null && AppPreferences.settings.isImperialUnit())
            {
            	if (waypoint.extensions.quakeDistance == null || waypoint.extensions.quakeDistance.equals("unknown") || !(Double.valueOf(waypoint.extensions.quakeDistance) < 12742000.0))
            	{
            		quakeDistanceString = "Out of Range";
            		quakeFound = false;
            	}  else 
            	{
            		quakeDistanceString = String.format("%.2f",Double.valueOf(waypoint.extensions.quakeDistance)/1609.0) + PoiThreatDistanceListDialog.this.getResources().getString(StringRes.mile_unit);                     	
                	quakeFound = true;
            	}
            }       	
            else
            {
            	if (waypoint.extensions == null)
            	{
            		quakeDistanceString = "Out of Range";
            		quakeFound = false;            		
            	}	else 
            	if (waypoint.extensions.quakeDistance == null || waypoint.extensions.quakeDistance.equals("unknown") || !(Double.valueOf(waypoint.extensions.quakeDistance) < 12742000.0))
            	{
            		quakeDistanceString = "Out of Range";
            		quakeFound = false;
            	} else 
            	{
            		quakeDistanceString = String.format("%.2f",Double.valueOf(waypoint.extensions.quakeDistance)/1000.0) + "km";                     	
                	quakeFound = true;
            	}
            }       	
    		String quakeBearingString = "Unk°";
    		if (waypoint.extensions != null && waypoint.extensions.quakeBearing != null && !waypoint.extensions.quakeBearing.equals("unknown"))
    			quakeBearingString = String.format("%4.0f",Double.valueOf(waypoint.extensions.quakeBearing)) + "°";   
    		
    		String quakeMagnitudeString = "Unk Richter";	
    		if (waypoint.extensions.quakeMagnitude != null && !waypoint.extensions.quakeMagnitude.equals("unknown"))
    			quakeMagnitudeString = waypoint.extensions.quakeMagnitude + " Richter";
    		
            String heDistanceString;	
            boolean heFound;
            if (AppPreferences.settings != null && AppPreferences.settings.isImperialUnit())
            {
            	if (waypoint.extensions.heDistance == null || waypoint.extensions.heDistance.equals("unknown") || !(Double.valueOf(waypoint.extensions.heDistance) < 12742000.0))
            	{
            		heDistanceString = "Out of Range";
            		heFound = false;
            	}  else 
            	{
            		heDistanceString = String.format("%.2f",Double.valueOf(waypoint.extensions.heDistance)/1609.0) + PoiThreatDistanceListDialog.this.getResources().getString(StringRes.mile_unit);                     	
                	heFound = true;
            	}
            }       	
            else
            {
            	if (waypoint.extensions.heDistance == null || waypoint.extensions.heDistance.equals("unknown") || !(Double.valueOf(waypoint.extensions.heDistance) < 12742000.0))
            	{
            		heDistanceString = "Out of Range";
            		heFound = false;
            	} else 
            	{
            		heDistanceString = String.format("%.2f",Double.valueOf(waypoint.extensions.heDistance)/1000.0) + "km";                     	
                	heFound = true;
            	}
            }       	
    		String heBearingString = "Unk°";
    		if (waypoint.extensions != null && waypoint.extensions.heBearing != null && !waypoint.extensions.heBearing.equals("unknown"))
    			heBearingString = String.format("%4.0f",Double.valueOf(waypoint.extensions.heBearing)) + "°";   
    		String heMagnitudeString = "Unk Richter";
    		if (waypoint.extensions != null)
    		{
    			if (waypoint.extensions.heMagnitude != null && !waypoint.extensions.heMagnitude.equals("unknown"))
    				heMagnitudeString = waypoint.extensions.heMagnitude + " Richter";	    			
    		}
            String fireDistanceString;	
            boolean fireFound;
            if (AppPreferences.settings.isImperialUnit())
            {
            	if (waypoint.extensions.fireDistance == null || waypoint.extensions.fireDistance.equals("unknown") || !(Double.valueOf(waypoint.extensions.fireDistance) < 12742000.0))
            	{
            		fireDistanceString = "Out of Range";
            		fireFound = false;
            	}  else 
            	{
            		fireDistanceString = String.format("%6.2f",Double.valueOf(waypoint.extensions.fireDistance)/1609.0) + PoiThreatDistanceListDialog.this.getResources().getString(StringRes.mile_unit);                     	
                	fireFound = true;
            	}
            }       	
            else
            {
            	if (waypoint.extensions.fireDistance == null || waypoint.extensions.fireDistance.equals("unknown") || !(Double.valueOf(waypoint.extensions.fireDistance) < 12742000.0))
            	{
            		fireDistanceString = "Out of Range";
            		fireFound = false;
            	} else 
            	{
            		fireDistanceString = String.format("%6.2f",Double.valueOf(waypoint.extensions.fireDistance)/1000.0) + "km";                     	
                	fireFound = true;
            	}
            }       	
    		String fireBearingString = "Unk°";
    		if (waypoint.extensions.fireBearing != null && !waypoint.extensions.fireBearing.equals("unknown"))
    			fireBearingString = String.format("%4.0f",Double.valueOf(waypoint.extensions.fireBearing)) + "°";   
    		
    		String acreString = "Unk acres";	
    		if (waypoint.extensions.fireAcres != null && !waypoint.extensions.fireAcres.equals("unknown"))
    			acreString = String.format("%6.2f",Double.valueOf(waypoint.extensions.fireAcres)) + "acres";   
            String virusDistanceString;	
            boolean virusFound;
            if (AppPreferences.settings.isImperialUnit())
            {
            	if (waypoint.extensions.virusDistance == null || waypoint.extensions.virusDistance.equals("unknown") || !(Double.valueOf(waypoint.extensions.virusDistance) < 12742000.0))
            	{
            		virusDistanceString = "Out of Range";
            		virusFound = false;
            	}  else 
            	{
            		virusDistanceString = String.format("%.2f",Double.valueOf(waypoint.extensions.virusDistance)/1609.0) + PoiThreatDistanceListDialog.this.getResources().getString(StringRes.mile_unit);                     	
                	virusFound = true;
            	}
            }       	
            else
            {
            	if (waypoint.extensions.virusDistance == null || waypoint.extensions.virusDistance.equals("unknown") || !(Double.valueOf(waypoint.extensions.virusDistance) < 12742000.0))
            	{
            		virusDistanceString = "Out of Range";
            		virusFound = false;
            	} else 
            	{
            		virusDistanceString = String.format("%.2f",Double.valueOf(waypoint.extensions.virusDistance)/1000.0) + "km";                     	
                	virusFound = true;
            	}
            }       	
            String virusBearingString = "Unk°";
            if (waypoint.extensions.virusBearing != null && !waypoint.extensions.virusBearing.equals("unknown"))
                	virusBearingString = String.format("%4.0f",Double.valueOf(waypoint.extensions.virusBearing)) + "°";
            String virusStatusString = "Unk Confirmed";
            if (waypoint.extensions.virusStatus != null && !waypoint.extensions.virusStatus.equals("unknown")) virusStatusString = waypoint.extensions.virusStatus + " confirmed";
    		
            // The creator becomes the row's title; a null creator leaves the layout's text.
            String creator = waypoint.getCreator();
            if (creator != null) uxLabelText.setText(creator);
    		String coordinateString = "Coordinates:(" + String.format("%.2f",Double.valueOf(waypoint.latitude))
    				+ "° lat," + String.format("%.2f",Double.valueOf(waypoint.longitude))
    				+ "° long)";
           	if (aqiFound)
           		aqidistanceString = aqidistanceString + " " + aqiBearingString + " " + categoryString;
           	if (quakeFound)
           		quakeDistanceString = quakeDistanceString + " " + quakeBearingString  + " " + quakeMagnitudeString;  		
           	if (heFound)
           		heDistanceString = heDistanceString + " " + heBearingString + " " + heMagnitudeString; 
           	if (virusFound)
           		virusDistanceString = virusDistanceString + " " + virusBearingString + " " + virusStatusString;
           	if (fireFound)
           		fireDistanceString = fireDistanceString + " " + fireBearingString + " " + acreString;
           	String statusLabel;
           	if (MyApplicationEarth.enableVirus)
	           	{
	           		statusLabel =  coordinateString + "\nAQI:" + aqidistanceString
	           				+ "\nEarthquake:" + quakeDistanceString
	           				+ "\nHigh Energy Event:" + heDistanceString
	           				+ "\nWildfire:" + fireDistanceString
	           				+ "\nVirus:" + virusDistanceString;
	           	} else
	           	{
	           		statusLabel =  coordinateString + "\nAQI:" + aqidistanceString
	           				+ "\nEarthquake:" + quakeDistanceString
	           				+ "\nHigh Energy Event:" + heDistanceString
	           				+ "\nWildfire:" + fireDistanceString;
	           	}
            
            // The position is stored on the distance text for the go-to click and the waypoint on
            // the checkbox for the toggle; both tags are set before the row is returned.
            distanceTextView.setText(statusLabel);
            distanceTextView.setTag(Integer.valueOf(position));
            uxSelectionCheckBox .setTag(waypoint);
            uxSelectionCheckBox.setChecked(waypoint.isVisible());
            convertView.setTag(holder);  
            convertView.setClickable(false);

            return convertView;
        }

    }
    /**
     * Runs on its own thread, started at the end of onCreateView. If GPS is on, it polls the
     * location source once a second until a position exists or the timeout count is reached; on
     * timeout it returns silently. With a position, it checks whether the list already has the
     * phone's entry. Then, on the UI thread, it adds a new phone point when none exists and runs
     * updateDistances for it. If GPS is off, it writes a disabled notice to statusView on the UI
     * thread.
     */
    class LocationWaitTask implements Runnable 
    {
    	boolean found = false;
    	boolean waiting = false;
    	boolean failed = false;    	
    	Position2 currentLocation = null;
		@Override
		public void run(){
			
	        if (PoiThreatDistanceListDialog.this.checkGpsEnabled())
	        {
	        	int size = 0;
	        	// Waits for a GPS fix, checking once a second, and gives up after the GPS timeout
	        	// (the controller's minimum interval, in seconds).
	        	while (MyApplicationEarth.gpsController.getLocationSource().lastPosition == null)
	        	{
	        		// The count is checked before each sleep, so a minimum interval of 30 allows
	        		// about 30 s of waiting, and 0 gives up at once without sleeping.
	        		if (size == MyApplicationEarth.gpsController.getMinInterval()) return;
	        		SystemClock.sleep(1000);
	        		size++;
	        	}
		        found = true;
		        currentLocation = MyApplicationEarth.gpsController.getLocationSource().lastPosition;
			 	// The flag is reset to false for each non-matching entry and set true on the first
			 	// match. After the loop it is true only if some creator contains the phone text;
			 	// an empty list leaves its earlier value.
			 	for (int k = 0; k < poiList.size(); k++)
			 	{
				 	if (((Waypoint)poiList.get(k)).getCreator().contains("This Smartphone Location"))
					 	{
						 hasSmartphoneEntry = true;
						 break;
					 	}
					hasSmartphoneEntry = false;  		
			 	}
				// A detached dialog has no activity; the task then ends without touching the
				// views.
				Activity a = getActivity(); if (a == null) return;
				a.runOnUiThread(new Runnable() {
		                @Override
		                public void run() 
		                {	
		                	Integer zero = 0;
		                	Position location = currentLocation;
		                	double latitude = location.latitude.degrees;
		                	double longitude = location.longitude.degrees;
		                	// A new point is built after each successful wait but added only when
		                	// no phone entry exists. Its distances are computed and shown either
		                	// way. When added, it lands at the end of the already sorted list.
		                	Waypoint wp = new Waypoint(String.valueOf(0), "My Smartphone Location", "", latitude, longitude, zero, zero, 0.0, "");
		                	wp.setCreator("This Smartphone Location");	
		                	wp.setName("My Smartphone Location");	
		                	if (!hasSmartphoneEntry)
		                	{
		                		poiList.add(wp);        
		                		adapter.notifyDataSetChanged();
		                	}
		                	PoiThreatDistanceListDialog.this.hasSmartphoneEntry = true;
		                	updateDistances(wp);	
		                }
				});
				return;
	        }
			// Reached only when GPS is off, since the fix path returns above; a detached dialog
			// again skips the view update.
			Activity a = getActivity(); if (a == null) return;
			a.runOnUiThread(new Runnable() {
	                @Override
	                public void run() 
	                {			
	                	statusView.setText("Location Service Disabled. ");
	                }
			});	        	
		}	
    }
    /**
     * Holder for a point count, a last point and a search mode; the dialog creates one in mode 1.
     */
    class DistanceSearchState 
    {
    	int pointCount = 0;
    	Position2 lastPoint = null;
    	int searchMode;
    	public DistanceSearchState(int initialMode)
    	{
    		searchMode = initialMode;
    	}    	
    }	    


}
