/*
 * Drives the find-location dialog through the activity: a name search against the served results,
 * placing the chosen place on the map layer and in the POI store, typed coordinates with their
 * range check, the help topic and the list page. Searches and the camera flight finish on other
 * threads, so the helpers poll with short sleeps and looper idles, bounded so a hang fails instead
 * of running forever.
 */
package ixmetra.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.ixmetra.android.apps.earthquakelocationsnow.AppTestBase;
import com.ixmetra.android.apps.earthquakelocationsnow.MainActivity;

import earth.view.WorldWindowFragment;
import geom.Position2;
import ixmetra.MyApplicationEarth;
import ixmetra.R;
import locations.Location;

public class FindLocationTest extends AppTestBase {

    static FindLocationDialog open(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_find_location);
        idle();
        // The dialog lives in the activity's fragment manager, unlike the help topic, which
        // WorldWindowFragment's child manager holds.
        return (FindLocationDialog) activity.getSupportFragmentManager().findFragmentByTag("findLocationDialog");
    }

    static void assertCamera(double lat, double lon, double range) {
        Position2 eye = WorldWindowFragment.wwd.getView().getCurrentEyePosition();
        // Eye position must match within 0.05 degrees and the range within 1.
        assertEquals(lat, eye.latitude.degrees, 0.05);
        assertEquals(lon, eye.longitude.degrees, 0.05);
        assertEquals(range, WorldWindowFragment.wwd.getView().getRange(), 1);
    }

    /** Types on the dialog's search page and taps Search once the typing is laid out. */
    static void tapSearch(FindLocationDialog dialog, String query) {
        // Passing false switches pages without the smooth-scroll animation, so the search page is
        // current at once.
        dialog.viewPager.setCurrentItem(1, false);
        dialog.locationsFragment.searchInput.setText(query);
        // Idles between typing and the tap so the text is in place when the button reads it.
        idle();
        dialog.locationsFragment.searchButton.performClick();
    }

    /** Searches on the dialog's search page and waits for the served results. */
    static ListView search(FindLocationDialog dialog, String query) throws Exception {
        tapSearch(dialog, query);
        ListView list = dialog.locationsFragment.requireView().findViewById(R.id.locationSearch_List);
        // Polls up to 1000 times at 20 ms, about 20 seconds, idling each time so results posted
        // back to the main thread reach the list.
        for (int i = 0; i < 1000 && list.getCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        return list;
    }

    @Test
    public void aSearchedPlaceIsFlownToAndAddedToTheMapAndThePlaces() throws Exception {
        MainActivity activity = start();
        FindLocationDialog dialog = open(activity);
        // With both boxes toggled, the chosen place goes both to the map layer and to the POI
        // store, as asserted below.
        dialog.locationsFragment.findLocationsCheckBox.performClick();
        dialog.locationsFragment.databaseCheckBox.performClick();
        // The first search of the dialog, for a name the server does not know, ends with its toast.
        ShadowToast.reset();
        tapSearch(dialog, "Atlantis Lagoon");
        // the label changes at the tap, on the UI thread, before the search's thread runs
        assertEquals(dialog.getString(R.string.searchingButtonText), dialog.locationsFragment.searchButton.getText().toString());
        for (int i = 0; i < 1000 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(dialog.getString(R.string.locationSearch_NoResults), ShadowToast.getTextOfLatestToast());
        assertEquals("Search", dialog.locationsFragment.searchButton.getText().toString());
        ListView list = search(dialog, "Napa");
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row's check box is ticked before its text is tapped; the tap flies there and closes
        // the dialog.
        row.findViewById(R.id.checkbox).performClick();
        row.findViewById(R.id.itemtext).performClick();
        idle();
        assertFalse(dialog.isAdded());
        assertCamera(38.2975, -122.2869, 3000);
        assertEquals(1, WorldWindowFragment.findLocationLayer.getNumRenderables());
        // Stored under the full place name the server returned, not under the typed query.
        assertTrue(MyApplicationEarth.poisDbInterface.getAllPois().containsKey("Napa, Napa County, California, United States"));

        // Closed with its button, the dialog hands its results to the host.
        dialog = open(activity);
        dialog.locationsFragment.findLocationsCheckBox.performClick();
        assertEquals(3, search(dialog, "California").getCount());
        dialog.requireView().findViewById(R.id.closeButton).performClick();
        idle();
        // Three, not four: the earlier mark is not kept next to the three results handed over.
        assertEquals(3, WorldWindowFragment.findLocationLayer.getNumRenderables());
    }

    @Test
    public void typedCoordinatesAreCheckedThenFlownToAndTheListAndHelpWork() throws Exception {
        MainActivity activity = start();
        FindLocationDialog dialog = open(activity);
        CoordinateInputFragment coordinates = dialog.coordinateFragment;
        // 95 is past the 90 degree limit; the longitude is valid, so only the latitude is refused.
        coordinates.latitudeInput.setText("95");
        coordinates.longitudeInput.setText("139.76");
        coordinates.submitButton.performClick();
        assertEquals(dialog.getString(R.string.invalidLatitudeMessage), ShadowToast.getTextOfLatestToast());
        assertEquals("", coordinates.latitudeInput.getText().toString());
        assertTrue(dialog.isAdded());
        coordinates.latitudeInput.setText("35.68");
        coordinates.submitButton.performClick();
        idle();
        assertFalse(dialog.isAdded());
        // Typed coordinates are flown to at the zoom-down altitude from the dialog's settings
        // rather than a fixed range.
        assertCamera(35.68, 139.76, dialog.settings.getZoomDownToAltitude());

        dialog = open(activity);
        dialog.helpButton.performClick();
        idle();
        TextView topic = WorldWindowFragment.instance.getChildFragmentManager().findFragmentByTag("topicDialog")
                .requireView().findViewById(R.id.info_text);
        assertEquals(dialog.getString(R.string.routes_help), topic.getText().toString());
        // The list page: Fairgrounds Shelter, a served location, is flown to.
        ListAdapter places = dialog.globeFragment.adapter;
        // Taps the row's own location button, not the row, for the served place named Fairgrounds
        // Shelter.
        for (int i = 0; i < places.getCount(); i++)
            if (((Location) places.getItem(i)).getName().equals("Fairgrounds Shelter"))
                places.getView(i, null, null).findViewById(R.id.LOCATION_BUTTON).performClick();
        // The flight runs on a thread of its own; until it starts, the range is the one the last fly left.
        for (int i = 0; i < 750 && (Math.abs(WorldWindowFragment.wwd.getView().getRange() - dialog.settings.getZoomDownToAltitude()) > 1
                || Math.abs(WorldWindowFragment.wwd.getView().getLookAtPosition().latitude.degrees - 38.291) > 0.05); i++)
            Thread.sleep(20);
        assertCamera(38.291, -122.279, dialog.settings.getZoomDownToAltitude());
        // Idles only once the camera is in place, so the dialog's dismissal runs before the last
        // assert.
        idle();
        assertFalse(dialog.isAdded());
    }
}
