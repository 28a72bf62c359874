package tracks;

import java.util.List;

/**
 * A named track made of segments of track points.
 */
public interface Track {
	String getName();

	List<TrackSegment> getSegments();
}
