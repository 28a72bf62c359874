package tracks;

/**
 * One point of a track as a GPX file gives it. A heading or speed the file does not give is -1
 * (none, as the animations read it); other values it does not give are 0.
 */
public class TrackPoint {
	public double latitude, longitude, elevation, heading = -1, speed = -1, verticalSpeed, distance, ascent, accuracy;
	public long time;

	public TrackPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Metres. */
	public double getElevation() {
		return elevation;
	}

	/** Degrees clockwise from north. */
	public double getHeading() {
		return heading;
	}

	/** Metres per second. */
	public double getSpeed() {
		return speed;
	}

	public double getVerticalSpeed() {
		return verticalSpeed;
	}

	public double getDistance() {
		return distance;
	}

	/** Milliseconds since 1970. */
	public long getTime() {
		return time;
	}

	public double getAscent() {
		return ascent;
	}

	public double getAccuracy() {
		return accuracy;
	}
}
