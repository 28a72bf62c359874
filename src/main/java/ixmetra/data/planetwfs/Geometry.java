package ixmetra.data.planetwfs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * GeoJSON point geometry of a named feature: coordinates are [longitude, latitude].
 */
public class Geometry {

    @SerializedName("coordinates")
    @Expose
    private List<Double> coordinates;

    public List<Double> getCoordinates() {
        return coordinates;
    }
}
