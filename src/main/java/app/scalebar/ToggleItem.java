package app.scalebar;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import layers.RenderableLayer;

/**
 * A map overlay the user and the services switch on and off; it redraws the window when switched.
 */
public class ToggleItem extends RenderableLayer {
    private final WorldWindowGLSurfaceView worldWindow;

    public ToggleItem(WorldWindowGLSurfaceView worldWindow) {
        this.worldWindow = worldWindow;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (worldWindow != null)
            worldWindow.redraw();
    }
}
