/*
 * Gson model of one entry in FireList.features, linking an Attributes record to its Geometry under
 * the keys "attributes" and "geometry".
 */
package ixmetra.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Features {

    @SerializedName("attributes")
    @Expose
    private Attributes attributes;
    @SerializedName("geometry")
    @Expose
    private Geometry geometry;

    public Attributes getAttributes() {
        return attributes;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

}
