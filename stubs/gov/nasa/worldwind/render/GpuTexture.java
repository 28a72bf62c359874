// Stand-in for the WorldWind Android SDK's GpuTexture (the SDK is served by no registry): the
// size of an image; the stand-in draws nothing, so nothing is uploaded to a GPU.
package gov.nasa.worldwind.render;

import render.DrawContext;

public class GpuTexture {
    public final int width, height;

    private GpuTexture(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static GpuTexture createTexture(DrawContext dc, GpuTextureData data) {
        return new GpuTexture(data.width, data.height);
    }

    public void bind() {
    }
}
