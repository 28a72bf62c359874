/*
 * Top-level holder for a feature-query response: a list of Features, field metadata, the spatial
 * reference and the unique-id field. None of its fields have annotations. A mapper that matches
 * keys by field name therefore looks for these exact names, including SpatialReferenceObject and
 * UniqueIdFieldObject. Lists and objects stay null until they are set.
 */
package ixmetra.data;

import java.util.List;

public class FireList {
   private List<Features> features = null;
   private List<Fields> fields = null;
   private String geometryType;
   /**
    * Package-private, unlike the other fields. Its getter and setter are named getSpatialReference
    * and setSpatialReference.
    */
   SpatialReference SpatialReferenceObject;
   private String globalIdFieldName;
   private String objectIdFieldName;
   /**
    * Package-private, and read through getUniqueIdField.
    */
   UniqueIdField UniqueIdFieldObject;

    public List<Features> getFeatures() {
        return features;
    }

    public List<Fields> getFields() {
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
        return SpatialReferenceObject;
    }

    public UniqueIdField getUniqueIdField() {
        return UniqueIdFieldObject;
    }

    public void setFeatures(List<Features> features) {
        this.features = features;
    }

    public void setFields(List<Fields> fields) {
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
        this.SpatialReferenceObject = spatialReference;
    }

    public void setUniqueIdField(UniqueIdField uniqueIdField) {
        this.UniqueIdFieldObject = uniqueIdField;
    }

}
