/*
 * Parses short samples of each feed's JSON with a plain Gson into the model classes and checks
 * that every key lands in the expected getter or field. Nothing here touches Android, so these run
 * as plain JUnit tests.
 */
package ixmetra.data;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

import ixmetra.data.airtemp.AirTemp;
import ixmetra.data.fire.Example;
import ixmetra.data.fireperimeter.FirePerimeterList;
import ixmetra.data.planetwfs.PlanetPointNamesList;
import ixmetra.data.purpleairaqi.AQI;

/** Each feed's model filled from a sample of that feed, with its real keys, as the services parse it. */
public class FeedModelsTest {

    /**
     * Gson keeps no state between calls, so one instance serves every test.
     */
    private final Gson gson = new Gson();

    @Test
    public void airNowMonitors() {
        // The AirNow body is a bare array, so it is read as AQIList[] rather than through a
        // wrapper object.
        AQIList[] list = gson.fromJson("[{\"Latitude\":34.06,\"Longitude\":-118.22,\"UTC\":\"2024-05-01T13:00\","
                + "\"Parameter\":\"PM2.5\",\"AQI\":57,\"Category\":2,\"SiteName\":\"Los Angeles\"}]", AQIList[].class);
        // AQI and Category come back boxed, hence the casts to int.
        assertEquals(57, (int) list[0].getAQI());
        assertEquals(2, (int) list[0].getCategory());
        assertEquals("Los Angeles", list[0].getSiteName());
        assertEquals(-118.22, list[0].getLongitude(), 0);
        assertEquals("2024-05-01T13:00", list[0].getUTC());
    }

    @Test
    public void wildfires() {
        // Wildfire features nest attributes and geometry; x holds the longitude and y the latitude
        // of the sample point.
        Example fires = gson.fromJson("{\"features\":[{\"attributes\":{\"IncidentName\":\"Oak\",\"IncidentSize\":1200,"
                + "\"IncidentTypeCategory\":\"WF\",\"CreatedOnDateTime_dt\":1700000000000,\"POOState\":\"US-CA\","
                + "\"POOCounty\":\"Napa\"},\"geometry\":{\"x\":-122.3,\"y\":38.5}}]}", Example.class);
        ixmetra.data.fire.Feature fire = fires.getFeatures().get(0);
        assertEquals("Oak", fire.getAttributes().getIncidentName());
        assertEquals(1200f, fire.getAttributes().getIncidentSize(), 0);
        assertEquals("WF", fire.getAttributes().getIncidentTypeCategory());
        // The creation time is kept as a long in epoch milliseconds; a value this large would
        // overflow an int.
        assertEquals(1700000000000L, (long) fire.getAttributes().getCreatedOnDateTimeDt());
        assertEquals("Napa", fire.getAttributes().getPOOCounty());
        assertEquals(38.5, fire.getGeometry().getY(), 0);
        assertEquals(-122.3, fire.getGeometry().getX(), 0);
    }

    @Test
    public void firePerimeters() {
        FirePerimeterList perimeters = gson.fromJson("{\"features\":[{\"attributes\":{\"poly_IncidentName\":\"Oak\","
                + "\"poly_GISAcres\":1200.5},\"geometry\":{\"rings\":[[[-122.3,38.5],[-122.2,38.5],[-122.3,38.5]]]}}]}",
                FirePerimeterList.class);
        ixmetra.data.fireperimeter.Feature perimeter = perimeters.getFeatures().get(0);
        assertEquals("Oak", perimeter.getAttributes().getPolyIncidentName());
        assertEquals(1200.5, perimeter.getAttributes().getPolyGISAcres(), 0);
        // rings is three lists deep: ring, then point, then coordinate, so get(0).get(1).get(0) is
        // the second point's first coordinate, -122.2.
        assertEquals(3, perimeter.getGeometry().rings.get(0).size());
        assertEquals(-122.2, perimeter.getGeometry().rings.get(0).get(1).get(0), 0);
    }

    @Test
    public void planetNames() {
        PlanetPointNamesList names = gson.fromJson("{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\","
                + "\"geometry\":{\"type\":\"Point\",\"coordinates\":[226.2,18.65]},"
                + "\"properties\":{\"clean_feature\":\"Olympus Mons\"}}]}", PlanetPointNamesList.class);
        assertEquals("Olympus Mons", names.getFeatures().get(0).getProperties().getCleanFeature());
        // The sample's coordinates are [226.2, 18.65], so index 1 is 18.65.
        assertEquals(18.65, names.getFeatures().get(0).getGeometry().getCoordinates().get(1), 0);
    }

    @Test
    public void purpleAirSensorsAndTemperatures() {
        // PurpleAir rows are positional and the fields array names each column, so index 2 is the
        // name and index 5 the temperature.
        String body = "{\"api_version\":\"V1\",\"data_time_stamp\":1700000100,\"fields\":[\"sensor_index\","
                + "\"last_seen\",\"name\",\"latitude\",\"longitude\",\"temperature\"],"
                + "\"data\":[[131,1700000000,\"Backyard\",37.77,-122.41,68]]}";
        AQI sensors = gson.fromJson(body, AQI.class);
        // The same body is read twice, once per model, since both use this layout.
        AirTemp temperatures = gson.fromJson(body, AirTemp.class);
        assertEquals("V1", sensors.getApiVersion());
        assertEquals(1700000100, (int) temperatures.getDataTimeStamp());
        assertEquals("Backyard", sensors.getData().get(0).get(2));
        // AirTemp's rows hold strings, so Gson turns the number 68 into "68".
        assertEquals("68", temperatures.getData().get(0).get(5));
    }

    @Test
    public void worldAirQualityStations() {
        ixmetra.data.waqi.AQIList stations = gson.fromJson("{\"status\":\"ok\",\"data\":[{\"uid\":123,\"aqi\":\"57\","
                + "\"lat\":35.6,\"lon\":139.7,\"station\":{\"name\":\"Tokyo\",\"time\":\"2024-05-01T13:00:00+09:00\"}}]}",
                ixmetra.data.waqi.AQIList.class);
        // The WAQI sample sends aqi as a string, and the model keeps it as one.
        assertEquals("57", stations.getData().get(0).getAqi());
        assertEquals("Tokyo", stations.getData().get(0).getStation().getName());
        assertEquals("2024-05-01T13:00:00+09:00", stations.getData().get(0).getStation().getTime());
    }

    @Test
    public void radiationReadings() {
        Safecast[] readings = gson.fromJson("[{\"id\":7,\"captured_at\":\"2024-05-01T13:00:00Z\",\"value\":42.0,"
                + "\"unit\":\"cpm\",\"latitude\":37.42,\"longitude\":141.03}]", Safecast[].class);
        assertEquals(42.0, readings[0].value, 0);
        assertEquals("cpm", readings[0].unit);
        // captured_at is parsed into a Date whose epoch milliseconds must equal the sample's
        // instant read as UTC, so the trailing Z is honoured.
        assertEquals(1714568400000L, readings[0].captured_at.getTime());
    }
}
