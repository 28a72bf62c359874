package app.gpx;

import extension.Extensions;
import geom.Position2;
import gov.nasa.worldwind.util.Logging;

import org.xml.sax.Attributes;

public class Waypoint
    extends GpxNode
    // ===================================
    implements Comparable
    // ===================================
{

    /**
    * A Waypoint contains information about a specific point of interest.
    */

    public String name; // The name of the waypoint, read from the name element.
    String creator;

    public double sortKey;
    public Position2 position;
    public String sym = "";
    public Extensions extensions = new Extensions();
    private boolean visible = true;
    private Number hdop;
    public float precision;
    public float speed;
    public double distance;
    private String source = "";
    private String type = "";
    public boolean selected = false;
    private String symbolName = "";
    private String extra = "";

    public boolean modified = false;

    public boolean highlighted = false;

    public int index = 0;


    public void setModified(boolean modified)
    {
        this.modified = modified;
    }


    public void setName(String name) {
        if (name == null) {
            String message = Logging.getMessage("nullValue.NameIsNull");
            throw new IllegalArgumentException(message);
        }
        this.name = name;
    }


    public void setHighlighted(boolean highlighted)
    {
        this.highlighted = highlighted;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setElevation(double elevation)
    {
        this.elevation = elevation;
    }

    public void setCreator(String creator)
    {
        this.creator = creator;
    }



    public String description;

    // The LAT and LON fields are the position of the waypoint. These must be a floating point numbers.

    public double latitude = 0;
    // location, lat+lon in decimal degrees
    public double longitude = 0;

    public double getLatitude()
    {
        return latitude;
    }

    public int compareTo(Object object)
    {
        // Arguments that are not Waypoints throw ClassCastException.
        return compareBySortKey((Waypoint) object);
    }

    public double getLongitude()
    {
        return longitude;
    }

    public double getElevation()
    {
        return elevation;
    }
    /**
    * The elevation (in meters) of the point, read from the <code>ele</code> element.
    */

    private double elevation;          // point elevation (altitude), in meters
    private String comment;           // text of the cmt element
    private String kind;            // describes this Waypoint.


    @Override
    public void endElement(String uri, String localName, String qName)
    {
        // The check comes first because every branch below calls equalsIgnoreCase on localName.
        if (localName == null)
        {
            String message = Logging.getMessage("nullValue.LNameIsNull");
            throw new IllegalArgumentException(message);
        }

        // store the collected element text in the matching field
        if (localName.equalsIgnoreCase("ele"))
            this.elevation = Double.parseDouble(text);

        if (localName.equalsIgnoreCase("sym"))
            this.sym = text;

        if (localName.equalsIgnoreCase("name"))
            this.name = text.trim();

        if (localName.equalsIgnoreCase("cmt"))
            this.comment = text.trim();

        if (localName.equalsIgnoreCase("desc"))
            this.description = text.trim();
    }


    // --------------------------------------------------------------------------------------------------------
    // XML Parser handling
    // ---------------------------

    @Override
    public void startElement(String uri, String localName, String type, Attributes attrs)
    {

    }


    public Waypoint(String name, String creator, String description, double latitude, double longitude, Number hdop,
        Number pdop, double course, String kind)
    {
        super("wpt");
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.hdop = hdop;
        this.creator = creator;
        this.pdop = pdop;
        this.description = description;
        this.course = course;
        this.kind = kind;
        // The int 0 autoboxes, so getGeoidHeight returns an Integer here.
        this.geoidHeight = 0;
        // Elevation is still 0 at this point, and an ele read later does not update this field.
        position = Position2.fromDegrees(this.latitude, this.longitude, elevation);
    }


    /**
     * An unnamed waypoint at latitude and longitude 0, to be filled in with the setters.
     */
    public Waypoint()
    {
        this(null, null, null, 0, 0, null, null, 0, null);
    }

    public int compareBySortKey(Waypoint object)
    {
        // Only sortKey decides the order, and equal keys compare as 0. Double.compareTo puts NaN
        // above every number and -0.0 below 0.0.
        return new Double(sortKey).compareTo(object.sortKey);
    }

    public Number getGeoidHeight()
    {
        return geoidHeight;
    }

    public String getDescription()
    {
        return description;
    }
    //  ---------------------------------------------------------------------------------------------------

    // Accessor & Mutator Methods
    //   ---------------------------------------------------------------------------------------------------

    public double getCourse()
    {
        return course;
    }

    public String toString()
    {
        // For latitude 47, longitude 8.5, elevation 412 and name Summit this gives "( 47.000000°,
        // 8.500000°,      412.0 m, Summit)".
        return String.format("(%10.6f\u00b0, %11.6f\u00b0, %10.4g m, %s)", latitude, longitude, elevation, name,
            comment, description);

    }

    public Number getHdop()
    {
        return hdop;
    }

    public Number getPdop()
    {
        return pdop;
    }


    private Number pdop;
    private double course;
    private Number geoidHeight;

    public String getCreator()
    {
        return creator;
    }

    public Position2 getPosition()
    {
        // This is rebuilt on each call so it reflects an elevation parsed after construction,
        // unlike the position field.
        return Position2.fromDegrees(latitude, longitude, elevation);
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean aFlag)
    {
        visible = aFlag;
    }

    // ---------------------------------------------------------------------------------------------------
}
