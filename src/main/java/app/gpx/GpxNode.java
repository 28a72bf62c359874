package app.gpx;

import org.xml.sax.Attributes;

/**
 * A GPX element read with SAX: the parser hands it the events of its child elements, with the
 * text of the element that just ended in text.
 */
public class GpxNode {
    protected final String tag;
    protected String text;

    public GpxNode(String tag) {
        this.tag = tag;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
    }

    public void endElement(String uri, String localName, String qName) {
    }
}
