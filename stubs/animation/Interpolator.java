// Stand-in for the WorldWind Android SDK's PositionInterpolator (the SDK is served by no
// registry): the position a fraction of the way between two positions.
package animation;

import geom.LatLon;
import geom.Position2;

public class Interpolator {
    /** Along the great circle, with the elevation interpolated linearly. */
    public Position2 interpolate(float fraction, Position2 from, Position2 to) {
        LatLon location = LatLon.interpolateGreatCircle(fraction, from, to);
        return new Position2(location, from.elevation + (to.elevation - from.elevation) * fraction);
    }
}
