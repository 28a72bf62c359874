/*
 * These tests drive the points-of-interest dialog through its buttons and check two things after
 * each step: the POI store in MyApplicationEarth.poisDbInterface and the icons on
 * WorldWindowFragment.poiLayer. The dialog is reached through the overflow menu and the view
 * picker, so openPoiDialog only works after start(). Two helpers serve both tests. prompt answers
 * the name prompt that the save button opens, and onlyIcon asserts that the layer holds one icon
 * and returns it. The second test waits for the earthquake feed to fill before it opens the threat
 * list.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.ixmetra.android.apps.earthquakelocationsnow.AppTestBase;
import com.ixmetra.android.apps.earthquakelocationsnow.MainActivity;

import java.util.Hashtable;

import app.airquality.EarthquakeCloudService;
import app.icon.DistanceIconLayer;
import earth.view.WorldWindowFragment;
import ixmetra.MyApplicationEarth;
import ixmetra.R;
import ixmetra.dialogs.CoordinateInputFragment;
import model.Place;

public class PoiTest extends AppTestBase {

    static PoiDialog openPoiDialog(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_overflow);
        choose(activity, R.id.viewsPoi);
        // The dialog is read from a static field on WorldWindowFragment, not from a fragment
        // manager, so after leave() and start() the test calls this again to get the new
        // activity's dialog.
        return WorldWindowFragment.poiDialog;
    }

    /** Types a name into the save button's name prompt and confirms it. */
    static void prompt(PoiDialog dialog, String name) {
        dialog.saveButton.performClick();
        // The prompt is a plain AlertDialog, so it is found as the latest one shown. Its view's
        // first child is cast to the name EditText, and a layout change there breaks the cast.
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) ((ViewGroup) shadowOf(prompt).getView()).getChildAt(0)).setText(name);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's work and its toast finish before the caller asserts.
        idle();
    }

    static DistanceIconLayer onlyIcon() {
        // The assertion fails on zero icons or on several, so a caller reading the attributes
        // knows they belong to the only POI.
        assertEquals(1, WorldWindowFragment.poiLayer.getNumRenderables());
        return (DistanceIconLayer) WorldWindowFragment.poiLayer.getRenderables().iterator().next();
    }

    @Test
    public void aPoiIsAddedCheckedRenamedMovedAndDeletedInTheStoreAndOnTheLayer() {
        MainActivity activity = start();
        PoiDialog dialog = openPoiDialog(activity);
        // Its place is picked on Find location's coordinates page (mode 2), which fills the form.
        dialog.refreshButton.performClick();
        // Idling attaches the find-location dialog and its child pages before they are searched.
        idle();
        // Only the CoordinateInputFragment page is typed into. Its submit click sends 38.3, -122.2
        // back to the POI form.
        for (Fragment page : WorldWindowFragment.findLocationDialog.getChildFragmentManager().getFragments())
            if (page instanceof CoordinateInputFragment) {
                ((TextView) page.requireView().findViewById(R.id.latitudeField)).setText("38.3");
                ((TextView) page.requireView().findViewById(R.id.longitudeField)).setText("-122.2");
                page.requireView().findViewById(R.id.submitButton).performClick();
            }
        idle();
        // The form's location field now reads "Manual", and the save later stores that as the
        // Place's description.
        assertEquals("Manual", dialog.locationField.getText().toString());
        dialog.nameField.setText("Cabin");
        // a latitude that doesn't parse is refused, and the form is kept to mend
        dialog.latitudeField.setText("");
        dialog.saveButton.performClick();
        assertEquals(dialog.getString(R.string.invalid_latitude), ShadowToast.getTextOfLatestToast());
        // An empty store shows that the refused save wrote nothing.
        assertTrue(MyApplicationEarth.poisDbInterface.getAllPois().isEmpty());
        dialog.latitudeField.setText("38.3");
        dialog.saveButton.performClick();
        // getAllPois returns a Hashtable keyed by POI name, so Cabin is looked up by its name.
        Place cabin = (Place) MyApplicationEarth.poisDbInterface.getAllPois().get("Cabin");
        assertEquals(38.3, cabin.getLatitude(), 1e-4);
        assertEquals("Manual", cabin.getDescription());
        // The layer's one icon carries the submitted longitude, so a save also draws the POI on
        // the map.
        assertEquals(-122.2, onlyIcon().getAttributes().getLongitude(), 1e-4);

        // The name prompt (the form's name left empty) refuses an empty and a taken name.
        dialog.saveButton.performClick();
        prompt(dialog, "");
        assertEquals(dialog.getString(R.string.poi_name_empty), ShadowToast.getTextOfLatestToast());
        prompt(dialog, "Cabin");
        assertEquals(dialog.getString(R.string.poi_name_duplicate), ShadowToast.getTextOfLatestToast());
        // Neither refused name adds an entry, so the store still holds only Cabin.
        assertEquals(1, MyApplicationEarth.poisDbInterface.getAllPois().size());

        // Row 0 is built from the adapter and clicked, which selects the only POI, Cabin, before
        // edit loads it into the form.
        View row = dialog.poiListView.getAdapter().getView(0, null, dialog.poiListView);
        dialog.poiListView.performItemClick(row, 0, 0);
        dialog.editButton.performClick();
        dialog.nameField.setText("Barn");
        dialog.latitudeField.setText("38.5");
        dialog.saveButton.performClick();
        Hashtable pois = MyApplicationEarth.poisDbInterface.getAllPois();
        assertFalse(pois.containsKey("Cabin"));
        // The id is unchanged, so the edit renamed the stored Place rather than adding Barn and
        // dropping Cabin.
        assertEquals(cabin.getId(), ((Place) pois.get("Barn")).getId());
        assertEquals(38.5, ((Place) pois.get("Barn")).getLatitude(), 1e-4);
        // The icon's creator attribute holds the POI name, so the rename reaches the layer too.
        assertEquals("Barn", onlyIcon().getAttributes().getCreator());
        assertEquals(38.5, onlyIcon().getAttributes().getLatitude(), 1e-4);

        // The activity is closed and a new one started, without the @Before reset in between. The
        // single row then shows that Barn outlived the activity.
        leave();
        dialog = openPoiDialog(start());
        assertEquals(1, dialog.poiListView.getCount());
        row = dialog.poiListView.getAdapter().getView(0, null, dialog.poiListView);
        dialog.poiListView.performItemClick(row, 0, 0);
        dialog.deleteButton.performClick();
        // One delete empties both the store and the layer.
        assertTrue(MyApplicationEarth.poisDbInterface.getAllPois().isEmpty());
        assertEquals(0, WorldWindowFragment.poiLayer.getNumRenderables());
    }

    @Test
    public void theThreatListGivesAPoiItsNearestQuakeAndItsLinkGoesThere() throws Exception {
        MainActivity activity = start();
        PoiDialog dialog = openPoiDialog(activity);
        dialog.saveButton.performClick();
        dialog.nameField.setText("Vineyard");
        dialog.latitudeField.setText("38.36");
        dialog.longitudeField.setText("-122.23");
        dialog.saveButton.performClick();
        dialog.closeButton.performClick();
        // Polls up to 1000 times, 20 ms apart (about 20 s), idling the main looper each time so
        // the feed's results can land. The loop stops as soon as earthquakes has entries.
        for (int i = 0; i < 1000 && EarthquakeCloudService.earthquakes.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        shadowOf(activity).clickMenuItem(R.id.action_overflow);
        choose(activity, R.id.viewsPoiThreats);
        // The threat list is found by its tag in the map page's child fragment manager.
        PoiThreatDistanceListDialog list = (PoiThreatDistanceListDialog) WorldWindowFragment.instance
                .getChildFragmentManager().findFragmentByTag("poiThreatListDistanceDialog");
        View row = list.adapter.getView(0, null, null);
        TextView distances = row.findViewById(R.id.distanceText);
        // Row 0 is Vineyard, the only POI, and its text gives the nearest quake's distance,
        // bearing and magnitude.
        assertTrue(distances.getText().toString().contains("Earthquake:0.88mi  142° 4.600 Richter"));
        list.shareButton.performClick(); // before the USA air quality layer ever loaded
        // Share starts a chooser, and the intent it wraps is read from EXTRA_INTENT.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Air Quality Indexes (AQI):unknown\nEarthquakes:"));
        // Tapping the distance text closes the list and turns the camera to the POI, whose
        // latitude is checked to within 0.05°.
        distances.performClick();
        idle();
        assertFalse(list.isAdded());
        assertEquals(38.36, WorldWindowFragment.wwd.getView().getCurrentEyePosition().latitude.degrees, 0.05);
    }
}
