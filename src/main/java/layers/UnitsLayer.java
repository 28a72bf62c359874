/*
 * Draws "mi / ft" when imperial is set and "km / m" otherwise, at screen offset 20, 20.
 */
package layers;

import android.text.TextPaint;

import gov.nasa.worldwind.render.TextRenderer;
import render.DrawContext;

/**
 * Shows which units, imperial or metric, the map's distances are in.
 */
public class UnitsLayer extends AbstractLayer {
    public TextPaint textPaint = new TextPaint();
    public TextRenderer textRenderer;
    private boolean imperial;

    public void setImperial(boolean imperial) {
        this.imperial = imperial;
    }

    @Override
    protected void doRender(DrawContext dc) {
        // The renderer needs the draw context, so it is built on the first render and then reused.
        if (textRenderer == null)
            textRenderer = new TextRenderer(dc, textPaint, 1);
        textRenderer.drawText(imperial ? "mi / ft" : "km / m", 20, 20);
    }
}
