/*
 * Stand-in for the web servers whose feeds the hazard services (app/airquality/*) read, which
 * these machines can't reach: the JDK's HTTP server on 127.0.0.1 and a free port, one handler per
 * feed path of the real URLs, answering in the format each service reads (GeoJSON, ArcGIS JSON,
 * CSV, the {"data":[...]} wrapper of com.ixmetra.Jlib.GenericMessage.Message, AirNow and PurpleAir
 * JSON, XML for the place search). Answers are built from the small data set in FeedData and
 * filtered by what the request asks; an unknown path or a bad request gets an HTTP error. A run or
 * a test points each feed URL setting at baseUrl() + the path of the real URL.
 */
package feedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static feedserver.FeedData.*;

/**
 * Registers one handler per feed path on a loopback HttpServer bound to a free port. start must
 * run before baseUrl or stop, since both use the server it creates. Every request passes through
 * add, which checks the path and method, parses the query with case-insensitive names and calls
 * the feed. add then turns an HttpError into its status, any RuntimeException (such as a number
 * that fails to parse) into 400, and a null answer into 204. Unlike the real services, every
 * answer is built from FeedData's fixed records, so repeating a query changes only its times.
 */
public class FeedServer {

    /** Paths of the feeds, as in the services' real URLs. */
    public static final String EARTHQUAKE_SUMMARY_PATH = "/earthquakes/feed/v1.0/summary/";
    public static final String FDSN_EVENTS_PATH = "/fdsnws/event/1/query";
    public static final String PURPLEAIR_SENSORS_PATH = "/v1/sensors";
    public static final String FIRES_PATH = "/jaxrs-MobileWFLMap/rest/MapMobileWFLResource";
    public static final String CA_FIRES_PATH = "/jaxrs-MobileWFLCAMap/rest/MapMobileWFLCAResource";
    public static final String FIRE_PERIMETERS_PATH = "/jaxrs-MobileWFPMap/rest/MapMobileWFPResource";
    public static final String VOLCANOES_PATH = "/hazel/hazard-service/api/v1/volcanolocs";
    public static final String AIRNOW_PATH = "/aq/data/";
    public static final String WORLD_AQI_PATH = "/jaxrs-MobileAQIMap/rest/MobileAQIMapResource";
    public static final String RADIATION_PATH = "/jaxrs-MobileRLPMap/rest/MapMobileRLPResource";
    public static final String VIRUS_POINTS_PATH = "/jaxrs-MobileVPMap/rest/MapMobileVPResource";
    public static final String LOCATIONS_PATH = "/jaxrs-MobileMEMap/rest/MapMobileMEResource";
    public static final String PLACE_SEARCH_PATH = "/search";
    public static final String PLANET_NAMES_PATH = "/cgi-bin/mapserv";

    static final String JSON = "application/json", TEXT = "text/plain";

    private HttpServer server;

    /** An HTTP error answer. */
    static final class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One feed: the answer (content type and body) to a request, or an HttpError. */
    interface Feed {
        String[] answer(String path, Map<String, String> query) throws HttpError;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        add(EARTHQUAKE_SUMMARY_PATH, this::earthquakeSummary);
        add(FDSN_EVENTS_PATH, this::fdsnEvents);
        add(PURPLEAIR_SENSORS_PATH, this::purpleAirSensors);
        add(FIRES_PATH, (p, q) -> message(fires()));
        add(CA_FIRES_PATH, (p, q) -> message(caFires()));
        add(FIRE_PERIMETERS_PATH, (p, q) -> message(firePerimeters()));
        add(VOLCANOES_PATH, (p, q) -> json(volcanoes()));
        add(AIRNOW_PATH, this::airNow);
        add(WORLD_AQI_PATH, (p, q) -> message(worldAqi()));
        add(RADIATION_PATH, (p, q) -> message(radiation()));
        add(VIRUS_POINTS_PATH, (p, q) -> message(virusPoints()));
        add(LOCATIONS_PATH, this::locationsOrZones);
        add(PLACE_SEARCH_PATH, this::placeSearch);
        add(PLANET_NAMES_PATH, this::planetNames);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** "http://127.0.0.1:port", to put in place of the scheme, host and port of a feed URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void add(String path, Feed feed) {
        server.createContext(path, exchange -> {
            String[] reply;
            int status = 200;
            try {
                String p = exchange.getRequestURI().getPath();
                // createContext matches by path prefix, so longer paths arrive here too. Only the
                // earthquake summary prefix lets them through, because earthquakeSummary checks
                // the file name itself. Every other feed answers 404 for any path longer than its
                // own.
                if (!p.equals(path) && !path.equals(EARTHQUAKE_SUMMARY_PATH))
                    throw new HttpError(404, "Not found: " + p);
                if (!exchange.getRequestMethod().equals("GET"))
                    throw new HttpError(405, "Only GET is served");
                reply = feed.answer(p, query(exchange.getRequestURI().getRawQuery()));
                if (reply == null)
                    status = 204;
            } catch (HttpError e) {
                status = e.status;
                reply = new String[]{TEXT, e.getMessage()};
            } catch (RuntimeException e) {
                status = 400;
                reply = new String[]{TEXT, "Bad request: " + e};
            }
            send(exchange, status, reply);
        });
    }

