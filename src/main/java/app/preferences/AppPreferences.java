/*
 * Loads and saves the app's settings in the SharedPreferences file "MyPrefsFile", keeping them in
 * static state shared across the app. The constructor stores the Application and seeds a few fixed
 * settings. getSettings then runs loadSettings, which fills the shared Settings object, copies
 * values into static fields of other classes and restores layer state. saveSettings writes the
 * values back, but only after a load has set loaded and only while the world window exists.
 * Doubles are kept as long bit patterns because SharedPreferences has no double type.
 */
package app.preferences;

import android.app.Application;
import android.content.SharedPreferences;

import com.ixmetra.data.Settings;

import earth.view.WorldWindowFragment;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;

import progress.ProgressTracker;

import geom.Position;

import geom.Position2;

import layers.Layer;

import java.util.concurrent.CopyOnWriteArrayList;

import ixmetra.MyApplicationEarth;

import app.airquality.UsaAirQualityService;
import app.airquality.AirQualityCloudService2;
import app.airquality.PurpleAirPm25CloudService;

public class AppPreferences {
    /**
     * Assigned only by the constructor; every method that opens the preferences file dereferences
     * it, so calling one before an instance exists throws NullPointerException.
     */
    static Application appContext;
    public static Settings settings = new Settings();
    /**
     * Set at the end of loadSettings; saveSettings returns early until then, so a save before the
     * first load cannot overwrite stored values with in-memory defaults.
     */
    public static boolean loaded = false;
    public static boolean started = false;
    public static boolean showSystemWarning = true;
    public static boolean showGpsWarning = true;
    public static boolean showQuickFyiViewSet = true;
    /**
     * Lets the start position reach WorldWindowFragment only on the first load; later loads leave
     * the fragment's last position as the user left it.
     */
    static boolean startLocationApplied = false;
    public static boolean imperialUnit = true;
    public static double zoomDownAltitude = 50000d;

    public static ProgressTracker helper = new ProgressTracker();
    /**
     * Set after each completed save.
     */
    static boolean saved = false;

