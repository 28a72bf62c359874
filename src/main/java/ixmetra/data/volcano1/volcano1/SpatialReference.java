/*
 * Holds two Integer identifiers, wkid and latestWkid, read from JSON; either may be null.
 */
package ixmetra.data.volcano1.volcano1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpatialReference {

    /**
     * Compare values with equals, not ==, because == on boxed Integers outside the small cached
     * range compares references.
     */
    @Expose
    @SerializedName("latestWkid")
    private Integer latestWkid;
    @Expose
    @SerializedName("wkid")
    private Integer wkid;

    public Integer getLatestWkid() {
        return latestWkid;
    }

    public Integer getWkid() {
        return wkid;
    }

    public void setLatestWkid(Integer latestWkid) {
        this.latestWkid = latestWkid;
    }

    public void setWkid(Integer wkid) {
        this.wkid = wkid;
    }

}