    private static void send(HttpExchange exchange, int status, String[] reply) throws IOException {
        if (reply == null) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply[0] + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query parameters, names without regard to case (as the real servers take them). */
    static Map<String, String> query(String raw) {
        Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw == null)
            return query;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(decode(name), decode(value));
        }
        return query;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static String required(Map<String, String> query, String name) throws HttpError {
        String value = query.get(name);
        if (value == null || value.isEmpty())
            throw new HttpError(400, "Missing parameter: " + name);
        return value;
    }

    static String[] json(JsonElement body) {
        return new String[]{JSON, body.toString()};
    }

    /** The {"data":[...]} wrapper of the app's own backends, one string per entry. */
    static String[] message(List<String> data) {
        JsonArray array = new JsonArray();
        data.forEach(array::add);
        JsonObject message = new JsonObject();
        message.add("data", array);
        return json(message);
    }

    /** A message whose data[0] holds a whole JSON payload as text. */
    static String[] message(JsonElement payload) {
        return message(List.of(payload.toString()));
    }

    static String[] message(String text) {
        return message(List.of(text));
    }

    /** A JSON object from name, value pairs; values are strings, numbers, booleans, JSON or null. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2)
            o.add((String) pairs[i], value(pairs[i + 1]));
        return o;
    }

    static JsonArray arr(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values)
            a.add(value(v));
        return a;
    }

    static JsonElement value(Object v) {
        return v == null ? JsonNull.INSTANCE
                : v instanceof JsonElement ? (JsonElement) v
                : v instanceof Number ? new JsonPrimitive((Number) v)
                : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                : new JsonPrimitive(v.toString());
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String utc(long millis, String pattern) {
        return DateTimeFormatter.ofPattern(pattern, Locale.US).withZone(ZoneOffset.UTC).format(Instant.ofEpochMilli(millis));
    }

    // ---- USGS earthquakes: the summary feeds and the FDSN event query ---------------------------

    /** all_day.geojson and the like: {significant|4.5|2.5|1.0|all}_{hour|day|week|month}.geojson */
    String[] earthquakeSummary(String path, Map<String, String> query) throws HttpError {
        Matcher m = Pattern.compile("(significant|4\\.5|2\\.5|1\\.0|all)_(hour|day|week|month)\\.geojson")
                .matcher(path.substring(EARTHQUAKE_SUMMARY_PATH.length()));
        if (!m.matches())
            throw new HttpError(404, "No such feed: " + path);
        // Here "significant" only means magnitude 6 or more. The USGS significant feeds select by
        // an event's significance value, which also weighs felt reports and alerts, so the two
        // sets can differ. With this data, the M6.2 Miyako quake, three days old, is in
        // significant_week and significant_month but not significant_day.
        double minMag = m.group(1).equals("all") ? -10 : m.group(1).equals("significant") ? 6 : Double.parseDouble(m.group(1));
        long span = m.group(2).equals("hour") ? HOUR : m.group(2).equals("day") ? DAY : m.group(2).equals("week") ? 7 * DAY : 30 * DAY;
        long now = now();
        List<Quake> hits = new ArrayList<>();
        for (Quake q : QUAKES)
            if (q.mag >= minMag && q.age <= span)
                hits.add(q);
        return json(quakeCollection(hits, now, "USGS " + m.group(1) + " earthquakes, past " + m.group(2)));
    }

