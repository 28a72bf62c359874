package overlays;

import layers.AbstractLayer;
import render.DrawContext;

/**
 * The atmosphere along the globe's horizon, drawn after the backdrop. The globe stand-in has no
 * atmosphere to draw, so the layer draws nothing.
 */
public class HorizonLayer extends AbstractLayer {
    @Override
    protected void doRender(DrawContext dc) {
    }
}
