package app.gpx;

import org.xml.sax.Attributes;

/**
* A route point.
* <p/>
* The <code>rtept</code> element is used to represent points along a route.
*/
// ====================================
public class RoutePoint extends GpxElement
// ====================================
{
    /**
    * Creates a route point element with the <code>rtept</code> tag.
    */
    public RoutePoint(String uri, String localName, String qName, Attributes attributes)
    {
        // The tag passed up is always rtept, whatever localName or qName the parser reported.
        super("rtept", uri, localName, qName, attributes);
    }
    // ---------------------------------------------
}//=======================================
// ---------------------------------------------
