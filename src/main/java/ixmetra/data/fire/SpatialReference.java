/*
 * Holds the two integer identifiers wkid and latestWkid as Gson reads them; either one stays null
 * when its key is missing.
 */
package ixmetra.data.fire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpatialReference {

    @SerializedName("wkid")
    @Expose
    private Integer wkid;
    @SerializedName("latestWkid")
    @Expose
    private Integer latestWkid;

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
