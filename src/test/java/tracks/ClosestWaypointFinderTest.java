/*
 * Checks ClosestWaypointFinder's searches from London over LabelStyle waypoints built by place.
 * Each search returns the nearest waypoint it accepts, or null, and the finder then holds that
 * waypoint's list index, or -1; after findClosest it also holds the label, distance and bearing.
 * Searches write the distance of each waypoint they measure into its scaleX, and findClosest the
 * bearing into scaleY.
 */
package tracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.gpx.LabelStyle;
import geom.Position2;
import gov.nasa.worldwind.globes.Globe;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ClosestWaypointFinderTest {
    private final Globe globe = new Globe();
    private final Position2 london = Position2.fromDegrees(51.5074, -0.1278, 0);

    /**
     * The level string goes into both char buffers; bold decides whether findClosest measures the
     * waypoint at all.
     */
    private static LabelStyle place(String level, double lat, double lon, boolean bold) {
        LabelStyle style = new LabelStyle(level.toCharArray(), (float) lat, (float) lon, 0);
        style.commentBuffer = level.toCharArray();
        style.bold = bold;
        return style;
    }

    @Test
    public void findsNearestHazardWithDistanceAndBearing() {
        LabelStyle paris = place("3", 48.8566, 2.3522, true);
        LabelStyle newYork = place("5", 40.7128, -74.0060, true);
        LabelStyle hidden = place("1", 51.4545, -2.5879, false);
        ClosestWaypointFinder finder = new ClosestWaypointFinder();

        // Paris is picked from third place, so getIndex is 2 and the label reads "3"; the 0.5%
        // tolerance is about 1.7 km.
        assertSame(paris, finder.findClosest(globe, london, new ArrayList<>(Arrays.asList(newYork, hidden, paris))));
        // London to Paris is 343.5 km along the great circle, starting at a bearing of 148.1 degrees.
        assertEquals(343500, finder.getMinDistance(), 343500 * 0.005);
        assertEquals(148.1, finder.bearing, 0.5);
        assertEquals(2, finder.getIndex());
        assertEquals("3", finder.label);
        // London to New York is 5570 km, at 288.3 degrees (west-northwest).
        assertEquals(5570000, newYork.scaleX, 5570000 * 0.005);
        assertEquals(288.3, newYork.scaleY, 0.5);
        // The non-bold waypoint is skipped, so its scaleX keeps 0.
        assertEquals(0, hidden.scaleX, 0);
    }

    @Test
    public void searchesKeepToTheirRangeAndLevelLimits() {
        LabelStyle weakNear = place("1", 48.8566, 2.3522, true);
        LabelStyle strongFar = place("6", 40.7128, -74.0060, true);
        ArrayList list = new ArrayList<>(Arrays.asList(weakNear, strongFar));

        // Level 5 rules out Paris at level 1; New York, 5570 km away, is within 6000 km but not
        // within 1000 km, where the result is null and the index -1.
        assertSame(strongFar, new ClosestWaypointFinder().findClosestInRange(globe, london, list, 5, 6000000));
        ClosestWaypointFinder tooFar = new ClosestWaypointFinder();
        assertNull(tooFar.findClosestInRange(globe, london, list, 5, 1000000));
        assertEquals(-1, tooFar.getIndex());
        // findClosestWithin ignores level: Paris at 343.5 km falls outside 300 km and inside 400
        // km.
        assertNull(new ClosestWaypointFinder().findClosestWithin(globe, london, list, 300000));
        assertSame(weakNear, new ClosestWaypointFinder().findClosestWithin(globe, london, list, 400000));
    }

    @Test
    public void filteredSearchesWriteOntoTheWaypointTheyMeasured() {
        LabelStyle weakNear = place("1", 48.8566, 2.3522, true);
        LabelStyle strongFar = place("6", 40.7128, -74.0060, true);

        ClosestWaypointFinder aboveLevel = new ClosestWaypointFinder();
        // The null entry is skipped yet still counted, so New York's index is 2; Paris, below the
        // level, is never measured and keeps scaleX 0.
        assertSame(strongFar, aboveLevel.findClosestAboveLevel(globe, london,
                new ArrayList<>(Arrays.asList(null, weakNear, strongFar)), 5));
        assertEquals(2, aboveLevel.getIndex());
        assertEquals(0, weakNear.scaleX, 0);

        // Only the waypoint whose stored distance is within the scale is measured again.
        weakNear.scaleX = 9e9f;
        strongFar.scaleX = 1;
        ClosestWaypointFinder all = new ClosestWaypointFinder();
        assertSame(strongFar, all.findClosestAll(globe, london, new ArrayList<>(Arrays.asList(weakNear, strongFar)), 10));
        assertEquals(1, all.getIndex());
        assertEquals(9e9f, weakNear.scaleX, 0);
        assertEquals(5570000, strongFar.scaleX, 5570000 * 0.005);
    }
}
