package layers;

import render.DrawContext;

/**
 * The "Cloud Service" entry of the map's tools: a layer the layer manager can switch and fade like
 * the others. Nothing in the app gives it anything to draw.
 */
public class CloudService extends AbstractLayer {
    @Override
    protected void doRender(DrawContext dc) {
    }
}
