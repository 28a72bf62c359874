package location;

import locations.LocationDetails;

/**
 * A named location of the location directory (LocationCloudService), listed by LocationListFragment
 * and kept in Settings' location list.
 */
public class Location2 {
    public String name;
    private String id, type, subType, telephone, webLink, description;
    private DmsCoordinate coordinate;
    private double distance;
    private LocationDetails details;

    public String getName() {
        return name;
    }

    public DmsCoordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(DmsCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /** The details carry the location's name, which becomes its name. */
    public void setDetails(LocationDetails details) {
        this.details = details;
        name = details.name;
    }
}
