/*
 * Drives the settings dialog through the real activity: each test opens it from the map menu,
 * types into its fields or taps its controls, then checks app statics, the map view or the
 * dialog's own fields. Restarts go through leave, resetAppStatics and start, so values seen
 * afterwards are not ones left in statics from before. The helpers idle the main looper after each
 * click so fragment transactions and posted work finish before the asserts run.
 */
package com.ixmetra.android.apps.earthquakelocationsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.airquality.FireCloudService;
import app.airquality.UsaAirQualityService;
import app.gpx.Waypoint;
import app.preferences.AppPreferences;
import earth.view.WorldWindowFragment;
import ixmetra.MyApplicationEarth;
import ixmetra.R;
import ixmetra.dialogs.GeneralSettingsFragment;
import ixmetra.dialogs.GpsSettingsFragment;
import ixmetra.dialogs.SettingsDialog;
import ixmetra.dialogs.ThreatSettingsFragment;

/** The settings dialog, opened by the map menu's Settings: its three pages, Confirm, units and language. */
public class SettingsDialogTest extends AppTestBase {

    private static View openSettings(MainActivity activity) {
        // The click only queues the dialog's fragment transaction; idle runs it so the static
        // settingsDialog has a view to return.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
        return WorldWindowFragment.settingsDialog.requireView();
    }

