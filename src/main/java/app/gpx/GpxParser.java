/*
 * Reads tracks from a GPX stream with a SAX handler that keeps one open track, segment and point
 * at a time. Child text fills the open point, a closing trkpt adds it to the segment, a closing
 * trkseg adds the segment to the track, and a closing trk appends the track to the list getTracks
 * returns. Elements outside a trk, such as waypoints and routes, leave nothing behind.
 */
package app.gpx;

import com.ixmetra.data.TrackImpl;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.FileInputStream;
import java.io.InputStream;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import tracks.Track;
import tracks.TrackPoint;
import tracks.TrackSegment;

/**
 * Reads the tracks of a GPX document: each trk with its name and segments, each trkpt with its
 * position, elevation, time, course and speed.
 */
public class GpxParser {
    /**
     * Each parse appends here and nothing clears the list, so parsing two files with one parser
     * yields the tracks of both, in document order.
     */
    private final List<Track> tracks = new ArrayList<>();

    public List<Track> getTracks() {
        return tracks;
    }

    public void parseFile(String path) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            parse(in);
        }
    }

    public void parse(InputStream in) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With namespace awareness, localName is the bare tag, so a prefixed gpx:trkpt and a plain
        // trkpt match alike.
        factory.setNamespaceAware(true);
        // With both features off, the parser does not load external entities that the document
        // refers to.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.newSAXParser().parse(in, new Handler());
    }

    private class Handler extends DefaultHandler {
        private final StringBuilder text = new StringBuilder();
        private TrackImpl track;
        private TrackSegment segment;
        private TrackPoint point;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // The buffer is emptied at every start and end tag, so at an end tag it holds only the
            // text after the last child element, e.g. the digits of ele without the whitespace of
            // the enclosing element.
            text.setLength(0);
            if (localName.equals("trk")) {
                track = new TrackImpl();
                track.setSegments(new ArrayList<>());
            } else if (localName.equals("trkseg") && track != null) {
                segment = new TrackSegment();
            } else if (localName.equals("trkpt") && segment != null) {
                // A point is only made inside an open segment; e.g. lat="45.5" lon="-122.6"
                // becomes a point at those degrees.
                point = new TrackPoint(Double.parseDouble(attributes.getValue("lat")),
                        Double.parseDouble(attributes.getValue("lon")));
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            String value = text.toString().trim();
            // While a point is open, every end tag is matched against point fields, so a name
            // inside trkpt is ignored rather than renaming the track.
            if (point != null) {
                if (localName.equals("ele"))
                    point.elevation = Double.parseDouble(value);
                else if (localName.equals("time"))
                    point.time = OffsetDateTime.parse(value).toInstant().toEpochMilli();
                else if (localName.equals("course"))
                    point.heading = Double.parseDouble(value);
                else if (localName.equals("speed"))
                    point.speed = Double.parseDouble(value);
                else if (localName.equals("trkpt")) {
                    segment.getPoints().add(point);
                    point = null;
                }
            } else if (localName.equals("trkseg") && segment != null) {
                track.getSegments().add(segment);
                segment = null;
            } else if (localName.equals("name") && track != null && segment == null) {
                track.setName(value);
            } else if (localName.equals("trk") && track != null) {
                tracks.add(track);
                track = null;
            }
            text.setLength(0);
        }
    }
}
