/*
 * Each test starts the app at the base class's fixed place, waits with await until a feed service
 * has filled in its nearest item (a field that stays null or "unknown" until then), and then
 * checks the labels on that feed's map layer and the distance to the nearest item. The services,
 * layers and flags are static members of MyApplicationEarth and WorldWindowFragment, so they
 * outlive a test. Anything a test changes there has to be set before startHere, so the app sees it
 * when it starts, and reset afterwards.
 */
package app.airquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import earth.view.WorldWindowFragment;
import geom.Position2;
import gov.nasa.worldwind.render.Path;
import ixmetra.MyApplicationEarth;
import locations.Location;

/**
 * The feeds the app fetches from its start (the start-up timers and the location directory),
 * served by the local feed server, with the phone at LAT, LON.
 */
public class StartFeedsTest extends FeedTestBase {

    /**
     * enableVirus is static, so it is switched off after every test, pass or fail, or the virus
     * test would leave the virus feed on for the tests that run after it.
     */
    @After
    public void virusOff() {
        MyApplicationEarth.enableVirus = false;
    }

    @Test
    public void lastDaysEarthquakesAreDrawnAndTheNearestFound() throws Exception {
        startHere();
        EarthquakeCloudService quakes = MyApplicationEarth.earthquakeCloudInterface;
        // Waiting on both conditions means the assertions run only once the query point has a real
        // update time, not as soon as the field exists.
        await(() -> quakes.queryPoint != null && !quakes.queryPoint.extensions.updateTime.equals("unknown"));
        // texts collects the label texts in a TreeSet, so the expected string is in alphabetical
        // order, not feed order.
        assertEquals("[10 km NE of Napa, CA, 25 km S of Anchorage, Alaska, 5 km W of Ridgecrest, CA]",
                texts(WorldWindowFragment.earthquakesLayer));
        // The 0.5% tolerance is relative: from 38.0, -122.0 this quake is about 43.4 km away (38.9
        // km north, 19.2 km west), so the app's figure may be off by about 217 m.
        assertDistance(38.35, -122.22, quakes.queryPoint.extensions.distance);
        assertEquals("4.600", quakes.queryPoint.extensions.magnitude);
        assertEquals(3, quakes.status.requestSize);
    }

    @Test
    public void highEnergyEventsOfTheChosenPeriod() throws Exception {
        startHere();
        HEEventCloudService events = MyApplicationEarth.heEventCloudInterface;
        await(() -> events.searchRequest != null && !events.searchRequest.extensions.timeText.equals("unknown"));
        assertEquals("[1.200]", texts(WorldWindowFragment.heEventsLayer)); // the explosion of the last week
        assertDistance(36.88, -121.40, events.searchRequest.extensions.distanceText);

        // Clearing searchRequest first makes the next await wait for the month search's result,
        // instead of returning at once on the week search's result that is already there.
        events.searchRequest = null;
        events.search("Over Last Month"); // as the threat request does
        await(() -> events.searchRequest != null && !events.searchRequest.extensions.timeText.equals("unknown"));
        assertEquals("[1.200, 3.100]", texts(WorldWindowFragment.heEventsLayer));
        assertEquals(2, events.status.requestSize);
    }

    @Test
    public void wildfiresOfBothFeedsAreDrawnAndTheNearestFound() throws Exception {
        startHere();
        FireCloudService fires = MyApplicationEarth.fireCloudInterface;
        await(() -> fires.lastRouteTarget != null && !fires.lastRouteTarget.extensions.distance.equals("unknown"));
        // US fires over 500 acres, and the CA list's fires of known size
        assertEquals("[CA-BTU-005678-unk, CA-LNU-001234-unk, Oak-1200.0, Ridge-15500.0]", texts(WorldWindowFragment.firesLayer));
        assertDistance(38.50, -122.30, fires.lastRouteTarget.extensions.distance);
        assertEquals(4, fires.status.requestSize);
        assertEquals(1, fires.status.status);
    }

    @Test
    public void inACommaDecimalLocaleQuakesFiresAndHighEnergyEventsAreStillDrawn() throws Exception {
        Locale before = Locale.getDefault();
        // The German default locale writes decimals with a comma, so this test checks that the
        // three feeds still produce the same labels when the default locale is not an English one.
        Locale.setDefault(Locale.GERMANY);
        try {
            startHere();
            FireCloudService fires = MyApplicationEarth.fireCloudInterface;
            HEEventCloudService events = MyApplicationEarth.heEventCloudInterface;
            EarthquakeCloudService quakes = MyApplicationEarth.earthquakeCloudInterface;
            // One await covers all three feeds because each runs on its own thread and they can
            // finish in any order.
            await(() -> quakes.queryPoint != null && !quakes.queryPoint.extensions.updateTime.equals("unknown")
                    && fires.lastRouteTarget != null && !fires.lastRouteTarget.extensions.distance.equals("unknown")
                    && events.searchRequest != null && !events.searchRequest.extensions.timeText.equals("unknown"));
            assertEquals(3, labels(WorldWindowFragment.earthquakesLayer).size());
            assertEquals("[CA-BTU-005678-unk, CA-LNU-001234-unk, Oak-1200.0, Ridge-15500.0]", texts(WorldWindowFragment.firesLayer));
            assertEquals("[1.200]", texts(WorldWindowFragment.heEventsLayer));
        } finally {
            // The default locale is shared by the whole JVM, so it is restored in finally;
            // otherwise a failed assertion would leave later tests running with comma decimals.
            Locale.setDefault(before);
        }
    }

