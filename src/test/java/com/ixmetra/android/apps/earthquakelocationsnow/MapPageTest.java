/*
 * These tests start the app and exercise the map page: its menu dialogs and picture sharing, GPS
 * fixes drawing a line to the nearest quake, taps that open popups, the scale bar's timer, the
 * playback panel and tours, and recreation keeping the camera and layers. Most state is read
 * through statics on WorldWindowFragment, which each new map page sets. Feeds arrive
 * asynchronously, so waitFor polls the main looper until a condition holds. The tap helper
 * projects a position to the screen, places the item's marker there and sends a touch. The shows
 * helpers search a popup's views for text.
 */
package com.ixmetra.android.apps.earthquakelocationsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.dialog.EarthquakeDialog;
import app.dialog.HazardDialog;
import app.dialog.InfoDialog;
import app.dialog.LocationListFragment;
import app.gpx.LabelStyle;
import app.gpx.Waypoint;
import app.icon.MyIcons;
import app.preferences.NavigationState;
import app.scalebar.ScalebarLayer2;
import earth.view.WorldWindowFragment;
import geom.Angle;
import geom.Position;
import geom.Vec4;
import gov.nasa.worldwind.BasicView;
import gov.nasa.worldwind.render.Path;
import ixmetra.MyApplicationEarth;
import ixmetra.R;
import layers.RenderableLayer;

/** The map page's jobs, from the app's start. */
public class MapPageTest extends AppTestBase {