    /** format=geojson, optional starttime/endtime (a date alone is its midnight UTC), eventtype, minmagnitude. */
    String[] fdsnEvents(String path, Map<String, String> query) throws HttpError {
        // The real FDSN service also answers other formats, and gives QuakeML when format is left
        // out. Here any format other than geojson, including none, is a 400.
        if (!"geojson".equals(query.get("format")))
            throw new HttpError(400, "Only format=geojson is served");
        long now = now();
        long end = query.containsKey("endtime") ? fdsnTime(query.get("endtime")) : now;
        long start = query.containsKey("starttime") ? fdsnTime(query.get("starttime")) : end - 30 * DAY;
        if (start > end)
            throw new HttpError(400, "starttime must be before endtime");
        List<String> types = query.containsKey("eventtype")
                ? Arrays.asList(query.get("eventtype").toLowerCase(Locale.ROOT).split(",")) : null;
        double minMag = Double.parseDouble(query.getOrDefault("minmagnitude", "-10"));
        List<Quake> hits = new ArrayList<>();
        for (Quake q : QUAKES) {
            long time = now - q.age;
            if (time >= start && time <= end && q.mag >= minMag && (types == null || types.contains(q.type)))
                hits.add(q);
        }
        if (hits.isEmpty())
            return null; // 204 No Content, as the FDSN service answers when nothing matches
        return json(quakeCollection(hits, now, "Search Results"));
    }

