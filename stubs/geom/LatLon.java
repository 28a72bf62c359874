// Stand-in for the WorldWind Android SDK's LatLon (the SDK is served by no registry): a latitude
// and longitude, with great-circle distance, azimuth and end position on a sphere.
package geom;

public class LatLon {
    public Angle latitude;
    public Angle longitude;

    public LatLon() {
        this(Angle.fromDegrees(0), Angle.fromDegrees(0));
    }

    public LatLon(Angle latitude, Angle longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Angle between the two locations along the great circle (haversine formula). */
    public static Angle greatCircleDistance(LatLon a, LatLon b) {
        double lat1 = a.latitude.radians, lat2 = b.latitude.radians;
        double dLat = lat2 - lat1, dLon = b.longitude.radians - a.longitude.radians;
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return Angle.fromRadians(2 * Math.asin(Math.sqrt(Math.min(1, h))));
    }

    /** Initial bearing from a to b, clockwise from north, in (-180, 180]. */
    public static Angle greatCircleAzimuth(LatLon a, LatLon b) {
        double lat1 = a.latitude.radians, lat2 = b.latitude.radians;
        double dLon = b.longitude.radians - a.longitude.radians;
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        if (x == 0 && y == 0)
            return Angle.fromDegrees(0);
        return Angle.fromRadians(Math.atan2(y, x));
    }

    /**
     * The location reached from start along the great circle with the given azimuth and angular
     * path length, both in radians.
     */
    public static Position greatCircleEndPosition(LatLon start, double azimuthRadians, double pathLengthRadians) {
        double lat1 = start.latitude.radians, lon1 = start.longitude.radians;
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(pathLengthRadians)
                + Math.cos(lat1) * Math.sin(pathLengthRadians) * Math.cos(azimuthRadians));
        double lon2 = lon1 + Math.atan2(Math.sin(azimuthRadians) * Math.sin(pathLengthRadians) * Math.cos(lat1),
                Math.cos(pathLengthRadians) - Math.sin(lat1) * Math.sin(lat2));
        double lonDeg = Math.toDegrees(lon2);
        lonDeg = ((lonDeg + 540) % 360) - 180;
        return new Position(Angle.fromRadians(lat2), Angle.fromDegrees(lonDeg), 0);
    }

    /** The location a fraction t of the way from a to b along the great circle. */
    public static LatLon interpolateGreatCircle(double t, LatLon a, LatLon b) {
        double distance = greatCircleDistance(a, b).radians;
        if (distance == 0)
            return new LatLon(a.latitude, a.longitude);
        return greatCircleEndPosition(a, greatCircleAzimuth(a, b).radians, t * distance);
    }

    public void setLocation(Angle latitude, Angle longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Sets the location from degrees. */
    public void setLatLon(double latitude, double longitude) {
        setLocation(Angle.fromDegrees(latitude), Angle.fromDegrees(longitude));
    }

    @Override
    public String toString() {
        return "(" + latitude + ", " + longitude + ")";
    }
}
