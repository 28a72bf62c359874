// Stand-in for the WorldWind Android SDK's position as the app uses it (the SDK is served by no
// registry): the one app-wide position class, a Position plus the motion and view fields that
// tracks, animations and stored treks carry.
package geom;

public class Position2 extends Position {
    // Track point values read from GPX files and stored treks.
    public float heading, speed, verticalSpeed, distance, time, ascent, accuracy;
    public float altitude, pitch, roll, forwardRate, headingRate, pitchRate, rollRate;
    // View values for camera animations.
    public float range, tilt, headingSpeed, tiltSpeed;

    public Position2() {
    }

    public Position2(double latitude, double longitude) {
        super(Angle.fromDegrees(latitude), Angle.fromDegrees(longitude));
    }

    public Position2(Angle latitude, Angle longitude, double elevation) {
        super(latitude, longitude, elevation);
    }

    public Position2(LatLon location, double elevation) {
        super(location.latitude, location.longitude, elevation);
    }

    public static Position2 fromDegrees(double latitude, double longitude, double elevation) {
        return new Position2(Angle.fromDegrees(latitude), Angle.fromDegrees(longitude), elevation);
    }
}
