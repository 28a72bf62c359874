// Stand-in for the WorldWind Android SDK's Path (the SDK is served by no registry): a line
// through positions on the globe. It keeps its positions and attributes and draws nothing.
package gov.nasa.worldwind.render;

import java.util.ArrayList;
import java.util.List;

import render.DrawContext;
import render.Layer;

public class Path implements Layer {
    public boolean visible = true;
    public boolean extrude;
    private List positions = new ArrayList();
    private String altitudeMode;
    private boolean followTerrain;
    private boolean surfacePath;
    private String name;
    private String description;

    public Path() {
    }

    /** A path through the first count positions, with its name and description. */
    public Path(List positions, int count, String altitudeMode, boolean followTerrain, String name, String description) {
        this.positions = new ArrayList(positions.subList(0, count));
        this.altitudeMode = altitudeMode;
        this.followTerrain = followTerrain;
        this.name = name;
        this.description = description;
    }

    public Iterable getPositions() {
        return positions;
    }

    public void setPositions(List positions) {
        this.positions = positions;
    }

    public void setAltitudeMode(String altitudeMode) {
        this.altitudeMode = altitudeMode;
    }

    public void setFollowTerrain(boolean followTerrain) {
        this.followTerrain = followTerrain;
    }

    /** Whether the path is drawn on the surface. */
    public void setSurfacePath(boolean surfacePath) {
        this.surfacePath = surfacePath;
    }

    @Override
    public void render(DrawContext dc) {
    }
}
