/*
 * Holds the attribute set of one incident record as read by Gson, mapping each capitalized JSON
 * key onto a boxed field so that any absent key stays null. Timestamps arrive as Long values, size
 * as Float and containment as Integer. The two initial coordinates are typed Object, so Gson fills
 * them with whatever JSON type arrives. The accessors return and store values unchanged.
 */
package ixmetra.data.fire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attributes {

    /**
     * Boxed Long, so a missing or null key yields null rather than 0; unboxing it without a check
     * throws NullPointerException.
     */
    @SerializedName("CreatedOnDateTime_dt")
    @Expose
    private Long createdOnDateTimeDt;
    @SerializedName("IncidentName")
    @Expose
    private String incidentName;
    @SerializedName("IncidentSize")
    @Expose
    private Float incidentSize;
    @SerializedName("IncidentTypeCategory")
    @Expose
    private String incidentTypeCategory;
    /**
     * Typed Object, so Gson stores a JSON number as Double, a string as String and a JSON null as
     * null. Callers must test the runtime type before using it, and initialLongitude below follows
     * the same rule.
     */
    @SerializedName("InitialLatitude")
    @Expose
    private Object initialLatitude;
    @SerializedName("InitialLongitude")
    @Expose
    private Object initialLongitude;
    @SerializedName("ModifiedOnDateTime_dt")
    @Expose
    private Long modifiedOnDateTimeDt;
    @SerializedName("POOCounty")
    @Expose
    private String pOOCounty;
    @SerializedName("POOState")
    @Expose
    private String pOOState;
    /**
     * Integer, so a JSON value with a fractional part cannot be read into it, and Gson rejects
     * such input with an exception.
     */
    @SerializedName("PercentContained")
    @Expose
    private Integer percentContained;

    public Long getCreatedOnDateTimeDt() {
        return createdOnDateTimeDt;
    }

    public String getIncidentName() {
        return incidentName;
    }

    public Float getIncidentSize() {
        return incidentSize;
    }

    public String getIncidentTypeCategory() {
        return incidentTypeCategory;
    }

    public Object getInitialLatitude() {
        return initialLatitude;
    }

    public Object getInitialLongitude() {
        return initialLongitude;
    }

    public Long getModifiedOnDateTimeDt() {
        return modifiedOnDateTimeDt;
    }

    public String getPOOCounty() {
        return pOOCounty;
    }

    public String getPOOState() {
        return pOOState;
    }

    public Integer getPercentContained() {
        return percentContained;
    }

    public void setCreatedOnDateTimeDt(Long createdOnDateTimeDt) {
        this.createdOnDateTimeDt = createdOnDateTimeDt;
    }

    public void setIncidentName(String incidentName) {
        this.incidentName = incidentName;
    }

    public void setIncidentSize(Float incidentSize) {
        this.incidentSize = incidentSize;
    }

    public void setIncidentTypeCategory(String incidentTypeCategory) {
        this.incidentTypeCategory = incidentTypeCategory;
    }

    public void setInitialLatitude(Object initialLatitude) {
        this.initialLatitude = initialLatitude;
    }

    public void setInitialLongitude(Object initialLongitude) {
        this.initialLongitude = initialLongitude;
    }

    public void setModifiedOnDateTimeDt(Long modifiedOnDateTimeDt) {
        this.modifiedOnDateTimeDt = modifiedOnDateTimeDt;
    }

    public void setPOOCounty(String pOOCounty) {
        this.pOOCounty = pOOCounty;
    }

    public void setPOOState(String pOOState) {
        this.pOOState = pOOState;
    }

    public void setPercentContained(Integer percentContained) {
        this.percentContained = percentContained;
    }
}
