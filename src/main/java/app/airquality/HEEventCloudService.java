/*
 * Downloads a GeoJSON event feed for a chosen time range, keeps each point feature that has a
 * magnitude as a LabelStyle in a shared static list, draws that list as icons on a RenderableLayer
 * and finds the event nearest a given position. search() builds the query URL, clears the layers
 * and starts a GpsWaitTask thread. That thread loads the feed through buildEventLayer, with one
 * addEvent call per point, and then showEvents and applyMagnitudeFilter rebuild the icon model and
 * count events at or above minMagnitude. After a load, a NearestEventTask runs on its own thread
 * for each point of interest and, once a GPS fix arrives, for the device position; it writes
 * distance, magnitude and time text into the request waypoint and may draw a line to the nearest
 * event. attach() and setLayer() have to be called before any load, because the loading and search
 * code read glView and layer directly. The event list, load flags, query time and nearest position
 * are static, so every instance shares them.
 */
package app.airquality;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixmetra.data.Settings;

import app.gpx.LabelStyle;
import app.gpx.Waypoint;
import app.icon.MyIcons;
import app.preferences.LocationSettings;
import app.scalebar.HazardStatusLayer;
import earth.view.WorldWindowFragment;
import draw.DrawContext;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.render.Path;
import geom.Position2;
import layers.AbstractLayer;
import layers.RenderableLayer;
import loaders.EventLayerBuilder;
import config.AppConfig;
import tracks.ClosestWaypointFinder;
import tracks.LineBuilder;

import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import ixmetra.MyApplicationEarth;
import ixmetra.data.ServiceStatus;
import ixmetra.dialogs.MapHazardDialog;
import ixmetra.dialogs.ThreatDistanceRequestFragment;

public class HEEventCloudService {
    /**
     * Waypoint built by the most recent requestNearest call for a non-null position.
     */
    Waypoint searchRequest;

    public ServiceStatus status = new ServiceStatus();
    Settings settings;
    /**
     * Name of the time range for the latest search; search() writes the default name here only
     * when it is given null.
     */
    public static String rangeName = "";

    /**
     * Set by search() before its load thread starts. GpsWaitTask and NearestEventTask both format
     * it, and SimpleDateFormat.format throws NullPointerException on a null Date, so neither may
     * run before the first search.
     */
    public static Date queryTime;

    public static AtomicBoolean stopFlag = new AtomicBoolean(false);

    /**
     * Raw list of LabelStyle events shared by every instance. buildEventLayer swaps in a new list
     * rather than clearing this one, so a NearestEventTask that was handed the old reference keeps
     * searching the old events.
     */
    public static ArrayList events = new ArrayList();
    /**
     * Set true only after the feed loads without an exception; search() resets both flags, and
     * buildEventLayer sets loadFailed when the load throws.
     */
    public static boolean loaded = false;
    public static boolean loadFailed = false;

    /**
     * Last nearest-event position published by a NearestEventTask, with its elevation set to 1000;
     * it is written from worker threads.
     */
    public static Position2 nearestPosition = null;
    public String nearestLabel = "";
    public int eventCount = 0;
    int eventsAdded = 0;

    /**
     * Latest task started by startSearch; each call replaces it, so earlier tasks that are still
     * running are no longer reachable here.
     */
    public NearestEventTask nearestTask;

    public static String baseUrl = "https://earthquake.usgs.gov/fdsnws/event/1/query?format=geojson";
    public static String typeFilter = "&eventtype=" + "explosion,quarry,nuclear_explosion,volcanic eruption";
    /**
     * Magnitude floor used when events are added, filtered and searched; with -10, any feature
     * whose magnitude is -10 or more passes.
     */
    public static float minMagnitude = -10;
    public static double lastLatitude = 0;
    public static double lastLongitude = 0;

    WorldWindowGLSurfaceView glView;

    final String shapeKey = "gov.nasa.worldwind.avkey.ShapeNone";

