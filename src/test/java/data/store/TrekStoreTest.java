/*
 * Builds a two-point track with ClampedLineBuilder, wraps it in a trek, saves it through TrekStore
 * and reads it back: the trek by name from getAllTreks, then its points by the track's id.
 */
package data.store;

import static org.junit.Assert.assertEquals;

import com.ixmetra.data.TrackImpl;
import com.ixmetra.data.TrekImpl;

import geom.Position;
import geom.Position2;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;

import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tracks.ClampedLineBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrekStoreTest {

    @Test
    public void savesADrawnTrackWithItsPointsAndReadsItBack() {
        // The builder needs a WorldWindowGLSurfaceView made on the test context; its second
        // argument is null here.
        ClampedLineBuilder drawing = new ClampedLineBuilder(
                new WorldWindowGLSurfaceView(RuntimeEnvironment.getApplication(), null), null);
        drawing.addPosition(Position2.fromDegrees(37.75, -122.5, 0));
        drawing.addPosition(Position2.fromDegrees(37.8, -122.45, 0));
        TrackImpl track = new TrackImpl();
        track.setName("Bay walk");
        track.setPositions(drawing.getPositions());
        TrekImpl trek = new TrekImpl();
        trek.setName("Bay walk");
        trek.setDesc("along the water");
        ArrayList tracks = new ArrayList();
        tracks.add(track);
        trek.setTracks(tracks);

        TrekStore store = new TrekStore(RuntimeEnvironment.getApplication());
        store.saveTrek(trek);

        // getAllTreks is keyed by trek name; the read trek carries its tracks, but their points
        // are fetched separately with getTrackPositions.
        Hashtable treks = store.getAllTreks();
        TrekImpl read = (TrekImpl) treks.get("Bay walk");
        assertEquals("along the water", read.getDesc());
        assertEquals(1, read.getTracks().size());
        TrackImpl readTrack = (TrackImpl) read.getTracks().get(0);
        ArrayList points = store.getTrackPositions(readTrack.getId());
        assertEquals(2, points.size());
        // The second point comes back second, so order is kept; the 1e-5 tolerance allows for
        // rounding in storage.
        assertEquals(37.8, ((Position) points.get(1)).latitude.degrees, 1e-5);
        assertEquals(-122.45, ((Position) points.get(1)).longitude.degrees, 1e-5);
    }
}
