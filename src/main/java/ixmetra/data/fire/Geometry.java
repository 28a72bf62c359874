package ixmetra.data.fire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * ArcGIS point geometry of a fire: x is the longitude and y the latitude, in degrees.
 */
public class Geometry {

    @SerializedName("x")
    @Expose
    private Double x;
    @SerializedName("y")
    @Expose
    private Double y;

    public Double getX() {
        return x;
    }

    public Double getY() {
        return y;
    }
}
