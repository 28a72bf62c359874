package overlays;

import app.scalebar.ToggleItem;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;

/**
 * The air temperature grid: holds the colour scale (gpx.ColorScale) the temperatures are drawn
 * with. Switching the layer redraws the window.
 */
public class AirTempGridLayer extends ToggleItem {
    public AirTempGridLayer(WorldWindowGLSurfaceView worldWindow) {
        super(worldWindow);
    }
}
