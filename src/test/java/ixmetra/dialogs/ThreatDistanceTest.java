/*
 * Checks the threat distance dialog against distances the test computes itself. openAtHome grants
 * location, simulates a GPS fix at HOME, adds a "Home" waypoint to the global POI list, waits for
 * the earthquake feed and opens the dialog from the map menu; each test then reads the pages'
 * views. Shown numbers are pulled out of text with firstNumber and compared with haversine and
 * bearing results, and slow work is awaited with waitFor, which idles the main looper between
 * sleeps.
 */
package ixmetra.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixmetra.android.apps.earthquakelocationsnow.AppTestBase;
import com.ixmetra.android.apps.earthquakelocationsnow.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.airquality.EarthquakeCloudService;
import app.gpx.Waypoint;
import app.threats.ThreatType;
import earth.view.WorldWindowFragment;
import gov.nasa.worldwind.BasicView;
import ixmetra.MyApplicationEarth;
import ixmetra.R;

/**
 * The threat distance dialog from the map menu, the user at home in Fresno with "Home" saved as a
 * POI. The feed server's last-day earthquakes (stubs/feedserver/FeedData) are near Ridgecrest
 * (M1.4, 139 mi), Napa (M4.6, 174 mi) and Anchorage (M2.7, beyond the first start's 200 mi range
 * limit); distances are checked by haversine, in miles (the first start is imperial).
 */
public class ThreatDistanceTest extends AppTestBase {

    /**
     * Each pair is latitude then longitude in degrees.
     */
    static final double[] HOME = {36.74, -119.79}, RIDGECREST = {35.62, -117.73},
            NAPA = {38.35, -122.22};

    /**
     * Set by openAtHome; detail() looks the detail dialog up in this activity's fragment manager.
     */
    MainActivity activity;

    @Test
    public void nearestEarthquakeToThePoiWithItsDistanceAndTheGoToLink() {
        MapHazardDialog dialog = openAtHome();
        ThreatDistanceFragment nearest = dialog.poiDetailsFragment;
        assertTrue(nearest.summaryText.getText().toString().contains("Home"));
        assertTrue(nearest.detailText.getText().toString().contains("Ridgecrest"));
        String[] distance = nearest.distanceText.getText().toString().split("\n");
        assertMiles(RIDGECREST, firstNumber(distance[1]));
        // The bearing must match the great-circle initial bearing from home within one degree.
        assertEquals(bearing(HOME, RIDGECREST), firstNumber(distance[2]), 1);

        // The phone's entry, which the dialog adds to the list, picked once the pages exist keeps the go-to link.
        for (int i = 0; i < MyApplicationEarth.poiList.size(); i++)
            if (MyApplicationEarth.poiList.get(i).getCreator().equals("This Smartphone Location"))
                dialog.poiSpinner.setSelection(i);
        // The new selection is shown only after the page reloads, so the wait checks both the new
        // location and its nearest quake.
        waitFor(() -> nearest.location.getCreator().equals("This Smartphone Location")
                && nearest.detailText.getText().toString().contains("Ridgecrest"));
        tapLink(nearest.firstLinkText);
        assertLookAt(RIDGECREST);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void hazardListInDistanceOrderWithinTheRangeLimit() {
        MapHazardDialog dialog = openAtHome();
        ListView list = dialog.summaryFragment.requireView().findViewById(R.id.threat_list);
        double[][] expected = {RIDGECREST, NAPA};
        String[] names = {"Ridgecrest", "Napa"};
        // Two rows: the Anchorage quake is past the 200 mile limit and left out.
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            String row = row(list, i).getText().toString();
            assertTrue(row, row.contains(names[i]));
            // Rows come nearest first, Ridgecrest at about 139 miles before Napa at about 174.
            assertMiles(expected[i], firstNumber(row));
        }
    }

    @Test
    public void rowDetailClosesAndItsNavigateLinkMovesTheGlobe() {
        MapHazardDialog dialog = openAtHome();
        ListView list = dialog.summaryFragment.requireView().findViewById(R.id.threat_list);
        row(list, 0).performClick();
        idle();
        ThreatDetailDialog detail = detail();
        assertTrue(detail.detailText.getText().toString().contains("Ridgecrest"));
        detail.closeButton.performClick();
        idle();
        // Closing the detail removes it from the activity's fragment manager but leaves the hazard
        // dialog open.
        assertNull(detail());
        assertTrue(dialog.isAdded());

        row(list, 1).performClick();
        idle();
        String text = detail().detailText.getText().toString();
        assertTrue(text.contains("Napa"));
        // Parsing from the distance label on skips earlier numbers in the text, such as the
        // magnitude.
        assertMiles(NAPA, firstNumber(text.substring(text.indexOf(getString(R.string.distance_label)))));
        tapLink(detail().linkText);
        // The link closes both the detail and the hazard dialog, then moves the globe.
        assertNull(detail());
        assertFalse(dialog.isAdded());
        assertLookAt(NAPA);
    }

