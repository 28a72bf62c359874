// Stand-in for the WorldWind Android SDK's DrawContext (the SDK is served by no registry): what a
// layer reads while it draws a frame. The stand-in draws no frames; a context gives the window's
// model, view and terrain and collects ordered renderables.
package render;

import android.graphics.Point;

import gov.nasa.worldwind.BasicModel;
import gov.nasa.worldwind.BasicView;
import gov.nasa.worldwind.WorldWind;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.cache.GpuResourceCache;
import gov.nasa.worldwind.globes.Globe;
import gov.nasa.worldwind.terrain.Terrain;
import layers.Layer;

import java.util.ArrayList;
import java.util.List;

public class DrawContext {
    private final WorldWindowGLSurfaceView wwd;
    private final List<Renderable> orderedRenderables = new ArrayList<>();
    private Layer currentLayer;
    private Point pickPoint;

    public DrawContext(WorldWindowGLSurfaceView wwd) {
        this.wwd = wwd;
    }

    public BasicModel getModel() {
        return wwd.getModel();
    }

    public BasicView getView() {
        return wwd.getView();
    }

    public Globe getGlobe() {
        return getModel().getGlobe();
    }

    public Terrain getTerrain() {
        return new Terrain(getGlobe());
    }

    public GpuResourceCache getGpuResourceCache() {
        return WorldWind.getGpuResourceCache();
    }

    public void addOrderedRenderable(Renderable renderable) {
        orderedRenderables.add(renderable);
    }

    public boolean isPickingMode() {
        return pickPoint != null;
    }

    public Point getPickPoint() {
        return pickPoint;
    }

    /** The colour that marks the object drawn at the point in picking mode. */
    public int getPickColor(Point point) {
        return point == null ? 0 : 0xFF000000 | ((point.x & 0xFFF) << 12) | (point.y & 0xFFF);
    }

    public int getViewportWidth() {
        return wwd.getWidth();
    }

    public int getViewportHeight() {
        return wwd.getHeight();
    }

    /** The layer being drawn. */
    public Layer getCurrentLayer() {
        return currentLayer;
    }
}
