/*
 * Finds the hazard point nearest to the stored reference Waypoint and shows it in three text
 * views, with map-navigation links under them. startDistanceSearch picks the shared point list and
 * a threshold from parentDialog.selectedThreatType. It marks which points meet the threshold, and
 * when any does it calls searchNearestPoint. That method runs a ClosestPointCalculator on the
 * calling thread, and the calculator reports to a CompletionCounter, which posts a ResultHandler
 * through uiHandler; the handler ends in displayLocation or showCountMessage. setParentDialog must
 * come before onCreateView, and onCreateView before any search, because the globe view and all
 * text views come from those steps; closestPointTask, closestIndex and the static wayPointList
 * carry state between the search and the display.
 */
package ixmetra.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixmetra.data.MyApplicationData;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;

import java.util.ArrayList;

import earth.view.WorldWindowFragment;
import geom.Position2;
import app.gpx.LabelStyle;
import app.gpx.Waypoint;
import app.airquality.AirQualityCloudService2;
import app.airquality.EarthquakeCloudService;
import app.airquality.FireCloudService;
import app.airquality.HEEventCloudService;
import app.airquality.UsaAirQualityService;
import app.airquality.VirusPointsCloudService;
import ixmetra.MyApplicationEarth;
import ixmetra.R;
import app.preferences.AppPreferences;
import tracks.ClosestWaypointFinder;

/**
 * The host activity must implement both nested interfaces, which onAttach checks. The three link
 * TextViews stay hidden until displayLocation has shown a result.
 */
public class ThreatDistanceFragment extends Fragment {

    /**
     * Copied from parentDialog.worldWindow in onCreateView; calculateClosestPoint reads its globe
     * for every distance computation, so it must be set before a search runs.
     */
    protected WorldWindowGLSurfaceView globeView;
    /**
     * Static, so every instance shares it. startDistanceSearch points it at a service's own list
     * by reference, so the bold flags that updateInRangeFlags writes land on that service's
     * LabelStyle objects. Elements are cast to LabelStyle wherever they are read.
     */
    public static ArrayList wayPointList = new ArrayList();
    /**
     * The calculator of the latest search; CompletionCounter and ResultHandler read its result
     * fields after it has run.
     */
    ClosestPointCalculator closestPointTask;
    MapHazardDialog parentDialog;
    Activity activity = null;
    /**
     * Set from the host activity in onAttach; the interface declares no methods, so the cast only
     * checks the host's type.
     */
    ThreatDialogCallback callback;
    GoToMapPositionListener mapListener;
    /**
     * Index in wayPointList of the nearest point, found by matching coordinates. It is reset to 0
     * at the start of each calculation and handed to the summary fragment as its selected
     * position.
     */
    int closestIndex = 0;
    boolean hasResult = false;
    boolean hasFix = false;
    /**
     * Camera range in meters used by all three links; the first link adds the selected point's
     * elevation to it.
     */
    double defaultRangeMeters = 442000.0;
    boolean isShown = false;
    boolean enabled = true;
    /**
     * Empty marker interface the host activity must implement.
     */
    public interface ThreatDialogCallback {

    }

    public interface GoToMapPositionListener {
    }

    /**
     * Reference point of the search: its latitude and longitude seed the distance calculation, and
     * its creator, coordinates and elevation fill summaryText. While it is null,
     * startDistanceSearch returns false without searching.
     */
    Waypoint location;
    TextView summaryText;
    TextView detailText;
    TextView distanceText;
    TextView firstLinkText;
    TextView secondLinkText;
    TextView thirdLinkText;
    /**
     * Expects exactly one arrival, because each search runs a single calculator; reset() before
     * every search lets that one arrival fire the result again.
     */
    CompletionCounter waypointCounter = new CompletionCounter(1);
    /**
     * Handler() binds to the Looper of the thread that creates the fragment, and ResultHandler
     * runs on that thread.
     */
    Handler uiHandler = new Handler();
    Handler workerHandler = new Handler();

    /**
     * Nearest point last shown by displayLocation; the link click handlers read its anchor for
     * navigation.
     */
    LabelStyle selectedLocation;


    /**
     * Sets each point's bold flag to whether its numeric comment is at least the threshold, and
     * returns true if any point was flagged. For example, with threshold 4.5 and comments "3.2"
     * and "5.0", the flags become false and true and the method returns true. Points with a null
     * or empty comment, or with text that does not parse, keep their old flag. An empty list
     * returns false.
     */
    private boolean updateInRangeFlags(double threshold) {

        int wayPointListSize = wayPointList.size();
        Number number = null;
        boolean everyInRange = false;

        for(int point = 0; point<wayPointListSize; point++) {

            if (((LabelStyle) wayPointList.get(point)).commentBuffer != null && ((LabelStyle) wayPointList.get(point)).commentBuffer.length > 0) {
                if (((LabelStyle) wayPointList.get(point)).commentBuffer != null) {
                    try {
                        // Double.valueOf throws NumberFormatException for non-numeric text; the
                        // catch logs it and moves on to the next point.
                        number = Double.valueOf(String.valueOf(((LabelStyle) wayPointList.get(point)).commentBuffer));
                    } catch (Exception e) {
                        System.out.println("Null found");
                        continue;
                    }

                    // The comparison is inclusive, so a value equal to the threshold counts as in
                    // range.
                    boolean state = number.doubleValue() >= threshold ? true : false;

                    ((LabelStyle) wayPointList.get(point)).bold = state;

                    if(state == true)
                        everyInRange = true;
                } else {
                    System.out.println("Null found");
                }
            }
        }

        return everyInRange;
    }

