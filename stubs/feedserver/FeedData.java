/*
 * Stand-in data for FeedServer (the local stand-in for the hazard feeds on the web): a few hazards
 * of each kind at known places. Times are counted back from the moment of each request, so that
 * last-hour, last-day and last-week windows have hits.
 */
package feedserver;

/**
 * Holds the fixed records that every FeedServer handler reads: quakes, fires, volcanoes, air
 * monitors, world stations, sensors, radiation readings, case counts, directory rows, place names
 * and Mars and Moon feature names. Each timed record keeps an age in milliseconds rather than a
 * time. A handler subtracts that age from the clock when it answers, so which window a record
 * falls in never changes. Unlike the live feeds, no record is ever added, changed or removed
 * between requests.
 */
final class FeedData {

    private FeedData() {
    }

    static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    /** A seismic event (USGS feeds). */
    static final class Quake {
        final String id, place, type, status, alert;
        final double mag, lat, lon, depth;
        final long age;

        Quake(String id, double mag, String place, double lat, double lon, double depth, long age,
              String type, String status, String alert) {
            this.id = id; this.mag = mag; this.place = place; this.lat = lat; this.lon = lon;
            this.depth = depth; this.age = age; this.type = type; this.status = status; this.alert = alert;
        }
    }

    /**
     * The ages fix which summary windows see each quake. The hour feed gets only Ridgecrest (30
     * minutes). The day feed adds Napa and Anchorage. The week feed adds Miyako, Hollister and
     * Bingham Canyon, and the month feed adds Etna. The 400-day Nevada record falls outside every
     * summary window.
     */
    static final Quake[] QUAKES = {
        new Quake("nc7100101", 4.6, "10 km NE of Napa, CA", 38.35, -122.22, 8.1, 2 * HOUR, "earthquake", "reviewed", "green"),
        new Quake("ci4020202", 1.4, "5 km W of Ridgecrest, CA", 35.62, -117.73, 6.0, 30 * MINUTE, "earthquake", "automatic", null),
        new Quake("ak0230303", 2.7, "25 km S of Anchorage, Alaska", 60.99, -149.90, 31.5, 10 * HOUR, "earthquake", "automatic", null),
        new Quake("us7000404", 6.2, "80 km E of Miyako, Japan", 39.65, 142.90, 35.0, 3 * DAY, "earthquake", "reviewed", "yellow"),
        new Quake("nc7100505", 1.2, "3 km N of Hollister, CA", 36.88, -121.40, 0.2, 4 * DAY, "explosion", "reviewed", null),
        new Quake("uu6000606", 1.9, "7 km SW of Bingham Canyon, Utah", 40.49, -112.20, 0.0, 2 * DAY, "quarry blast", "reviewed", null),
        new Quake("us7000707", 3.1, "Mount Etna, Sicily, Italy", 37.75, 14.99, 1.0, 20 * DAY, "volcanic eruption", "reviewed", null),
        new Quake("us7000808", 4.4, "Nevada Test Site, Nevada", 37.10, -116.05, 0.0, 400 * DAY, "explosion", "reviewed", null),
    };

    /** A wildfire: incident id (state-unit-number), size in acres (null when not known yet). */
    static final class Fire {
        final String id, name, category, state, county;
        final double lat, lon;
        final Double acres;
        final int contained;
        final long age;

        Fire(String id, String name, double lat, double lon, Double acres, String category, long age,
             String state, String county, int contained) {
            this.id = id; this.name = name; this.lat = lat; this.lon = lon; this.acres = acres;
            this.category = category; this.age = age; this.state = state; this.county = county;
            this.contained = contained;
        }
    }

    /**
     * Kern has no size, so caFires leaves its hectares empty and firePerimeters skips it. Pine is
     * category RX, which firePerimeters also skips. That leaves perimeter rings for only Oak,
     * Ridge and Creek.
     */
    static final Fire[] FIRES = {
        new Fire("CA-LNU-001234", "Oak", 38.50, -122.30, 1200.0, "WF", 3 * DAY, "US-CA", "Napa", 40),
        new Fire("CA-BTU-005678", "Ridge", 39.80, -121.40, 15500.0, "WF", 6 * DAY, "US-CA", "Butte", 10),
        new Fire("CA-SQF-000321", "Kern", 36.10, -118.60, null, "WF", 5 * HOUR, "US-CA", "Tulare", 0),
        new Fire("OR-DEF-000777", "Creek", 44.05, -121.30, 300.0, "WF", DAY, "US-OR", "Deschutes", 75),
        new Fire("AZ-COF-000999", "Pine", 35.20, -111.65, 900.0, "RX", 2 * DAY, "US-AZ", "Coconino", 90),
    };

    /** A volcano (NOAA); morphology null where it is not known. */
    static final class Volcano {
        final int id;
        final String name, location, country, morphology;
        final double lat, lon, elevation;