    static long fdsnTime(String text) {
        text = text.trim().replaceFirst("Z$", "");
        LocalDateTime time = text.contains("T") ? LocalDateTime.parse(text) : LocalDate.parse(text).atStartOfDay();
        return time.toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    JsonObject quakeCollection(List<Quake> quakes, long now, String title) {
        JsonArray features = new JsonArray();
        for (Quake q : quakes) {
            long time = now - q.age;
            JsonObject properties = obj("mag", q.mag, "place", q.place, "time", time, "updated", time + 10 * MINUTE,
                    "url", baseUrl() + "/earthquakes/eventpage/" + q.id,
                    "detail", baseUrl() + "/earthquakes/feed/v1.0/detail/" + q.id + ".geojson",
                    "alert", q.alert, "status", q.status, "tsunami", 0, "net", q.id.substring(0, 2),
                    "code", q.id.substring(2), "magType", "ml", "type", q.type, "title", "M " + q.mag + " - " + q.place);
            features.add(obj("type", "Feature", "properties", properties,
                    "geometry", obj("type", "Point", "coordinates", arr(q.lon, q.lat, q.depth)), "id", q.id));
        }
        return obj("type", "FeatureCollection",
                "metadata", obj("generated", now, "title", title, "status", 200, "count", quakes.size()),
                "features", features);
    }

    // ---- PurpleAir sensors: columns in the API's own order, those named by "fields" ------------

    static final List<String> SENSOR_FIELDS = List.of("sensor_index", "last_seen", "name", "latitude", "longitude",
            "humidity", "temperature", "pm2.5_cf_1", "location_type");

    String[] purpleAirSensors(String path, Map<String, String> query) throws HttpError {
        // Any api_key value passes here, even an empty one, whereas the real PurpleAir API rejects
        // a key it does not know.
        if (!query.containsKey("api_key"))
            throw new HttpError(403, "No API key was provided");
        List<String> asked = Arrays.asList(required(query, "fields").split(","));
        for (String field : asked)
            if (!SENSOR_FIELDS.contains(field))
                throw new HttpError(400, "Unknown field: " + field);
        long now = now();
        long maxAge = Long.parseLong(query.getOrDefault("max_age", "604800")) * 1000;
        Integer locationType = query.containsKey("location_type") ? Integer.valueOf(query.get("location_type")) : null;
        JsonArray fields = new JsonArray();
        for (String field : SENSOR_FIELDS)
            if (field.equals("sensor_index") || asked.contains(field))
                fields.add(field);
        JsonArray rows = new JsonArray();
        for (Sensor s : SENSORS) {
            if ((maxAge > 0 && s.age > maxAge) || (locationType != null && s.locationType != locationType))
                continue;
            Object[] values = {s.index, (now - s.age) / 1000, s.name, s.lat, s.lon, s.humidity, s.temperature, s.pm25, s.locationType};
            JsonArray row = new JsonArray();
            for (int i = 0; i < values.length; i++)
                if (i == 0 || asked.contains(SENSOR_FIELDS.get(i)))
                    row.add(value(values[i]));
            rows.add(row);
        }
        return json(obj("api_version", "V1.0.11-0.0.49", "time_stamp", now / 1000, "data_time_stamp", now / 1000,
                "location_type", locationType, "max_age", maxAge / 1000, "fields", fields, "data", rows));
    }

    // ---- Wildfires: the US incident list (ArcGIS JSON), the CA list (CSV), the perimeters -------

    static JsonObject fires() {
        long now = now();
        JsonArray features = new JsonArray();
        for (Fire f : FIRES) {
            JsonObject attributes = obj("IncidentName", f.name, "IncidentSize", f.acres, "IncidentTypeCategory", f.category,
                    "CreatedOnDateTime_dt", now - f.age, "ModifiedOnDateTime_dt", now - f.age / 2,
                    "POOState", f.state, "POOCounty", f.county, "PercentContained", f.contained,
                    "InitialLatitude", f.lat, "InitialLongitude", f.lon);
            features.add(obj("attributes", attributes, "geometry", obj("x", f.lon, "y", f.lat)));
        }
        JsonArray fields = new JsonArray();
        for (String name : features.get(0).getAsJsonObject().getAsJsonObject("attributes").keySet())
            fields.add(obj("name", name, "alias", name));
        return obj("objectIdFieldName", "OBJECTID", "uniqueIdField", obj("name", "OBJECTID", "isSystemMaintained", true),
                "globalIdFieldName", "GlobalID", "geometryType", "esriGeometryPoint",
                "spatialReference", obj("wkid", 4326, "latestWkid", 4326), "fields", fields, "features", features);
    }

    /** Header, then agency, fire id, lat, lng, date, hectares (empty if not known), stage of control. */
    static String caFires() {
        StringBuilder csv = new StringBuilder("agency,fireId,latitude,longitude,updated,hectares,stageOfControl\n");
        for (Fire f : FIRES)
            if (f.state.equals("US-CA"))
                csv.append(String.join(",", "CAL FIRE " + f.id.substring(3, 6), f.id, String.valueOf(f.lat), String.valueOf(f.lon),
                        utc(now() - f.age, "yyyy-MM-dd'T'HH:mm:ss"),
                        f.acres == null ? "" : String.format(Locale.ROOT, "%.1f", f.acres / 2.471),
                        f.contained == 0 ? "Active" : f.contained + "% contained")).append('\n');
        return csv.toString();
    }

    /** Each wildfire of known size as a square ring of its area, [[[lon, lat], ...]]. */
    static JsonObject firePerimeters() {
        JsonArray features = new JsonArray();
        for (Fire f : FIRES) {
            if (f.acres == null || !f.category.equals("WF"))
                continue;
            // Each perimeter is a square of the fire's area centred on its origin, not a traced
            // outline. For Oak, 1200 acres is about 4,856,000 m². That gives a side of about 2204
            // m and half about 1102 m. So dLat is about 0.0099 degrees, and dLon about 0.0127
            // degrees at latitude 38.5.
            double half = Math.sqrt(f.acres * 4046.86) / 2;
            double dLat = Math.toDegrees(half / 6371000), dLon = dLat / Math.cos(Math.toRadians(f.lat));
            JsonArray ring = arr(arr(f.lon - dLon, f.lat - dLat), arr(f.lon + dLon, f.lat - dLat),
                    arr(f.lon + dLon, f.lat + dLat), arr(f.lon - dLon, f.lat + dLat), arr(f.lon - dLon, f.lat - dLat));
            features.add(obj("attributes", obj("poly_IncidentName", f.name, "poly_GISAcres", f.acres,
                    "poly_PolygonDateTime", now() - f.age / 2), "geometry", obj("rings", arr(ring))));
        }
        return obj("objectIdFieldName", "OBJECTID", "geometryType", "esriGeometryPolygon",
                "spatialReference", obj("wkid", 4326, "latestWkid", 4326),
                "geometryProperties", obj("shapeAreaFieldName", "Shape__Area", "shapeLengthFieldName", "Shape__Length", "units", "esriMeters"),
                "features", features);
    }

    // ---- Volcanoes (NOAA hazard service) --------------------------------------------------------

    static JsonObject volcanoes() {
        JsonArray items = new JsonArray();
        for (Volcano v : VOLCANOES)
            items.add(obj("id", v.id, "num", v.id, "name", v.name, "location", v.location, "country", v.country,
                    "latitude", v.lat, "longitude", v.lon, "elevation", v.elevation, "morphology", v.morphology));
        return obj("items", items, "itemsInPage", items.size(), "totalItems", items.size(), "page", 1, "totalPages", 1);
    }

    // ---- Air quality: AirNow (US), the world AQI backend --------------------------------------

    /** startDate/endDate (UTC hours, yyyy-MM-ddTHH), parameters, BBOX, dataType=A, format=application/json, verbose. */
    String[] airNow(String path, Map<String, String> query) throws HttpError {
        // Any API_KEY value is accepted here, whereas AirNow itself rejects a key it does not
        // know.
        if (!query.containsKey("API_KEY"))
            throw new HttpError(401, "An API key is required");
        if (!"application/json".equals(required(query, "format")) || !"A".equalsIgnoreCase(required(query, "dataType")))
            throw new HttpError(400, "Only format=application/json and dataType=A are served");
        long start = LocalDateTime.parse(required(query, "startDate") + ":00").toInstant(ZoneOffset.UTC).toEpochMilli();
        long end = LocalDateTime.parse(required(query, "endDate") + ":00").toInstant(ZoneOffset.UTC).toEpochMilli();
        List<String> parameters = Arrays.asList(required(query, "parameters").toUpperCase(Locale.ROOT).split(","));
        String[] box = required(query, "BBOX").split(",");
        if (box.length != 4)
            throw new HttpError(400, "BBOX is minLon,minLat,maxLon,maxLat");
        double minLon = Double.parseDouble(box[0]), minLat = Double.parseDouble(box[1]);
        double maxLon = Double.parseDouble(box[2]), maxLat = Double.parseDouble(box[3]);
        boolean verbose = "1".equals(query.get("verbose"));
        long hourNow = Instant.ofEpochMilli(now()).truncatedTo(ChronoUnit.HOURS).toEpochMilli();
        JsonArray records = new JsonArray();
        for (Monitor m : MONITORS) {
            long hour = hourNow - m.age;
            if (hour < start || hour > end || !parameters.contains(m.parameter.replace(".", ""))
                    || m.lon < minLon || m.lon > maxLon || m.lat < minLat || m.lat > maxLat)
                continue;
            JsonObject record = obj("Latitude", m.lat, "Longitude", m.lon, "UTC", utc(hour, "yyyy-MM-dd'T'HH:mm"),
                    "Parameter", m.parameter, "Unit", m.parameter.equals("OZONE") ? "PPB" : "UG/M3",
                    "AQI", m.aqi, "Category", category(m.aqi));
            if (verbose) {
                record.addProperty("SiteName", m.site);
                record.addProperty("AgencyName", m.agency);
                record.addProperty("FullAQSCode", m.aqsCode);
                record.addProperty("IntlAQSCode", "840" + m.aqsCode);
            }
            records.add(record);
        }
        return json(records);
    }

    /** The AQI category 1 (Good) to 6 (Hazardous). */
    static int category(int aqi) {
        return aqi <= 50 ? 1 : aqi <= 100 ? 2 : aqi <= 150 ? 3 : aqi <= 200 ? 4 : aqi <= 300 ? 5 : 6;
    }

    static JsonObject worldAqi() {
        JsonArray data = new JsonArray();
        for (Station s : STATIONS) {
            String time = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(Instant.ofEpochMilli(now() - s.age)
                    .truncatedTo(ChronoUnit.HOURS).atOffset(ZoneOffset.ofHours(s.utcOffsetHours)));
            data.add(obj("uid", s.uid, "aqi", s.aqi, "lat", s.lat, "lon", s.lon, "station", obj("name", s.name, "time", time)));
        }
        return obj("status", "ok", "data", data);
    }

    // ---- Radiation readings (Safecast records) -------------------------------------------------

    static JsonArray radiation() {
        JsonArray readings = new JsonArray();
        for (Reading r : READINGS)
            readings.add(obj("id", r.id, "user_id", r.userId, "captured_at", utc(now() - r.age, "yyyy-MM-dd'T'HH:mm:ss'Z'"),
                    "device_id", r.deviceId, "value", r.cpm, "unit", "cpm", "location_name", r.place,
                    "latitude", r.lat, "longitude", r.lon, "original_id", r.id, "height", null, "devicetype_id", null,
                    "channel_id", null, "measurement_import_id", null, "sensor_id", null, "station_id", null));
        return readings;
    }

    // ---- Flat records: virus points, the location directory, AI zones --------------------------
    // data[0] is the number of entries after it; each record is a fixed number of entries.

    static List<String> flat(List<String[]> records) {
        List<String> data = new ArrayList<>();
        data.add(String.valueOf(records.size() * (records.isEmpty() ? 0 : records.get(0).length)));
        records.forEach(r -> data.addAll(Arrays.asList(r)));
        return data;
    }

    /** id, locality, region, country, issued dd/MM/yyyy, cases, level, section, source, lat, lon, updated, distance. */
    static List<String> virusPoints() {
        List<String[]> records = new ArrayList<>();
        for (int i = 0; i < OUTBREAKS.length; i++) {
            Outbreak o = OUTBREAKS[i];
            records.add(new String[]{String.valueOf(i + 1), o.locality, o.region, o.country, utc(now() - o.age, "dd/MM/yyyy"),
                    String.valueOf(o.cases), o.level, o.section, o.source, String.valueOf(o.lat), String.valueOf(o.lon),
                    utc(now() - o.age, "yyyy-MM-dd'T'HH:mm"), "0.0"});
        }
        return flat(records);
    }

    /** The location directory, or with mode/lat/lon/alt the AI zones request. */
    String[] locationsOrZones(String path, Map<String, String> query) throws HttpError {
        if (query.containsKey("mode"))
            return message(aiZones(query));
        List<String[]> records = new ArrayList<>();
        for (String[] l : LOCATIONS) {
            String[] record = Arrays.copyOf(l, 13);
            record[12] = "0.0";
            records.add(record);
        }
        return message(flat(records));
    }

    /**
     * The hazards in view of a camera at lat/lon/alt (m) looking down, heading in degrees, on a
     * width x height screen with a 45 degree vertical field of view: kind, name, lat, lon,
     * distance from the camera's ground point in km. mode is taken as given.
     */
    static List<String> aiZones(Map<String, String> query) throws HttpError {
        Integer.parseInt(required(query, "mode"));
        double width = Double.parseDouble(required(query, "width")), height = Double.parseDouble(required(query, "height"));
        double lat = Double.parseDouble(required(query, "lat")), lon = Double.parseDouble(required(query, "lon"));
        double alt = Double.parseDouble(required(query, "alt"));
        double heading = Math.toRadians(Double.parseDouble(query.getOrDefault("heading", "0")));
        if (width <= 0 || height <= 0 || alt <= 0)
            throw new HttpError(400, "width, height and alt must be positive");
        double halfHeight = alt * Math.tan(Math.toRadians(22.5)), halfWidth = halfHeight * width / height;
        List<Object[]> hazards = new ArrayList<>();
        for (Quake q : QUAKES)
            if (q.age <= DAY)
                hazards.add(new Object[]{"earthquake", q.place, q.lat, q.lon});
        for (Fire f : FIRES)
            hazards.add(new Object[]{"wildfire", f.name, f.lat, f.lon});
        for (Volcano v : VOLCANOES)
            hazards.add(new Object[]{"volcano", v.name, v.lat, v.lon});
        List<String[]> records = new ArrayList<>();
        for (Object[] h : hazards) {
            double hLat = (double) h[2], hLon = (double) h[3];
            double north = Math.toRadians(hLat - lat) * 6371000;
            double east = Math.toRadians(hLon - lon) * 6371000 * Math.cos(Math.toRadians(lat));
            double up = north * Math.cos(heading) + east * Math.sin(heading);
            double right = east * Math.cos(heading) - north * Math.sin(heading);
            if (Math.abs(up) <= halfHeight && Math.abs(right) <= halfWidth)
                records.add(new String[]{(String) h[0], (String) h[1], String.valueOf(hLat), String.valueOf(hLon),
                        String.format(Locale.ROOT, "%.1f", Math.hypot(north, east) / 1000)});
        }
        return flat(records);
    }

    // ---- Place search: Nominatim (XML) for Earth, the WFS names service for Mars and Moon --------

    /** format=xml&q=words: the places whose name holds every word of q. */
    String[] placeSearch(String path, Map<String, String> query) throws HttpError {
        // A place matches only if its display name contains every word of q, ignoring case. This
        // is far narrower than Nominatim's search. Results come in PLACES order rather than by
        // relevance.
        String q = required(query, "q");
        if (!"xml".equals(query.get("format")))
            throw new HttpError(400, "Only format=xml is served");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<searchresults timestamp=\"")
                .append(utc(now(), "EEE, dd MMM yy HH:mm:ss Z")).append("\" querystring=\"").append(xmlText(q)).append("\">\n");
        for (int i = 0; i < PLACES.length; i++) {
            String[] p = PLACES[i];
            boolean all = true;
            for (String word : q.toLowerCase(Locale.ROOT).split("[\\s,]+"))
                all &= p[0].toLowerCase(Locale.ROOT).contains(word);
            if (all)
                xml.append("<place place_id=\"").append(1000 + i).append("\" osm_type=\"node\" lat=\"").append(p[1])
                        .append("\" lon=\"").append(p[2]).append("\" display_name=\"").append(xmlText(p[0]))
                        .append("\" class=\"").append(p[3]).append("\" type=\"").append(p[4]).append("\"/>\n");
        }
        return new String[]{"text/xml", xml.append("</searchresults>\n").toString()};
    }

