/*
 * Mutable holder of five public String fields, with no methods or checks.
 */
package ixmetra.data.airtemp;

public class AirTempData {
    public String name;
    public String temp;
    public String lat;
    public String lng;
    public String updated;
}
