package ixmetra.data;

import java.util.Date;

/**
 * One measurement record with public fields. captured_at is a Date, and the Object fields hold
 * whatever type the source gives them.
 */
public class Safecast {
    public int id;
    public int user_id;
    public Date captured_at;
    public int device_id;
    public double value;
    public double latitude;
    public double longitude;
    public String unit;
    public Object location_name;
    public Object height;
    public Object devicetype_id;
    public Object channel_id;
    public int original_id;
    public Object measurement_import_id;
    public Object sensor_id;
    public Object station_id;

}
