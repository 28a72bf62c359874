/*
 * Reads GPX tracks into one flat list of Position2 values, from a file path or from a raw resource
 * of that name in the activity's package; every point of every segment of every track is appended
 * in order, with heading, speed, vertical speed, distance, time, ascent and accuracy copied as
 * floats. Any exception during parsing or conversion is swallowed and the points gathered so far
 * are returned, so a bad input yields an empty or partial list.
 */
package tracks;

import android.app.Activity;

import app.gpx.GpxParser;

import geom.Position2;

import tracks.Track;
import tracks.TrackPoint;
import tracks.TrackSegment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PathLoader {

    Activity activity;

    public PathLoader(Activity a) {
        activity = a;
    }

    public ArrayList readPositions(boolean resource, String path) {
        GpxParser gpxParser;
        ArrayList positions = new ArrayList();
        try {
            gpxParser = new GpxParser();
            if (!resource) {
                gpxParser.parseFile(path);
            } else if (activity != null) {
                gpxParser.parse(activity.getResources().openRawResource(activity.getResources()
                        .getIdentifier(path, "raw", activity.getPackageName())));
            }
            for (Track t : (List<Track>) gpxParser.getTracks()) {
                t.getName();
                Iterator segments = t.getSegments().iterator();
                while (segments.hasNext()) {
                    TrackSegment s = (TrackSegment) segments.next();
                    for (TrackPoint p : (List<TrackPoint>) s.getPoints()) {
                        // Latitude and longitude are passed at full precision to the conversion.
                        Position2 pos = new Position2(geom.Angle.fromDegrees(p.getLatitude()),
                                geom.Angle.fromDegrees(p.getLongitude()), p.getElevation());
                        pos.heading = (float) p.getHeading();
                        pos.speed = (float) p.getSpeed();
                        pos.verticalSpeed = (float) p.getVerticalSpeed();
                        pos.distance = (float) p.getDistance();
                        // Casting to float keeps about seven significant digits, so large time
                        // values lose precision.
                        pos.time = (float) p.getTime();
                        pos.ascent = (float) p.getAscent();
                        pos.accuracy = (float) p.getAccuracy();
                        positions.add(pos);

                    }
                }
            }

        } catch (Exception ex) {

        }
        return positions;

    }

}