    /**
     * Returns true only when the reference location is set and at least one point meets the type's
     * threshold; in that case the nearest-point search has already run. The display itself is
     * posted through uiHandler, so it happens after this method returns.
     */
    public  boolean startDistanceSearch(Position2 refP)
    {

        double threshold=0;

        // The list is switched on type before the location check, so it changes even when the
        // method returns false. A type outside 1 to 6 keeps whatever list was selected before.
        if(parentDialog.selectedThreatType == 1)
            wayPointList = MyApplicationEarth.aqiUSAPM25CloudInterface.monitors;
        if(parentDialog.selectedThreatType == 6)
            wayPointList = MyApplicationEarth.aqiWorldPM25CloudInterface.aqiStations;
        if(parentDialog.selectedThreatType == 2)
            wayPointList = EarthquakeCloudService.earthquakes;
        if(parentDialog.selectedThreatType == 3)
            wayPointList = VirusPointsCloudService.points;
        if(parentDialog.selectedThreatType == 4)
            wayPointList = FireCloudService.fires;
        if(parentDialog.selectedThreatType == 5)
            wayPointList = HEEventCloudService.events;


        // With no location, no flags are written and no search runs.
        if (location != null) {

            // Types 1 and 6 share the USA air-quality threshold, so both air-quality lists are
            // tested against the same value.
            if (parentDialog.selectedThreatType == 1 || parentDialog.selectedThreatType == 6)
                threshold = (double) UsaAirQualityService.threshold;
            if (parentDialog.selectedThreatType == 2)
                threshold = (double) EarthquakeCloudService.magnitudeThreshold;
            if (parentDialog.selectedThreatType == 4)
                threshold = (double) FireCloudService.minAcres;
            if (parentDialog.selectedThreatType == 3)
                threshold = (double) VirusPointsCloudService.minMagnitude;
            // Type 5 uses -10, so any parsed comment of -10 or more is flagged; a comment of 0,
            // for example, sets bold to true.
            if (parentDialog.selectedThreatType == 5)
                threshold = -10;

            // The flags only decide whether to search; the search in calculateClosestPoint applies
            // its own per-type filter through ClosestWaypointFinder.
            if(updateInRangeFlags(threshold)) {
                searchNearestPoint(location);
                return true;
            }
            else
                return false;
        }

        return false;  //Absorb call occurs before location set
    }


    /**
     * Clears the summary text and runs one synchronous nearest-point calculation from the given
     * waypoint. The parameter shadows the location field.
     */
    public void searchNearestPoint(final Waypoint location)
    {

        // Must come before the calculator runs; otherwise arrivals would pass 1 and the counter
        // would never fire again.
        waypointCounter.reset();
        Position2 refP = new Position2();

        // Coordinates are narrowed to float, so the search origin carries about seven significant
        // digits.
        refP.setLatLon((float) location.getLatitude(), (float) location.getLongitude());
        summaryText.setText("");

        // With an empty list nothing runs and arrive() is never called, so no result is posted and
        // summaryText stays blank.
        if(wayPointList.size()>0) {

            closestPointTask = new ClosestPointCalculator();

            closestPointTask.setSearchData(refP, wayPointList);

            // Runs the search synchronously on the calling thread
            Thread runThread = new Thread(closestPointTask);
            // run() rather than start(), so the calculation and the counter's arrive() finish on
            // this thread before searchNearestPoint returns; no separate thread is started.
            runThread.run();
        }
        else{
            // The message text mentions a count of 100, but it is printed only when the list is
            // empty.
            System.out.println("FragmentThreatDistanceTab1.getShortest() wayPointList.size too small expect over 100 was:" + wayPointList.size());
        }
    }

    /**
     * Holds the inputs and results of one search. setSearchData must be called before run().
     */
    class ClosestPointCalculator implements Runnable{
        ArrayList wayPoints;
        Position2 origin;
        /**
         * Filled in run() from the finder; onAllArrived reads this value along with
         * closestPosition, and ResultHandler reads closestLocation.
         */
        double closestDistance;
        Position2 closestPosition = null;
        LabelStyle closestLocation = null;