    static String xmlText(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * WFS GetFeature on map=.../{mars|moon}_nomen_wfs.map, TYPENAME={MARS|MOON}_POINT, an optional
     * Filter with one PropertyIsLike on clean_feature, GeoJSON output.
     */
    String[] planetNames(String path, Map<String, String> query) throws HttpError {
        String map = required(query, "map");
        String planet = map.contains("mars") ? "mars" : map.contains("moon") ? "moon" : null;
        if (planet == null || !"WFS".equalsIgnoreCase(required(query, "service"))
                || !"getfeature".equalsIgnoreCase(required(query, "REQUEST")))
            throw new HttpError(400, "Only WFS GetFeature on the mars and moon names maps is served");
        if (!required(query, "TYPENAME").equalsIgnoreCase(planet + "_POINT"))
            throw new HttpError(400, "Unknown TYPENAME for this map");
        if (!required(query, "outputformat").contains("json"))
            throw new HttpError(400, "Only JSON output is served");
        Pattern like = query.containsKey("Filter") ? likePattern(query.get("Filter")) : Pattern.compile(".*");
        List<String> names = Arrays.asList(query.getOrDefault("PropertyName", "clean_feature,type").split(","));
        JsonArray features = new JsonArray();
        for (Object[] n : PLANET_NAMES) {
            if (!n[0].equals(planet) || !like.matcher((String) n[1]).matches())
                continue;
            JsonObject properties = new JsonObject();
            if (names.contains("clean_feature"))
                properties.addProperty("clean_feature", (String) n[1]);
            if (names.contains("type"))
                properties.addProperty("type", (String) n[2]);
            features.add(obj("type", "Feature", "geometry", obj("type", "Point", "coordinates", arr(n[3], n[4])),
                    "properties", properties));
        }
        return json(obj("type", "FeatureCollection",
                "crs", obj("type", "name", "properties", obj("name", "urn:ogc:def:crs:EPSG::4326")), "features", features));
    }

    /** The <PropertyIsLike wildcard singleChar escape> on clean_feature of an OGC filter, as a regex. */
    static Pattern likePattern(String filter) throws HttpError {
        Matcher m = Pattern.compile("<PropertyIsLike([^>]*)>\\s*<PropertyName>clean_feature</PropertyName>\\s*<Literal>(.*)</Literal>")
                .matcher(filter);
        if (!m.find())
            throw new HttpError(400, "Filter must be one PropertyIsLike on clean_feature");
        char wild = attribute(m.group(1), "wildcard", '*'), single = attribute(m.group(1), "singleChar", '.');
        char escape = attribute(m.group(1), "escape", '!');
        StringBuilder regex = new StringBuilder();
        String literal = m.group(2);
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c == escape && i + 1 < literal.length())
                regex.append(Pattern.quote(String.valueOf(literal.charAt(++i))));
            else
                regex.append(c == wild ? ".*" : c == single ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString());
    }

    static char attribute(String attributes, String name, char otherwise) {
        Matcher m = Pattern.compile(name + "\\s*=\\s*['\"](.)['\"]").matcher(attributes);
        return m.find() ? m.group(1).charAt(0) : otherwise;
    }
}
