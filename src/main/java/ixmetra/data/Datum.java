/*
 * Gson model of one station entry in a WorldAQI response. It holds coordinates, a numeric uid and
 * a nested Station object. Boxed fields stay null when their key is missing.
 */
package ixmetra.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("station")
    @Expose
    private Station station;
    @SerializedName("lon")
    @Expose
    private Double lon;
    @SerializedName("lat")
    @Expose
    private Double lat;
    @SerializedName("uid")
    @Expose
    private Integer uid;
    /**
     * The index comes as a string, so callers must parse it before treating it as a number.
     */
    @SerializedName("aqi")
    @Expose
    private String aqi;

    public String getAqi() {
        return aqi;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public Station getStation() {
        return station;
    }

    public Integer getUid() {
        return uid;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

}