        /**
         * Chooses the ClosestWaypointFinder method by threat type. Without a range limit, types 1,
         * 3, 4 and 6 use findClosestAboveLevel with the type's threshold, and types 2 and 5 use
         * findClosest. With a limit, the range goes in as meters: the limit times 1000, times
         * 1.609 when units are imperial. For example, a limit of 50 gives 80450 m imperial and
         * 50000 m metric.
         */
        private ClosestWaypointFinder calculateClosestPoint(Position2 position)
        {
            // Reset first, so index 0 remains when no point is found or none matches.
            closestIndex = 0;
            // The globe is read before the null check, so globeView must be non-null even when
            // position is null.
            gov.nasa.worldwind.globes.Globe globe =  globeView.getModel().getGlobe();
            ClosestWaypointFinder waypointFinder = new ClosestWaypointFinder();

            // A null result skips the result fields in run(), but run() still calls arrive().
            if (position == null)
                return null;

            if (parentDialog.selectedThreatType == 1) {
                if (!MyApplicationEarth.useRangeLimit)
                    waypointFinder.findClosestAboveLevel(globe, position, wayPoints, UsaAirQualityService.threshold);
                else {
                    if (MyApplicationEarth.isImperialUnit())
                        waypointFinder.findClosestInRange(globe, position, wayPoints, UsaAirQualityService.threshold, (int) (MyApplicationEarth.rangeLimit * 1000.0 * 1.609));
                    else
                        waypointFinder.findClosestInRange(globe, position, wayPoints, UsaAirQualityService.threshold, (int) (MyApplicationEarth.rangeLimit * 1000.0));
                }
            }

            if (parentDialog.selectedThreatType == 6) {
                if (!MyApplicationEarth.useRangeLimit)
                    waypointFinder.findClosestAboveLevel(globe, position, wayPoints, UsaAirQualityService.threshold);
                else {
                    if (MyApplicationEarth.isImperialUnit())
                        waypointFinder.findClosestInRange(globe, position, wayPoints, UsaAirQualityService.threshold, (int) (MyApplicationEarth.rangeLimit * 1000.0 * 1.609));
                    else
                        waypointFinder.findClosestInRange(globe, position, wayPoints, UsaAirQualityService.threshold, (int) (MyApplicationEarth.rangeLimit * 1000.0));
                }
            }

            // Type 5 applies no level filter, only the optional distance limit; type 2 keeps its
            // magnitude threshold within the limit as well. They, like
            // type 4, read the limit from AppPreferences.settings, while types 1, 3 and 6 read
            // MyApplicationEarth.rangeLimit.
            if (parentDialog.selectedThreatType == 2) {
                if (!MyApplicationEarth.useRangeLimit)
                    waypointFinder.findClosest(globe, position, wayPoints);
                else {
                    if (MyApplicationEarth.isImperialUnit())
                        waypointFinder.findClosestInRange(globe, position, wayPoints, EarthquakeCloudService.magnitudeThreshold, (int) (AppPreferences.settings.getRangeLimit() * 1000 * 1.609));
                    else
                        waypointFinder.findClosestInRange(globe, position, wayPoints, EarthquakeCloudService.magnitudeThreshold, AppPreferences.settings.getRangeLimit() * 1000);
                }
            }

            if (parentDialog.selectedThreatType == 3) {
                if (!MyApplicationEarth.useRangeLimit)
                    waypointFinder.findClosestAboveLevel(globe, position, wayPoints, VirusPointsCloudService.minMagnitude);
                else {
                    if (MyApplicationEarth.isImperialUnit())
                        waypointFinder.findClosestInRange(globe, position, wayPoints, (int) VirusPointsCloudService.minMagnitude, (int) (MyApplicationEarth.rangeLimit * 1000.0 * 1.609));
                    else
                        waypointFinder.findClosestInRange(globe, position, wayPoints, (int) VirusPointsCloudService.minMagnitude, (int) (MyApplicationEarth.rangeLimit * 1000.0));
                }
            }


            if (parentDialog.selectedThreatType == 4) {
                if (!MyApplicationEarth.useRangeLimit)
                    waypointFinder.findClosestAboveLevel(globe, position, wayPoints, FireCloudService.minAcres);
                else {
                    if (MyApplicationEarth.isImperialUnit())
                        waypointFinder.findClosestInRange(globe, position, wayPoints, (int)FireCloudService.minAcres, (int) (AppPreferences.settings.getRangeLimit()* 1000 * 1.609));
                    else
                        waypointFinder.findClosestInRange(globe, position, wayPoints, (int)FireCloudService.minAcres, AppPreferences.settings.getRangeLimit() * 1000);
                }
            }

            if (parentDialog.selectedThreatType == 5) {
                if (!MyApplicationEarth.useRangeLimit)
                    waypointFinder.findClosest(globe, position, wayPoints);
                else {
                    if(MyApplicationEarth.isImperialUnit())
                        waypointFinder.findClosestAll(globe, position, wayPoints, (int) (AppPreferences.settings.getRangeLimit() * 1000 * 1.609));
                    else
                        waypointFinder.findClosestAll(globe, position, wayPoints, AppPreferences.settings.getRangeLimit() * 1000);
                }
            }

            waypointFinder.getMinDistance();

            // The finder's chosen point; null when no point passed its filter.
            closestLocation = waypointFinder.closestWaypoint;

            if(closestLocation!=null) {
                //Find the index for the closest point
                for (int point = 0; point < wayPoints.size(); point++) {

                    // The index is found by exact equality of anchor latitude and longitude, so
                    // when points share coordinates the earliest one wins.
                    if (((LabelStyle) wayPoints.get(point)).anchor.latitude.degrees == closestLocation.anchor.latitude.degrees &&
                            ((LabelStyle) wayPoints.get(point)).anchor.longitude.degrees == closestLocation.anchor.longitude.degrees) {
                        closestIndex = point;
                        break;
                    }
                }
            }
            else{
                System.out.println("FragmentThreatDistanceTab1.calculateClosestPoint() gpxWayPoint is null");
            }

            return waypointFinder;
        }


        /**
         * Stores the origin and list for run(), and also gives the origin to the counter as its
         * reference point.
         */
        public void setSearchData(Position2 position, ArrayList list)
        {
            origin = position;
            wayPoints = list;
            waypointCounter.setReferencePoint(position);

        }

        @Override
        public void run() {

            // Results are copied only when the finder exists. arrive() is called in either case,
            // so the UI update is always posted, even with no result.
            ClosestWaypointFinder finder = calculateClosestPoint(origin);
            if(finder!=null) {
                closestDistance = finder.getMinDistance();
                closestPosition = finder.closestPosition;
            }

            waypointCounter.arrive();
        }
    }

    public void setParentDialog(MapHazardDialog parent){
        parentDialog = parent;
    }

    /**
     * Counts arrivals of calculators and, once the count reaches expectedCount, posts the result
     * to the UI thread. reset() is not synchronized, so it relies on being called before the next
     * run, as searchNearestPoint does.
     */
    class CompletionCounter{
        int expectedCount = 1;
        int arrivals = 0;
        Position2 referencePoint = null;

