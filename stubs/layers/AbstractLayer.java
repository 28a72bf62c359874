// Stand-in for the WorldWind Android SDK's AbstractLayer (the SDK is served by no registry): it
// keeps the layer's name, enabled state, opacity and limits, and renders through doRender and
// doPick while enabled.
package layers;

import android.graphics.Point;

import gov.nasa.worldwind.avlist.AVListImpl;
import render.DrawContext;

public abstract class AbstractLayer extends AVListImpl implements Layer {
    private String name;
    private boolean enabled = true;
    private boolean pickEnabled = true;
    private double opacity = 1;
    private long expiryTime;
    private double maxActiveAltitude = Double.MAX_VALUE;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPickEnabled(boolean pickEnabled) {
        this.pickEnabled = pickEnabled;
    }

    @Override
    public double getOpacity() {
        return opacity;
    }

    @Override
    public void setOpacity(double opacity) {
        this.opacity = opacity;
    }

    @Override
    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    @Override
    public void setMaxActiveAltitude(double altitude) {
        this.maxActiveAltitude = altitude;
    }

    @Override
    public void render(DrawContext dc) {
        if (enabled)
            doRender(dc);
    }

    @Override
    public void pick(DrawContext dc, Point pickPoint) {
        if (enabled && pickEnabled)
            doPick(dc, pickPoint);
    }

    protected abstract void doRender(DrawContext dc);

    protected void doPick(DrawContext dc, Point pickPoint) {
    }

    @Override
    public String toString() {
        return name != null ? name : super.toString();
    }
}
