/*
 * Drives the tracker dialog of a started MainActivity under Robolectric: helpers open it through
 * the overflow menu and view picker, click its controls, move the globe's camera, run the main
 * looper in 20 ms steps and read back the overlay's positions, the globe's layers and the trek
 * store. The tests draw, save, list and delete a track, delete a trek across an activity recreate,
 * and play, reset and stop a listed trail. Each helper that clicks runs frame() or idle()
 * afterwards, so work the click posts to the main looper is done before the next check.
 */
package ixmetra.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixmetra.android.apps.earthquakelocationsnow.AppTestBase;
import com.ixmetra.android.apps.earthquakelocationsnow.MainActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import earth.view.WorldWindowFragment;
import geom.LatLon;
import geom.Position;
import geom.Position2;
import gov.nasa.worldwind.render.Path;
import ixmetra.MyApplicationEarth;
import ixmetra.R;
import layers.RenderableLayer;
import render.DrawContext;

/** The tracker tool, opened from the view picker's "Tracks and drawing". */
public class TrackerToolTest extends AppTestBase {

    /**
     * A frame after each click lets the picker dialog and then the tracker fragment appear; the
     * cast needs the "trackerDialog" tag to name a HelpDialog.
     */
    private static HelpDialog openTracker(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_overflow);
        frame();
        picker(activity).requireDialog().findViewById(R.id.viewsTracker).performClick();
        frame();
        return (HelpDialog) activity.getSupportFragmentManager().findFragmentByTag("trackerDialog");
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        frame();
    }

    /** The user pans the globe to lat, lon and a frame is drawn. */
    private static void panTo(double lat, double lon) {
        WorldWindowFragment.wwd.getView().setLookAtPosition(Position2.fromDegrees(lat, lon, 0));
        // The tracker layer is rendered straight after the move, since the tests count recorded
        // positions right after panTo with no frame in between.
        WorldWindowFragment.trackerLayer.render(new DrawContext(WorldWindowFragment.wwd));
    }

    /** Where the camera looks. */
    private static Position2 centre() {
        return WorldWindowFragment.wwd.getView().getLookAtPosition();
    }

    private static View pickTrail(HelpDialog tracker, String trail) {
        View root = tracker.firstPage.requireView();
        ((Spinner) root.findViewById(R.id.locationSpinnerId)).setSelection(NavigationOptionsFragment.locations.indexOf(trail));
        frame();
        return root;
    }

    /** 20 ms pass on the main looper and what falls due runs (frames too, once they are paused). */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static double metres(LatLon a, LatLon b) {
        // Great-circle angle times the globe's radius: an angle of 0.001 rad on a radius of
        // 6,000,000 gives 6000.
        return LatLon.greatCircleDistance(a, b).radians * WorldWindowFragment.wwd.getModel().getGlobe().getRadius();
    }

    /** Whether a layer of the globe holds a path through the positions (the trails load in the background). */
    private static boolean drawn(ArrayList positions) {
        // Only the first position of each Path is compared, within 1 m of the trail's first point;
        // Paths with no positions are passed over before next() is called.
        for (Object layer : WorldWindowFragment.wwd.getModel().getLayers())
            if (layer instanceof RenderableLayer)
                for (Object shape : ((RenderableLayer) layer).getRenderables())
                    if (shape instanceof Path && ((Path) shape).getPositions().iterator().hasNext()
                            && metres((LatLon) ((Path) shape).getPositions().iterator().next(), (LatLon) positions.get(0)) < 1)
                        return true;
        return false;
    }

    private static void saveAs(String name) {
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((LinearLayout) shadowOf(save).getView()).getChildAt(0)).setText(name);
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void confirmDelete() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void aTrackIsDrawnSavedListedShownAndDeleted() {
        MainActivity activity = start();
        HelpDialog tracker = openTracker(activity);
        View root = tracker.secondPage.requireView();
        // Captured once, so the checks after reopening pass only if the overlay keeps and refills
        // this same list.
        ArrayList drawn = activity.ft1.trackerOverlay.getPositions();

        tap(root, R.id.newTrekButtonId);
        tap(root, R.id.crosshairsBoxId);
        // After one tap on the crosshairs box but before Start draw, this pan records nothing.
        panTo(10, 10);
        assertEquals(0, drawn.size());
        tap(root, R.id.startDrawButtonId);
        panTo(37.7, -122.4);
        // Clear drops the point recorded after Start draw.
        tap(root, R.id.clearButtonId);
        assertEquals(0, drawn.size());
        panTo(37.75, -122.5);
        panTo(37.8, -122.45);
        tap(root, R.id.showLineBoxId);
        tap(root, R.id.crosshairsBoxId);
        // The second crosshairs tap comes before this pan, which adds nothing, so only the two
        // pans before it remain.
        panTo(38, -122);
        assertEquals(2, drawn.size());
        // New on a started trek opens the save prompt that saveAs fills in.
        tap(root, R.id.newTrekButtonId);
        saveAs("Bay walk");
        tap(root, R.id.clearButtonId);
        tap(tracker.requireView(), R.id.finished);

        root = openTracker(activity).secondPage.requireView();
        Spinner list = root.findViewById(R.id.locationSpinnerId);
        assertEquals(1, list.getCount());
        assertEquals("Bay walk", list.getSelectedItem());
        // Reopening selects the saved trek and refills the list with its points, the last from the
        // pan to 37.8, -122.45.
        assertEquals(2, drawn.size());
        assertEquals(37.8, ((Position) drawn.get(1)).latitude.degrees, 1e-4);
        assertEquals(-122.45, ((Position) drawn.get(1)).longitude.degrees, 1e-4);
        tap(root, R.id.deleteTrekButtonId);
        confirmDelete();
        assertEquals(0, list.getCount());
        assertTrue(MyApplicationEarth.treksDbInterface.getAllTreks().isEmpty());
    }

    @Test
    public void aTrekDeletedRightAfterItIsSavedLeavesTheStoreEvenWhenThePhoneTurnsOnTheQuestion() {
        View root = openTracker(start()).secondPage.requireView();
        tap(root, R.id.newTrekButtonId);
        tap(root, R.id.newTrekButtonId);
        saveAs("Ridge");
        tap(root, R.id.deleteTrekButtonId);
        // the system rebuilds the tracker, its pages and the question without their factories
        controller.recreate();
        frame();
        // The confirm is clicked on the rebuilt question, and the store must still end up empty.
        confirmDelete();
        assertTrue(MyApplicationEarth.treksDbInterface.getAllTreks().isEmpty());
    }

    @Test
    public void aTrailPickedAndPlayedMovesTheCameraAlongItsPoints() throws Exception {
        start();
        // left with Back and opened again in the same process, the app lists each trail once
        leave();
        MainActivity activity = start();
        HelpDialog tracker = openTracker(activity);
        // Four trails after two starts shows the list was not filled a second time.
        assertEquals(4, ((Spinner) tracker.firstPage.requireView().findViewById(R.id.locationSpinnerId)).getCount());
        tap(tracker.requireView(), R.id.help);
        TextView topic = ((DialogFragment) activity.ft1.getChildFragmentManager().findFragmentByTag("topicDialog"))
                .requireView().findViewById(R.id.info_text);
        assertEquals(activity.getString(R.string.drawing_help), topic.getText().toString());

        View root = pickTrail(tracker, "yosemite_tracks");
        ArrayList trail = tracker.firstPage.selectedItem;
        assertEquals(4, trail.size());
        // Trails load in the background, so this polls up to 400 times 50 ms, 20 s in all.
        for (int wait = 0; wait < 400 && !drawn(trail); wait++)
            Thread.sleep(50);
        assertTrue(drawn(trail));
        tap(root, R.id.forwardHeadingCheckId);
        // Paused frames advance only when frame() idles the looper, so each later frame() is one
        // 20 ms step of playback.
        ShadowChoreographer.setPaused(true);
        root.findViewById(R.id.actionButtonId).performClick();
        frame();
        assertFalse(tracker.isAdded());
        assertEquals(View.VISIBLE, WorldWindowFragment.playbackPanel.getVisibility());
        // With forward heading on, the camera faces along the first leg, from point 0 to point 1.
        assertEquals(LatLon.greatCircleAzimuth((LatLon) trail.get(0), (LatLon) trail.get(1)).degrees,
                WorldWindowFragment.wwd.getView().getHeading().degrees, 0.01);
        assertEquals(1000, WorldWindowFragment.wwd.getView().getRange(), 1);
        int reached = 0;
        // Points count only in order, each once the centre comes within 30 m of it; the loop gives
        // up after 100 frames, 2 s of looper time.
        for (int frame = 0; frame < 100 && reached < trail.size(); frame++, frame())
            if (metres(centre(), (LatLon) trail.get(reached)) < 30)
                reached++;
        assertEquals(trail.size(), reached);

        root = pickTrail(openTracker(activity), "yosemite_tracks");
        tap(root, R.id.resetButtonId);
        assertEquals(activity.getString(R.string.label_play), ((Button) root.findViewById(R.id.actionButtonId)).getText().toString());
        root.findViewById(R.id.actionButtonId).performClick();
        frame();
        assertTrue(metres(centre(), (LatLon) trail.get(0)) < 30);
        activity.findViewById(R.id.stop_button).performClick();
        Position2 stopped = centre();
        // After Stop, ten more frames must leave the camera within 1 cm of where it stopped.
        for (int frame = 0; frame < 10; frame++)
            frame();
        assertEquals(0, metres(centre(), stopped), 0.01);
    }
}
