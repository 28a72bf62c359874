package places;

import geom.Position;

/**
 * One point of an adventure's trail: where and when it was, and whether the playback has reached
 * it yet.
 */
public class TrackPoint {
    public Position position;
    public int id;
    /** Milliseconds since 1970. */
    public long time;
    public boolean visible = true;
}
