/*
 * Top-level result of a JSON response: a display field name, field aliases, a geometry type
 * string, a spatial reference, a list of field descriptions and a list of Feature records. Gson
 * fills each field by its annotated key. Callers then walk the features and read each one's
 * attributes and geometry.
 */
package ixmetra.data.volcano1.volcano1;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Example {

    @Expose
    @SerializedName("displayFieldName")
    private String displayFieldName;
    @Expose
    @SerializedName("fieldAliases")
    private FieldAliases fieldAliases;
    @Expose
    @SerializedName("geometryType")
    private String geometryType;
    @Expose
    @SerializedName("spatialReference")
    private SpatialReference spatialReference;
    /**
     * Both lists start null and stay null when the JSON lacks the key, while an empty JSON array
     * gives an empty list. A null check and an emptiness check therefore mean different things.
     */
    @Expose
    @SerializedName("fields")
    private List<Field> fields = null;
    @Expose
    @SerializedName("features")
    private List<Feature> features = null;

    public String getDisplayFieldName() {
        return displayFieldName;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    public FieldAliases getFieldAliases() {
        return fieldAliases;
    }

    public List<Field> getFields() {
        return fields;
    }

    public String getGeometryType() {
        return geometryType;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public void setDisplayFieldName(String displayFieldName) {
        this.displayFieldName = displayFieldName;
    }

    public void setFeatures(List<Feature> features) {
        this.features = features;
    }

    public void setFieldAliases(FieldAliases fieldAliases) {
        this.fieldAliases = fieldAliases;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public void setGeometryType(String geometryType) {
        this.geometryType = geometryType;
    }

    public void setSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

}
