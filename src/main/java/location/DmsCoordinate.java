package location;

/**
 * A latitude/longitude pair, given in decimal degrees or as degrees, minutes and seconds (a
 * negative degrees value means south or west).
 */
public class DmsCoordinate {
    private float latitude, longitude;
    private int format;
    private int latDegrees, latMinutes, latSeconds, lonDegrees, lonMinutes, lonSeconds;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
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

    public double latitudeFromDms() {
        return fromDms(latDegrees, latMinutes, latSeconds);
    }

    public float longitudeFromDms() {
        return (float) fromDms(lonDegrees, lonMinutes, lonSeconds);
    }

    private static double fromDms(int degrees, int minutes, int seconds) {
        double value = Math.abs(degrees) + minutes / 60.0 + seconds / 3600.0;
        return degrees < 0 ? -value : value;
    }
}
