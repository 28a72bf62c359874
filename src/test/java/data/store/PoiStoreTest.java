/*
 * Runs PoiStore against a Robolectric application context and follows one place through save,
 * duplicate insert, update by id, listing by name and delete.
 */
package data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Hashtable;

import model.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PoiStoreTest {

    @Test
    public void addsListsUpdatesAndDeletesPlaces() {
        PoiStore store = new PoiStore(RuntimeEnvironment.getApplication());
        Place home = new Place();
        home.setName("Home");
        home.setDescription("where I live");
        home.setLatitude(37.5f);
        home.setLongitude(-122.25f);
        store.savePoi(home);
        // savePoi writes the new row's id back into the Place; insertPoi refuses a second "Home"
        // by name and returns -1.
        assertTrue(home.getId() > 0);
        assertEquals(-1, store.insertPoi("Home", "same name", 1, 2));

        store.updatePoi(Long.toString(home.getId()), "Cabin", 38.0, -120.5, "in the hills");
        // getAllPois is keyed by name, so after the rename the place is found under "Cabin", and
        // the matching id shows the row was updated rather than added.
        Hashtable pois = store.getAllPois();
        assertEquals(1, pois.size());
        Place cabin = (Place) pois.get("Cabin");
        assertEquals(home.getId(), cabin.getId());
        assertEquals("in the hills", cabin.getDescription());
        assertEquals(38.0, cabin.getLatitude(), 1e-6);
        assertEquals(-120.5, cabin.getLongitude(), 1e-6);

        store.deletePoi(cabin);
        assertFalse(store.getAllPois().containsKey("Cabin"));
    }
}
