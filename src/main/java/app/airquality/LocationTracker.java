/*
 * Tracks the device location and GNSS satellite status for the map. Location updates become a
 * Position2 that is passed, together with the previous one, to the map when the GPS layer is
 * enabled. The nested GnssStatus callback counts the satellites used in the fix, reads the
 * accuracy of the last known location and builds a localized status line for the compass layer,
 * the GPS layer and the hazard dialog. init must run before any satellite status arrives, because
 * the status update reads both context and locationManager.
 */
package app.airquality;

import android.Manifest;
import android.content.Context;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import earth.view.WorldWindowFragment;
import d5.StringRes;
import geom.Position2;
import ixmetra.MyApplicationEarth;

public class LocationTracker implements LocationListener {
    public static boolean gnssStarted = false;
    /**
     * Each constructor call replaces this static callback with a new instance tied to the newest
     * tracker.
     */
    public static SatelliteStatusCallback callback;

    public Position2 lastPosition;
    Position2 previousPosition;
    String statusText;
    // flag for GPS status
    public static boolean providerEnabled;

    // flag for network status
    boolean networkEnabled = false;

    // flag for GPS status
    boolean hasFix = false;

    private Context context = null;
    protected LocationManager locationManager;
    static double accuracyFeet;
    boolean started = false;

    public LocationTracker() {
        callback = new SatelliteStatusCallback();
    }

    /**
     * Asks the manager for the best enabled provider that gives fine accuracy with speed at medium
     * power; getBestProvider returns null when no enabled provider fits.
     */
    String bestProvider(){
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);

        criteria.setCostAllowed(false);
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setBearingAccuracy(Criteria.ACCURACY_LOW);
        criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);
        return locationManager.getBestProvider(criteria, true);
}

    /**
     * Works on the manager passed in rather than the stored one and asks for low power, so it can
     * return a different provider than bestProvider.
     */
    public String findProvider(LocationManager locMgrService) {
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);

        criteria.setCostAllowed(false);
        return locMgrService.getBestProvider(criteria, true);
    }

    /**
     * Each receiver is updated only if the fragment currently holds it, so a missing layer or
     * dialog is skipped.
     */
    void broadcastStatus(String text) {
        if (WorldWindowFragment.compassLayer != null) {
            WorldWindowFragment.compassLayer.setStatusText(text);
        }
        if (WorldWindowFragment.gpsLayer != null) {
            WorldWindowFragment.gpsLayer.setStatusText(text);
        }
        if (WorldWindowFragment.mapHazardDialog != null) {
            WorldWindowFragment.mapHazardDialog.updateAlertLevel(text);
        }
    }
    public class SatelliteStatusCallback extends GnssStatus.Callback{
        public void onFirstFix(int ttffMillis){
            super.onFirstFix(ttffMillis);
        }
        public SatelliteStatusCallback(){
            super();
        }
        public void onSatelliteStatusChanged(GnssStatus status) {
            super.onSatelliteStatusChanged(status);
            updateSatelliteStatus(status);
        }
        public void onStarted(){
            super.onStarted();
            // Sets both the static flag shared across trackers and this tracker's own flag.
            gnssStarted = true;
            started = true;
        }
        public void onStopped(){
            super.onStopped();
        }
    }
    public void updateSatelliteStatus(GnssStatus status) {
        int satellites = status.getSatelliteCount();
        int satellitesUsed = 0;
        ContextCompat.checkSelfPermission(MyApplicationEarth.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        // usedInFix is checked for each satellite index reported by the status, so satellitesUsed
        // never exceeds satellites.
        for( int i = 0; i < satellites; i++ ){
            if( status.usedInFix(i) ){
                satellitesUsed++;
            }
        }
        if (locationManager.getLastKnownLocation(bestProvider()) != null) {
            float accuracyMeters = locationManager.getLastKnownLocation(bestProvider()).getAccuracy();
            // Converts meters to feet with 3.28, so 10 m becomes 32.8 ft and prints as "33"; with
            // no last known location, the static value from the previous update is reused.
            accuracyFeet = accuracyMeters * 3.28F;
        }
        // The line reads detected label, satellite count, satellites label, used count, used
        // label, a dash, accuracy label, "±", the rounded feet and the feet label.
        statusText = context.getResources().getString(StringRes.gpsSatellitesDetected) + satellites + context.getResources().getString(StringRes.gpsSatellites) + satellitesUsed +
                context.getResources().getString(StringRes.gpsSatellitesUsed) +
                " - " + context.getResources().getString(StringRes.gpsAccuracy) + "±" +
                String.format("%.0f", accuracyFeet) +
                context.getResources().getString(StringRes.feet);
        broadcastStatus(statusText);
    }

    public void init(Context context, LocationManager manager) {
        this.context = context;
        locationManager = manager;
        if (bestProvider() != null) {
            if (locationManager != null) {
                // providerEnabled is static and is set only when a provider and a manager are both
                // available; otherwise it keeps its earlier value.
                providerEnabled = locationManager.isProviderEnabled(bestProvider());
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        lastPosition = Position2.fromDegrees(
                location.getLatitude(),
                location.getLongitude(),
                location.getAltitude());
        if( WorldWindowFragment.gpsLayer != null &&  WorldWindowFragment.gpsLayer.isEnabled()) {
            // On the first fix previousPosition is null, and positions that arrive while the GPS
            // layer is disabled are not sent to the map.
            WorldWindowFragment.updatePosition(lastPosition,previousPosition);
        }
        // The previous position advances on every update, even when nothing was sent to the map.
        previousPosition = lastPosition;
    }

}
