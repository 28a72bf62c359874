package ixmetra.data;

import annotations.a_2;
import annotations.c_2;

/**
 * Plain holder for one air-quality reading. Every field is a boxed type, so a value never set
 * reads as null rather than 0, and unboxing it into an int or double throws NullPointerException.
 */
public class AQIList {
    @c_2("AQI")
    @a_2
    private Integer aQI;
    @c_2("AgencyName")
    @a_2
    private String agencyName;
    @c_2("Category")
    @a_2
    private Integer category;
    /**
     * The two station codes are kept as text, so leading zeros in them are preserved.
     */
    @c_2("FullAQSCode")
    @a_2
    private String fullAQSCode;
    @c_2("IntlAQSCode")
    @a_2
    private String intlAQSCode;
    /**
     * Latitude and longitude are nullable Doubles; check both before building a position from
     * them.
     */
    @c_2("Latitude")
    @a_2
    private Double latitude;
    @c_2("Longitude")
    @a_2
    private Double longitude;
    @c_2("Parameter")
    @a_2
    private String parameter;
    @c_2("SiteName")
    @a_2
    private String siteName;
    /**
     * The UTC time stays a String and is not parsed here.
     */
    @c_2("UTC")
    @a_2
    private String uTC;
    @c_2("Unit")
    @a_2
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
