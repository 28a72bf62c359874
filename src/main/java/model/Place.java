package model;

/**
 * A named place: a point of interest kept in pois.db, or a result of a place search.
 */
public class Place {

    private long id;
    private String name;
    private String description;
    private double latitude;
    private double longitude;
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    /** A place search result is usable when it has a name and a location on the globe. */
    public boolean isValid() {
        return name != null && !name.isEmpty() && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The POI editor's name for the description. */
    public String getLocation() {
        return description;
    }

    public void setLocation(String location) {
        this.description = location;
    }

    /** The POI list's name for the selected flag. */
    public boolean isChecked() {
        return selected;
    }

    public void setChecked(boolean checked) {
        this.selected = checked;
    }

    public void toggleChecked() {
        selected = !selected;
    }
}
