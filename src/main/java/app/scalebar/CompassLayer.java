package app.scalebar;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import layers.Layer;
import layers.RenderableLayer;

/**
 * The device's compass on the globe: it takes the heading from the accelerometer and magnetic
 * field sensors and the device position from location updates, and keeps its target layer and the
 * last location status text.
 */
public class CompassLayer extends RenderableLayer implements LocationListener, SensorEventListener {
    protected final WorldWindowGLSurfaceView worldWindow;
    /** The last location update, or null before the first. */
    public Location lastLocation;
    /** Degrees clockwise from north, from the last pair of sensor readings. */
    public double heading;
    public String statusText = "";
    protected Layer targetLayer;
    private float[] gravity, geomagnetic;

    public CompassLayer(WorldWindowGLSurfaceView worldWindow, Context context) {
        this.worldWindow = worldWindow;
    }

    public void setTargetLayer(Layer targetLayer) {
        this.targetLayer = targetLayer;
    }

    public void setStatusText(String text) {
        this.statusText = text;
        redraw();
    }

    protected void redraw() {
        if (worldWindow != null)
            worldWindow.redraw();
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        redraw();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            gravity = event.values.clone();
        else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            geomagnetic = event.values.clone();
        float[] rotation = new float[9];
        if (gravity == null || geomagnetic == null || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic))
            return;
        float[] orientation = SensorManager.getOrientation(rotation, new float[3]);
        heading = (Math.toDegrees(orientation[0]) + 360) % 360;
        redraw();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
