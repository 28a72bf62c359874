// Stand-in for the WorldWind Android SDK's Angle (the SDK is served by no registry): an angle
// kept in degrees and radians, with the factories and arithmetic the app calls.
package geom;

public class Angle {
    public final double degrees;
    public final double radians;

    private Angle(double degrees) {
        this.degrees = degrees;
        this.radians = Math.toRadians(degrees);
    }

    public static Angle fromDegrees(double degrees) {
        return new Angle(degrees);
    }

    public static Angle fromRadians(double radians) {
        return new Angle(Math.toDegrees(radians));
    }

    /** Latitude in degrees, clamped to [-90, 90]. */
    public static Angle fromDegreesLatitude(double degrees) {
        return new Angle(Math.max(-90, Math.min(90, degrees)));
    }

    /** Longitude in degrees, clamped to [-180, 180]. */
    public static Angle fromDegreesLongitude(double degrees) {
        return new Angle(Math.max(-180, Math.min(180, degrees)));
    }

    public Angle addDegrees(double degrees) {
        return new Angle(this.degrees + degrees);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Angle && ((Angle) o).degrees == degrees;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(degrees);
    }

    @Override
    public String toString() {
        return degrees + "\u00b0";
    }
}
