package overlays;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import layers.AbstractLayer;
import render.DrawContext;

/**
 * The target line layer the GPS and compass layers are given. Nothing gives it a position or a
 * heading, so it draws nothing.
 */
public class TargetLineLayer extends AbstractLayer {
    public TargetLineLayer(WorldWindowGLSurfaceView worldWindow) {
    }

    @Override
    protected void doRender(DrawContext dc) {
    }
}
