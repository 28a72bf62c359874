// Stand-in for the WorldWind Android SDK's position as the app uses it (the SDK is served by no
// registry): the one app-wide position class, a Position plus the motion and view fields that
// tracks, animations and stored treks carry.
package geom;

public class Position2 extends Position {
    // Track point values read from GPX files and stored treks; -1 is a heading or speed not known.
    public float heading = -1, speed = -1, verticalSpeed, distance, time, ascent, accuracy;
    public float altitude, pitch, roll, forwardRate, headingRate, pitchRate, rollRate;
    // View values for camera animations; -1 is a turning or tilting speed not known.
    public float range, tilt, headingSpeed = -1, tiltSpeed = -1;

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
