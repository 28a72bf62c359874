package layers;

import android.graphics.Color;
import android.text.TextPaint;

import gov.nasa.worldwind.render.TextRenderer;
import render.DrawContext;

/**
 * Shows which units the map's distances are in, at the lower left of the view. The label is
 * built on the first frame after cachedLabel is cleared.
 */
public class UnitsLayer extends AbstractLayer {
    public TextRenderer cachedLabel;
    public TextPaint textPaint = new TextPaint();
    private boolean imperial;

    public UnitsLayer() {
        setPickEnabled(false);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12);
    }

    public void setImperial(boolean imperial) {
        this.imperial = imperial;
    }

    @Override
    protected void doRender(DrawContext dc) {
        if (cachedLabel == null)
            cachedLabel = new TextRenderer(dc, textPaint, 1);
        cachedLabel.drawText(imperial ? "Units: miles, feet" : "Units: kilometres, metres", 10, 10);
    }
}
