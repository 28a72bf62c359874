/*
 * Holds the names of the shape area and shape length fields and their units, all as strings that
 * stay null until set.
 */
package ixmetra.data;

public class GeometryProperties {

    private String shapeAreaFieldName;
    private String shapeLengthFieldName;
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