        Volcano(int id, String name, String location, String country, double lat, double lon,
                double elevation, String morphology) {
            this.id = id; this.name = name; this.location = location; this.country = country;
            this.lat = lat; this.lon = lon; this.elevation = elevation; this.morphology = morphology;
        }
    }

    static final Volcano[] VOLCANOES = {
        new Volcano(211060, "Etna", "Italy", "Italy", 37.748, 14.999, 3357, "Stratovolcano"),
        new Volcano(321050, "St. Helens", "US-Washington", "United States", 46.200, -122.180, 2549, "Stratovolcano"),
        new Volcano(323040, "Clear Lake", "US-California", "United States", 38.970, -122.770, 1439, "Volcanic field"),
        new Volcano(332010, "Kilauea", "Hawaiian Is", "United States", 19.421, -155.287, 1222, "Shield volcano"),
        new Volcano(284090, "Unnamed", "Izu Is", "Japan", 33.400, 139.680, -100, null),
    };

    /** An air-quality monitor reading of one hour (AirNow). */
    static final class Monitor {
        final String site, agency, aqsCode, parameter;
        final double lat, lon;
        final int aqi;
        final long age;

        Monitor(String site, String agency, String aqsCode, double lat, double lon, String parameter,
                int aqi, long age) {
            this.site = site; this.agency = agency; this.aqsCode = aqsCode; this.lat = lat;
            this.lon = lon; this.parameter = parameter; this.aqi = aqi; this.age = age;
        }
    }

    static final Monitor[] MONITORS = {
        new Monitor("San Francisco", "San Francisco Bay Area AQMD", "060750005", 37.766, -122.399, "PM2.5", 42, 0),
        new Monitor("Napa", "San Francisco Bay Area AQMD", "060550003", 38.311, -122.296, "PM2.5", 88, HOUR),
        new Monitor("Los Angeles - N. Main St", "South Coast AQMD", "060371103", 34.066, -118.227, "PM2.5", 124, 0),
        new Monitor("Fresno - Garland", "San Joaquin Valley APCD", "060190011", 36.785, -119.773, "PM2.5", 162, HOUR),
        new Monitor("Chico", "Butte County AQMD", "060070008", 39.757, -121.842, "OZONE", 55, 0),
        new Monitor("Reno", "Washoe County AQMD", "320310016", 39.525, -119.808, "PM2.5", 71, 5 * HOUR),
        new Monitor("San Juan", "Puerto Rico EQB", "721270003", 18.420, -66.060, "PM2.5", 35, 0),
    };

    /** A world air-quality station; aqi "-" where the station has no reading. */
    static final class Station {
        final int uid;
        final String name, aqi;
        final double lat, lon;
        final int utcOffsetHours;
        final long age;

        Station(int uid, String name, double lat, double lon, String aqi, int utcOffsetHours, long age) {
            this.uid = uid; this.name = name; this.lat = lat; this.lon = lon; this.aqi = aqi;
            this.utcOffsetHours = utcOffsetHours; this.age = age;
        }
    }

    static final Station[] STATIONS = {
        new Station(1451, "Tokyo, Shinjuku", 35.690, 139.700, "57", 9, HOUR),
        new Station(5724, "London Westminster", 51.494, -0.131, "33", 0, HOUR),
        new Station(1437, "Beijing, Dongcheng", 39.929, 116.417, "168", 8, 2 * HOUR),
        new Station(3307, "Delhi, Anand Vihar", 28.647, 77.316, "312", 5, HOUR),
        new Station(8881, "Vienna, Stephansplatz", 48.208, 16.373, "-", 1, 3 * HOUR),
    };

    /** A PurpleAir sensor: humidity %, temperature F, raw PM2.5; location type 0 outside, 1 inside. */
    static final class Sensor {
        final int index, locationType;
        final String name;
        final double lat, lon, humidity, temperature, pm25;
        final long age;

        Sensor(int index, String name, int locationType, double lat, double lon, long age,
               double humidity, double temperature, double pm25) {
            this.index = index; this.name = name; this.locationType = locationType; this.lat = lat;
            this.lon = lon; this.age = age; this.humidity = humidity; this.temperature = temperature;
            this.pm25 = pm25;
        }
    }

    static final Sensor[] SENSORS = {
        new Sensor(131, "Mission District", 0, 37.760, -122.420, 5 * MINUTE, 55, 64, 8.5),
        new Sensor(2045, "Napa Valley", 0, 38.300, -122.290, 10 * MINUTE, 40, 78, 30.0),
        new Sensor(3310, "Berkeley Hills", 0, 37.880, -122.240, 2 * MINUTE, 48, 70, 60.0),
        new Sensor(4420, "Sacramento Midtown", 0, 38.570, -121.480, 15 * MINUTE, 30, 85, 120.0),
        new Sensor(5102, "Living Room", 1, 37.770, -122.430, MINUTE, 45, 72, 5.0),
        new Sensor(6001, "Old Garage", 0, 37.500, -122.100, 10 * DAY, 50, 60, 12.0),
    };