    @Test
    public void criteriaWithAHigherMagnitudeChangeTheNearest() {
        MapHazardDialog dialog = openAtHome();
        ThreatDistanceRequestFragment criteria = dialog.chartFragment;
        select(criteria.valueSpinner, "2.0 Richter");
        select(criteria.sourceSpinner, "Over Last Day");
        criteria.submitButton.performClick();
        assertEquals(getString(R.string.request_submitted), dialog.statusText.getText().toString());
        // Submitting writes the chosen magnitude into the earthquake service's static threshold.
        assertEquals(2.0, EarthquakeCloudService.magnitudeThreshold, 0);

        // With 2.0 as the floor the M1.4 Ridgecrest quake drops out, so Napa at M4.6 becomes the
        // nearest and the only item, Anchorage still being beyond range.
        waitFor(() -> dialog.poiDetailsFragment.detailText.getText().toString().contains("Napa"));
        assertMiles(NAPA, firstNumber(dialog.poiDetailsFragment.distanceText.getText().toString()));
        assertEquals(1, dialog.summaryFragment.items.size());

        // the option lists outlive a switch to another threat type and back
        chooseType(dialog, "Wildfires");
        // Each wait checks the first option of the new type's list; the 14 options after switching
        // back show the earthquake list came back whole.
        waitFor(() -> criteria.valueSpinner.getItemAtPosition(0).toString().equals("50 Acres"));
        chooseType(dialog, "Earthquakes");
        waitFor(() -> criteria.valueSpinner.getItemAtPosition(0).toString().equals("0.5 Richter"));
        assertEquals(14, criteria.valueSpinner.getCount());
    }

    /** Starts the app with a GPS fix at home, saves "Home" as the POI dialog does, opens the dialog. */
    MapHazardDialog openAtHome() {
        // Granted before start so the app may read the fix simulated next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = start();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(HOME[0]);
        fix.setLongitude(HOME[1]);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Waypoint home = new Waypoint("0", "Home", "", HOME[0], HOME[1], null, null, 0.0, "Unknown");
        home.setName("Home");
        MyApplicationEarth.poiList.add(home);
        // Waits for the feed to load before the dialog opens, so its first result already uses the
        // served quakes.
        waitFor(() -> EarthquakeCloudService.loaded);

        shadowOf(activity).clickMenuItem(R.id.action_threat_distance);
        idle();
        MapHazardDialog dialog = WorldWindowFragment.mapHazardDialog;
        // The first link is shown only once a nearest result exists, so its visibility marks the
        // dialog as ready.
        waitFor(() -> dialog.poiDetailsFragment.firstLinkText != null
                && dialog.poiDetailsFragment.firstLinkText.getVisibility() == View.VISIBLE);
        return dialog;
    }

    static void waitFor(BooleanSupplier done) {
        // Up to 400 rounds of 50 ms, about 20 seconds; the final idle and assert run even after a
        // timeout, so a condition never met fails here.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Wraps the interrupt so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    ThreatDetailDialog detail() {
        return (ThreatDetailDialog) activity.getSupportFragmentManager().findFragmentByTag("threatDetailDialog");
    }

    static TextView row(ListView list, int position) {
        // Builds the row from the adapter with no recycled view and returns its button text.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.threat_button);
    }

    static void select(Spinner spinner, String label) {
        ListAdapter adapter = (ListAdapter) spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i).toString().equals(label))
                spinner.setSelection(i);
        idle();
        // Fails if no item had the label, since the selection then stays where it was.
        assertEquals(label, spinner.getSelectedItem().toString());
    }

    static void chooseType(MapHazardDialog dialog, String name) {
        // No idle here; callers wait for the new option lists with waitFor.
        for (int i = 0; i < dialog.threatSpinner.getCount(); i++)
            if (((ThreatType) dialog.threatSpinner.getItemAtPosition(i)).getName().equals(name))
                dialog.threatSpinner.setSelection(i);
    }

    static void tapLink(TextView link) {
        // Exactly one clickable span is expected; its onClick is called directly with the link
        // view, as a tap on it would be.
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(link);
        idle();
    }

    static void assertLookAt(double[] place) {
        BasicView view = (BasicView) WorldWindowFragment.wwd.getView();
        assertEquals(place[0], view.getLookAtPosition().latitude.degrees, 1e-3);
        assertEquals(place[1], view.getLookAtPosition().longitude.degrees, 1e-3);
        // Go-to links leave the view at a range of 442000, checked to within 1.
        assertEquals(442000, view.getRange(), 1);
    }

    static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static double firstNumber(String text) {
        // Matches an optional minus, digits and an optional decimal part, so "139.2 mi" yields
        // 139.2.
        Matcher m = Pattern.compile("-?\\d+\\.?\\d*").matcher(text);
        assertTrue(text, m.find());
        return Double.parseDouble(m.group());
    }

    /** Miles shown against the haversine distance from home. */
    static void assertMiles(double[] place, double miles) {
        // Converts metres to miles at 1609 per mile; the tolerance is 0.5% or 0.051, whichever is
        // larger, for example 0.695 at 139 miles.
        double expected = haversine(HOME, place) / 1609;
        assertEquals(expected, miles, Math.max(expected * 0.005, 0.051));
    }

    static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        // Great-circle distance in metres on a sphere of radius 6371000.
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static double bearing(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]), dLon = Math.toRadians(b[1] - a[1]);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        // atan2 gives -180 to 180; adding 360 and taking the remainder maps -90 to 270 and keeps
        // 45 at 45.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
