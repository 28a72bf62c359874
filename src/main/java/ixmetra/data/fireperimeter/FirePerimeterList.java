/*
 * Holds the top-level perimeter query response that Gson reads. The features list carries the
 * records, each an Attributes and Geometry pair, while fields, geometryType, spatialReference and
 * the two id field names describe their schema. Compared with the fire package's Example, it adds
 * geometryProperties, which holds the area and length field names and their units.
 */
package ixmetra.data.fireperimeter;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FirePerimeterList {

    /**
     * Stays null, not empty, if the response omits features, so iteration needs a null check
     * first.
     */
    @SerializedName("features")
    @Expose
    private List<Feature> features;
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
     * Found in this response type only, not in Example; it is null when the key is absent, so read
     * its units only after checking.
     */
    @SerializedName("geometryProperties")
    @Expose
    private GeometryProperties geometryProperties;

    public List<Feature> getFeatures() {
        return features;
    }

    public List<Field> getFields() {
        return fields;
    }

    public GeometryProperties getGeometryProperties() {
        return geometryProperties;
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

    /**
     * Stores the given list itself rather than a copy, so later changes to that list show through
     * getFeatures.
     */
    public void setFeatures(List<Feature> features) {
        this.features = features;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public void setGeometryProperties(GeometryProperties geometryProperties) {
        this.geometryProperties = geometryProperties;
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
