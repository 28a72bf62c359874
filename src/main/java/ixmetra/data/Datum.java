package ixmetra.data;

import annotations.a_2;
import annotations.c_2;

/**
 * One station entry. Every field stays null until set.
 */
public class Datum {

    @c_2("station")
    @a_2
    private Station station;
    @c_2("lon")
    @a_2
    private Double lon;
    @c_2("lat")
    @a_2
    private Double lat;
    @c_2("uid")
    @a_2
    private Integer uid;
    /**
     * The aqi is kept as a String. Parse it before any numeric comparison, and allow for values
     * that are not numbers.
     */
    @c_2("aqi")
    @a_2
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
