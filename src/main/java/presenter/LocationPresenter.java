package presenter;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import app.airquality.LocationTracker;

import ixmetra.MyApplicationEarth;

/**
 * Starts the device's location updates once the location permission is granted: the app's
 * location source (MyApplicationEarth.gpsController's LocationTracker) is bound to the location
 * manager and gets the fixes of the best provider, at the intervals of the GPS settings.
 */
public class LocationPresenter {

    public void startLocationUpdates(Context context, LocationManager lm) {
        LocationTracker tracker = MyApplicationEarth.gpsController.getLocationSource();
        tracker.init(context, lm);
        String provider = MyApplicationEarth.gpsController.describeProvider(lm);
        if (provider != null) {
            try {
                lm.requestLocationUpdates(provider, MyApplicationEarth.gpsController.getMaxAge(),
                        MyApplicationEarth.gpsController.getFastInterval(), tracker, Looper.getMainLooper());
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }
}