    @Test
    public void menuItemsOpenTheirDialogsAndShareAPictureOfTheGlobe() {
        MainActivity activity = start();
        // The settings, layer and help dialogs are children of the map page, while find-location
        // lives in the activity's fragment manager.
        FragmentManager map = page(activity, 0).getChildFragmentManager();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        shadowOf(activity).clickMenuItem(R.id.action_find_location);
        shadowOf(activity).clickMenuItem(R.id.action_layers);
        shadowOf(activity).clickMenuItem(R.id.action_help);
        idle();
        assertNotNull(map.findFragmentByTag("settingsDialog"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("findLocationDialog"));
        assertNotNull(map.findFragmentByTag("layerManagerDialog"));
        assertNotNull(map.findFragmentByTag("topicDialog"));
        shadowOf(activity).clickMenuItem(R.id.action_threat_distance);
        // No location fix has arrived yet, so the threat-distance item only shows a toast.
        assertEquals(activity.getString(R.string.msg_no_location), ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Share goes through a chooser, and the wrapped send intent carries the picture as
        // EXTRA_STREAM.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("image/jpg", send.getType());
        assertEquals(activity.getPackageName(), picture.getAuthority());
        // The URI's authority is the package name, and its last segment names a file in
        // getFilesDir that must be non-empty.
        assertTrue(new File(activity.getFilesDir(), picture.getLastPathSegment()).length() > 0);
    }

    @Test
    public void gpsFixesMoveTheNearestQuakeUntilGpsIsSwitchedOffAndTheCompassFollowsItsMenuItem() throws Exception {
        // The permission is granted before start() so that the app holds it from launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = start();
        // The quake feed must fill the layer before a fix can find a nearest quake.
        waitFor(() -> WorldWindowFragment.earthquakesLayer.getNumRenderables() > 0);
        MyApplicationEarth.gpsController.setTrackingEnabled(true);

        fix(activity, 38.3, -122.3);
        // The nearest quake to 38.3, -122.3 lies at latitude 38.35, as asserted further down, so a
        // line end above 38.34 means this fix's line is drawn.
        waitFor(() -> lineEnd() != null && lineEnd().latitude.degrees > 38.34);
        String nearNapa = quakeDistanceText();
        fix(activity, 61.2, -149.9);
        // A fix in Alaska changes the nearest quake, so the line end moves above latitude 60.
        waitFor(() -> lineEnd() != null && lineEnd().latitude.degrees > 60);
        // The count stays at one, so the old line is replaced rather than added to.
        assertEquals(1, WorldWindowFragment.earthquakeLinesLayer.getNumRenderables());
        // With tracking on, the camera's look-at position follows the fix.
        assertEquals(61.2, WorldWindowFragment.wwd.getView().getLookAtPosition().latitude.degrees, 1e-6);
        // The status layer's distance text updates on its own schedule, so it gets a separate
        // wait.
        waitFor(() -> !quakeDistanceText().equals(nearNapa));
        assertFalse(quakeDistanceText().equals(nearNapa));

        // The GPS item toggles GPS off, so the next fix draws no line. The sleep and idle give any
        // update a chance to show up before the count is checked.
        shadowOf(activity).clickMenuItem(R.id.action_gps);
        fix(activity, 38.3, -122.3);
        Thread.sleep(1000);
        idle();
        assertEquals(0, WorldWindowFragment.earthquakeLinesLayer.getNumRenderables());
        // A second click turns GPS back on, and the next fix draws the Napa line again.
        shadowOf(activity).clickMenuItem(R.id.action_gps);
        fix(activity, 38.3, -122.3);
        waitFor(() -> WorldWindowFragment.earthquakeLinesLayer.getNumRenderables() > 0);
        assertEquals(38.35, lineEnd().latitude.degrees, 1e-4);

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The compass item registers the compass layer as a sensor listener, and a second click
        // unregisters it.
        shadowOf(activity).clickMenuItem(R.id.action_compass);
        assertTrue(shadowOf(sensors).hasListener(WorldWindowFragment.compassLayer));
        shadowOf(activity).clickMenuItem(R.id.action_compass);
        assertFalse(shadowOf(sensors).hasListener(WorldWindowFragment.compassLayer));
    }

    @Test
    public void aTapNearAQuakeAFireAVolcanoOrAPointOfInterestOpensItsPopup() throws Exception {
        start();
        // The fires layer is enabled so that its feed fills it before the wait ends.
        WorldWindowFragment.firesLayer.setEnabled(true);
        waitFor(() -> WorldWindowFragment.earthquakesLayer.getNumRenderables() > 0
                && WorldWindowFragment.firesLayer.getNumRenderables() > 0);
        LabelStyle quake = firstItem(WorldWindowFragment.earthquakesLayer);
        assertTrue(tap(quake.anchor, quake) instanceof EarthquakeDialog);
        // The quake's popup shows the quake's label text.
        assertTrue(shows(ShadowDialog.getLatestDialog(), String.valueOf(quake.text)));
        LabelStyle fire = firstItem(WorldWindowFragment.firesLayer);
        assertTrue(tap(fire.anchor, fire) instanceof InfoDialog);
        WorldWindowFragment.volcanoLayer.setEnabled(true);
        waitFor(() -> WorldWindowFragment.volcanoLayer.getNumRenderables() > 0);
        LabelStyle volcano = firstItem(WorldWindowFragment.volcanoLayer);
        assertTrue(tap(volcano.anchor, volcano) instanceof InfoDialog);
        assertTrue(shows(ShadowDialog.getLatestDialog(), "Volcano"));

        Waypoint poi = new Waypoint("0", "Trailhead", "", 40.0, -105.0, 0, 0, 0.0, "");
        poi.extensions.aqiDistance = "804.5"; // its nearest AQI monitor, half a mile away (miles are the default)
        MyApplicationEarth.poiList.add(poi);
        // showPoiList draws the single waypoint, and the tap below is aimed at it.
        WorldWindowFragment.showPoiList(MyApplicationEarth.poiList);
        assertTrue(tap(new Position(Angle.fromDegrees(40.0), Angle.fromDegrees(-105.0)), poi) instanceof HazardDialog);
        assertTrue(shows(ShadowDialog.getLatestDialog(), "Trailhead"));
        // With miles as the unit, 804.5 m ÷ 1609.34 m per mile ≈ 0.4999, which is shown as
        // "0.50mi".
        assertTrue(shows(ShadowDialog.getLatestDialog(), "0.50mi"));
    }

    @Test
    public void theScaleBarsStatusTimerEndsWithTheMapPageThatBuiltIt() {
        start();
        // The timer is taken from the private static scale bar before recreation replaces it.
        Timer timer = ((ScalebarLayer2) ReflectionHelpers.getStaticField(WorldWindowFragment.class, "scalebarLayer2")).timer;
        // a turn of the phone builds the page, and its scale bar, anew
        controller.recreate();
        idle();
        // java.util.Timer throws IllegalStateException once cancelled, so the failing schedule
        // proves that the old page's timer was cancelled.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() { public void run() { } }, 0));
    }

    @Test
    public void thePlaybackPanelPlaysStopsAndClosesAndATourFliesTheCamera() throws Exception {
        MainActivity activity = start();
        View panel = page(activity, 0).requireView().findViewById(R.id.playback_panel);
        TextView time = panel.findViewById(R.id.playback_time);
        panel.findViewById(R.id.play_button).performClick();
        // The play button starts playback, and its seek bar has 100 steps, 0 to 99.
        assertTrue(WorldWindowFragment.navigationState.isPlaying());
        assertEquals(99, WorldWindowFragment.seekBar.getMax());
        // The time label fills in as mm:ss once playback advances.
        waitFor(() -> time.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        // Letting go of the seek bar clears the time label.
        shadowOf(WorldWindowFragment.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(WorldWindowFragment.seekBar);
        assertEquals("", time.getText().toString());
        panel.findViewById(R.id.stop_button).performClick();
        assertFalse(NavigationState.isPlaybackActive());
        // The panel is made visible by hand so that the close button can be seen hiding it.
        panel.setVisibility(View.VISIBLE);
        panel.findViewById(R.id.playback_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_find_location);
        idle();
        ListView tours = LocationListFragment.instance.requireView().findViewById(R.id.LOCATION_LIST);
        // Every row is built from the adapter, and the tour whose label starts with "Washington
        // Earthquakes" is clicked.
        for (int i = 0; i < tours.getAdapter().getCount(); i++) {
            View item = tours.getAdapter().getView(i, null, tours);
            TextView button = item.findViewById(R.id.LOCATION_BUTTON);
            if (button.getText().toString().startsWith("Washington Earthquakes"))
                button.performClick();
        }
        assertTrue(NavigationState.isPlaybackActive());
        // Thirty seconds of looper time let the tour fly to its last stop, whose camera values are
        // checked next.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        BasicView camera = WorldWindowFragment.wwd.getView();
        assertEquals(47.515, camera.getLookAtPosition().latitude.degrees, 1e-6);
        assertEquals(16000, camera.getRange(), 1e-6);
        // Starting a tour dismisses the find-location dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("findLocationDialog"));
    }

    @Test
    public void recreationKeepsTheCameraAndLayersAndThePageKeepsWorking() {
        MainActivity activity = start();
        BasicView camera = WorldWindowFragment.wwd.getView();
        // moveTo sets the look-at point and the range, here 50,000.
        WorldWindowFragment.moveTo(37.5, -122.25, 50000);
        camera.setHeading(Angle.fromDegrees(30));
        camera.setTilt(Angle.fromDegrees(40));
        WorldWindowFragment.firesLayer.setEnabled(true);
        WorldWindowFragment.firesLayer.setOpacity(0.5);
        WorldWindowFragment.earthquakesLayer.setEnabled(false);

        // Recreation rebuilds the activity and the map page, as a turn of the phone does.
        controller.recreate();
        idle();
        MainActivity recreated = controller.get();
        // The view is read again because wwd now refers to the new page's globe.
        camera = WorldWindowFragment.wwd.getView();
        assertEquals(37.5, camera.getLookAtPosition().latitude.degrees, 1e-6);
        assertEquals(-122.25, camera.getLookAtPosition().longitude.degrees, 1e-6);
        assertEquals(50000, camera.getRange(), 1e-6);
        assertEquals(30, camera.getHeading().degrees, 1e-4);
        assertEquals(40, camera.getTilt().degrees, 1e-4);
        assertTrue(WorldWindowFragment.firesLayer.isEnabled());
        assertEquals(0.5, WorldWindowFragment.firesLayer.getOpacity(), 1e-9);
        assertFalse(WorldWindowFragment.earthquakesLayer.isEnabled());

        // assertSame requires ft1 to be the very fragment at pager position 0 after recreation.
        assertSame(page(recreated, 0), recreated.ft1);
        // Help must open in the recreated page's child fragment manager.
        recreated.showHelpDisplay(4);
        idle();
        assertNotNull(page(recreated, 0).getChildFragmentManager().findFragmentByTag("topicDialog"));
        // sentRequests is true while the activity runs and false once leave() closes it.
        assertTrue(MyApplicationEarth.sentRequests);
        leave();
        assertFalse(MyApplicationEarth.sentRequests);
    }

    /**
     * Polls up to 300 times, 100 ms apart (about 30 s), idling each time. It returns quietly on
     * timeout, so callers assert afterwards.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    /** The far end of the line to the nearest quake, or null with no line. */
    static Position lineEnd() {
        // The last position of the last path is returned, or null when the layer has no paths.
        Position end = null;
        for (Object line : WorldWindowFragment.earthquakeLinesLayer.getRenderables())
            for (Object position : ((Path) line).getPositions())
                end = (Position) position;
        return end;
    }

    /** The distance the status layer shows for the nearest quake. */
    static String quakeDistanceText() {
        try {
            // The private field earthquakeDistance is read by reflection, and a renamed field
            // fails as an AssertionError.
            java.lang.reflect.Field text = WorldWindowFragment.locationTextLayer.getClass().getDeclaredField("earthquakeDistance");
            text.setAccessible(true);
            return (String) text.get(WorldWindowFragment.locationTextLayer);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static LabelStyle firstItem(RenderableLayer layer) {
        // The layer's first renderable is a MyIcons, and its first icon is returned as a
        // LabelStyle.
        return (LabelStyle) ((MyIcons) layer.getRenderables().iterator().next()).icons.get(0);
    }

    /**
     * Turns the camera to the item, places its marker where a frame draws it (the globe stand-in
     * draws none), taps it and returns the popup shown last.
     */
    static Dialog tap(Position position, Object item) {
        // The camera is centred on the item from 1,000,000 away, so the item is on screen.
        WorldWindowFragment.moveTo(position.latitude.degrees, position.longitude.degrees, 1e6);
        Vec4 point = new Vec4();
        // project writes the position's screen coordinates into point.
        WorldWindowFragment.wwd.getView().project(WorldWindowFragment.wwd.getModel().getGlobe()
                .computePointFromPosition(position.latitude, position.longitude, 0), point);
        // A LabelStyle keeps its marker offset in offsetX and offsetY, while a Waypoint keeps it
        // in precision and speed. x is set 32 to the left of the projected point.
        float x = (float) point.x, y = (float) point.y;
        if (item instanceof LabelStyle) {
            ((LabelStyle) item).offsetX = x - 32;
            ((LabelStyle) item).offsetY = y;
        } else {
            ((Waypoint) item).precision = x - 32;
            ((Waypoint) item).speed = y;
        }
        long now = SystemClock.uptimeMillis();
        // The projected y counts from the window's bottom and the touch y from its top, so it is
        // flipped against windowHeight.
        float rawY = MyApplicationEarth.windowHeight - y;
        WorldWindowFragment.wwd.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, rawY, 0));
        WorldWindowFragment.wwd.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, rawY, 0));
        idle();
        // The offsets are reset to 0 so that the placed marker does not carry over into later
        // taps.
        if (item instanceof LabelStyle)
            ((LabelStyle) item).offsetX = ((LabelStyle) item).offsetY = 0;
        else
            ((Waypoint) item).precision = ((Waypoint) item).speed = 0;
        return ShadowDialog.getLatestDialog();
    }

    static boolean shows(Dialog dialog, String text) {
        return shows(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Searches the view tree depth-first and returns true at the first TextView whose text
     * contains the string.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
            return true;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