    @Test
    public void firePerimetersAreDrawn() throws Exception {
        startHere();
        await(() -> FirePerimeterCloudService.hasFires);
        List<Object> rings = new ArrayList<>();
        WorldWindowFragment.firePerimeterLayer.getRenderables().forEach(rings::add);
        assertEquals(3, rings.size());
        List<Position2> corners = new ArrayList<>(); // the first ring is around Oak
        ((Path) rings.get(0)).getPositions().forEach(corner -> corners.add((Position2) corner));
        // The ring's centre is the midpoint of its first and third positions, taken as opposite
        // corners: for example, corners at 38.45 and 38.55 average to 38.50.
        assertEquals(38.50, (corners.get(0).latitude.degrees + corners.get(2).latitude.degrees) / 2, 1e-6);
        assertEquals(-122.30, (corners.get(0).longitude.degrees + corners.get(2).longitude.degrees) / 2, 1e-6);
        assertEquals(3, MyApplicationEarth.firePerimeterCloudInterface.serviceStatus.requestSize);
    }

    @Test
    public void volcanoesAreDrawnAndTheNearestFound() throws Exception {
        startHere();
        VolcanoCloudService volcanoes = MyApplicationEarth.volcanoCloudInterface;
        await(() -> volcanoes.startPoint != null && !volcanoes.startPoint.extensions.scale.equals("unknown"));
        assertEquals("[Clear Lake, Etna, Kilauea, St. Helens]", texts(WorldWindowFragment.volcanoLayer));
        assertDistance(38.97, -122.77, volcanoes.startPoint.extensions.distance);
        // Both loops keep only the last element, so end is the final position of the last line
        // drawn, which should be the nearest volcano at 38.97.
        Object line = null;
        for (Object r : WorldWindowFragment.volcanoLinesLayer.getRenderables())
            line = r;
        Position2 end = null;
        for (Object p : ((Path) line).getPositions())
            end = (Position2) p;
        assertEquals(38.97, end.latitude.degrees, 1e-4);
    }

    @Test
    public void virusPointsAreDrawnAndTheNearestFound() throws Exception {
        MyApplicationEarth.enableVirus = true;
        startHere();
        VirusPointsCloudService virus = MyApplicationEarth.virusPointsCloudInterface;
        await(() -> virus.waypoint != null && !virus.waypoint.extensions.time.equals("unknown"));
        assertEquals(5, labels(WorldWindowFragment.virusPointsLayer).size());
        assertDistance(37.804, -122.271, virus.waypoint.extensions.distance); // Oakland
        assertEquals("17", virus.waypoint.extensions.magnitude);
    }

    @Test
    public void theLocationDirectoryIsLoaded() throws Exception {
        startHere();
        LocationCloudService directory = MyApplicationEarth.ixmetraCloudInterface;
        // The test waits for exactly four entries, so it does not read the list while it is still
        // filling.
        await(() -> directory.settings.getVecLocations() != null && directory.settings.getVecLocations().size() == 4);
        List<String> names = new ArrayList<>();
        for (Location l : directory.settings.getVecLocations())
            names.add(l.name);
        assertEquals("[Fairgrounds Shelter, Lake Berryessa Trailhead, Napa Fire Station 1, Queen of the Valley Hospital]",
                names.toString());
        Location hospital = directory.settings.getVecLocations().get(3); // given as degrees, minutes, seconds
        // The minus sign applies to the whole degrees-minutes-seconds sum because the place is
        // west of Greenwich: -(122 + 0.28333 + 0.00139) = -122.2847.
        assertEquals(38 + 19 / 60.0 + 26 / 3600.0, hospital.getCoordinate().getLatitude(), 1e-4);
        assertEquals(-(122 + 17 / 60.0 + 5 / 3600.0), hospital.getCoordinate().getLongitude(), 1e-4);
    }

    @Test
    public void aFailedFetchIsReportedAndTheAppGoesOn() throws Exception {
        // This URL has to be set before startHere because the volcano fetch starts with the app,
        // and the path is one the local server answers with a 404.
        MyApplicationEarth.volcanoFeedUrl = MyApplicationEarth.feedBaseUrl + "/hazel/no-such-feed";
        startHere();
        VolcanoCloudService volcanoes = MyApplicationEarth.volcanoCloudInterface;
        await(() -> volcanoes.status.status == 3);
        assertEquals("Response error=404", volcanoes.status.errorMessage);
        assertEquals(0, WorldWindowFragment.volcanoLayer.getNumRenderables());
        // The quake feed still fills its layer after the volcano fetch has failed, so one failed
        // feed does not stop the others.
        await(() -> labels(WorldWindowFragment.earthquakesLayer).size() == 3);
        assertTrue(controller.get().getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED));
    }
}