    /** A radiation reading (Safecast), in counts per minute. */
    static final class Reading {
        final int id, userId, deviceId;
        final String place;
        final double cpm, lat, lon;
        final long age;

        Reading(int id, int userId, int deviceId, double cpm, double lat, double lon, String place, long age) {
            this.id = id; this.userId = userId; this.deviceId = deviceId; this.cpm = cpm; this.lat = lat;
            this.lon = lon; this.place = place; this.age = age;
        }
    }

    static final Reading[] READINGS = {
        new Reading(90001, 12, 51, 35.0, 37.420, 141.030, "Naraha", 3 * HOUR),
        new Reading(90002, 12, 51, 240.0, 37.450, 140.980, "Okuma", 2 * HOUR),
        new Reading(90003, 7, 22, 620.0, 37.430, 141.020, "Futaba", HOUR),
        new Reading(90004, 3, 9, 28.0, 37.770, -122.420, "San Francisco", 5 * HOUR),
        new Reading(90005, 3, 9, 19.0, 35.680, 139.760, null, DAY),
    };

    /** A virus case count of one place. */
    static final class Outbreak {
        final String locality, region, country, level, section, source;
        final int cases;
        final double lat, lon;
        final long age;

        Outbreak(String locality, String region, String country, long age, int cases, String level,
                 String section, String source, double lat, double lon) {
            this.locality = locality; this.region = region; this.country = country; this.age = age;
            this.cases = cases; this.level = level; this.section = section; this.source = source;
            this.lat = lat; this.lon = lon;
        }
    }

    static final Outbreak[] OUTBREAKS = {
        new Outbreak("Napa", "California", "United States", 2 * DAY, 8, "Low", "West", "County health office", 38.297, -122.287),
        new Outbreak("Oakland", "California", "United States", DAY, 17, "Moderate", "West", "County health office", 37.804, -122.271),
        new Outbreak("Fresno", "California", "United States", 3 * DAY, 35, "Elevated", "West", "County health office", 36.738, -119.787),
        new Outbreak("Los Angeles", "California", "United States", DAY, 64, "High", "West", "County health office", 34.052, -118.244),
        new Outbreak("Tokyo", "Tokyo", "Japan", 2 * DAY, 95, "Very high", "East", "Metropolitan health office", 35.677, 139.764),
    };

    /** The location directory: lat/lon as decimal text, or as "deg,min,sec". */
    static final String[][] LOCATIONS = {
        // id, name, address, zone, category, type, subType, telephone, webLink, lat, lon, description
        {"1", "Lake Berryessa Trailhead", "5520 Knoxville Rd, Napa", "5", "Park", "Trail", "Loop", "707-555-0101", "", "38.591", "-122.223", "Start of the shore loop"},
        {"2", "Napa Fire Station 1", "1199 Third St, Napa", "5", "Emergency", "Fire Station", "Station", "707-555-0102", "", "38.298", "-122.285", "Staffed day and night"},
        {"3", "Queen of the Valley Hospital", "1000 Trancas St, Napa", "5", "Emergency", "Hospital", "Emergency Room", "707-555-0103", "", "38,19,26", "-122,17,5", "Emergency room open day and night"},
        {"4", "Fairgrounds Shelter", "575 Third St, Napa", "6", "Shelter", "Shelter", "Evacuation", "707-555-0104", "", "38.291", "-122.279", "Evacuation shelter during fires"},
    };

    /** Places for the place-name search: display name, lat, lon, class, type. */
    static final String[][] PLACES = {
        {"Napa, Napa County, California, United States", "38.2975", "-122.2869", "place", "city"},
        {"San Francisco, California, United States", "37.7793", "-122.4193", "place", "city"},
        {"Sacramento, Sacramento County, California, United States", "38.5816", "-121.4944", "place", "city"},
        {"Tokyo, Japan", "35.6769", "139.7639", "place", "city"},
        {"Catania, Sicily, Italy", "37.5023", "15.0873", "place", "city"},
    };

    /** Named features of Mars and Moon: planet, name, type, lon (0-360 east), lat. */
    static final Object[][] PLANET_NAMES = {
        {"mars", "Olympus Mons", "Mons", 226.2, 18.65},
        {"mars", "Arsia Mons", "Mons", 239.9, -8.26},
        {"mars", "Gale", "Crater", 137.4, -5.4},
        {"mars", "Jezero", "Crater", 77.5, 18.4},
        {"moon", "Tycho", "Crater", 348.8, -43.3},
        {"moon", "Copernicus", "Crater", 339.9, 9.6},
        {"moon", "Mare Tranquillitatis", "Mare", 31.4, 8.35},
    };
}
