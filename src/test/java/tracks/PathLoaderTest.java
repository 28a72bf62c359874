/*
 * Writes a two-segment GPX track to a temporary file and checks that PathLoader.readPositions
 * returns its three points as Position2 objects in file order across the segment break, with
 * latitude, longitude, elevation, time and course read in.
 */
package tracks;

import static org.junit.Assert.assertEquals;

import geom.Position2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PathLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsEveryPointOfAGpxTrailInOrder() throws Exception {
        File gpx = folder.newFile("trail.gpx");
        Files.write(gpx.toPath(), ("<?xml version=\"1.0\"?>\n"
                + "<gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\">"
                + "<trk><name>Ridge</name>"
                + "<trkseg><trkpt lat=\"46.5\" lon=\"7.25\"><ele>1200.5</ele><time>2020-06-01T10:00:00Z</time></trkpt>"
                + "<trkpt lat=\"46.51\" lon=\"7.26\"><ele>1250</ele></trkpt></trkseg>"
                + "<trkseg><trkpt lat=\"46.52\" lon=\"7.27\"><ele>1300</ele><course>90</course></trkpt></trkseg>"
                + "</trk></gpx>").getBytes(StandardCharsets.UTF_8));

        ArrayList positions = new PathLoader(null).readPositions(false, gpx.getPath());

        assertEquals(3, positions.size());
        Position2 first = (Position2) positions.get(0), last = (Position2) positions.get(2);
        assertEquals(46.5, first.latitude.degrees, 1e-5);
        assertEquals(7.25, first.longitude.degrees, 1e-5);
        assertEquals(1200.5, first.elevation, 1e-9);
        // The expected value is a float literal, whose spacing near this size is 131,072 ms, so
        // the check allows 1e6.
        assertEquals(1591005600000f, first.time, 1e6);
        assertEquals(46.52, last.latitude.degrees, 1e-5);
        assertEquals(1300, last.elevation, 1e-9);
        // The last point's course element is read as its heading.
        assertEquals(90, last.heading, 0);
    }
}
