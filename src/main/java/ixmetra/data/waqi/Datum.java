/*
 * Gson maps one entry of a response onto this bean: a numeric uid, the aqi value, a coordinate
 * pair and a nested Station. Every field is a boxed type, so a key missing from the JSON leaves
 * its field null rather than zero.
 */
package ixmetra.data.waqi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

	@SerializedName("uid")
	@Expose
	private Integer uid;
	@SerializedName("aqi")
	@Expose
	private String aqi;
	@SerializedName("lat")
	@Expose
	private Double lat;
	@SerializedName("lon")
	@Expose
	private Double lon;
	@SerializedName("station")
	@Expose
	private Station station;

	public Datum() {
	}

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
