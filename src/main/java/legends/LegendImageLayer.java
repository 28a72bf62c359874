package legends;

import gov.nasa.worldwind.WorldWind;
import gov.nasa.worldwind.render.GpuTexture;
import gov.nasa.worldwind.render.GpuTextureData;
import layers.AbstractLayer;
import render.DrawContext;

import java.io.InputStream;

/**
 * A map legend: the image at imagePath (a class path resource), drawn over the globe at scale.
 * The image is read once into the GPU resource cache under its path.
 */
public class LegendImageLayer extends AbstractLayer {
    public String imagePath;
    private double scale = 1;

    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    protected void doRender(DrawContext dc) {
        if (imagePath == null)
            return;
        GpuTexture texture = WorldWind.getGpuResourceCache().getTexture(imagePath);
        if (texture == null) {
            try (InputStream in = LegendImageLayer.class.getClassLoader().getResourceAsStream(imagePath)) {
                texture = GpuTexture.createTexture(dc, GpuTextureData.createTextureData(in));
                WorldWind.getGpuResourceCache().put(imagePath, texture);
            } catch (Exception e) {
                System.out.println("debug LegendImageLayer.doRender() " + imagePath + " ex:" + e);
                return;
            }
        }
        texture.bind();
    }
}
