package app.airquality;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.gpx.LabelStyle;
import app.gpx.Waypoint;
import earth.view.WorldWindowFragment;
import ixmetra.MyApplicationEarth;

/**
 * The feeds the user starts by switching their layer on, served by the local feed server, with the
 * phone at LAT, LON.
 */
public class LayerFeedsTest extends FeedTestBase {

    @Test
    public void usAirQualityMonitorsAreDrawnAndTheNearestFound() throws Exception {
        startHere();
        WorldWindowFragment.aqiUsaLayer.setEnabled(true);
        UsaAirQualityService aqi = MyApplicationEarth.aqiUSAPM25CloudInterface;
        await(() -> aqi.currentPoint != null && !aqi.currentPoint.extensions.updated.equals("unknown"));
        // the PM2.5 monitors of the last hour in the box of the US states
        assertEquals("[(124) USG, (162) Unhealthy, (42) Good, (88) Moderate]", texts(WorldWindowFragment.aqiUsaLayer));
        assertDistance(38.311, -122.296, aqi.currentPoint.extensions.distance); // Napa, the nearest at Moderate or above
        assertEquals("2", aqi.currentPoint.extensions.category);
    }

    @Test
    public void worldAirQualityStationsAreDrawnAndTheNearestFound() throws Exception {
        startAt(35.0, 139.0); // in Japan: the stations are beyond the range limit from California
        WorldWindowFragment.aqiWorldLayer.setEnabled(true);
        AirQualityCloudService2 aqi = MyApplicationEarth.aqiWorldPM25CloudInterface;
        await(() -> aqi.currentStation != null && !aqi.currentStation.extensions.aqiTime.equals("unknown"));
        assertEquals(4, labels(WorldWindowFragment.aqiWorldLayer).size()); // one station has no reading
        assertDistance(35.690, 139.700, aqi.currentStation.extensions.aqiDistance); // Tokyo, Moderate
        assertEquals("2", aqi.currentStation.extensions.aqiValue);
    }

    @Test
    public void purpleAirSensorsAreDrawnAndTheNearestToAPlaceFound() throws Exception {
        Waypoint home = new Waypoint("0", "Home", "", LAT, LON, 0, 0, 0.0, "");
        MyApplicationEarth.poiList.add(home);
        startHere();
        WorldWindowFragment.purpleAirLayer.setEnabled(true);
        await(() -> !home.extensions.aqiUpdated.equals("unknown"));
        // outdoor sensors seen in the last week, Moderate or above after the EPA correction
        assertEquals(3, labels(WorldWindowFragment.purpleAirLayer).size());
        assertDistance(37.880, -122.240, home.extensions.aqiDistance); // Berkeley Hills
    }

    @Test
    public void radiationReadingsAreDrawnAndTheNearestFound() throws Exception {
        startHere();
        WorldWindowFragment.radiationLayer.setEnabled(true);
        AirQualityCloudService radiation = MyApplicationEarth.radiationMonitoringCloudService;
        await(() -> radiation.userLocation != null && !radiation.userLocation.extensions.aqi.equals("unknown"));
        assertEquals(5, labels(WorldWindowFragment.radiationLayer).size());
        assertDistance(37.770, -122.420, radiation.userLocation.extensions.distance); // San Francisco
        assertEquals("28.0", radiation.userLocation.extensions.aqi);
    }

    @Test
    public void airTemperaturesAreDrawnAndTheNearestFound() throws Exception {
        startHere();
        WorldWindowFragment.airTempLayer.setEnabled(true);
        await(() -> CloudService.nearestPoint != null);
        assertEquals("[64.0F, 70.0F, 78.0F, 85.0F]", texts(WorldWindowFragment.airTempLayer));
        for (LabelStyle label : labels(WorldWindowFragment.airTempLayer))
            if (label.anchor == CloudService.nearestPoint) { // Berkeley Hills
                assertEquals(37.880, label.anchor.latitude.degrees, 1e-4);
                assertDistance(37.880, -122.240, String.valueOf(label.scaleX));
            }
    }
}
