package gpx;

/**
 * A point given by latitude and longitude in degrees, with the kind of point it is.
 */
public class GeoPoint {
    private int type;
    private double latitude;
    private double longitude;

    public void setType(int type) {
        this.type = type;
    }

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
}
