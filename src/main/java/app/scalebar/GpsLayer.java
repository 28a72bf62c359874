package app.scalebar;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.text.TextPaint;

import geom.Position2;
import geom.Vec4;
import gov.nasa.worldwind.BasicView;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.render.TextRenderer;
import render.DrawContext;

/**
 * The device's location on the map: keeps the last fix, marks it on screen (screenX, screenY in
 * window pixels from the lower left, 0 until it has been drawn) with a label, and while tracking
 * keeps the view centred on it. Fixes closer together than the update delay are skipped.
 */
public class GpsLayer extends CompassLayer {
    public Location lastLocation;
    public TextRenderer cachedLabel;
    public TextPaint textPaint = new TextPaint();
    public float screenX, screenY;
    private boolean trackingEnabled;
    private boolean recordingEnabled;
    private long updateDelay = 1000;

    public GpsLayer(WorldWindowGLSurfaceView worldWindow, Context context) {
        super(worldWindow, context);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12);
    }

    public void setTrackingEnabled(boolean enabled) {
        trackingEnabled = enabled;
    }

    /** The recording setting; the layer itself keeps no track. */
    public void setRecordingEnabled(boolean enabled) {
        recordingEnabled = enabled;
    }

    /** Milliseconds a fix must be newer than the last one kept. */
    public void setUpdateDelay(long delay) {
        updateDelay = delay;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (lastLocation != null && location.getTime() - lastLocation.getTime() < updateDelay)
            return;
        lastLocation = location;
        super.onLocationChanged(location);
        if (trackingEnabled)
            ((BasicView) worldWindow.getView()).setLookAtPosition(
                    Position2.fromDegrees(location.getLatitude(), location.getLongitude(), 0));
        worldWindow.redraw();
    }

    @Override
    protected void doRender(DrawContext dc) {
        Location location = lastLocation;
        if (location == null)
            return;
        Vec4 screenPoint = new Vec4();
        if (!dc.getView().project(dc.getGlobe().computePointFromPosition(
                Position2.fromDegrees(location.getLatitude(), location.getLongitude(), 0)), screenPoint))
            return;
        screenX = (float) screenPoint.x;
        screenY = (float) screenPoint.y;
        if (cachedLabel == null)
            cachedLabel = new TextRenderer(dc, textPaint, 1);
        cachedLabel.drawText(String.format("%.4f, %.4f %s", location.getLatitude(), location.getLongitude(), statusText),
                (int) screenX, (int) screenY);
    }
}
