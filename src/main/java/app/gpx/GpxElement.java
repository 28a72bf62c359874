package app.gpx;

import org.xml.sax.Attributes;

/**
 * A GPX element that keeps the names and attributes it was read with.
 */
public class GpxElement extends GpxNode {
    protected final String uri, localName, qName;
    protected final Attributes attributes;

    public GpxElement(String tag, String uri, String localName, String qName, Attributes attributes) {
        super(tag);
        this.uri = uri;
        this.localName = localName;
        this.qName = qName;
        this.attributes = attributes;
    }
}
