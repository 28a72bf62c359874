package overlays;

import layers.AbstractLayer;
import render.DrawContext;

/**
 * The space behind the globe, first in the model's layers. The globe stand-in has no sky to draw,
 * so the layer draws nothing.
 */
public class BackdropLayer extends AbstractLayer {
    @Override
    protected void doRender(DrawContext dc) {
    }
}
