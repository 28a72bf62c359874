/*
 * Holds one earthquake's data, with plain getters and setters and no JSON annotations. The fields
 * are protected, so subclasses and classes in this package can set them directly. Location is
 * stored as a single Position2 rather than separate coordinates.
 */
package ixmetra.data;

import geom.Position2;

public class Earthquake {
    protected String detail;
    protected Integer felt;
    /**
     * Stored as Number, so any numeric type can go in here. Call doubleValue() or a similar method
     * to read it.
     */
    protected Number mag;
    protected String magType;
    protected String place;
    protected Position2 position;
    /**
     * Time is a Number too. Its unit and epoch are not fixed here.
     */
    protected Number time;
    /**
     * Stored as an Integer flag that can be null.
     */
    protected Integer tsunami;
    protected String type;

    public String getDetail() {
        return detail;
    }

    public Integer getFelt() {
        return felt;
    }

    public Number getMag() {
        return mag;
    }

    public String getMagType() {
        return magType;
    }

    public String getPlace() {
        return place;
    }

    public Position2 getPosition() {
        return position;
    }

    public Number getTime() {
        return time;
    }

    public Integer getTsunami() {
        return tsunami;
    }

    public String getType() {
        return type;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setFelt(Integer felt) {
        this.felt = felt;
    }

    public void setMag(Number mag) {
        this.mag = mag;
    }

    public void setMagType(String magType) {
        this.magType = magType;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setPosition(Position2 position) {
        this.position = position;
    }

    public void setTime(Number time) {
        this.time = time;
    }

    public void setTsunami(Integer tsunami) {
        this.tsunami = tsunami;
    }

    public void setType(String type) {
        this.type = type;
    }


}
