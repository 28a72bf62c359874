package ixmetra.data.fireperimeter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ArcGIS polygon geometry of a fire perimeter: each ring is a list of [longitude, latitude] pairs.
 */
public class Geometry {

    @SerializedName("rings")
    @Expose
    public List<List<List<Double>>> rings;
}
