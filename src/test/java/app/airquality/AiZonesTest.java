package app.airquality;

import static org.junit.Assert.assertEquals;

import com.ixmetra.android.apps.earthquakelocationsnow.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import earth.view.WorldWindowFragment;
import geom.Position2;
import gov.nasa.worldwind.render.Path;
import output.OutputState;
import overlays.PlacemarkLayer;

/** The AI zones request of the activity, answered by the local feed server, and its zones on the map. */
public class AiZonesTest extends FeedTestBase {

    @Test
    public void theZonesInViewOfTheCameraAreDrawn() throws Exception {
        MainActivity activity = start();
        activity.sendAIRequest(0, 38.4, -122.3, 100000, 0); // 100 km above Napa, looking north
        await(() -> OutputState.done);
        activity.addAIRectangles(new ArrayList<>(Arrays.asList(activity.getAIResponse())), 5, true, true, true, true);
        PlacemarkLayer zones = null;
        for (Object layer : WorldWindowFragment.layerList)
            if (layer instanceof PlacemarkLayer)
                zones = (PlacemarkLayer) layer;
        TreeSet<String> centres = new TreeSet<>();
        for (Object zone : zones.getRenderables()) {
            ArrayList<Position2> corners = new ArrayList<>();
            ((Path) zone).getPositions().forEach(corner -> corners.add((Position2) corner));
            centres.add(String.format("%.2f,%.2f", (corners.get(0).latitude.degrees + corners.get(2).latitude.degrees) / 2,
                    (corners.get(0).longitude.degrees + corners.get(2).longitude.degrees) / 2));
        }
        // the quake of the last day near Napa and the Oak fire; Clear Lake volcano is out of view
        assertEquals("[38.35,-122.22, 38.50,-122.30]", centres.toString());
    }
}
