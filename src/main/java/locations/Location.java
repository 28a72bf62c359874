package locations;

/**
 * A named place from the location directory: its kind, contact, coordinate, details and distance.
 */
public class Location {
	public String name;
	private String id, type, subType, telephone, webLink, description;
	private DmsCoordinate coordinate;
	private LocationDetails details;
	private double distance;

	public String getName() {
		return name;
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

	public DmsCoordinate getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(DmsCoordinate coordinate) {
		this.coordinate = coordinate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/** The details carry the location's name, which becomes its name (the list is sorted by it). */
	public void setDetails(LocationDetails details) {
		this.details = details;
		name = details.name;
	}
}
