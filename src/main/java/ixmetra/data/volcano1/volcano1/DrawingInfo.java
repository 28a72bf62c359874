/*
 * Groups labeling info, a transparency Integer and a Renderer read from JSON. The Renderer leads
 * on to a Symbol, which holds the drawing details.
 */
package ixmetra.data.volcano1.volcano1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DrawingInfo {

    /**
     * Declared as Object, so Gson fills it in generic form: objects become maps, arrays become
     * lists, and numbers arrive as Double, for example 3 reads as 3.0. It is null when the key is
     * absent.
     */
    @Expose
    @SerializedName("labelingInfo")
    private Object labelingInfo;
    @Expose
    @SerializedName("renderer")
    private Renderer renderer;
    @Expose
    @SerializedName("transparency")
    private Integer transparency;

    public Object getLabelingInfo() {
        return labelingInfo;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public Integer getTransparency() {
        return transparency;
    }

    public void setLabelingInfo(Object labelingInfo) {
        this.labelingInfo = labelingInfo;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public void setTransparency(Integer transparency) {
        this.transparency = transparency;
    }

}
