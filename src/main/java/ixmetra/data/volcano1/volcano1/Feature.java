/*
 * One entry of the features list in Example, pairing Attributes with a Geometry; either is null
 * when its key is missing.
 */
package ixmetra.data.volcano1.volcano1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Shares its simple name with the planetwfs Feature, so code that uses both must fully qualify one
 * of them.
 */
public class Feature {

    @Expose
    @SerializedName("attributes")
    private Attributes attributes;
    @Expose
    @SerializedName("geometry")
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
