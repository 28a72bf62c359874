/*
 * Holds one JSON response as a Gson-bound object. Each private field is paired with a
 * SerializedName key, so Gson reads that key into the field and writes the field back out under
 * the same key. The data field is a table of string rows, while fields and locationTypes are flat
 * string lists. The getters and setters hand the stored references straight through, with no
 * copying or checks.
 */
package ixmetra.data.airtemp;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AirTemp {

    @SerializedName("api_version")
    @Expose
    private String apiVersion;
    /**
     * Rows of string cells: a JSON array of arrays maps onto this nested list. It stays null when
     * the key is absent, so callers must check it before iterating.
     */
    @SerializedName("data")
    @Expose
    private List<List<String>> data = null;
    /**
     * Integer rather than int, so a missing or null key leaves null instead of 0; the same holds
     * for the other Integer fields.
     */
    @SerializedName("data_time_stamp")
    @Expose
    private Integer dataTimeStamp;
    @SerializedName("fields")
    @Expose
    private List<String> fields = null;
    @SerializedName("firmware_default_version")
    @Expose
    private String firmwareDefaultVersion;
    @SerializedName("location_type")
    @Expose
    private Integer locationType;
    @SerializedName("location_types")
    @Expose
    private List<String> locationTypes = null;
    @SerializedName("max_age")
    @Expose
    private Integer maxAge;
    @SerializedName("time_stamp")
    @Expose
    private Integer timeStamp;

    public String getApiVersion() {
        return apiVersion;
    }

    public List<List<String>> getData() {
        return data;
    }

    public Integer getDataTimeStamp() {
        return dataTimeStamp;
    }

    public List<String> getFields() {
        return fields;
    }

    public String getFirmwareDefaultVersion() {
        return firmwareDefaultVersion;
    }

    public Integer getLocationType() {
        return locationType;
    }

    public List<String> getLocationTypes() {
        return locationTypes;
    }

    public Integer getMaxAge() {
        return maxAge;
    }

    public Integer getTimeStamp() {
        return timeStamp;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setData(List<List<String>> data) {
        this.data = data;
    }

    public void setDataTimeStamp(Integer dataTimeStamp) {
        this.dataTimeStamp = dataTimeStamp;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public void setFirmwareDefaultVersion(String firmwareDefaultVersion) {
        this.firmwareDefaultVersion = firmwareDefaultVersion;
    }

    public void setLocationType(Integer locationType) {
        this.locationType = locationType;
    }

    public void setLocationTypes(List<String> locationTypes) {
        this.locationTypes = locationTypes;
    }

    public void setMaxAge(Integer maxAge) {
        this.maxAge = maxAge;
    }

    public void setTimeStamp(Integer timeStamp) {
        this.timeStamp = timeStamp;
    }
}
