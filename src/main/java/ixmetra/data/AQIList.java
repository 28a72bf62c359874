/*
 * Gson model for one air-quality reading, with every field bound to its JSON key by
 * @SerializedName and marked @Expose, so it is still read when Gson is built to skip fields that
 * lack @Expose. The getters and setters only copy values and do no checks. All fields are boxed
 * types, so a key missing from the JSON leaves its field null instead of 0.
 */
package ixmetra.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AQIList {
    /**
     * Index value as a boxed Integer, so getAQI() can return null and unboxing it needs a null
     * check first.
     */
    @SerializedName("AQI")
    @Expose
    private Integer aQI;
    @SerializedName("AgencyName")
    @Expose
    private String agencyName;
    @SerializedName("Category")
    @Expose
    private Integer category;
    /**
     * Site codes are kept as strings, exactly as they appear in the JSON.
     */
    @SerializedName("FullAQSCode")
    @Expose
    private String fullAQSCode;
    @SerializedName("IntlAQSCode")
    @Expose
    private String intlAQSCode;
    /**
     * Latitude and longitude are separate Doubles, and either one can be null.
     */
    @SerializedName("Latitude")
    @Expose
    private Double latitude;
    @SerializedName("Longitude")
    @Expose
    private Double longitude;
    @SerializedName("Parameter")
    @Expose
    private String parameter;
    @SerializedName("SiteName")
    @Expose
    private String siteName;
    /**
     * The timestamp stays a raw string and is not parsed into a date here.
     */
    @SerializedName("UTC")
    @Expose
    private String uTC;
    @SerializedName("Unit")
    @Expose
    private String unit;

    public Integer getAQI() {
        return aQI;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public Integer getCategory() {
        return category;
    }

    public String getFullAQSCode() {
        return fullAQSCode;
    }

    public String getIntlAQSCode() {
        return intlAQSCode;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getParameter() {
        return parameter;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getUTC() {
        return uTC;
    }

    public String getUnit() {
        return unit;
    }

    public void setAQI(Integer aQI) {
        this.aQI = aQI;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setFullAQSCode(String fullAQSCode) {
        this.fullAQSCode = fullAQSCode;
    }

    public void setIntlAQSCode(String intlAQSCode) {
        this.intlAQSCode = intlAQSCode;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setUTC(String uTC) {
        this.uTC = uTC;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}
