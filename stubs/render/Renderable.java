// Stand-in for the WorldWind Android SDK's OrderedRenderable (the SDK is served by no registry):
// something drawn after the layers, in the order of its distance from the eye.
package render;

import android.graphics.Point;

public interface Renderable {
    void render(DrawContext dc);

    void pick(DrawContext dc, Point pickPoint);

    double getDistanceFromEye();

    layers.Layer getLayer();
}
