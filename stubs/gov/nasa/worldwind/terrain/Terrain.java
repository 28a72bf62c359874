// Stand-in for the WorldWind Android SDK's terrain (the SDK is served by no registry): with no
// elevation data the terrain is the globe's surface.
package gov.nasa.worldwind.terrain;

import geom.Angle;
import geom.Vec4;
import gov.nasa.worldwind.globes.Globe;

public class Terrain {
    private final Globe globe;

    public Terrain(Globe globe) {
        this.globe = globe;
    }

    /** The model point offset metres above the terrain at the location. */
    public Vec4 getSurfacePoint(Angle latitude, Angle longitude, double offset) {
        return globe.computePointFromPosition(latitude, longitude, offset);
    }

    /**
     * Writes into result the model point at the location, offset metres above the terrain plus
     * the given elevation when useElevation is set.
     */
    public void getPoint(Angle latitude, Angle longitude, double offset, Vec4 result, double elevation,
            boolean useElevation) {
        Vec4 p = globe.computePointFromPosition(latitude, longitude, offset + (useElevation ? elevation : 0));
        result.x = p.x;
        result.y = p.y;
        result.z = p.z;
    }
}
