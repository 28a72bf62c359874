/*
 * Carries the wkid and latestWkid integers of the perimeter response's spatial reference; both are
 * boxed, so a missing key leaves null rather than 0.
 */
package ixmetra.data.fireperimeter;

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
