// Stand-in for the WorldWind Android SDK's TextRenderer (the SDK is served by no registry): it
// measures text with its paint and draws nothing.
package gov.nasa.worldwind.render;

import android.text.TextPaint;

import geom.Rectangle;
import render.DrawContext;

public class TextRenderer {
    private final TextPaint paint;
    private final float scale;
    private float[] color = {1, 1, 1, 1};

    public TextRenderer(DrawContext dc, TextPaint paint, float scale) {
        this.paint = paint;
        this.scale = scale;
    }

    public void drawText(String text, int x, int y) {
    }

    /** Draws the text into the given texture and returns its id; the stand-in keeps the id. */
    public int[] drawText(String text, int x, int y, int textureId) {
        return new int[] {textureId};
    }

    public Rectangle getTextBounds(String text) {
        return new Rectangle(0, 0, paint.measureText(text) * scale, paint.getTextSize() * scale);
    }

    public void setColor(float[] rgba) {
        this.color = rgba;
    }
}
