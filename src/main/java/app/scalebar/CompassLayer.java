package app.scalebar;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import geom.Angle;
import geom.Position2;
import gov.nasa.worldwind.BasicView;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import layers.AbstractLayer;
import overlays.TargetLineLayer;
import render.DrawContext;

/**
 * Compass mode: while the layer is on, the map turns to the device heading worked out from the
 * accelerometer and the magnetic field sensor, and the target line starts at the last location
 * fix and points along that heading. WorldWindowFragment registers it for location and sensor
 * updates.
 */
public class CompassLayer extends AbstractLayer implements LocationListener, SensorEventListener {
    protected final WorldWindowGLSurfaceView worldWindow;
    protected final Context context;
    protected TargetLineLayer targetLayer;
    /** The last GNSS status text sent to the layer. */
    protected String statusText = "";
    private float[] gravity;
    private float[] geomagnetic;

    public CompassLayer(WorldWindowGLSurfaceView worldWindow, Context context) {
        this.worldWindow = worldWindow;
        this.context = context;
        setPickEnabled(false);
    }

    public void setTargetLayer(TargetLineLayer targetLayer) {
        this.targetLayer = targetLayer;
    }

    public void setStatusText(String text) {
        this.statusText = text;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (targetLayer != null)
            targetLayer.setOrigin(Position2.fromDegrees(location.getLatitude(), location.getLongitude(),
                    location.getAltitude()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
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
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        double heading = (Math.toDegrees(orientation[0]) + 360) % 360;
        if (targetLayer != null)
            targetLayer.setHeading(heading);
        if (isEnabled()) {
            ((BasicView) worldWindow.getView()).setHeading(Angle.fromDegrees(heading));
            worldWindow.redraw();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void doRender(DrawContext dc) {
    }
}
