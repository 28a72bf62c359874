// Stand-in for the WorldWind Android SDK's LengthMeasurer (the SDK is served by no registry): the
// length of a path through positions on the globe, along great circles.
package measure;

import java.util.ArrayList;
import java.util.List;

import geom.LatLon;
import gov.nasa.worldwind.globes.Globe;

public class Calculator {
    private List positions = new ArrayList();
    private boolean followTerrain;

    public Calculator() {
    }

    public Calculator(List positions) {
        setPositions(positions);
    }

    public void setPositions(List positions) {
        this.positions = positions;
    }

    /** The path follows the terrain, which is the globe's surface here, as great circles do. */
    public void setFollowTerrain(boolean followTerrain) {
        this.followTerrain = followTerrain;
    }

    /** The path's length in metres: its great-circle arcs times the globe's radius. */
    public double computeDistance(Globe globe) {
        double length = 0;
        for (int i = 1; i < positions.size(); i++) {
            LatLon a = (LatLon) positions.get(i - 1), b = (LatLon) positions.get(i);
            length += LatLon.greatCircleDistance(a, b).radians * globe.getRadiusAt(a.latitude, a.longitude);
        }
        return length;
    }
}
