package locations;

/**
 * A latitude and longitude in decimal degrees, which can also be set as degrees, minutes and
 * seconds.
 */
public class DmsCoordinate {
	private double latitude, longitude;
	private int format;
	private int latDegrees, latMinutes, latSeconds, lonDegrees, lonMinutes, lonSeconds;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public void setLatDegrees(int degrees) {
		latDegrees = degrees;
	}

	public void setLatMinutes(int minutes) {
		latMinutes = minutes;
	}

	public void setLatSeconds(int seconds) {
		latSeconds = seconds;
	}

	public void setLonDegrees(int degrees) {
		lonDegrees = degrees;
	}

	public void setLonMinutes(int minutes) {
		lonMinutes = minutes;
	}

	public void setLonSeconds(int seconds) {
		lonSeconds = seconds;
	}

	/** The degrees, minutes and seconds as decimal degrees; a negative degree value counts south. */
	public double latitudeFromDms() {
		return fromDms(latDegrees, latMinutes, latSeconds);
	}

	/** The degrees, minutes and seconds as decimal degrees; a negative degree value counts west. */
	public double longitudeFromDms() {
		return fromDms(lonDegrees, lonMinutes, lonSeconds);
	}

	private static double fromDms(int degrees, int minutes, int seconds) {
		double value = Math.abs(degrees) + minutes / 60.0 + seconds / 3600.0;
		return degrees < 0 ? -value : value;
	}
}
