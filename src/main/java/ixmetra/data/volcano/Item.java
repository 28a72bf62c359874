/*
 * Getters only: the fields are filled directly by whoever builds the item, so unfilled text stays
 * null.
 */
package ixmetra.data.volcano;

/** One volcano of the volcano locations answer. */
public class Item {
    private String name, location, country, morphology;
    /**
     * Primitive doubles, so a missing coordinate reads as 0, not null.
     */
    private double latitude, longitude;

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocation() {
        return location;
    }

    public String getCountry() {
        return country;
    }

    public String getMorphology() {
        return morphology;
    }
}
