// Stand-in for the WorldWind Android SDK's GpuTextureData (the SDK is served by no registry): the
// size of an image read from a stream.
package gov.nasa.worldwind.render;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class GpuTextureData {
    public final int width, height;

    private GpuTextureData(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static GpuTextureData createTextureData(InputStream stream) throws IOException {
        if (stream == null)
            throw new IOException("No image stream");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        return new GpuTextureData(options.outWidth, options.outHeight);
    }
}
