package overlays;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import layers.RenderableLayer;

/**
 * The air temperature grid: holds the colour scale (gpx.ColorScale) the temperatures are drawn
 * with. Switching the layer redraws the window.
 */
public class AirTempGridLayer extends RenderableLayer {
    private final WorldWindowGLSurfaceView worldWindow;

    public AirTempGridLayer(WorldWindowGLSurfaceView worldWindow) {
        this.worldWindow = worldWindow;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        worldWindow.redraw();
    }
}
