// Stand-in for the WorldWind Android SDK's Position (the SDK is served by no registry): a
// latitude, longitude and elevation in metres.
package geom;

public class Position extends LatLon {
    public double elevation;

    public Position() {
    }

    public Position(Angle latitude, Angle longitude) {
        super(latitude, longitude);
    }

    public Position(Angle latitude, Angle longitude, double elevation) {
        super(latitude, longitude);
        this.elevation = elevation;
    }

    @Override
    public String toString() {
        return "(" + latitude + ", " + longitude + ", " + elevation + ")";
    }
}
