package overlays;

import java.util.ArrayList;

import geom.LatLon;
import geom.Position2;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.render.Path;
import layers.AbstractLayer;
import render.DrawContext;

/**
 * The line the GPS and compass layers share: from the device's last position along the compass
 * heading, clamped to the ground. Nothing is drawn until a position is known.
 */
public class TargetLineLayer extends AbstractLayer {
    /** Length of the line in metres. */
    static final double LENGTH = 10000;
    private final WorldWindowGLSurfaceView worldWindow;
    private Position2 origin;
    private double heading;

    public TargetLineLayer(WorldWindowGLSurfaceView worldWindow) {
        this.worldWindow = worldWindow;
    }

    public void setOrigin(Position2 origin) {
        this.origin = origin;
        worldWindow.redraw();
    }

    /** Degrees clockwise from north. */
    public void setHeading(double heading) {
        this.heading = heading;
        worldWindow.redraw();
    }

    /** The line from the origin along the heading, or null without an origin. */
    public Path getLine() {
        if (origin == null)
            return null;
        ArrayList positions = new ArrayList();
        positions.add(origin);
        positions.add(new Position2(LatLon.greatCircleEndPosition(origin, Math.toRadians(heading),
                LENGTH / worldWindow.getModel().getGlobe().getRadius()), 0));
        return new Path(positions, 2, "gov.nasa.worldwind.avkey.ClampToGround", true, "", "");
    }

    @Override
    protected void doRender(DrawContext dc) {
        Path line = getLine();
        if (line != null)
            line.render(dc);
    }
}
