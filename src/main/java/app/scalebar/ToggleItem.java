package app.scalebar;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import layers.AbstractLayer;
import render.DrawContext;

/**
 * The map's busy sign: switched on while a feed is loading (the fire perimeters) and off when it
 * is done. Switching it redraws the window.
 */
public class ToggleItem extends AbstractLayer {
    private final WorldWindowGLSurfaceView worldWindow;

    public ToggleItem(WorldWindowGLSurfaceView worldWindow) {
        this.worldWindow = worldWindow;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        worldWindow.redraw();
    }

    @Override
    protected void doRender(DrawContext dc) {
    }
}
