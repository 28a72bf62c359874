/*
 * Holds one feature record as Gson reads it: a geometry, a properties object and a type string,
 * each taken from the JSON key of the same name and reached through plain getters and setters.
 */
package ixmetra.data.planetwfs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Feature {

    /**
     * If a JSON key is absent, the matching field stays null, so callers reading geometry or
     * properties must allow for null.
     */
    @Expose
    @SerializedName("geometry")
    private Geometry geometry;
    @Expose
    @SerializedName("properties")
    private Properties_ properties;
    @Expose
    @SerializedName("type")
    private String type;

    public Geometry getGeometry() {
        return geometry;
    }

    public Properties_ getProperties() {
        return properties;
    }

    public String getType() {
        return type;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public void setProperties(Properties_ properties) {
        this.properties = properties;
    }

    public void setType(String type) {
        this.type = type;
    }

}
