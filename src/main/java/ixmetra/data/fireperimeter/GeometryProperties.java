/*
 * Holds three strings that Gson reads from geometryProperties: the names of the fields holding
 * shape area and shape length, and the units they use. Each stays null when its key is missing.
 */
package ixmetra.data.fireperimeter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeometryProperties {
    @SerializedName("shapeAreaFieldName")
    @Expose
    private String shapeAreaFieldName;

    @SerializedName("shapeLengthFieldName")
    @Expose
    private String shapeLengthFieldName;

    /**
     * Kept as free text; nothing here checks or converts it.
     */
    @SerializedName("units")
    @Expose
    private String units;

    public String getShapeAreaFieldName() {
        return shapeAreaFieldName;
    }

    public String getShapeLengthFieldName() {
        return shapeLengthFieldName;
    }

    public String getUnits() {
        return units;
    }

    public void setShapeAreaFieldName(String shapeAreaFieldName) {
        this.shapeAreaFieldName = shapeAreaFieldName;
    }

    public void setShapeLengthFieldName(String shapeLengthFieldName) {
        this.shapeLengthFieldName = shapeLengthFieldName;
    }

    public void setUnits(String units) {
        this.units = units;
    }
}
