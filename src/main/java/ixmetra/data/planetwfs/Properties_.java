/*
 * Holds the single clean_feature string from a feature's properties object; it is null when that
 * key is absent.
 */
package ixmetra.data.planetwfs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Properties_ {

    @Expose
    @SerializedName("clean_feature")
    private String cleanFeature;

    public String getCleanFeature() {
        return cleanFeature;
    }

    public void setCleanFeature(String cleanFeature) {
        this.cleanFeature = cleanFeature;
    }

}
