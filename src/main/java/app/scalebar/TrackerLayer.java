package app.scalebar;

import android.graphics.Point;

import event.Event;
import event.Layer;
import geom.Position2;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import layers.RenderableLayer;
import render.DrawContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the drawn track's path. While the crosshair is shown, each frame reports the position
 * under the centre of the view to the position listeners when it has moved.
 */
public class TrackerLayer extends RenderableLayer {
    public boolean showCrosshair = false;
    private final List<Layer> positionListeners = new CopyOnWriteArrayList<>();
    private Position2 lastPosition;

    public TrackerLayer(WorldWindowGLSurfaceView worldWindow) {
    }

    public void addPositionListener(Layer listener) {
        positionListeners.add(listener);
    }

    @Override
    protected void doRender(DrawContext dc) {
        super.doRender(dc);
        if (!showCrosshair)
            return;
        Position2 center = new Position2();
        Point screenCenter = new Point(dc.getViewportWidth() / 2, dc.getViewportHeight() / 2);
        if (!dc.getView().computePositionFromScreenPoint(dc.getGlobe(), screenCenter, center))
            return;
        if (lastPosition != null && lastPosition.latitude.equals(center.latitude)
                && lastPosition.longitude.equals(center.longitude))
            return;
        lastPosition = center;
        for (Layer listener : positionListeners)
            listener.positionChanged(new Event(center));
    }
}
