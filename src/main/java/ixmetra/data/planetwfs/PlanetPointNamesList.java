/*
 * Top-level object that Gson fills from a JSON document with a crs object, a type string and a
 * list of Feature records; callers go from each Feature to its properties to read the
 * clean_feature text.
 */
package ixmetra.data.planetwfs;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlanetPointNamesList {

    @Expose
    @SerializedName("crs")
    private Crs crs;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("features")
    private List<Feature> features = null;

    public Crs getCrs() {
        return crs;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    public String getType() {
        return type;
    }

    public void setCrs(Crs crs) {
        this.crs = crs;
    }

    public void setFeatures(List<Feature> features) {
        this.features = features;
    }

    public void setType(String type) {
        this.type = type;
    }

}
