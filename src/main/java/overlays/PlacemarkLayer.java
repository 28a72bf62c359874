package overlays;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import layers.RenderableLayer;

/**
 * Marks placed on the map for the user, such as the zones of an AI answer
 * (WorldWindowFragment.addItems). Setting the marks or switching the layer redraws the window.
 */
public class PlacemarkLayer extends RenderableLayer {
    private final WorldWindowGLSurfaceView worldWindow;

    public PlacemarkLayer(WorldWindowGLSurfaceView worldWindow) {
        this.worldWindow = worldWindow;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        worldWindow.redraw();
    }
}
