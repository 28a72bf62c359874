package app.airquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ixmetra.android.apps.earthquakelocationsnow.AppTestBase;
import com.ixmetra.android.apps.earthquakelocationsnow.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import app.gpx.LabelStyle;
import app.icon.MyIcons;
import layers.RenderableLayer;

/**
 * Starts the app against the local feed server with the phone at a known place, waits for a feed's
 * job to end, and measures distances from that place independently of the app.
 */
public abstract class FeedTestBase extends AppTestBase {

    /** Where the phone is: east of San Pablo Bay, California, unless a test puts it elsewhere. */
    static final double LAT = 38.0, LON = -122.0;
    double lat = LAT, lon = LON;

    MainActivity startHere() {
        return startAt(LAT, LON);
    }

    /** Starts the app with the location permission given; then the phone reports lat, lon. */
    MainActivity startAt(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = start();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        return activity;
    }

    /** Runs the main looper until done holds (the feeds run on threads of their own). */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(100);
        }
        idle();
    }

    /** The labels a service put on its layer. */
    static List<LabelStyle> labels(RenderableLayer layer) {
        List<LabelStyle> labels = new ArrayList<>();
        for (Object r : layer.getRenderables())
            if (r instanceof MyIcons)
                labels.addAll(((MyIcons) r).icons);
        return labels;
    }

    /** The labels' texts, sorted. */
    static String texts(RenderableLayer layer) {
        TreeSet<String> texts = new TreeSet<>();
        for (LabelStyle label : labels(layer))
            texts.add(String.valueOf(label.text));
        return texts.toString();
    }

    /** Great-circle distance in metres of latitude, longitude from the phone (haversine, mean earth radius). */
    double metresFromHere(double latitude, double longitude) {
        double dLat = Math.toRadians(latitude - lat), dLon = Math.toRadians(longitude - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }

    /** distance (metres, as the app writes it) is that of latitude, longitude from the phone, within 0.5%. */
    void assertDistance(double latitude, double longitude, String distance) {
        double expected = metresFromHere(latitude, longitude);
        assertEquals(expected, Double.parseDouble(distance), expected * 0.005);
    }
}
