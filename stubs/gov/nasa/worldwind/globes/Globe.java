// Stand-in for the WorldWind Android SDK's Globe (the SDK is served by no registry): the Earth as
// a sphere of WGS84's equatorial radius, with no elevation data (terrain elevation is 0).
// Model coordinates follow WorldWind: y to the north pole, z to latitude 0 longitude 0, x to
// longitude 90 east.
package gov.nasa.worldwind.globes;

import geom.Angle;
import geom.Position;
import geom.Position2;
import geom.Vec4;

public class Globe {
    public static final double EQUATORIAL_RADIUS = 6378137.0;

    public double getRadius() {
        return EQUATORIAL_RADIUS;
    }

    public double getRadiusAt(Angle latitude, Angle longitude) {
        return EQUATORIAL_RADIUS;
    }

    /** There is no elevation data: every location is at 0 m. */
    public double getElevation(Angle latitude, Angle longitude) {
        return 0;
    }

    public Vec4 computePointFromPosition(Position position) {
        return computePointFromPosition(position.latitude, position.longitude, position.elevation);
    }

    public Vec4 computePointFromPosition(Angle latitude, Angle longitude, double elevation) {
        double r = EQUATORIAL_RADIUS + elevation;
        double cosLat = Math.cos(latitude.radians);
        return new Vec4(r * cosLat * Math.sin(longitude.radians), r * Math.sin(latitude.radians),
                r * cosLat * Math.cos(longitude.radians));
    }

    public Position2 computePositionFromPoint(Vec4 point) {
        double r = point.getLength();
        if (r == 0)
            return Position2.fromDegrees(0, 0, -EQUATORIAL_RADIUS);
        return new Position2(Angle.fromRadians(Math.asin(point.y / r)), Angle.fromRadians(Math.atan2(point.x, point.z)),
                r - EQUATORIAL_RADIUS);
    }
}
