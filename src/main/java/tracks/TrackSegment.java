package tracks;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of track points recorded without a break.
 */
public class TrackSegment {
	private final List<TrackPoint> points = new ArrayList<>();

	public List<TrackPoint> getPoints() {
		return points;
	}
}