        public CompletionCounter(int expected) {

            expectedCount = expected;
        }

        /**
         * Runs on the thread that made the final arrival. The ResultHandler reads closestPointTask
         * again when it executes, so a search finishing in between would show the newer result.
         */
        public void onAllArrived() {

            ClosestPointCalculator task = closestPointTask;
            double distance = task.closestDistance;
            Position2 position = task.closestPosition;

            class ResultHandler implements Runnable{

                @Override
                public void run() {

                    // Cleared before anything else, so a failed lookup leaves no stale text beside
                    // the count message.
                    summaryText.setText("");

                    // isAdded() guards against a fragment detached while the post was queued; in
                    // that case it falls through to the count message, which swallows its own
                    // errors.
                    if(isAdded())
                    {
                        LabelStyle gpxWayPoint = outerFragment().closestPointTask.closestLocation;

                        if(gpxWayPoint != null){
                            float pointDistance = (float) geom.LatLon.greatCircleAzimuth(referencePoint, gpxWayPoint.anchor).degrees;
                            // Displays the current task's closestLocation, which is the same
                            // object checked just above.
                            displayLocation(closestPointTask.closestLocation);
                            return;
                        }
                    }
                    System.out.println("FragmentThreatDistanceNearestLocationTab gpxWayPoint is null");
                    MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
                    // Shown when no point was found or the fragment is detached. It always uses
                    // AppPreferences.settings.getRangeLimit(), whichever limit field the search
                    // itself read.
                    showCountMessage(AppPreferences.settings.getRangeLimit());
                }
            }

            // Posting keeps the view updates on the handler's Looper thread.
            uiHandler.post(new ResultHandler());
         }

        /**
         * Synchronized so that concurrent arrivals each see a distinct count; only the arrival
         * that makes the count equal expectedCount triggers the post.
         */
        public synchronized void arrive(){
            ++arrivals;
            if(arrivals == expectedCount){
                onAllArrived();
            }
        }

        public void reset(){
            arrivals = 0;
        }

        public void setReferencePoint(Position2 pos){
            referencePoint = pos;
        }

        final ThreatDistanceFragment outerFragment() {
            return ThreatDistanceFragment.this;
        }

    }

    /**
     * Builds "prefix + count + suffix" from string resources. Any exception is swallowed;
     * getContext() returns null once the fragment is detached, and the message is then skipped.
     */
    public void showCountMessage(int count) {
        try {
            String msg = this.getContext().getResources().getString(R.string.range_message_prefix) +
                    count + this.getContext().getResources().getString(R.string.range_message_suffix);

            summaryText.setText(msg);
        }
        catch (Exception e){

        }

    }

