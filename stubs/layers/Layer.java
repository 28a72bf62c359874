// Stand-in for the WorldWind Android SDK's Layer (the SDK is served by no registry): a named layer
// of the globe that can be enabled and made transparent.
package layers;

import android.graphics.Point;

import gov.nasa.worldwind.avlist.AVList;
import render.DrawContext;

public interface Layer extends AVList {
    String getName();

    void setName(String name);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    double getOpacity();

    void setOpacity(double opacity);

    /** Data the layer retrieved before this time is out of date. */
    void setExpiryTime(long expiryTime);

    void setMaxActiveAltitude(double altitude);

    void render(DrawContext dc);

    void pick(DrawContext dc, Point pickPoint);
}
