/*
 * Gson model of the attributes of one incident, found under the "attributes" key of a Features
 * entry. Every field is boxed or an Object, so a missing key reads back as null. The getters and
 * setters do no conversion.
 */
package ixmetra.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attributes {

    /**
     * Declared as Object, so Gson stores whatever the JSON value turns into, for example a Double
     * for a number or null.
     */
    @SerializedName("CalculatedAcres")
    @Expose
    private Object calculatedAcres;
    /**
     * Raw numeric timestamp kept as a Long. It is not turned into a date here.
     */
    @SerializedName("CreatedOnDateTime_dt")
    @Expose
    private Long createdOnDateTimeDt;
    @SerializedName("DailyAcres")
    @Expose
    private Double dailyAcres;
    @SerializedName("IncidentName")
    @Expose
    private String incidentName;
    @SerializedName("IncidentTypeCategory")
    @Expose
    private String incidentTypeCategory;
    /**
     * Starting coordinates as Doubles, and either can be null.
     */
    @SerializedName("InitialLatitude")
    @Expose
    private Double initialLatitude;
    @SerializedName("InitialLongitude")
    @Expose
    private Double initialLongitude;
    /**
     * A number, not a boolean, so callers compare it against integer values themselves.
     */
    @SerializedName("IsValid")
    @Expose
    private Integer isValid;
    @SerializedName("ModifiedOnDateTime_dt")
    @Expose
    private Long modifiedOnDateTimeDt;
    /**
     * County and state are kept as plain strings.
     */
    @SerializedName("POOCounty")
    @Expose
    private String pOOCounty;
    @SerializedName("POOState")
    @Expose
    private String pOOState;
    /**
     * Also an Object, which allows a number or null depending on the source.
     */
    @SerializedName("PercentContained")
    @Expose
    private Object percentContained;

    public Object getCalculatedAcres() {
        return calculatedAcres;
    }

    public Long getCreatedOnDateTimeDt() {
        return createdOnDateTimeDt;
    }

    public Double getDailyAcres() {
        return dailyAcres;
    }

    public String getIncidentName() {
        return incidentName;
    }

    public String getIncidentTypeCategory() {
        return incidentTypeCategory;
    }

    public Double getInitialLatitude() {
        return initialLatitude;
    }

    public Double getInitialLongitude() {
        return initialLongitude;
    }

    public Integer getIsValid() {
        return isValid;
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

    public Object getPercentContained() {
        return percentContained;
    }

    public void setCalculatedAcres(Object calculatedAcres) {
        this.calculatedAcres = calculatedAcres;
    }

    public void setCreatedOnDateTimeDt(Long createdOnDateTimeDt) {
        this.createdOnDateTimeDt = createdOnDateTimeDt;
    }

    public void setDailyAcres(Double dailyAcres) {
        this.dailyAcres = dailyAcres;
    }

    public void setIncidentName(String incidentName) {
        this.incidentName = incidentName;
    }

    public void setIncidentTypeCategory(String incidentTypeCategory) {
        this.incidentTypeCategory = incidentTypeCategory;
    }

    public void setInitialLatitude(Double initialLatitude) {
        this.initialLatitude = initialLatitude;
    }

    public void setInitialLongitude(Double initialLongitude) {
        this.initialLongitude = initialLongitude;
    }

    public void setIsValid(Integer isValid) {
        this.isValid = isValid;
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

    public void setPercentContained(Object percentContained) {
        this.percentContained = percentContained;
    }

}