    /**
     * Fills summaryText with the reference location, then detailText and distanceText with the
     * nearest point. Its scaleX is treated as a distance in meters and its scaleY as a heading.
     * Finally it updates the summary fragment's list and reveals the three links. Distances under
     * 1609 use the short unit; longer ones use km or the long-distance unit.
     */
    public void displayLocation(LabelStyle gpxWayPoint){


        this.selectedLocation = gpxWayPoint;

        String borderString=getResources().getString(R.string.location_title);
        SpannableString boldBorderString = new SpannableString(borderString);
        boldBorderString.setSpan(new StyleSpan(Typeface.BOLD), 0, boldBorderString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        boldBorderString.setSpan(new AbsoluteSizeSpan(18, true), 0, boldBorderString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Flag 0 still attaches the underline span; only the boundary behavior differs from the
        // other spans.
        boldBorderString.setSpan(new UnderlineSpan(), 0, boldBorderString.length(), 0);

        String nameLabelString=getResources().getString(R.string.name_label);
        SpannableString boldNameLabelString = new SpannableString(nameLabelString);
        boldNameLabelString.setSpan(new StyleSpan(Typeface.BOLD), 0, boldNameLabelString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The reference point's creator text serves as its displayed name.
        String nameString = location.getCreator();
        SpannableString locationNameString = new SpannableString(nameString);

        String latitudeString=getResources().getString(R.string.latitude_label);
        SpannableString boldLatitudeString = new SpannableString(latitudeString);
        boldLatitudeString.setSpan(new StyleSpan(Typeface.BOLD), 0, boldLatitudeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String longitudeString=getResources().getString(R.string.longitude_label);
        SpannableString boldLongitudeString = new SpannableString(longitudeString);
        boldLongitudeString.setSpan(new StyleSpan(Typeface.BOLD), 0, boldLongitudeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String elevationString=getResources().getString(R.string.elevation_label);
        SpannableString boldElevationString = new SpannableString(elevationString);
        boldElevationString.setSpan(new StyleSpan(Typeface.BOLD), 0, boldElevationString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String elevationUnitString=getResources().getString(R.string.elevation_unit);
        SpannableString elevationUnit = new SpannableString(elevationUnitString);

        String headingUnitString=getResources().getString(R.string.heading_unit);
        SpannableString headingUnit = new SpannableString(headingUnitString);

        String descString=getResources().getString(R.string.note_label);
        SpannableString boldDescString = new SpannableString(descString);
        boldDescString.setSpan(new StyleSpan(Typeface.BOLD), 0, boldDescString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String commentString="";
        // Picks the label for the category line. Types 4 and 5 share event_label, and type 6 has
        // no branch, so its label stays empty.
        if(parentDialog.selectedThreatType==1)
            commentString=getResources().getString(R.string.aqi_usa_label);
        if(parentDialog.selectedThreatType==2)
            commentString=getResources().getString(R.string.earthquake_label);
        if(parentDialog.selectedThreatType==3)
            commentString=getResources().getString(R.string.virus_points_label);

        if(parentDialog.selectedThreatType==4)
            commentString=getResources().getString(R.string.event_label);
        if(parentDialog.selectedThreatType==5)
            commentString=getResources().getString(R.string.event_label);

        SpannableString boldCommentString = new SpannableString(commentString);
        boldCommentString.setSpan(new StyleSpan(Typeface.BOLD), 0, boldCommentString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(boldBorderString);
        text.append("\n");
        text.append(boldNameLabelString);
        text.append(locationNameString);
        text.append("\n");
        text.append(boldLatitudeString);
        // String.format uses the default locale, so the decimal separator follows the device's
        // settings.
        text.append(String.format("%4.5f", location.getLatitude()));
        text.append("°");
        text.append("\n");
        text.append(boldLongitudeString);
        text.append(String.format("%4.5f", location.getLongitude()));
        text.append("°");
        text.append("\n");
        text.append(boldElevationString);
        if(MyApplicationEarth.isImperialUnit()) {
            // Meters to feet by a factor of 3.28: an elevation of 100 m shows as " 328".
            text.append(String.format("%4.0f", (location.getElevation() * 3.28)));
        }
        else
            text.append(String.format("%4.0f", (location.getElevation())));

        text.append(elevationUnit);
        text.append("\n");
        summaryText.setText(text);

        // Example: a scaleX of 850 takes this branch and prints "850.0m" in metric or "2788.0" in
        // imperial; a scaleX of 5000 takes the next branch.
        if(selectedLocation.scaleX<1609)
        {
            String borderString2=getResources().getString(R.string.nearest_title);
            SpannableString boldBorderString2 = new SpannableString(borderString2);
            boldBorderString2.setSpan(new StyleSpan(Typeface.BOLD), 0, boldBorderString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            boldBorderString2.setSpan(new AbsoluteSizeSpan(18, true), 0, boldBorderString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            boldBorderString2.setSpan(new UnderlineSpan(), 0, boldBorderString2.length(), 0);

            String distanceString = getResources().getString(R.string.distance_label);
            SpannableString boldDistanceString = new SpannableString(distanceString);
            boldDistanceString.setSpan(new StyleSpan(Typeface.BOLD), 0, boldDistanceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String distanceUnitString = "";
            // Short imperial distances use the same unit string as elevation, matching the 3.28
            // feet factor used below.
            if(MyApplicationEarth.isImperialUnit())
                distanceUnitString = getResources().getString(R.string.elevation_unit);
            else
                distanceUnitString = "m";
            SpannableString distanceUnit = new SpannableString(distanceUnitString);


            String headingString = getResources().getString(R.string.heading_label);
            SpannableString boldHeadingString = new SpannableString(headingString);
            boldHeadingString.setSpan(new StyleSpan(Typeface.BOLD), 0, boldHeadingString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String nameLabelString2=getResources().getString(R.string.name_label);
            SpannableString boldNameLabelString2 = new SpannableString(nameLabelString2);
            boldNameLabelString2.setSpan(new StyleSpan(Typeface.BOLD), 0, boldNameLabelString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String latitudeString2=getResources().getString(R.string.latitude_label);
            SpannableString boldLatitudeString2 = new SpannableString(latitudeString2);
            boldLatitudeString2.setSpan(new StyleSpan(Typeface.BOLD), 0, boldLatitudeString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String longitudeString2=getResources().getString(R.string.longitude_label);
            SpannableString boldLongitudeString2 = new SpannableString(longitudeString2);
            boldLongitudeString2.setSpan(new StyleSpan(Typeface.BOLD), 0, boldLongitudeString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String elevationString2=getResources().getString(R.string.elevation_label);
            SpannableString boldElevationString2 = new SpannableString(elevationString2);
            boldElevationString2.setSpan(new StyleSpan(Typeface.BOLD), 0, boldElevationString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String distanceTitleString=getResources().getString(R.string.distance_title);
            SpannableString boldDistanceTitleString = new SpannableString(distanceTitleString);
            boldDistanceTitleString.setSpan(new StyleSpan(Typeface.BOLD), 0, boldDistanceTitleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            boldDistanceTitleString.setSpan(new UnderlineSpan(), 0, boldDistanceTitleString.length(), 0);

            String idString=getResources().getString(R.string.id_label);
            SpannableString boldIdString = new SpannableString(idString);
            boldIdString.setSpan(new StyleSpan(Typeface.BOLD), 0, boldIdString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            text = new SpannableStringBuilder();
            text.append(boldBorderString2);
            text.append("\n");
            text.append(boldIdString);
            text.append(String.valueOf(selectedLocation.textBuffer));
            text.append("\n");
            text.append(boldDescString);
            String noteString = getResources().getString(R.string.note_text);
            text.append(new SpannableString(noteString));
            text.append("\n");
            text.append(boldNameLabelString2);
            if(selectedLocation.symbolBuffer != null)
                text.append(String.valueOf(selectedLocation.symbolBuffer));
            else
                text.append("Unknown");
            text.append("\n");
            // The labels built for the summary block are appended again here.
            // SpannableStringBuilder.append copies their text and spans into the new builder, so
            // reusing them is harmless.
            text.append(boldLatitudeString);
            text.append(String.format("%4.5f", selectedLocation.anchor.latitude.degrees));
            text.append("°");
            text.append("\n");
            text.append(boldLongitudeString);
            text.append(String.format("%4.5f", selectedLocation.anchor.longitude.degrees));
            text.append("°");
            text.append("\n");
            text.append(boldElevationString);

            if(MyApplicationEarth.isImperialUnit()) {
                text.append(String.format("%4.0f", (selectedLocation.anchor.elevation * 3.28)));
            }
            else
            {
                text.append(String.format("%4.0f", selectedLocation.anchor.elevation));
            }

            text.append(elevationUnit);
            text.append("\n");
            text.append(boldCommentString);

            String selectedItem = "";

            // Maps comments "1" to "5" to category strings; other text leaves the line empty. The
            // block below overwrites this for types 2 to 5.
            if(String.valueOf(selectedLocation.commentBuffer).equals("1"))
                selectedItem = getResources().getString(R.string.category_1);

            if(String.valueOf(selectedLocation.commentBuffer).equals("2"))
                selectedItem = getResources().getString(R.string.category_2);

            if(String.valueOf(selectedLocation.commentBuffer).equals("3"))
                selectedItem = getResources().getString(R.string.category_3);

            if(String.valueOf(selectedLocation.commentBuffer).equals("4"))
                selectedItem = getResources().getString(R.string.category_4);

            if(String.valueOf(selectedLocation.commentBuffer).equals("5"))
                selectedItem = getResources().getString(R.string.category_5);

            // For these types the raw comment text is shown, for example a magnitude, instead of a
            // category name.
            if(parentDialog.selectedThreatType==2 ||
                    parentDialog.selectedThreatType==3 ||
                    parentDialog.selectedThreatType==4 ||
                    parentDialog.selectedThreatType==5)
                selectedItem = String.valueOf(selectedLocation.commentBuffer);

            text.append(selectedItem);
            text.append("\n");
            detailText.setText(text);

            text = new SpannableStringBuilder();
            text.append(boldDistanceTitleString);
            text.append("\n");
            text.append(boldDistanceString);
            if(MyApplicationEarth.isImperialUnit())
                text.append(String.format("%5.1f", (selectedLocation.scaleX * 3.28)));
            else
                text.append(String.format("%5.1f", selectedLocation.scaleX));

            text.append(distanceUnit);
            text.append("\n");

            text.append(boldHeadingString);
            // The heading is rounded to whole units: 87.4 prints as " 87".
            text.append(String.format("%3.0f", selectedLocation.scaleY));
            text.append(headingUnit);
            text.append("\n");
            distanceText.setText(text);
        }

        // This test complements the one above, so exactly one block runs for any real scaleX; a
        // NaN fails both and leaves detailText and distanceText unchanged.
        if(selectedLocation.scaleX>=1609)
        {
            String borderString2=getResources().getString(R.string.nearest_title);
            SpannableString boldBorderString2 = new SpannableString(borderString2);
            boldBorderString2.setSpan(new StyleSpan(Typeface.BOLD), 0, boldBorderString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            boldBorderString2.setSpan(new AbsoluteSizeSpan(18, true), 0, boldBorderString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            boldBorderString2.setSpan(new UnderlineSpan(), 0, boldBorderString2.length(), 0);

            String distanceString =  getResources().getString(R.string.distance_label);
            SpannableString boldDistanceString = new SpannableString(distanceString);
            boldDistanceString.setSpan(new StyleSpan(Typeface.BOLD), 0, boldDistanceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String distanceUnitString = "";
            if(MyApplicationEarth.isImperialUnit()) {
                distanceUnitString = getResources().getString(R.string.long_distance_unit);
            }
            else
                distanceUnitString = "km";

            SpannableString distanceUnit = new SpannableString(distanceUnitString);

            String headingString =  getResources().getString(R.string.heading_label);
            SpannableString boldHeadingString = new SpannableString(headingString);
            boldHeadingString.setSpan(new StyleSpan(Typeface.BOLD), 0, boldHeadingString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String nameLabelString2=getResources().getString(R.string.name_label);
            SpannableString boldNameLabelString2 = new SpannableString(nameLabelString2);
            boldNameLabelString2.setSpan(new StyleSpan(Typeface.BOLD), 0, boldNameLabelString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String latitudeString2=getResources().getString(R.string.latitude_label);
            SpannableString boldLatitudeString2 = new SpannableString(latitudeString2);
            boldLatitudeString2.setSpan(new StyleSpan(Typeface.BOLD), 0, boldLatitudeString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String longitudeString2=getResources().getString(R.string.longitude_label);
            SpannableString boldLongitudeString2 = new SpannableString(longitudeString2);
            boldLongitudeString2.setSpan(new StyleSpan(Typeface.BOLD), 0, boldLongitudeString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String elevationString2=getResources().getString(R.string.elevation_label);
            SpannableString boldElevationString2 = new SpannableString(elevationString2);
            boldElevationString2.setSpan(new StyleSpan(Typeface.BOLD), 0, boldElevationString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String distanceTitleString=getResources().getString(R.string.distance_title);
            SpannableString boldDistanceTitleString = new SpannableString(distanceTitleString);
            boldDistanceTitleString.setSpan(new StyleSpan(Typeface.BOLD), 0, boldDistanceTitleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            boldDistanceTitleString.setSpan(new UnderlineSpan(), 0, boldDistanceTitleString.length(), 0);

            String idString=getResources().getString(R.string.id_label);
            SpannableString boldIdString = new SpannableString(idString);
            boldIdString.setSpan(new StyleSpan(Typeface.BOLD), 0, boldIdString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            text = new SpannableStringBuilder();
            text.append(boldBorderString2);
            text.append("\n");

            text.append(boldIdString);
            text.append(String.valueOf(selectedLocation.textBuffer));
            text.append("\n");
            text.append(boldDescString);
            String noteString = getResources().getString(R.string.note_text);
            text.append(new SpannableString(noteString));

            text.append("\n");

            text.append(boldNameLabelString2);
            if(selectedLocation.symbolBuffer != null)
                text.append(String.valueOf(selectedLocation.symbolBuffer));
            else
                text.append("Unknown");
            text.append("\n");

            text.append(boldLatitudeString);
            text.append(String.format("%4.5f", selectedLocation.anchor.latitude.degrees));
            text.append("°");
            text.append("\n");

            text.append(boldLongitudeString);
            text.append(String.format("%4.5f", selectedLocation.anchor.longitude.degrees));
            text.append("°");
            text.append("\n");

            text.append(boldElevationString);
            if(MyApplicationEarth.isImperialUnit()) {
                text.append(String.format("%4.0f", (selectedLocation.anchor.elevation * 3.28)));
            }
            else {
                text.append(String.format("%4.0f", selectedLocation.anchor.elevation));
            }
            text.append(elevationUnit);
            text.append("\n");
            text.append(boldCommentString);

            String selectedItem = "";

            // Here the category mapping is limited to the two air-quality types, so other types
            // outside 2 to 5 get an empty category.
            if(parentDialog.selectedThreatType== 1 || parentDialog.selectedThreatType==6){

                if(String.valueOf(selectedLocation.commentBuffer).equals("1"))
                    selectedItem = getResources().getString(R.string.category_1);

                if(String.valueOf(selectedLocation.commentBuffer).equals("2"))
                    selectedItem = getResources().getString(R.string.category_2);

                if(String.valueOf(selectedLocation.commentBuffer).equals("3"))
                    selectedItem = getResources().getString(R.string.category_3);

                if(String.valueOf(selectedLocation.commentBuffer).equals("4"))
                    selectedItem = getResources().getString(R.string.category_4);

                if(String.valueOf(selectedLocation.commentBuffer).equals("5"))
                    selectedItem = getResources().getString(R.string.category_5);

            }

            if(parentDialog.selectedThreatType==2 ||
                    parentDialog.selectedThreatType==3 ||
                    parentDialog.selectedThreatType==4 ||
                    parentDialog.selectedThreatType==5)
                selectedItem = String.valueOf(selectedLocation.commentBuffer);

            text.append(selectedItem);
            text.append("\n");
            detailText.setText(text);

            text = new SpannableStringBuilder();
            text.append(boldDistanceTitleString);
            text.append("\n");
            text.append(boldDistanceString);
            if(MyApplicationEarth.isImperialUnit())
                text.append(String.format("%5.1f", (selectedLocation.scaleX / 1609.0f)));
            else
                text.append(String.format("%5.1f", (selectedLocation.scaleX / 1000.0f)));

            text.append(distanceUnit);
            text.append("\n");

            text.append(boldHeadingString);
            text.append(String.format("%3.0f", selectedLocation.scaleY));
            text.append(headingUnit);
            text.append("\n");
            distanceText.setText(text);
        }
        /*Update summary list*/
        parentDialog.summaryFragment.updateList(wayPointList);
        parentDialog.summaryFragment.selectedPosition = closestIndex;

        // The links are revealed only after a result is displayed; until then they stay GONE, as
        // set in onCreateView.
        firstLinkText.setVisibility(View.VISIBLE);
        secondLinkText.setVisibility(View.VISIBLE);
        thirdLinkText.setVisibility(View.VISIBLE);

    }  //END OF DisplayLocationMethod


    /**
     * Both interfaces are cast from the object returned by getActivity(). A mismatch throws
     * ClassCastException with the context in the message, so attaching to an unsuitable host fails
     * immediately.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting a non-Activity context throws ClassCastException here, before the interface
        // checks below.
        activity = (Activity) context;
        try {
            mapListener = (GoToMapPositionListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FragmentDistanceTab1.GoToMapPositionListener");
        }
        try {
            callback = (ThreatDialogCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FragmentDistanceTab1.DialogFragmentCallbackInterface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // parentDialog must already be set via setParentDialog, or this line throws
        // NullPointerException.
        globeView = parentDialog.worldWindow;
        View v = inflater.inflate(R.layout.fragment_threat_distance, container, false);
        summaryText = (TextView) v.findViewById(R.id.summary_text);

        detailText = (TextView) v.findViewById(R.id.detail_text);
        distanceText = (TextView) v.findViewById(R.id.distance_text);

        firstLinkText = v.findViewById(R.id.first_link);
        // Kept hidden until displayLocation shows a result.
        firstLinkText.setVisibility(View.GONE);
        // LinkMovementMethod is what delivers touches to the ClickableSpan; without it the link
        // text would not respond.
        firstLinkText.setMovementMethod(LinkMovementMethod.getInstance());
        String link = "";
        link = getResources().getString(R.string.go_to_link);
        SpannableStringBuilder firstLinkTextSBuilder = new SpannableStringBuilder();
        SpannableString firstLinkTextString = new SpannableString(link);
        // Enables the map layer for the current type, then navigates to selectedLocation itself,
        // with zero coordinates and true as the last argument. The other two links pass null with
        // explicit coordinates and false.
        ClickableSpan firstLinkTextSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                if(parentDialog != null) {
                    if (parentDialog.selectedThreatType == 1)
                        WorldWindowFragment.aqiUsaLayer.setEnabled(true);
                    if (parentDialog.selectedThreatType == 6)
                        WorldWindowFragment.aqiWorldLayer.setEnabled(true);
                    if (parentDialog.selectedThreatType == 2)
                        WorldWindowFragment.earthquakesLayer.setEnabled(true);
                    if (parentDialog.selectedThreatType == 4)
                        WorldWindowFragment.firesLayer.setEnabled(true);
                    if (parentDialog.selectedThreatType == 3)
                        WorldWindowFragment.virusPointsLayer.setEnabled(true);
                    if (parentDialog.selectedThreatType == 5)
                        WorldWindowFragment.heEventsLayer.setEnabled(true);

                    double latitude = 0;
                    double longitude = 0;

                    float userSelectedRange = (float) selectedLocation.anchor.elevation;

                    double range;
                    // Range example: an elevation of 1200 gives 443200 m; an elevation of 0 or
                    // below falls back to 442000.
                    if (userSelectedRange <= 0)
                        range = defaultRangeMeters;
                    else
                        range = userSelectedRange + defaultRangeMeters;


                    parentDialog.mapNavigator.GoToMapPosition(selectedLocation, range, latitude, longitude, true);
                    // The dialog is closed after navigation is requested, so the map is visible.
                    parentDialog.dismiss();
                }
            }
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(true); // set to false to remove underline
            }
        };
        // The span covers the whole link text, so a click anywhere on it triggers onClick.
        firstLinkTextString.setSpan(firstLinkTextSpan, 0, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstLinkTextSBuilder.append(firstLinkTextString);
        firstLinkText.setText(firstLinkTextSBuilder);

        //Link Two
        secondLinkText = v.findViewById(R.id.second_link);
        secondLinkText.setVisibility(View.GONE);
        secondLinkText.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder secondTLinkTextSBuilder = new SpannableStringBuilder();
        ClickableSpan linkSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                if(parentDialog != null) {
                    if (parentDialog.selectedThreatType == 1)
                        WorldWindowFragment.aqiUsaLayer.setEnabled(true);
                    if (parentDialog.selectedThreatType == 6)
                        WorldWindowFragment.aqiWorldLayer.setEnabled(true);
                    if (parentDialog.selectedThreatType == 2)
                        WorldWindowFragment.earthquakesLayer.setEnabled(true);
                    if (parentDialog.selectedThreatType == 3)
                        WorldWindowFragment.virusPointsLayer.setEnabled(true);
                    if (parentDialog.selectedThreatType == 4)
                        WorldWindowFragment.firesLayer.setEnabled(true);
                    if (parentDialog.selectedThreatType == 5)
                        WorldWindowFragment.heEventsLayer.setEnabled(true);

                    // Guarded because this link does not depend on a result having been displayed.
                    // Without a selection it only enables the layer and calls dismiss().
                    if (selectedLocation != null) {
                        // Centers the map on the nearest point's coordinates at the default range.
                        parentDialog.mapNavigator.GoToMapPosition(null, defaultRangeMeters, selectedLocation.anchor.latitude.degrees, selectedLocation.anchor.longitude.degrees, false);
                    }
                    parentDialog.dismiss();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(true); // set to false to remove underline
            }
        };
        // This append overload attaches the span across exactly the appended text.
        secondTLinkTextSBuilder.append(getResources().getString(R.string.go_to_position_link), linkSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondLinkText.setText(secondTLinkTextSBuilder);

        //Link Three
        thirdLinkText = v.findViewById(R.id.third_link);
        thirdLinkText.setVisibility(View.GONE);
        thirdLinkText.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder leftClickVerticalSBuilder = new SpannableStringBuilder();
        ClickableSpan leftClickVerticalSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                if(parentDialog != null) {
                    // Enables the type's layer and navigates to the latitude and longitude values
                    // held in that service's static fields. A type outside 1 to 6 keeps 0 and 0.
                    int threatType = parentDialog.selectedThreatType;
                    double latitude = 0;
                    double longitude = 0;

                    if (threatType == 1) {
                        WorldWindowFragment.aqiUsaLayer.setEnabled(true);
                        latitude = UsaAirQualityService.lastLatitude;
                        longitude = UsaAirQualityService.lastLongitude;
                    }

                    if (threatType == 6) {
                        WorldWindowFragment.aqiWorldLayer.setEnabled(true);
                        latitude = AirQualityCloudService2.reservedD;
                        longitude = AirQualityCloudService2.reservedE;
                    }

                    if (threatType == 2) {
                        WorldWindowFragment.earthquakesLayer.setEnabled(true);
                        latitude = EarthquakeCloudService.centerLatitude;
                        longitude = EarthquakeCloudService.centerLongitude;
                    }

                    if (threatType == 4) {
                        WorldWindowFragment.firesLayer.setEnabled(true);
                        latitude = FireCloudService.maxDistance;
                        longitude = FireCloudService.minDistance;
                    }

                    if (threatType == 3) {
                        WorldWindowFragment.virusPointsLayer.setEnabled(true);
                        latitude = VirusPointsCloudService.lastLatitude;
                        longitude = VirusPointsCloudService.lastLongitude;
                    }

                    if (threatType == 5) {
                        WorldWindowFragment.heEventsLayer.setEnabled(true);
                        latitude = HEEventCloudService.lastLatitude;
                        longitude = HEEventCloudService.lastLongitude;
                    }


                    // Always uses the default range, with no elevation added, unlike the first
                    // link.
                    parentDialog.mapNavigator.GoToMapPosition(null, defaultRangeMeters, latitude, longitude, false);
                    parentDialog.dismiss();
                }
            }
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(true); // set to false to remove underline
            }
        };
        leftClickVerticalSBuilder.append(getResources().getString(R.string.go_to_area_link), leftClickVerticalSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        thirdLinkText.setText(leftClickVerticalSBuilder);

        return v;
    } //ONCREATE VIEW
}
