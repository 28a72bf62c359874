/*
 * Plain holder of seven string values, set and read directly through public fields.
 */
package ixmetra.data.purpleairaqi;

public class AQIData {

    public String aqi;
    public String lat;
    public String lng;
    public String name;
    public String rh;
    public String temp;
    public String updated;
}
