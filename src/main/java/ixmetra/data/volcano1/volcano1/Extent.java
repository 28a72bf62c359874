/*
 * Bounding box read from JSON as four Double edges, plus the SpatialReference that applies to
 * those coordinates.
 */
package ixmetra.data.volcano1.volcano1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Extent {

    @Expose
    @SerializedName("spatialReference")
    private SpatialReference spatialReference;
    /**
     * Values are stored as given, with no check that xmin is at most xmax. Each edge is null when
     * its key is missing, so a width computed as xmax minus xmin needs both values non-null; xmin
     * 10.0 and xmax 12.5 give 2.5.
     */
    @Expose
    @SerializedName("xmax")
    private Double xmax;
    @Expose
    @SerializedName("xmin")
    private Double xmin;
    @Expose
    @SerializedName("ymax")
    private Double ymax;
    @Expose
    @SerializedName("ymin")
    private Double ymin;

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public Double getXmax() {
        return xmax;
    }

    public Double getXmin() {
        return xmin;
    }

    public Double getYmax() {
        return ymax;
    }

    public Double getYmin() {
        return ymin;
    }

    public void setSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public void setXmax(Double xmax) {
        this.xmax = xmax;
    }

    public void setXmin(Double xmin) {
        this.xmin = xmin;
    }

    public void setYmax(Double ymax) {
        this.ymax = ymax;
    }

    public void setYmin(Double ymin) {
        this.ymin = ymin;
    }

}
