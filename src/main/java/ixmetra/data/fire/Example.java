/*
 * Describes the top-level shape of a fire query response for Gson: a geometry type, a spatial
 * reference, field definitions and a list of features, where each feature pairs an attribute set
 * with a geometry. To read a record, walk getFeatures and take each Feature's Attributes. The
 * other members describe the schema and the id columns of those records.
 */
package ixmetra.data.fire;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Example {

    /**
     * Field definitions for the columns of each record; null if the key is absent from the JSON.
     */
    @SerializedName("fields")
    @Expose
    private List<Field> fields;
    @SerializedName("geometryType")
    @Expose
    private String geometryType;
    @SerializedName("spatialReference")
    @Expose
    private SpatialReference spatialReference;
    @SerializedName("uniqueIdField")
    @Expose
    private UniqueIdField uniqueIdField;
    @SerializedName("objectIdFieldName")
    @Expose
    private String objectIdFieldName;
    @SerializedName("globalIdFieldName")
    @Expose
    private String globalIdFieldName;
    /**
     * Stays null, not empty, when the JSON lacks this key, so loops over getFeatures need a null
     * check.
     */
    @SerializedName("features")
    @Expose
    private List<Feature> features;

    public List<Feature> getFeatures() {
        return features;
    }

    public List<Field> getFields() {
        return fields;
    }

    public String getGeometryType() {
        return geometryType;
    }

    public String getGlobalIdFieldName() {
        return globalIdFieldName;
    }

    public String getObjectIdFieldName() {
        return objectIdFieldName;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public UniqueIdField getUniqueIdField() {
        return uniqueIdField;
    }

    public void setFeatures(List<Feature> features) {
        this.features = features;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public void setGeometryType(String geometryType) {
        this.geometryType = geometryType;
    }

    public void setGlobalIdFieldName(String globalIdFieldName) {
        this.globalIdFieldName = globalIdFieldName;
    }

    public void setObjectIdFieldName(String objectIdFieldName) {
        this.objectIdFieldName = objectIdFieldName;
    }

    public void setSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public void setUniqueIdField(UniqueIdField uniqueIdField) {
        this.uniqueIdField = uniqueIdField;
    }
}