    /**
     * Returns whether the warn-once flag was already stored, then stores it as true: on a fresh
     * install the first call returns false and every later call returns true.
     */
    public static boolean checkFirstRun() {
        SharedPreferences prefs = appContext.getSharedPreferences("MyPrefsFile", 0);

        boolean withinDay = prefs.getBoolean("Settings-warnonce", false);

        prefs = appContext.getSharedPreferences("MyPrefsFile", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // mark the warning as shown for the next run

        editor.putBoolean("Settings-warnonce", true);
        editor.apply();

        return withinDay;
    }
    /**
     * Defaults to true, so the dialog keeps showing until a save has stored false.
     */
    public static void loadGpsWarning() {
        SharedPreferences prefs = appContext.getSharedPreferences("MyPrefsFile", 0);
        showGpsWarning = prefs.getBoolean("showGPSWarningDialog", true);
    }
    public static void loadSystemWarning() {
        SharedPreferences prefs = appContext.getSharedPreferences("MyPrefsFile", 0);
        showSystemWarning = prefs.getBoolean("showSystemWarningDialog", true);
    }


    /**
     * Reads the save-choice flags first because later branches depend on them: the startup block
     * needs isSaveStartingLocationPrefs and the layer restore needs isSaveLayerPrefs.
     */
    private static void loadSettings() {
        SharedPreferences prefs = appContext.getSharedPreferences("MyPrefsFile", 0);

        MyApplicationEarth.firstToast = prefs.getBoolean("Settings-warnonce", false);

        boolean layerprefs = prefs.getBoolean("Settings-layerprefs", false);
        settings.setSaveLayerPrefs(layerprefs);
        boolean filterprefs = prefs.getBoolean("Settings-filterprefs", false);
        settings.setSaveFilterPrefs(filterprefs);
        boolean startLocationPrefs = prefs.getBoolean("Settings-startuplocation", false);

        boolean startLanguagePrefs = prefs.getBoolean("Settings-startuplanguage-save", false);
        settings.setSaveStartingLocationPrefs(startLocationPrefs);
        settings.setSaveStartingLanguagePrefs(startLanguagePrefs);

        showSystemWarning = prefs.getBoolean("showSystemWarningDialog", true);
        showGpsWarning = prefs.getBoolean("showGPSWarningDialog", true);
        showQuickFyiViewSet = prefs.getBoolean("showQuickFYIViewSetDialog", true);

        settings.setImperialUnit(prefs.getBoolean("Settings-ImperialUnit", true));
        imperialUnit = prefs.getBoolean("Settings-ImperialUnit", true);
        MyApplicationEarth.setImperialUnit(imperialUnit);

        settings.setUseZoomToAltitudeLocationIndicator(prefs.getBoolean("Settings-zoom_to_alt_location_ind", false));
        settings.setUseZoomToAltitudeOrienteeringIndicator(prefs.getBoolean("Settings-zoom_to_alt_orienteering_ind", false));
        // Missing keys fall back to 100000 for the location indicator and 1000 for the
        // orienteering indicator.
        settings.setZoomToAltitudeLocationIndicator(prefs.getInt("Settings-zoom_to-location_alt", 100000));
        settings.setZoomToAltitudeOrienteeringIndicator(prefs.getInt("Settings-zoom_to-orienteering_alt", 1000));
        settings.setUseRangeLimit(prefs.getBoolean("Settings-use_range_limit", true));
        settings.setRangeLimit(prefs.getInt("Settings-range_limit_value", 200));
        settings.setFireSizeMin(prefs.getInt("Settings-min_fire_size_value", 200));

        // The assignment inside the condition always copies the flag to the application; the range
        // value is copied only when the flag is on, otherwise the application keeps its previous
        // range.
        if ((MyApplicationEarth.useRangeLimit = settings.isUseRangeLimit())) {
            MyApplicationEarth.rangeLimit = (settings.getRangeLimit());
        }

        // One stored level, default 2, becomes the threshold of all three air-quality services, so
        // they always filter at the same level after a load.
        settings.setReferenceAQIType(prefs.getInt("Settings-MIN_AQI", 2));
        UsaAirQualityService.threshold = settings.getReferenceAQIType();
        PurpleAirPm25CloudService.magnitudeThreshold = settings.getReferenceAQIType();
        AirQualityCloudService2.levelThreshold = settings.getReferenceAQIType();
        Position2 referencePosition = new Position2();
        // saveSettings stores doubles with doubleToRawLongBits, and longBitsToDouble turns them
        // back exactly; the fallback bits of 0.0 decode to 0.0 when the key is missing.
        long latEncoded = prefs.getLong("Settings-location_latitude", Double.doubleToLongBits(0.0));
        double latitude = Double.longBitsToDouble(latEncoded);
        long lonEncoded = prefs.getLong("Settings-location_longitude", Double.doubleToLongBits(0.0));
        double longitude = Double.longBitsToDouble(lonEncoded);
        long tLatEncoded = prefs.getLong("Settings-threat_latitude", Double.doubleToLongBits(0.0));
        settings.setThreatLatitude(Double.longBitsToDouble(tLatEncoded));
        long tLonEncoded = prefs.getLong("Settings-threat_longitude", Double.doubleToLongBits(0.0));
        settings.setThreatLongitude(Double.longBitsToDouble(tLonEncoded));
        // The degrees are narrowed to float before building the angles, so only about seven
        // significant digits of the stored value survive.
        referencePosition.setLocation(geom.Angle.fromDegrees((float) latitude),
                geom.Angle.fromDegrees((float) longitude));
        settings.setReferencePosition(referencePosition);
        settings.setReferenceLocationType(prefs.getInt("Settings-location_referencetype", 1));
        settings.setLocationName(prefs.getString("Settings-location_name", "My Smartphone"));
        settings.setSaveLocationPrefs(prefs.getBoolean("Settings-location_saveprefs", false));
        settings.setSaveStartingIsoPrefs(prefs.getString("Settings-general_isoLang", "en"));
        MyApplicationEarth.isoCode = prefs.getString("Settings-general_isoLang", "en");

        // The start position is read only when saving it is enabled; otherwise Settings keeps
        // whatever start values it already held, and those are what the first load hands to the
        // fragment. A missing altitude falls back to 8500000.
        if (settings.isSaveStartingLocationPrefs()) {
            long overrideLatitudeLongBits = prefs.getLong("Startup-latitude", Double.doubleToLongBits(0));
            settings.setStartLatitude(Double.longBitsToDouble(overrideLatitudeLongBits));
            long overrideLongitudeLong = prefs.getLong("Startup-longitude", Double.doubleToLongBits(0));
            settings.setStartLongitude(Double.longBitsToDouble(overrideLongitudeLong));
            long overrideAltitudeLong = prefs.getLong("Startup-altitude", Double.doubleToLongBits(8500000.0));
            settings.setStartAltitude(Double.longBitsToDouble(overrideAltitudeLong));

            // Reads the same keys as the threat fields above, so the result is unchanged.
            long overrideThreatLatitudeLongBits = prefs.getLong("Settings-threat_latitude", Double.doubleToLongBits(0));
            settings.setThreatLatitude(Double.longBitsToDouble(overrideThreatLatitudeLongBits));
            long overrideThreatLongitudeLong = prefs.getLong("Settings-threat_longitude", Double.doubleToLongBits(0));
            settings.setThreatLongitude(Double.longBitsToDouble(overrideThreatLongitudeLong));
        }
        // Runs after the startup block so the fragment receives the stored start position on the
        // first load.
        if (!startLocationApplied) {
            WorldWindowFragment.lastLatitude = (settings.getStartLatitude());
            WorldWindowFragment.lastLongitude = (settings.getStartLongitude());
            WorldWindowFragment.lastAltitude = (settings.getStartAltitude());
            startLocationApplied = true;
        }
        // Layer state is always written by saveSettings but only restored here when the user chose
        // to keep it.
        if (settings.isSaveLayerPrefs()) {
            loadLayers(prefs);
        }
        loaded = true;
    }

    /**
     * Gives the globe's layers back the state and opacity saveSettings stored under their names.
     * A layer with no stored state keeps its own.
     */
    private static void loadLayers(SharedPreferences prefs) {
        // The layers live in the world window's model, so nothing can be restored before it
        // exists.
        if (WorldWindowFragment.wwd == null) {
            return;
        }
        for (Object item : WorldWindowFragment.wwd.getModel().getLayers()) {
            Layer layer = (Layer) item;
            // A layer with no stored "-enabled" key keeps its own state, for example a layer
            // absent when the last save ran.
            if (layer == null || !prefs.contains(layer.getName() + "-enabled")) continue;
            layer.setEnabled(prefs.getBoolean(layer.getName() + "-enabled", layer.isEnabled()));
            // saveSettings writes "-enabled" and "-progress" together, so a layer that passed the
            // check above normally also has a stored opacity; the 0 fallback decodes to 0.0.
            layer.setOpacity(Double.longBitsToDouble(prefs.getLong(layer.getName() + "-progress", 0)));
        }
    }

    public static void saveSettings() {

        if (!loaded) {
            return;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("MyPrefsFile", 0);
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            //Save Layer settings
            WorldWindowGLSurfaceView worldWindow = WorldWindowFragment.wwd;
            // Returning here skips every write, including the non-layer settings, so nothing is
            // saved while the world window is missing.
            if (worldWindow == null) {
                return;
            }

            // Save Layer defaults
            CopyOnWriteArrayList layers = worldWindow.getModel().getLayers();
            // Every named layer is written whether or not layer saving is on; loadSettings decides
            // whether to apply them.
            for (int index = 0; index < layers.size(); index++) {
                Layer layer = (Layer) layers.get(index);

                if (layer == null) continue;

                String name = layer.getName();
                boolean enabled = layer.isEnabled();
                double progress = layer.getOpacity();
                // A layer without a name is skipped, since its keys would have no distinct prefix.
                if (layer.getName() != null) {
                    editor.putString(name + "-name", name);
                    editor.putString(name + "-name", name);
                    editor.putBoolean(name + "-enabled", enabled);
                    editor.putLong(name + "-progress", Double.doubleToRawLongBits(progress));
                }
            }

            // Written in every save; loadSettings reads them back only when starting-location
            // saving is on.
            editor.putLong("Startup-latitude", Double.doubleToRawLongBits(settings.getStartLatitude()));
            editor.putLong("Startup-longitude", Double.doubleToRawLongBits(settings.getStartLongitude()));
            editor.putLong("Startup-altitude", Double.doubleToRawLongBits(settings.getStartAltitude()));

            editor.putLong("Settings-threat_latitude", Double.doubleToRawLongBits(settings.getThreatLatitude()));
            editor.putLong("Settings-threat_longitude", Double.doubleToRawLongBits(settings.getThreatLongitude()));
            editor.putLong("Settings-threat_altitude", Double.doubleToRawLongBits(settings.getThreatAltitude()));

            editor.putBoolean("Settings-startuplocation", settings.isSaveStartingLocationPrefs());
            editor.putBoolean("Settings-startuplanguage-save", settings.isSaveStartingLanguagePrefs());
            // The language is written only when language saving is on; otherwise the previously
            // stored code stays in the file, and loadSettings reads that key regardless.
            if (settings.isSaveStartingLanguagePrefs()) {
                editor.putString("Settings-general_isoLang", MyApplicationEarth.isoCode);
            }

            editor.putBoolean("Settings-layerprefs", settings.isSaveLayerPrefs());
            editor.putBoolean("Settings-filterprefs", settings.isSaveFilterPrefs());
            editor.putBoolean("Settings-zoom_to_alt_location_ind", settings.isUseZoomToAltitudeLocationIndicator());
            editor.putBoolean("Settings-zoom_to_alt_orienteering_ind", settings.isUseZoomToAltitudeOrienteeringIndicator());
            editor.putInt("Settings-zoom_to-location_alt", settings.getZoomToAltitudeLocationIndicator());
            editor.putInt("Settings-zoom_to-orienteering_alt", settings.getZoomToAltitudeOrienteeringIndicator());
            editor.putBoolean("Settings-use_range_limit", settings.isUseRangeLimit());
            editor.putBoolean("Settings-ImperialUnit", settings.isImperialUnit());

            editor.putInt("Settings-range_limit_value", settings.getRangeLimit());
            editor.putInt("Settings-min_fire_size_value", settings.getFireSizeMin());

            editor.putInt("Settings-location_referencetype", settings.getReferenceLocationType());
            editor.putString("Settings-location_name", settings.getLocationName());
            Position referencePosition = settings.getReferencePosition();
            // Without a reference position the stored coordinates are left as they were, and the
            // next load rebuilds the position from them.
            if (referencePosition != null) {
                editor.putLong("Settings-location_latitude", Double.doubleToRawLongBits(referencePosition.latitude.degrees));
                editor.putLong("Settings-location_longitude", Double.doubleToRawLongBits(referencePosition.longitude.degrees));
            }
            editor.putBoolean("Settings-location_saveprefs", settings.isSaveLocationPrefs());

            editor.putInt("Settings-MIN_AQI", settings.getReferenceAQIType());

            editor.putBoolean("showSystemWarningDialog", showSystemWarning);
            editor.putBoolean("showQuickFYIViewSetDialog", showQuickFyiViewSet);
            editor.putBoolean("showGPSWarningDialog", showGpsWarning);

            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a load right after a save already sees the new values.
            editor.apply();
            saved = true;
        }
    }

    /**
     * Stores the Application used by every preferences read and write, then fixes the zoom-down
     * altitude from the static default, the video key and the elevation-file choice, which none of
     * the load or save paths touch.
     */
    public AppPreferences(Application app, String developerKey) {
        appContext = app;

        settings.setZoomDownToAltitude(zoomDownAltitude);
        settings.setVideoDeveloperKey(developerKey);

        settings.setAnimationUseFileElevations(false);
    }

    /**
     * Each call reloads the whole file and copies the values into the other classes' static fields
     * again; only the start-location copy to the fragment is limited to the first call.
     */
    public Settings getSettings() {
        loadSettings();
        return settings;
    }
}
