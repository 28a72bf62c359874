// Stand-in for the WorldWind Android SDK's GeoJSON loader (the SDK is served by no registry): it
// reads a GeoJSON document and hands each Point feature, with its properties, to a hook that adds
// what it needs to the layer. Gson parses the document.
package loaders;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import draw.DrawContext;
import geom.Position2;
import gov.nasa.worldwind.avlist.AVList;
import gov.nasa.worldwind.avlist.AVListImpl;
import layers.RenderableLayer;

public class EventLayerBuilder {
    /**
     * Reads the document at the URL (spaces in it are sent as %20); throws when it cannot be read
     * or is not JSON. An empty answer (HTTP 204) holds no features.
     */
    public void load(URL url, RenderableLayer layer) throws Exception {
        URL encoded = new URL(url.toString().replace(" ", "%20"));
        try (Reader reader = new InputStreamReader(encoded.openStream(), StandardCharsets.UTF_8)) {
            load(JsonParser.parseReader(reader), layer);
        }
    }

    private void load(JsonElement element, RenderableLayer layer) {
        if (!element.isJsonObject())
            return;
        JsonObject object = element.getAsJsonObject();
        String type = object.has("type") ? object.get("type").getAsString() : "";
        if (type.equals("FeatureCollection")) {
            for (JsonElement feature : object.getAsJsonArray("features"))
                load(feature, layer);
        } else if (type.equals("Feature") && object.get("geometry") != null && object.get("geometry").isJsonObject()) {
            JsonObject geometry = object.getAsJsonObject("geometry");
            if (!"Point".equals(geometry.get("type").getAsString()))
                return;
            JsonArray c = geometry.getAsJsonArray("coordinates");
            Position2 position = Position2.fromDegrees(c.get(1).getAsDouble(), c.get(0).getAsDouble(),
                    c.size() > 2 ? c.get(2).getAsDouble() : 0);
            AVList properties = new AVListImpl();
            JsonElement props = object.get("properties");
            if (props != null && props.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : props.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive())
                        properties.setValue(e.getKey(), value(e.getValue().getAsJsonPrimitive()));
                }
            }
            addRenderableForPoint(new DrawContext(position), layer, properties);
        }
    }

    private static Object value(JsonPrimitive p) {
        if (p.isNumber())
            return p.getAsDouble();
        if (p.isBoolean())
            return p.getAsBoolean();
        return p.getAsString();
    }

    /** Called for each Point feature; the stand-in adds nothing itself. */
    protected void addRenderableForPoint(DrawContext point, RenderableLayer layer, AVList properties) {
    }
}