    /**
     * Replaces the field's whole text, so passing "" leaves the field blank.
     */
    private static void type(View settings, int id, String text) {
        ((EditText) settings.findViewById(id)).setText(text);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Idles after the click so posted work and any dialog dismissal have run before the caller
     * asserts.
     */
    private static void tap(View settings, int id) {
        settings.findViewById(id).performClick();
        idle();
    }

    /** Leaves the app and starts it again, with the statics a new process starts with. */
    private MainActivity restart() {
        leave();
        // Without this reset, values Confirm left in memory could pass the checks after start even
        // if nothing had been saved.
        resetAppStatics();
        return start();
    }

    @Test
    public void confirmAppliesTheValuesAndTheSavedOnesComeBackAfterARestart() {
        // Fields of all three pages are reached from the one dialog view, and the three save boxes
        // are ticked so location, layer and GPS values come back after the restart.
        View settings = openSettings(start());
        type(settings, R.id.latitudeInput, "35.5");
        type(settings, R.id.longitudeInput, "-118.25");
        type(settings, R.id.altitudeInput, "1500000");
        tap(settings, R.id.saveLocationCheck);
        tap(settings, R.id.saveLayerCheck);
        tap(settings, R.id.save_gps_prefs_check);
        type(settings, R.id.gps_timeout_input, "30");
        type(settings, R.id.gps_update_time_input, "5");
        type(settings, R.id.gps_update_distance_input, "100");
        tap(settings, R.id.select_aqi_euro);
        type(settings, R.id.range_limit_input, "75");
        type(settings, R.id.fire_size_min_input, "1500");
        tap(settings, R.id.confirmButton);
        assertFalse(WorldWindowFragment.settingsDialog.isAdded());
        // The typed values reach the GPS controller as follows: the 30 timeout comes back as 30,
        // the 5 update time as 5000 from getMaxAge, and the 100 distance as 100 from
        // getFastInterval.
        assertEquals(30, MyApplicationEarth.gpsController.getMinInterval());
        assertEquals(5000, MyApplicationEarth.gpsController.getMaxAge());
        assertEquals(100, MyApplicationEarth.gpsController.getFastInterval());
        assertEquals(75, MyApplicationEarth.rangeLimit, 0);
        assertEquals(1500, FireCloudService.minAcres, 0);
        // Choosing the European AQI scale sets the USA service's threshold to 1.
        assertEquals(1, UsaAirQualityService.threshold);
        // Switched off after Confirm, with the layer save box ticked; the restart must keep it
        // off.
        WorldWindowFragment.earthquakesLayer.setEnabled(false);

        MainActivity again = restart();
        assertFalse(WorldWindowFragment.earthquakesLayer.isEnabled());
        // The camera starts at the saved latitude, 35.5, to within a millionth of a degree.
        assertEquals(35.5, WorldWindowFragment.wwd.getView().getCurrentEyePosition().latitude.degrees, 1e-6);
        settings = openSettings(again);
        assertEquals("-118.25", text(settings, R.id.longitudeInput));
        assertEquals("75", text(settings, R.id.range_limit_input));
        assertEquals("1500", text(settings, R.id.fire_size_min_input));
        assertTrue(((RadioButton) settings.findViewById(R.id.select_aqi_euro)).isChecked());
    }

    @Test
    public void settingsOpenWhenTheSystemEndsTheAppComeBackWithTheirPages() {
        // Only the opening matters: the state saved next includes the shown dialog, so the
        // fragment manager can rebuild it.
        openSettings(start());
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        leave();
        resetAppStatics();
        // a new process starts with no settings in the dialog's and its pages' statics
        for (Class screen : new Class[] {SettingsDialog.class, GeneralSettingsFragment.class, GpsSettingsFragment.class, ThreatSettingsFragment.class})
            ReflectionHelpers.setStaticField(screen, "settings", null);
        // setup(saved) hands the Bundle to the new activity, which restores the dialog under the
        // tag "settingsDialog" in page 0's child fragment manager.
        controller = Robolectric.buildActivity(MainActivity.class).setup(saved);
        idle();
        View settings = ((DialogFragment) page(controller.get(), 0).getChildFragmentManager().findFragmentByTag("settingsDialog")).requireView();
        // A restored page still fills its fields, here the GPS timeout's "20", although its
        // settings static was cleared.
        assertEquals("20", text(settings, R.id.gps_timeout_input));
    }

    @Test
    public void confirmRefusesALatitudeOutOfRangeOrABlankRangeLimitAndSaysSo() {
        MainActivity activity = start();
        View settings = openSettings(activity);
        // 95 is past the 90 degree limit.
        type(settings, R.id.latitudeInput, "95");
        tap(settings, R.id.confirmButton);
        assertTrue(WorldWindowFragment.settingsDialog.isAdded());
        assertEquals(activity.getString(R.string.invalidLatitude), ShadowToast.getTextOfLatestToast());
        // A refused latitude is cleared from the field, and the stored start latitude keeps its
        // 40.
        assertEquals("", text(settings, R.id.latitudeInput));
        assertEquals(40, AppPreferences.settings.getStartLatitude(), 0);
        // the south pole passes; a blank range limit is refused
        type(settings, R.id.latitudeInput, "-90");
        type(settings, R.id.range_limit_input, "");
        tap(settings, R.id.confirmButton);
        assertTrue(WorldWindowFragment.settingsDialog.isAdded());
        assertEquals(activity.getString(R.string.invalidNumber), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unitsSwitchedChangeTheRangeLimitsUnitEverywhereAndThePhonesPlaceStaysOnTheThreatsPage() {
        // Granted before start so the app can use the simulated fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = start();
        fix(activity, 36.74, -119.79);
        idle();
        Object panel = WorldWindowFragment.locationTextLayer;
        // Read before the unit switches so the last assert can show the phone's place name
        // survives both of them.
        String place = ReflectionHelpers.getField(panel, "poiName");
        View settings = openSettings(activity);
        // with a GPS fix the threats page offers the phone's place first, in its own copy of the POI list
        assertEquals("This Smartphone Location", ((Waypoint) ((Spinner) settings.findViewById(R.id.source_spinner)).getItemAtPosition(0)).getCreator());
        tap(settings, R.id.metricButton);
        tap(WorldWindowFragment.settingsDialog.requireView(), R.id.confirmButton);
        // The global POI list stays empty: the phone's entry went only into the threats page's
        // copy.
        assertTrue(MyApplicationEarth.poiList.isEmpty());
        assertTrue(ReflectionHelpers.<String>getField(panel, "rangeLimit").endsWith("km"));
        shadowOf(activity).clickMenuItem(R.id.action_overflow);
        choose(activity, R.id.viewsPoiThreats);
        DialogFragment poiThreats = (DialogFragment) WorldWindowFragment.instance.getChildFragmentManager()
                .findFragmentByTag("poiThreatListDistanceDialog");
        // The POI threats dialog, opened from the view picker, shows the same range limit with the
        // metric suffix.
        assertEquals(MyApplicationEarth.rangeLimit + "km", text(poiThreats.requireView(), R.id.range));
        poiThreats.dismiss();
        idle();

        tap(openSettings(activity), R.id.imperialButton);
        tap(WorldWindowFragment.settingsDialog.requireView(), R.id.confirmButton);
        assertTrue(ReflectionHelpers.<String>getField(panel, "rangeLimit").endsWith("mi"));
        assertEquals(place, ReflectionHelpers.getField(panel, "poiName"));
    }

    /** The map page's name in the view picker, which is closed again. */
    private static String mapPageName(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_overflow);
        idle();
        // The picker is a dialog, so its items sit in its own window's decor view, not the
        // activity's.
        String name = text(picker(activity).requireDialog().getWindow().getDecorView(), R.id.viewsMap);
        picker(activity).dismiss();
        idle();
        return name;
    }

    /** Picks the language whose item starts with code and taps the language button. */
    private static void applyLanguage(View settings, String code) {
        Spinner languages = settings.findViewById(R.id.languageSpinner);
        // Matching the code plus a space keeps "en" from matching a longer code that merely starts
        // with it; if several items match, the last one is selected.
        for (int i = 0; i < languages.getCount(); i++)
            if (languages.getItemAtPosition(i).toString().startsWith(code + " "))
                languages.setSelection(i);
        // Idles so the new selection is settled before the button acts on it.
        idle();
        tap(settings, R.id.languageButton);
    }

    @Test
    public void aLanguageAppliedTranslatesTheTextsAndComesBackAfterARestart() {
        MainActivity activity = start();
        View settings = openSettings(activity);
        // Ticked before applying, so the choice is stored and survives the restart below.
        tap(settings, R.id.saveLanguageCheck);
        applyLanguage(settings, "es");
        // The dialog's own texts change at once, before Confirm.
        assertEquals("Idioma", text(settings, R.id.generalTitle));
        tap(settings, R.id.confirmButton);
        assertEquals("Mapa", mapPageName(activity));

        activity = restart();
        assertEquals("Mapa", mapPageName(activity));
        // Another language, then English again, each at once.
        settings = openSettings(activity);
        // Applied without the save box or Confirm, French still reaches both the dialog and the
        // picker.
        applyLanguage(settings, "fr");
        assertEquals("Langue", text(settings, R.id.generalTitle));
        assertEquals("Carte", mapPageName(activity));
        applyLanguage(settings, "en");
        assertEquals("Language", text(settings, R.id.generalTitle));
        assertEquals("Map", mapPageName(activity));
    }
}
