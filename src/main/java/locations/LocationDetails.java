package locations;

/**
 * The directory details of a location: name, address, zone, category, type, subtype and any extra
 * data.
 */
public class LocationDetails {
	public final String name, address, category, type, subType;
	public final int zone;
	public final Object extra;

	public LocationDetails(String name, String address, int zone, String category, String type, String subType,
			Object extra) {
		this.name = name;
		this.address = address;
		this.zone = zone;
		this.category = category;
		this.type = type;
		this.subType = subType;
		this.extra = extra;
	}
}
