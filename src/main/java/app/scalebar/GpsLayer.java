package app.scalebar;

import android.content.Context;
import android.location.Location;
import android.text.TextPaint;

import geom.Position2;
import gov.nasa.worldwind.BasicView;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.render.TextRenderer;

import java.util.ArrayList;

/**
 * The device's position on the globe. screenX and screenY hold where its marker is drawn, for tap
 * tests. While tracking, the view follows each location update no more often than the update
 * delay; while recording, each update is added to the recorded positions.
 */
public class GpsLayer extends CompassLayer {
    public TextPaint textPaint = new TextPaint();
    public TextRenderer textRenderer;
    public float screenX, screenY;
    public final ArrayList<Position2> recordedPositions = new ArrayList<>();
    private boolean trackingEnabled, recordingEnabled;
    private long updateDelay;
    private long lastTrackedTime;

    public GpsLayer(WorldWindowGLSurfaceView worldWindow, Context context) {
        super(worldWindow, context);
    }

    public void setTrackingEnabled(boolean enabled) {
        this.trackingEnabled = enabled;
    }

    public void setRecordingEnabled(boolean enabled) {
        this.recordingEnabled = enabled;
    }

    /** Milliseconds between view moves while tracking. */
    public void setUpdateDelay(long delay) {
        this.updateDelay = delay;
    }

    @Override
    public void onLocationChanged(Location location) {
        Position2 position = Position2.fromDegrees(location.getLatitude(), location.getLongitude(), location.getAltitude());
        if (recordingEnabled)
            recordedPositions.add(position);
        if (trackingEnabled && worldWindow != null && location.getTime() - lastTrackedTime >= updateDelay) {
            lastTrackedTime = location.getTime();
            BasicView view = worldWindow.getView();
            view.setLookAtPosition(position);
        }
        super.onLocationChanged(location);
    }
}
