package ixmetra.data;

import annotations.a_2;
import annotations.c_2;

/**
 * Attributes of one incident. All fields are nullable and null until set.
 */
public class Attributes {

    /**
     * CalculatedAcres and PercentContained are typed Object, so callers must check the runtime
     * type before treating either as a number.
     */
    @c_2("CalculatedAcres")
    @a_2
    private Object calculatedAcres;
    /**
     * The created and modified times are Longs; unboxing an unset one into a long throws
     * NullPointerException.
     */
    @c_2("CreatedOnDateTime_dt")
    @a_2
    private Long createdOnDateTimeDt;
    @c_2("DailyAcres")
    @a_2
    private Double dailyAcres;
    @c_2("IncidentName")
    @a_2
    private String incidentName;
    @c_2("IncidentTypeCategory")
    @a_2
    private String incidentTypeCategory;
    /**
     * The initial latitude and longitude may be null, so check them before placing a marker.
     */
    @c_2("InitialLatitude")
    @a_2
    private Double initialLatitude;
    @c_2("InitialLongitude")
    @a_2
    private Double initialLongitude;
    /**
     * IsValid is an Integer, not a boolean. Compare it with a value rather than unboxing it
     * blindly.
     */
    @c_2("IsValid")
    @a_2
    private Integer isValid;
    @c_2("ModifiedOnDateTime_dt")
    @a_2
    private Long modifiedOnDateTimeDt;
    /**
     * The county and state are kept as the raw strings received.
     */
    @c_2("POOCounty")
    @a_2
    private String pOOCounty;
    @c_2("POOState")
    @a_2
    private String pOOState;
    @c_2("PercentContained")
    @a_2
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
