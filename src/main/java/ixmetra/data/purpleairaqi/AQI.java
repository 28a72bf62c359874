/*
 * Maps a JSON response onto typed fields: version strings, Integer timestamps and ages, a list of
 * field names, a list of location types, and a table of rows in which every cell is a string. Gson
 * fills each field from the key named in its SerializedName annotation and ignores keys that have
 * no matching field.
 */
package ixmetra.data.purpleairaqi;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AQI {

    @Expose
    @SerializedName("api_version")
    private String apiVersion;
    /**
     * These are Integer, not Long, so Gson rejects a JSON number outside the int range or with a
     * fractional part, and the whole parse fails. An absent key leaves null, and unboxing that
     * null throws NullPointerException.
     */
    @Expose
    @SerializedName("data_time_stamp")
    private Integer dataTimeStamp;
    @Expose
    @SerializedName("firmware_default_version")
    private String firmwareDefaultVersion;
    @Expose
    @SerializedName("location_type")
    private Integer locationType;
    @Expose
    @SerializedName("max_age")
    private Integer maxAge;
    @Expose
    @SerializedName("time_stamp")
    private Integer timeStamp;
    /**
     * All three lists start as null and stay null when their keys are missing.
     */
    @Expose
    @SerializedName("fields")
    private List<String> fields = null;
    @Expose
    @SerializedName("location_types")
    private List<String> locationTypes = null;
    /**
     * Each inner list is one row of string cells. Nothing in this class links a cell position to
     * an entry in fields, so the caller must do any lookup by column name and convert cells to
     * numbers.
     */
    @Expose
    @SerializedName("data")
    private List<List<String>> data = null;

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