    MapHazardDialog dialog;
    static AppConfig eventAttributes = AppConfig.getInstance();

    HazardStatusLayer eventSource;

    /**
     * Background thread managed by restartThread; running and the static stopFlag are handed to it
     * as its control flags.
     */
    protected Thread worker;
    protected AtomicBoolean running = new AtomicBoolean(true);
    gov.nasa.worldwind.util.NetworkCheckThread fetchThread;
    String pendingUrl;

    public HEEventCloudService(File file) {
        init();
    }

    public void init() {
        this.status.name = "HEEvents Cloud Service";
        this.restartThread(true);
    }

    public void refresh() {
        this.showEvents(events);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this service, so
     * construction has to happen on a Looper thread such as the main thread; updateNearest posts
     * its work here.
     */
    Handler handler = new Handler();

    /**
     * Finds the event closest to one position on a worker thread and writes the result into that
     * position's request waypoint; setup() must be called before run().
     */
    public class NearestEventTask implements Runnable {
        Position2 origin;
        ArrayList events;
        public Position2 nearest = null;
        String nearestLabel = "";
        LabelStyle nearestEvent = null;
        boolean explicitSearch = false;
        double distance;
        Waypoint request;
        int count = 0;

        /**
         * A null request keeps the waypoint from the previous setup, so a fresh task given null
         * has none.
         */
        public void setup(boolean explicitSearch, Waypoint request, Position2 pos, ArrayList events) {
            if (request != null) {
                this.request = request;
            }
            this.origin = pos;
            this.events = events;
            this.explicitSearch = explicitSearch;
        }

        @Override
        public void run() {
            // Needs attach() to have set glView.
            gov.nasa.worldwind.globes.Globe eGlobe = glView.getModel().getGlobe();
            ClosestWaypointFinder finder = new ClosestWaypointFinder();
            // Without a range limit, the search considers only events at or above minMagnitude, at
            // any distance.
            if (!MyApplicationEarth.useRangeLimit) {
                this.nearestEvent = finder.findClosestAboveLevel(eGlobe, origin, events, minMagnitude);
                if (this.nearestEvent != null) {
                    this.nearestLabel = String.valueOf(this.nearestEvent.textBuffer);
                }
                this.nearest = finder.closestPosition;
            } else {
                boolean imperialMeasure = MyApplicationEarth.isImperialUnit();
                // The range limit is read in kilometres and scaled by 1.609 under imperial units;
                // for rangeLimit 10 the threshold is 10,000 m metric or 16,090 m imperial.
                double distUnitFactor = imperialMeasure ? 1.609 : 1.0;
                double distInMeters = 1000.0 * MyApplicationEarth.rangeLimit;
                Double thresholdDistance = distInMeters * distUnitFactor;
                this.nearestEvent = finder.findClosestWithin(eGlobe, origin, events, thresholdDistance);
                this.nearest = finder.closestPosition;
                if (this.nearestEvent != null) {
                    this.nearestLabel = String.valueOf(this.nearestEvent.textBuffer);
                }
            }
            // Taken from the finder whichever search ran, so it holds the finder's minimum
            // distance even when no event was found.
            this.distance = finder.getMinDistance();
            if (this.nearest != null) {
                // This changes the position object held by the finder, which is also the one
                // published in nearestPosition.
                this.nearest.elevation = 1000.0f;
            }
            nearestPosition = this.nearest;

            // Lines are drawn only when master sync is on and the finder found an index; with a
            // range limit, only when the distance is within the same threshold as above.
            if (MyApplicationEarth.HEEventMasterSync()) {
                if ((nearestPosition != null) && (finder.shortestIndex != -1)) {
                    double distInMeters = 1000.0 * MyApplicationEarth.rangeLimit;

                    boolean imperialMeasure = MyApplicationEarth.isImperialUnit();
                    double distUnitFactor = imperialMeasure ? 1.609 : 1.0;
                    Double thresholdDistance = distInMeters * distUnitFactor;

                    if (MyApplicationEarth.useRangeLimit) {
                        if (distance <= thresholdDistance) {
                            drawPathBetween(origin, nearestPosition);
                        }

                    }
                    if (!MyApplicationEarth.useRangeLimit) {
                        drawPathBetween(origin, nearestPosition);
                    }
                }
            }

            // Only explicit searches go through updateNearest; the point-of-interest searches
            // started from showEvents pass false.
            if (this.explicitSearch) {
                updateNearest(origin, this);
            }

            // The distance is stored as the raw double text, without formatting.
            request.extensions.distanceText = String.valueOf(distance);
            if (finder.shortestIndex != -1) {
                NumberFormat numberFormatter = new DecimalFormat("0.000");
                // commentBuffer was written with Locale.US, so Double.valueOf can parse it; it is
                // then reformatted with the default locale, so "4.500" may show as "4,500" on some
                // devices.
                request.extensions.magnitudeText = numberFormatter.format(Double.valueOf(String.valueOf(((LabelStyle) events.get(finder.shortestIndex)).commentBuffer)));
                request.extensions.scaleYText = String.valueOf(((LabelStyle) events.get(finder.shortestIndex)).scaleY);
            }

            // The time shown is when the query was made, not when the event happened.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            String dateText = sdf.format(queryTime);
            request.extensions.timeText = dateText;
        }
    }

    /**
     * Returns task.nearest at once. The posted Runnable runs later on the handler's thread and
     * clears updatePending when an event was found and lies inside the range limit, or when no
     * limit is set.
     */
    public synchronized Position2 updateNearest(final Position2 pos, final NearestEventTask task) {
        final Position2 retVal = task.nearest;
        this.handler.post(
            new Runnable() {
                public void run() {
                    LabelStyle ne = task.nearestEvent;
                    double d;
                    if (ne != null) {
                        d = (float) geom.LatLon.greatCircleAzimuth(pos, ne.anchor).degrees;
                    }

                    boolean imperialMeasure = MyApplicationEarth.isImperialUnit();
                    double distUnitFactor = imperialMeasure ? 1.609 : 1.0;
                    double distInMeters = 1000.0 * MyApplicationEarth.rangeLimit;
                    Double thresholdDistance = distInMeters * distUnitFactor;

                    // Same threshold as in NearestEventTask, recomputed here from the current
                    // settings.
                    boolean pathProblem = ((task.nearestEvent != null) && MyApplicationEarth.useRangeLimit && (task.distance <= thresholdDistance)) ||
                        ((task.nearestEvent != null) && !MyApplicationEarth.useRangeLimit);

                    if (pathProblem &&  task.nearest != null) {
                        if (updatePending) {
                            updatePending = false;
                        }
                    }
                }
            }
        );
        return retVal;
    }

    boolean updatePending = false;

    /**
     * Always returns true. A null position sets updatePending and starts nothing, so the flag
     * stays set until a later search finds an event in range.
     */
    public boolean requestNearest(final Position2 pos2, boolean explicitSearch) {

        final Position2 pos = pos2;

        updatePending = true;

        if (pos != null) {

            Waypoint w = new Waypoint("" + 0, LocationSettings.getDeviceName(), "",
                pos.latitude.degrees, // target position
                pos.longitude.degrees,
                0, 0, 0.0, "");
            searchRequest = w;
            // The search is started as explicit, so its result also goes through updateNearest.
            this.startSearch(w, true);

        }

        return true;
    }

    /**
     * Does nothing while the event list is empty; otherwise each call starts its own thread, so
     * several searches can run at once over the same list.
     */
    public synchronized void startSearch(final Waypoint w, boolean explicitSearch) {

        Position2 position = new Position2();
        // Latitude and longitude are narrowed to float here.
        position.setLatLon((float) w.getLatitude(), (float) w.getLongitude());


        if (events.size() > 0) {
            nearestTask = new NearestEventTask();
            nearestTask.setup(explicitSearch, w, position, events);
            new Thread(nearestTask).start();
        }
    }

    /**
     * Adds one point feature to the event list if it has a magnitude at or above the minimum.
     */
    private void addEvent(DrawContext dc, gov.nasa.worldwind.avlist.AVList attrs) {
        Number mag;
        Number time;

        // Counts every point handed in, including those skipped for having no magnitude.
        this.eventsAdded += 1;

        String category = null;
        mag = (Number) attrs.getValue("mag");

        // Features without a "mag" value are dropped without being added.
        if (mag != null) {
            boolean meetsMinimum = (mag.floatValue() >= minMagnitude);

            time = (Number) attrs.getValue("time");
            String place = (String) attrs.getValue("place");

            category = (String) attrs.getValue("type");
            String cd;
            cd = (String) attrs.getValue("alert");
            // The alert value is overwritten, so cd ends up holding the status, which goes to
            // detailBuffer.
            cd = (String) attrs.getValue("status");

            String placeName = place == null ? "Unknown" : place;
            String detail = (String) attrs.getValue("detail");

            gov.nasa.worldwind.globes.Globe globe = glView.getModel().getGlobe();
            // The label's elevation is the terrain height under the point, taken from the globe,
            // while height below keeps the feature's own elevation.
            double elev = globe.getElevation(
                geom.Angle.fromDegreesLatitude(dc.getPosition().latitude.degrees),
                geom.Angle.fromDegreesLongitude(dc.getPosition().longitude.degrees));

            // Locale.US keeps a dot as the decimal mark, so 4.5 becomes "4.500" and the later
            // Double and Float parsing of commentBuffer works in any device locale.
            NumberFormat numberFormatter = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
            LabelStyle label = new LabelStyle(
                numberFormatter.format(mag).toCharArray(),
                (float) dc.getPosition().latitude.degrees,
                (float) dc.getPosition().longitude.degrees,
                (float) elev);

            label.symbolBuffer = placeName.toCharArray();

            if (category != null) {
                label.labelBuffer = category.toCharArray();
            }
            if (cd != null) {
                label.detailBuffer = cd.toCharArray();
            }
            label.height = (float) dc.getPosition().elevation;
            label.commentBuffer = numberFormatter.format(mag).toCharArray();

            if (time != null) {
                //FORMAT FOR DISPLAY HERE
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                // The feed time is milliseconds since the epoch; it is shown in the device's
                // default time zone, and the raw value is kept in timestamp.
                String dateText = sdf.format(Long.valueOf(time.longValue()));
                label.textBuffer = dateText.toCharArray();
                label.timestamp = time.longValue();
            }

            // Events below minMagnitude are built but not kept, so lowering the floor later needs
            // a reload to bring them back.
            if ((label.commentBuffer != null) && meetsMinimum) {
                events.add(label);
            }
        }
    }

    private void buildEventLayer(final URL url) {
        // The shared list is replaced by an empty one first, so a failed load leaves no events
        // rather than stale ones.
        events = new ArrayList();
        // eventsAdded counts the points handed to addEvent during this load.
        this.eventsAdded = 0;

        EventLayerBuilder ab = new EventLayerBuilder() {
            @Override
            protected void addRenderableForPoint(
                DrawContext dc,
                RenderableLayer layer,
                gov.nasa.worldwind.avlist.AVList attrs) {
                try {
                    // An exception from one feature is printed and skipped, so the rest of the
                    // feed still loads.
                    addEvent(dc, attrs);
                }
                catch (Exception e) {
                    System.out.println("debug HEEventCloudService.buildHEEventLayer() addRenderableForPoint e:" + e);
                }
            }
        };

        try {
            // The local flag and the application-wide flag both go false for the duration of the
            // load and become true only if load returns normally.
            loaded = false;
            MyApplicationEarth.heEventsLoaded = false;
            ab.load(url, layer);
            MyApplicationEarth.heEventsLoaded = true;
            loaded = true;
        } catch (Exception e) {
            System.out.println("debug HEEventCloudService.buildHEEventLayer() ex:" + e);
            loaded = false;
            // loadFailed is not set back to false on success here; search() resets it before each
            // load.
            loadFailed = true;
        }

        try {
            // The chart's date is updated through the dialog's own UI handler, since this method
            // runs off the main thread.
            MapHazardDialog findDialog = WorldWindowFragment.mapHazardDialog;
            if ((findDialog != null)) {
                Handler mainHandler = findDialog.uiHandler;

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        {
                            ThreatDistanceRequestFragment tdrf = WorldWindowFragment.mapHazardDialog.chartFragment;
                            if (tdrf != null) {
                                tdrf.setDate(new Date());
                            }
                        }
                    }
                };
                mainHandler.post(myRunnable);
            }

            layer.removeAllRenderables();
            paths.clear();

            if (layer != null) {
                // showEvents already filters through replaceEvents; the second filter pass
                // recomputes eventCount from zero, so the count comes out the same.
                showEvents(events);
            }

            if (layer != null) {

                applyMagnitudeFilter(minMagnitude);

                MapHazardDialog reloadDialog = WorldWindowFragment.mapHazardDialog;
                if ((reloadDialog != null)) {
                    reloadDialog.reloadData();
                }
            }
        }
        catch (Exception e) {
        }

    }


    /**
     * Runs on the thread started by search(): it loads the pending URL, then waits for a GPS fix
     * and looks for the event nearest to it.
     */
    class GpsWaitTask implements Runnable {
        public void run() {

            status.name = "HEEvent Cloud Service";

            // Month, day and time of the query, without a year, for the status display.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd HH:mm:ss");
            String queryTimeString;
            queryTimeString = sdf.format(queryTime);

            status.requestTime = queryTimeString;

            // The load runs on this thread and finishes before anything below reads events.
            loadFromUrl(pendingUrl);
            markAllVisible(events, minMagnitude);

            // GPS waiting happens only when an event source has been set and the load produced
            // events.
            if (eventSource != null) {
                if (events.size() > 0) {
                    int cycleTimeMilliseconds = 1000;
                    int wait = 0;
                    Position2 position = null;
                    // This polls once per second. The sleep comes after each read, so even an
                    // immediate fix costs one second. Without a fix it gives up after
                    // getMaxAttempts() + 1 reads and position stays null.
                    while (true) {
                        position = MyApplicationEarth.gpsController.getLocationSource().lastPosition;
                        SystemClock.sleep(cycleTimeMilliseconds);
                        if (position != null) {
                            break;
                        }
                        if (wait == MyApplicationEarth.gpsController.getMaxAttempts()) {
                            break;
                        }
                        wait++;
                    }

                    // see if anything happened based on new location
                    AbstractLayer gpsLayer = WorldWindowFragment.gpsLayer;
                    // A null position, meaning no fix within the allowed attempts, still reaches
                    // requestNearest, which then only sets updatePending.
                    if (gpsLayer != null) {
                        if (gpsLayer.isEnabled()) {
                            requestNearest(position, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronized on this service, so loads from overlapping searches run one after another. A
     * malformed URL is swallowed and leaves the event list as it was, with loaded still false from
     * search().
     */
    private synchronized void loadFromUrl(String eventUrl) {
        URL url = null;
        try {
            url = new URL(eventUrl);
            buildEventLayer(url);
        } catch (Exception e) {
        }
    }

    /**
     * Must be called before any load or search, since addEvent and NearestEventTask read the globe
     * through glView.
     */
    public void attach(final WorldWindowGLSurfaceView glView, Settings settings,
                       MapHazardDialog dialog) {
        this.glView = glView;
        this.settings = settings;
        this.dialog = dialog;
    }


    /**
     * LineBuilders for the lines drawn to nearest events; cleared whenever the events are redrawn
     * or a new search starts.
     */
    ArrayList paths = new ArrayList();

    /**
     * After this, the event layer holds only the given model, whose icons are then refiltered.
     */
    public void replaceEvents(final MyIcons model) {
        if (this.layer == null) {
            return;
        }
        layer.removeAllRenderables();
        layer.addRenderable(model);
        applyMagnitudeFilter(minMagnitude);
        WorldWindowFragment.wwd.redraw();
    }

    /**
     * Adds another icon model beside those already in the layer; applyMagnitudeFilter walks every
     * MyIcons in the layer, so eventCount covers both.
     */
    public void addEvents(ArrayList cones_additional) {
        if (this.layer == null) {
            return;
        }

        MyIcons model = new MyIcons(
            this.glView,
            "gov.nasa.worldwind.avkey.ClampToGround",
            cones_additional,
            ""
        );
        layer.addRenderable(model);
        applyMagnitudeFilter(minMagnitude);
    }

    /***
     * Display an event layer.
     *
     */

    public void showEvents(ArrayList events) {

        // The status records the size of the whole list, not the count that passes the magnitude
        // filter.
        this.status.requestSize = events.size();
        this.status.requestType = "HEEvents";
        this.status.updated = true;


        layer.removeAllRenderables();// will clear like this
        paths.clear();
        if (WorldWindowFragment.heEventLinesLayer != null) {
            WorldWindowFragment.heEventLinesLayer.removeAllRenderables();
        }

        if (events.size() > 0) {
            for (int n = 0; n < events.size(); n++) {
                LabelStyle b = ((LabelStyle) events.get(n));
                b.layer = 15;
                NumberFormat numberFormatter = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
                // Each magnitude text is parsed and rewritten in "0.000" form with Locale.US, so
                // "4.5" becomes "4.500"; a text that does not parse throws NumberFormatException
                // out of this method.
                double eqMag = Double.valueOf(String.valueOf(b.commentBuffer));
                b.commentBuffer = numberFormatter.format(eqMag).toCharArray();
            }
        }
        String startAt = "gov.nasa.worldwind.avkey.ClampToGround";
        MyIcons model;
        model = new MyIcons(glView, startAt , events, "");

        replaceEvents(model);


        if(this.glView != null) {

            this.glView.redraw();

        }

        // Each point of interest gets a non-explicit nearest search, which fills its waypoint's
        // distance, magnitude and time text without posting to the handler.
        for (int i = 0; i < MyApplicationEarth.poiList.size(); i++) {
            startSearch(MyApplicationEarth.poiList.get(i), false);
        }
   }

    /***
     * Marks every event that has a magnitude as visible.
     */
    private boolean markAllVisible(
        ArrayList events, double minLevel) {

        // Unlike applyMagnitudeFilter, this ignores minLevel and does not change eventCount.

        for (int n = 0; n < events.size(); n++) {
            // Sets bold on every event that has a magnitude text; nothing is cleared, and null
            // entries are skipped.
            if ((events.get(n) != null) && (((LabelStyle) events.get(n)).commentBuffer != null)) {
                ((LabelStyle) events.get(n)).bold = true;
            }
        }

        return true;
    }


    /***
     * Marks the events at or above the given magnitude as visible and counts them.
     */
    private boolean applyMagnitudeFilter(float minLevel) {

        // The count starts from zero on each call, so it reflects only the models currently in the
        // layer.
        eventCount = 0;
        boolean anyWere = false;

        Iterator layerIterator = layer.getRenderables().iterator();
        while (layerIterator.hasNext()) {
            Object o = layerIterator.next();
            if (o instanceof MyIcons) {

                MyIcons modelRecovered = ((MyIcons) o);
                int contourSize = modelRecovered.icons.size();
                for (int i =0; i < contourSize; i++) {
                    ArrayList buffers = modelRecovered.icons;
                    if ((buffers.get(i) != null) && (((LabelStyle) buffers.get(i)).commentBuffer != null)) {
                        Number proposedMagnitude = null;
                        try {

                            // A magnitude text that does not parse stops the scan of the remaining
                            // icons in this model only; later models are still checked.
                            proposedMagnitude = new Float(String.valueOf(((LabelStyle) buffers.get(i)).commentBuffer));
                        } catch (Exception ep) {
                            System.out.println("debug HEEventCloudService.applyMagnitudeFilter() ex" + ep);

                            break;
                        }

                        Boolean meetsMin = (proposedMagnitude.floatValue() >= minLevel);

                        // Icons below the floor are left as they are rather than unset, so bold
                        // set earlier by markAllVisible stays on. With minLevel 2.5, "2.500" is
                        // counted and "1.200" is not.
                        if (meetsMin) {

                            ((LabelStyle) modelRecovered.icons.get(i)).bold = true;
                            eventCount += 1;
                            anyWere = true;
                        }
                    }
                }

            }
        }

        return anyWere;
    }


    /**
     * Must be set before search() or showEvents, which use the layer without a null check.
     */
    public void setLayer(RenderableLayer layer) {
        this.layer = layer;
    }

    public void setEventSource(HazardStatusLayer source) {
        eventSource = source;
    }

    /**
     * Lines go to the shared lines layer from WorldWindowFragment, with the AppConfig instance as
     * their attributes.
     */
    public synchronized void drawPathBetween(Position2 a, Position2 b) {

        addPath(a, b, WorldWindowFragment.heEventLinesLayer, eventAttributes);

    }

    /**
     * The layer parameter is the lines layer, while this.layer below is the event layer whose
     * enabled state it copies.
     */
    private void addPath(final Position2 patha, final Position2 pathb,
                         RenderableLayer layer, AppConfig lineAttrs) {

        ArrayList positions = new ArrayList();
        positions.add(patha);
        positions.add(pathb);
        Path path = new Path();

        // Builds a two-point path that is clamped to the ground and follows the terrain.
        path.setAltitudeMode("gov.nasa.worldwind.avkey.ClampToGround");
        path.setFollowTerrain(true);
        path.visible = true;
        path.extrude = false;
        LineBuilder pb = new LineBuilder(WorldWindowFragment.wwd, layer, path, lineAttrs);

        pb.setPositions(positions);
        paths.add(pb);

        // the line layer follows the event layer's visibility
        if (!this.layer.isEnabled()) {
            layer.setEnabled(false);
        } else {
            layer.setEnabled(true);
        }

    }

    /***
     * Downloads events according to user preferences.
     */
    public synchronized void search(String name) {
        // A null name falls back to the one-week range and also sets rangeName; other names leave
        // rangeName unchanged.
        if (name == null) {
            name = "Over Last Week";
            rangeName = "Over Last Week";
        }

        // Adds 24 hours, that is 86,400,000 ms, to the current time.
        Date end = new Date(new Date().getTime() + 3600 * ((long) 24 * (long) 1000));
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");//output the day
        s.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The end bound is tomorrow's UTC date, without a time of day, so today's events are included.
        String endTimeBounds = "&endtime=" + s.format(end);

        // The start date from timeRangeStart is formatted in the default time zone, while the end
        // date uses UTC.
        String startTimeBounds = "&starttime=" + timeRangeStart(name);
        pendingUrl = (buildUrl(startTimeBounds, endTimeBounds));
        queryTime = new Date();
        loaded = false;
        loadFailed = false;

        // Old lines and icons are cleared before the thread starts, so the map stays empty until
        // the new load redraws it.
        paths.clear();
        if (WorldWindowFragment.heEventLinesLayer != null) {
            WorldWindowFragment.heEventLinesLayer.removeAllRenderables();//clear
        }
        layer.removeAllRenderables();// will clear like this


        // Each search starts its own thread; because loadFromUrl is synchronized, overlapping
        // loads do not run together.
        Thread thread = (new Thread(new GpsWaitTask()));

        thread.start();
    }

    String buildUrl(String bounds, String boundsEnd) {
        // The feed root comes from MyApplicationEarth.heEventFeedUrl, and the event-type filter is
        // appended after the time bounds.
        return MyApplicationEarth.heEventFeedUrl + bounds + boundsEnd + typeFilter;
    }

    public String timeRangeStart(String name) {
        // Unmatched names leave this at 0, so the start date is the day of the Unix epoch in the
        // device's time zone.
        long longback = 0;

        if (name.equals("Over Last 50 Years")) {
            // A year counts as 365 days, so leap days are ignored. One year is 31,536,000,000 ms,
            // which is beyond int range, so every factor is cast to long.
            longback = ((long) 3600 * (long) 24 * (long) 365 * (long) 1000 * (long) 50);
            longback = new Date().getTime() - longback;
        }

        if (name.equals("Over Last 40 Years")) {
            longback = ((long) 3600 * (long) 24 * (long) 365 * (long) 1000 * (long) 40);
            longback = new Date().getTime() - longback;
        }

        if (name.equals("Over Last 30 Years")) {
            longback = ((long) 3600 * (long) 24 * (long) 365 * (long) 1000 * (long) 30);
            longback = new Date().getTime() - longback;
        }

        if (name.equals("Over Last 20 Years")) {
            longback = ((long) 3600 * (long) 24 * (long) 365 * (long) 1000 * (long) 20);
            longback = new Date().getTime() - longback;
        }

        if (name.equals("Over Last 10 Years")) {
            longback = ((long) 3600 * (long) 24 * (long) 365 * (long) 1000 * (long) 10);
            longback = new Date().getTime() - longback;
        }

        if (name.equals("Over Last 5 Years")) {
            longback = ((long) 3600 * (long) 24 * (long) 365 * (long) 1000 * (long) 5);
            longback = new Date().getTime() - longback;
        }

        if (name.equals("Over Last Year")) {
            longback = ((long) 3600 * (long) 24 * (long) 365 * (long) 1000);
            longback = new Date().getTime() - longback;
        }

        if (name.equals("Over Last Month")) {
            // A month is taken as 30 days, which is 2,592,000,000 ms.
            longback = ((long) 3600 * ((long) 24 * ((long) 30 * ((long) 1000))));
            longback = new Date().getTime() - longback;
        }

        if (name.equals("Over Last Week")) {
            // A week is 604,800,000 ms, which still fits in an int.
            longback = 3600 * ((long) 24 * ((long) 7 * (long) 1000));
            longback = new Date().getTime() - longback;
        }

        if (name.equals("Over Last Day")) {
            longback = 3600 * ((long) 24 * ((long) 1 * (long) 1000));
            longback = new Date().getTime() - longback;
        }

        // Only the day is output; the time of day is dropped.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");//output the day
        String startTimeBounds = s.format(longback) + "";

        return startTimeBounds;
    }

    /**
     * The thread is a daemon, so it does not keep the process alive, and it shares the running
     * flag and the static stopFlag.
     */
    protected gov.nasa.worldwind.util.NetworkCheckThread createThread() {
        fetchThread = new gov.nasa.worldwind.util.NetworkCheckThread(running, stopFlag, null);
        fetchThread.setDaemon(true);
        fetchThread.start();
        return fetchThread;
    }

    /**
     * Either way, any existing worker is interrupted first; true replaces it with a new thread,
     * and false leaves none.
     */
    public void restartThread(boolean bestEffort) {
        if (bestEffort) {
            if (worker != null) {
                worker.interrupt();
            }
            worker = createThread();
        } else {
            if (worker != null) {
                worker.interrupt();
            }
            worker = null;
        }
    }

    /**
     * Event layer set by setLayer; search, showEvents and the magnitude filter use it directly.
     */
    RenderableLayer layer;
}
