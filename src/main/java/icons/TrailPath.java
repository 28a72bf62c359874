package icons;

import java.util.ArrayList;

import gov.nasa.worldwind.render.Path;

/**
 * An adventure's trail on the map: its points (places.TrackPoint) in time order. The playback
 * shows the points up to the time it has reached.
 */
public class TrailPath extends Path {
    public ArrayList points = new ArrayList();
}
