/*
 * Looks up named places for the planet selected in MyApplicationEarth and returns them as a list
 * of Place objects, or null on bad input or failure. For Earth it fetches an XML search reply
 * through HttpFetcher and reads the lat, lon and display_name attributes of each place. For Mars
 * and Moon it builds a WFS GetFeature URL with a name filter and delegates to the shared
 * PlanetNameCloudService, returning its static results list.
 */
package app.airquality;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import places.HttpFetcher;
import model.Place;

import ixmetra.MyApplicationEarth;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PlaceFinder
{
    /**
     * Null or empty text and any planet other than the three named return null, so callers must
     * check for null as well as for an empty list.
     */
    public List findPlaces(final String filterText)
    {
        if (filterText == null) return null;
        if (filterText.length() < 1) return null;

        if (MyApplicationEarth.planetName.equals("Earth"))
        {
            ArrayList nomPlaces = searchNominatim(filterText);

            return nomPlaces;
        }
        else if (MyApplicationEarth.planetName.equals("Mars"))
        {
            // The Literal begins with the '*' wildcard declared in the filter, so the pattern
            // matches feature names that end with the encoded text.
            String nominatGazetteerUrl =  MyApplicationEarth.planetNamesUrl + "?map=/var/www/html/mapfiles/mars/mars_nomen_wfs.map&service=WFS&version=1.1.0&" +
                    "&TYPENAME=MARS_POINT&REQUEST=getfeature&PropertyName=clean_feature&Filter=<Filter><PropertyIsLike wildcard='*' singleChar='.' escape='!'><PropertyName>clean_feature</PropertyName><Literal>" +
                    "*" + encodeFilterText(filterText) +
                    "</Literal></PropertyIsLike></Filter>&outputformat=application/json;%20subtype=geojson";
            return queryPlanetPoints(nominatGazetteerUrl);

        }
        else if (MyApplicationEarth.planetName.equals("Moon"))
        {
            String nominatGazetteerUrl = MyApplicationEarth.planetNamesUrl + "?map=/var/www/html/mapfiles/moon/moon_nomen_wfs.map&service=WFS&version=1.1.0&" +
                    "&TYPENAME=MOON_POINT&REQUEST=getfeature&PropertyName=clean_feature&Filter=<Filter><PropertyIsLike wildcard='*' singleChar='.' escape='!'><PropertyName>clean_feature</PropertyName><Literal>" +
                    "*" + encodeFilterText(filterText) +
                    "</Literal></PropertyIsLike></Filter>&outputformat=application/json;%20subtype=geojson";

            return queryPlanetPoints(nominatGazetteerUrl);
        }
        else return null;
    }

    /**
     * Returns null when the fetch fails, the reply is empty or parsing throws, and an empty list
     * when no place element qualifies.
     */
    protected ArrayList searchNominatim(String queryText)
    {
        String nominatimUrl;

        try
        {
            try
            {
                // The query is URL-encoded, e.g. "new york" becomes "new+york", and appended as is
                // to placeSearchUrl.
                nominatimUrl = MyApplicationEarth.placeSearchUrl +
                               URLEncoder.encode(queryText, "UTF-8");
            }
            catch (UnsupportedEncodingException e) // UTF-8 should always be supported
            {
                nominatimUrl = MyApplicationEarth.placeSearchUrl +
                               queryText.replaceAll(" ", "+");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }

        try
        {
            String nominatimResponse;

            try
            {
                nominatimResponse = HttpFetcher.fetch(nominatimUrl);
            }
            catch (Exception e)
            {
                System.out.println("NominGazetteer.findPlaces() ex:" + e.getMessage());
                return null;
            }

            if (nominatimResponse == null || nominatimResponse.length() < 1) return null;

            // Parse the response
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(false);
            // Reject DOCTYPE declarations and entity expansion in the remote document
            try
            {
                // Parsers lacking this feature throw ParserConfigurationException, which is
                // ignored so parsing still goes ahead with only entity expansion turned off.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            }
            catch (ParserConfigurationException e)
            {
                // feature not supported by this parser
            }
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new ByteArrayInputStream(nominatimResponse.getBytes(StandardCharsets.UTF_8)));

            // Use the factory to create an XPath instance
            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xPath = xPathFactory.newXPath();
            // Selects place elements that are direct children of a root searchresults element; any
            // other layout yields an empty list.
            NodeList nodeList = (NodeList)xPath.evaluate("/searchresults/place", doc, XPathConstants.NODESET);
            ArrayList places = new ArrayList(nodeList.getLength());
            for (int i = 0; i < nodeList.getLength(); i++)
            {
                Node nd = nodeList.item(i);

                String name = "";
                String lat = "";
                String lon = "";

                NamedNodeMap namedNodeMap = nd.getAttributes();

                for (int a = 0; a < namedNodeMap.getLength(); a++)
                {
                    Node node = nd.getAttributes().item(a);
                    String attrName = node.getNodeName();
                    if (attrName.equals("lat"))
                        lat = node.getNodeValue();
                    if (attrName.equals("lon"))
                        lon = node.getNodeValue();
                    if (attrName.equals("display_name"))
                        name = node.getNodeValue();
                }

                // A place is kept only if all three attributes are present and non-empty.
                if (name != null && !lat.equals("") && !lon.equals("") && !name.equals(""))
                {
                    Place place = new Place();
                    // A malformed lat or lon throws here, and the outer catch then discards every
                    // place parsed so far and returns null.
                    place.setLatitude(Float.parseFloat(lat));
                    place.setLongitude(Float.parseFloat(lon));
                    place.setName(name);

                    places.add(place);
                }
            }
            return places;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    protected ArrayList queryPlanetPoints(String url)
    {
        try
        {
            // sendRequest runs synchronously on this thread, so results is filled when it returns.
            // The list returned is the shared static one, and the next sendRequest clears it
            // before installing a new list. An invalid URL makes request building throw, which
            // lands in the catch below and yields null.
            MyApplicationEarth.planetPointNameCloudService.sendRequest(url);
            return PlanetNameCloudService.results;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Escapes & first so the ampersands added by &lt; and &gt; are not escaped again, then
     * URL-encodes; for example "A&B" becomes "A&amp;B" and then "A%26amp%3BB".
     */
    private static String encodeFilterText(String text)
    {
        String xml = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        try
        {
            return URLEncoder.encode(xml, "UTF-8");
        }
        catch (UnsupportedEncodingException e) // UTF-8 should always be supported
        {
            return xml.replace(" ", "+");
        }
    }
}
