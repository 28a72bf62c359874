/*
 * Fetches the last hour of PM2.5 readings from the AirNow feed with OkHttp and turns each reading
 * into a LabelStyle icon on a monitor layer: the category digits go in commentBuffer, the AQI in
 * priority and the reading time in textBuffer. resetAndReload clears state, rebuilds the request
 * and starts LoadMonitorsTask on a new thread. That task fetches the readings into monitors,
 * relabels the icons by category and runs nearest-monitor lookups for every point of interest and
 * for the device position. Each MonitorLookupTask finds the closest monitor at or above threshold,
 * optionally within the range limit, and draws a ground line to it. It writes distance and
 * category into the waypoint's extensions and, for the device, posts the result to the info panel
 * through the UI Handler. Much of the state is static and shared, and attach, setLayer and
 * setInfoPanel must run before loads and lookups, since those use the view and layers.
 */
package app.airquality;

import android.os.Handler;
import android.os.SystemClock;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.ixmetra.data.Settings;

import earth.view.WorldWindowFragment;

import app.gpx.LabelStyle;
import app.gpx.Waypoint;
import app.icon.MyIcons;
import app.preferences.LocationSettings;
import app.scalebar.HazardStatusLayer;
import tracks.ClosestWaypointFinder;
import tracks.LineBuilder;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.render.Path;

import geom.Position2;
import layers.RenderableLayer;
import config.AppConfig;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;

import ixmetra.MyApplicationEarth;
import ixmetra.data.AQIList;
import ixmetra.data.ServiceStatus;

/**
 * Loads the USA AirNow PM2.5 monitors, shows them on a layer and looks up the
 * nearest monitor for the device position and the points of interest.
 */
public class UsaAirQualityService {

    /**
     * Static, so every instance shares one cache object; each call to init replaces it with a
     * cache over that instance's cacheDir.
     */
    static Cache httpCache;
    /**
     * Static flags written by loads and by refresh, so other classes can read them without a
     * reference to the service.
     */
    public static boolean hasMonitors=false;
    public static boolean fetchFailed=false;
    /**
     * Built by buildRequest and executed by fetchMonitors; because the URL holds a one-hour date
     * window, resetAndReload rebuilds it before each load.
     */
    public static Request request=null;
    public static double lastLatitude=0.0, lastLongitude=0.0;
    /**
     * Recomputed from zero by applyStatusColors (entries with category 1 to 6) and by
     * countAboveThreshold (entries at or above threshold).
     */
    public static int greenCount=0;
    /**
     * Minimum category for bold icons and for nearest-monitor lookups; with the default 2,
     * monitors of category 1 are not bold and are passed to the finders as below the level.
     */
    public static int threshold=2;
    public static String thresholdLabel="All USA Air Quality Monitors Index >=";
    /**
     * Style handed to every LineBuilder that draws a line from a place to its nearest monitor.
     */
    static AppConfig defaultStyle=AppConfig.getInstance();

    /**
     * Set to the current time by resetAndReload; MonitorLookupTask formats it into each waypoint's
     * "updated" text, so a reload must happen before any lookup.
     */
    public static Date lastRefresh;
    
    /**
     * cacheDir is assigned before init because init builds the HTTP cache from it; field
     * initializers, including active declared further down, have already run at this point.
     */
    public UsaAirQualityService(String origin, File cache) {
        cacheDir=cache;
        init();
    }

    /**
     * Shared flag handed to the background worker together with active.
     */
    public static AtomicBoolean running=new AtomicBoolean(false);
    gov.nasa.worldwind.util.NetworkCheckThread worker;
    static public WorldWindowGLSurfaceView worldWindView=null;

    /**
     * The worker is a daemon, so it does not keep the process alive; it receives the active and
     * running flags that the service owns.
     */
    protected gov.nasa.worldwind.util.NetworkCheckThread startWorker() {
        // Start the background worker as a daemon thread.
        worker = new gov.nasa.worldwind.util.NetworkCheckThread(this.active, running, null);
        worker.setDaemon(true);
        worker.start();
        return worker;
    }

    Settings          settings;
    public ServiceStatus status=new ServiceStatus();
    protected Thread            refreshThread;
    OkHttpClient         httpClient;
    long                 startTime=0;
    int magnitudes=0;
    long lastUpdate=0;
    int retryCount=0;
    int maxRetries=3;
    File cacheDir;
    RenderableLayer monitorLayer;
    HazardStatusLayer infoPanel;
    Waypoint currentPoint;
    String statusText=null;
    double lastDistance=0.0;

    public Position2 nearestLocation=null;
    /**
     * LoadMonitorsTask replaces this reference with each fetched list and resetAndReload clears
     * it; queryAt does nothing while it is empty.
     */
    public ArrayList monitors = new ArrayList<>();
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so posted panel
     * updates run on that thread, normally the UI thread.
     */
    Handler uiHandler = new Handler();
    boolean queryPending = false;
    /**
     * Holds each LineBuilder made by addPathBetween; refreshAll clears their positions and
     * resetAndReload empties the list.
     */
    ArrayList pathLayers = new ArrayList<>();

    public void attach(WorldWindowGLSurfaceView ww, Settings settings) {
        worldWindView = ww;
        this.settings = settings;
    }

    /**
     * Any running worker is interrupted before a new one is stored, so refreshThread refers to at
     * most one worker; disabling interrupts it and drops the reference.
     */
    public void setWorkerEnabled(boolean enabled) {
        if (enabled) {
            if (this.refreshThread != null) {
                this.refreshThread.interrupt();
            }
            this.refreshThread = this.startWorker();
        } else {
            if (this.refreshThread != null) {
                this.refreshThread.interrupt();
            }

            this.refreshThread = null;
        }
    }
    com.google.gson.Gson jsonParser=new com.google.gson.Gson();

    /**
     * Rewrites each monitor's label and layer byte from its category, counts the categorised
     * entries into greenCount, replaces the layer's icons with the list and then re-queries every
     * point of interest against monitors.
     */
    public void applyStatusColors(ArrayList list) {

        greenCount=0;
        if (list.size() > 0) {
             for (int i=0; i < list.size(); i++) {
                 if (list.get(i)==null) continue;
                if (!((LabelStyle) list.get(i)).commentBuffer.equals("")) {
                    // The category digits stored in commentBuffer by fetchMonitors are parsed
                    // here.
                    int status=Integer.parseInt(String.valueOf(((LabelStyle) list.get(i)).commentBuffer));
                    // Prefix holding the AQI; an AQI of 42 with category 2 gives the label "(42)
                    // Moderate" on layer 1.
                    String dateStr=String.valueOf("("+((LabelStyle) list.get(i)).priority+") ");
                    if (status == 1) {
                        status = Integer.parseInt(String.valueOf(((LabelStyle) list.get(i)).commentBuffer));
                        ((LabelStyle) list.get(i)).text=(dateStr+"Good").toCharArray();
                        ((LabelStyle) list.get(i)).layer= (byte) 0;
                        greenCount++;

                    }
                    // Category 1 is handled by the separate if above; it then falls to the final
                    // else and continues, so it is counted only once.
                    if (status == 2) {
                        ((LabelStyle) list.get(i)).text=(dateStr+"Moderate").toCharArray();
                        ((LabelStyle) list.get(i)).layer= (byte) 1;
                    }
                    else if (status == 3) {
                        ((LabelStyle) list.get(i)).text=(dateStr+"USG").toCharArray();
                        ((LabelStyle) list.get(i)).layer= (byte) 2;
                        // The continue skips the shared increment below, since this branch has
                        // already counted the entry.
                        greenCount++;
                        continue;
                    }
                    else if (status == 4) {
                        ((LabelStyle) list.get(i)).text=(dateStr+"Unhealthy").toCharArray();
                        ((LabelStyle) list.get(i)).layer= (byte) 3;
                    }
                    else if (status == 5) {
                        ((LabelStyle) list.get(i)).layer= (byte) 4;
                        ((LabelStyle) list.get(i)).text=(dateStr+"Very Unhealthy").toCharArray();
                    }
                    else if (status == 6) {
                        ((LabelStyle) list.get(i)).text=(dateStr+"Hazardous").toCharArray();
                        ((LabelStyle) list.get(i)).layer= (byte) 5;
                    }
                    else {
                        continue;
                    }
                    // Reached by categories 2, 4, 5 and 6; any other value continues without
                    // counting, so categories 1, 3 and 7 give greenCount 2.
                    greenCount++;

                }

            }

            // A new MyIcons over the same list replaces whatever the layer held before.
            replaceShapes(new MyIcons(worldWindView, "gov.nasa.worldwind.avkey.ClampToGround", list, ""));

            if (worldWindView != null) {
                worldWindView.redraw();
            }

        }
        // Each point of interest is looked up again so its line and extensions match the
        // relabelled list.
        for (int r=0; r < MyApplicationEarth.poiList.size(); r++) {
            queryAt(MyApplicationEarth.poiList.get(r),false);
        }

    }

    /**
     * Recounts the current monitors against threshold and redraws them.
     */
    public void refreshMagnitudes() {

        countAboveThreshold(this.monitors);

    }

    /**
     * Counts entries whose category is at or above threshold; categories 1, 2 and 4 with threshold
     * 2 give greenCount 2.
     */
    public void countAboveThreshold(ArrayList list) {
        greenCount=0;
        if (list.size() > 0) {
            for (int i=0; i < list.size(); i++) {
                Double level=Double.parseDouble(String.valueOf(((LabelStyle) list.get(i)).commentBuffer));
                if (level >= threshold) {
                    greenCount++;

                }
            }
            replaceShapes(new MyIcons(worldWindView, "gov.nasa.worldwind.avkey.ClampToGround", list, ""));
        }

    }

    /**
     * Sets bold on each icon whose category is at or above the given level and clears it
     * otherwise; it returns false on every path.
     */
    private boolean markAboveThreshold(double magnitudeThreshold) {
        for (final Object renderable : monitorLayer.getRenderables()) {
            if (renderable instanceof MyIcons) {
                MyIcons shapes = (MyIcons) renderable;
                for (int j=0; j < shapes.icons.size(); j++) {
                    if (((LabelStyle) shapes.icons.get(j)).commentBuffer != null) {
                        Double magnitude =Double.valueOf(String.valueOf(((LabelStyle) shapes.icons.get(j)).commentBuffer));
                        boolean visibleFlag = magnitude >= magnitudeThreshold;
                        if (visibleFlag) {
                            ((LabelStyle) shapes.icons.get(j)).bold=true;
                        } else {
                            ((LabelStyle) shapes.icons.get(j)).bold=false;
                        }
                    } else {
                        System.out.println("debug AirQualityPM25CloudService.applyMagnitudeFilter() magnitude is null");
                    }
                }

            }
        }
        return false;
    }

    /**
     * Shifts a date by whole hours through Calendar, so 10:30 with offset -1 gives 9:30; a null
     * date yields the current time.
     */
    public Date addHours(Date value, int offset) {
        Calendar c = Calendar.getInstance();

        // Add the hours to the calendar
        if (value!= null && c!=null) {
            c.setTime(value);
            c.add(Calendar.HOUR_OF_DAY, offset);
            // Get the result back out
            return c.getTime();
        }
        return new Date();
    }

    /**
     * Runs the stored request, parses the JSON array into AQIList entries and builds one
     * LabelStyle per entry; every failure returns an empty list and may start a fresh reload.
     */
    private ArrayList fetchMonitors() {
        AQIList aqiList[] = null;
        String responseText=null;

        ArrayList<LabelStyle> monitors=new ArrayList<>();
        System.currentTimeMillis();
        Response response=null;
        try {
            System.currentTimeMillis();
            // A blocking call bounded by the client's timeouts, so this method runs only on load
            // threads.
            response = httpClient.newCall(request).execute();
            responseText = response.body().string();
            System.currentTimeMillis();
            response.body().close();
        }
        catch (Exception e)
        {

            System.out.println("debug USAAirqualityPM25CloudService.executesusa0() ex:"+e);
            // Every failure triggers another reload while retryCount is at most maxRetries, so
            // with maxRetries 3 there are at most four reloads in a row (a non-empty result resets
            // retryCount), each on a new thread.
            if (retryCount<=maxRetries) {
                retryCount++;
                resetAndReload();
            }
            e.printStackTrace();
        }

        System.currentTimeMillis();

        // A null response (after an exception) or a 404 or 500 code marks the fetch as failed;
        // other codes go on to parsing.
        if (response!=null && response.code() != 404 && response.code()!=500) {


            try {

                // Gson maps the JSON array onto AQIList[]; malformed text throws and takes the
                // failure path below.
                aqiList = (AQIList[]) jsonParser.fromJson(responseText, AQIList[].class);

            } catch (Exception e) {
                System.out.println(" debug USAAirQualityPM25CloudService.executex() ex:"+e);
                fetchFailed=true;
                if (retryCount<=maxRetries) {
                    retryCount++;
                    resetAndReload();
                }

                return monitors;
            }

            // A null parse result is treated as no data, not as a failure.
            if (aqiList==null) {
                fetchFailed=false;
                return monitors;
            }

            // An empty array triggers a reload while retries remain, but a non-empty one resets
            // retryCount, so the retry budget counts consecutive bad loads.
            if (aqiList.length==0) {
                // Empty result: reload while retries are left
                if (retryCount<=maxRetries) {
                    retryCount++;
                    resetAndReload();
                }
            }
            else retryCount=0;
            // Status shown for this service: request type and the number of readings received.
            status.status=1;
            status.requestType="AQI Monitors";
            status.requestSize=aqiList.length;


            for (int i = 0; i < aqiList.length; i++) {

                int category=aqiList[i].getCategory();
                int priority = aqiList[i].getAQI();
                String catS = Integer.toString(category);
                String utc=aqiList[i].getUTC();

                // Coordinates pass through text before parsing, so any numeric type from the feed
                // is accepted.
                double latitude = Double.valueOf(String.valueOf(aqiList[i].getLatitude()));
                double longitude = Double.valueOf(String.valueOf(aqiList[i].getLongitude()));
                // Terrain elevation at the monitor gives the icon its altitude; this needs
                // worldWindView set by attach.
                double altitude = worldWindView.getModel().getGlobe().getElevation(geom.Angle.fromDegreesLatitude(latitude),
                        geom.Angle.fromDegreesLongitude(longitude));

                LabelStyle info=new LabelStyle("".toCharArray(),(float) latitude,(float) longitude,(float) altitude);
                info.symbolBuffer = aqiList[i].getSiteName().toCharArray();
                info.priority=priority;

                // A missing or unparseable time becomes the current time, so timestamp is never
                // left unset.
                Date date=parseUtcDate(utc);

                info.timestamp=date.getTime();
                DateFormat formatter = new SimpleDateFormat("MM/dd/yy HH:mm:ss");

                // The raw feed time is kept as the label; only when it is null is the substituted
                // current time formatted.
                String formattedDate=utc;
                if (utc==null) {
                    formattedDate=formatter.format(date);
                }

                info.textBuffer=formattedDate.toCharArray();

                // The category digits stored here are what every other method parses to classify
                // and filter the monitor.
                info.commentBuffer = String.valueOf(catS).toCharArray();

                    monitors.add(info);

            }
        } else {
            fetchFailed=true;
        }
        return monitors;


    }

    /**
     * Redraws with the current threshold, restyles the stored monitors and, when an info panel is
     * set, resolves a device position for a nearest-monitor lookup.
     */
    public void refresh() {

        boolean result=false;
        if (this.monitorLayer!=null) {

            result = markAboveThreshold(threshold);
        }

        // worldWindView must already be set by attach.
        worldWindView.redraw();

        int i=0;
        fetchFailed=false;
        if (monitors.size() > 0) {
            hasMonitors=true;
        } else {
            hasMonitors=false;
        }
        if (this.monitorLayer!=null) {
            applyStatusColors(monitors);
        }
        if (this.infoPanel!=null) {
            if (monitors.size()>0) {
                Position2 devicePosition = null;
                // Priority 1 means the live GPS source; any other value uses the fix chosen in the
                // location settings.
                if (LocationSettings.getPriority() == 1) {
                    // This loop blocks its thread for up to getMaxAttempts() + 1 seconds, so
                    // refresh is started from its own thread through startLoad.
                    while (true) {
                        devicePosition = MyApplicationEarth.gpsController.getLocationSource().lastPosition;
                        // Wait for a GPS fix
                        SystemClock.sleep(1000);
                        if (devicePosition != null || i == MyApplicationEarth.gpsController.getMaxAttempts())
                            break;
                        else
                            i++;
                    }
                } else {
                    devicePosition = LocationSettings.getSelectedFix();
                }
                // Querying from the device needs the bold marking result, the sync setting and an
                // enabled GPS layer.
                if (result && MyApplicationEarth.USAAQIMasterSync() && WorldWindowFragment.gpsLayer!=null) {
                    if (WorldWindowFragment.gpsLayer.isEnabled())
                        queryNearest(devicePosition);
                }
                }

        }
    }

    /**
     * Without a monitor layer nothing is replaced and no redraw happens.
     */
    public void replaceShapes(MyIcons shapes) {
        // Remove all existing MyIcons and add the new shapes.
        if (this.monitorLayer == null) return;
        this.monitorLayer.removeAllRenderables();
        this.monitorLayer.addRenderable(shapes);
        // Update the viewer
        markAboveThreshold(threshold);
        // markAboveThreshold has just set bold flags on the new icons, so the redraw shows them.
        worldWindView.redraw();
    }

    /**
     * Stores the request in the static field that fetchMonitors executes.
     */
    public void buildRequest() {

        String url=buildUrl();
        String serverURL=getServerUrl();

        // max-stale of 60*60*24 = 86400 seconds lets OkHttp answer from a cached response up to
        // one day past its freshness.
        request = new Request.Builder()
                .header("Cache-Control", "max-stale=" + 60 * 60 * 24) // tolerate 1-day stale
                .url(url)
                .get()
                .build();
    }

    /**
     * Builds the feed URL for the hour window ending now; at 14:25 UTC the window runs from hour
     * 13 to hour 14 of the same UTC day.
     */
    public String buildUrl() {

        String baseURL=MyApplicationEarth.airNowFeedUrl+"?startDate=";
        String extendURL="&parameters=PM25&BBOX=-168.205070,18.716781,-75.337882,71.0&dataType=A&format=application/json&verbose=1&nowcastonly=0&API_KEY=YOUR_AIRNOW_API_KEY";

        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd'T'HH");
        // Both ends are formatted in UTC so the window does not depend on the device time zone.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Start is one hour back and end is the current hour; both are truncated to the hour by
        // the format.
        Date currentDate=addHours(new Date(),-1);
        Date latestDate=addHours(new Date(),0);

        baseURL=baseURL+sdf.format(currentDate)+"&endDate="+sdf.format(latestDate)+extendURL;

        return baseURL;
    }

    public String getServerUrl() {
        String baseUrl="http://aqi-service.example/jaxrs-MobileAQIMap/rest/MobileAQIMapResource";
        return baseUrl;
    }

    /**
     * Posts the device lookup result to the info panel on the handler's thread and returns the
     * nearest position at once, before the posted update runs.
     */
    private Position2 updateStatusOnUi(Position2 startPoint, MonitorLookupTask foundMonitor) {
        double distance=foundMonitor.distance;
        Position2 nearest = foundMonitor.nearest;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                // Bearing to the nearest monitor's anchor, 0.0 if none was found
                double azimuth = (foundMonitor.nearestMonitor != null) ?
                        geom.LatLon.greatCircleAzimuth(startPoint, foundMonitor.nearestMonitor.anchor).degrees : 0.0;
                boolean imperial = false;

                if (MyApplicationEarth.isImperialUnit())
                    imperial = true;
                // The range limit scaled to the finder's distance units: 50 gives 50000, or 80450
                // after the 1.609 factor when imperial units are on.
                Double s = MyApplicationEarth.rangeLimit * 1000.0;
                if (imperial) {
                    s = s * 1.609;
                }
                boolean inLimit = false;


                // A found monitor is shown when no range limit applies, or when its distance is
                // within the scaled limit.
                if ((foundMonitor.nearestMonitor != null && MyApplicationEarth.useRangeLimit && foundMonitor.distance <= s) || (foundMonitor.nearestMonitor != null && !MyApplicationEarth.useRangeLimit))
                    inLimit = true;
                if (inLimit && foundMonitor.nearest != null) {
                    infoPanel.setAqiDistance(foundMonitor.distance,MyApplicationEarth.isImperialUnit());
                    // Folds the azimuth into 0 to 360, so -90 becomes 270.
                    infoPanel.setAqiAzimuth((azimuth + 360) % 360);

                    String aqiStatus = "Unknown";
                    // Same category-to-text mapping as applyStatusColors; a value outside 1 to 6
                    // stays "Unknown".
                    if (Integer.valueOf(String.valueOf(foundMonitor.nearestMonitor.commentBuffer)).intValue() == 1)
                        aqiStatus = "Good";
                    if (Integer.valueOf(String.valueOf(foundMonitor.nearestMonitor.commentBuffer)).intValue() == 2)
                        aqiStatus = "Moderate";
                    if (Integer.valueOf(String.valueOf(foundMonitor.nearestMonitor.commentBuffer)).intValue() == 3)
                        aqiStatus = "USG";
                    if (Integer.valueOf(String.valueOf(foundMonitor.nearestMonitor.commentBuffer)).intValue() == 4)
                        aqiStatus = "Unhealthy";
                    if (Integer.valueOf(String.valueOf(foundMonitor.nearestMonitor.commentBuffer)).intValue() == 5)
                        aqiStatus = "Very Unhealthy";
                    if (Integer.valueOf(String.valueOf(foundMonitor.nearestMonitor.commentBuffer)).intValue() == 6)
                        aqiStatus = "Hazardous";

                    infoPanel.setAqiValue(aqiStatus);

                } else {
                    // No monitor, or one beyond the range, sets all three panel fields to
                    // "Unknown".
                    infoPanel.setAqiValue("Unknown");
                    infoPanel.setAqiDistance("Unknown");
                    infoPanel.setAqiAzimuth("Unknown");

                }
            }

        });
        return nearest;
    }

    /**
     * Empties the positions of every drawn line, then re-queries each point of interest so new
     * lines are built from the current monitors.
     */
    public void refreshAll() {

            for (int c=0; c<pathLayers.size(); c++) {

                ((LineBuilder) pathLayers.get(c)).clearPositions();

            }

        for (int r=0; r < MyApplicationEarth.poiList.size(); r++) {

            queryAt(MyApplicationEarth.poiList.get(r),false);

        }

    }

    /**
     * Body of each reload thread: fetches, publishes the list, relabels the layer and runs lookups
     * for points of interest and the device.
     */
    class LoadMonitorsTask implements Runnable {

        public void run() {
            fetchFailed=false;
            hasMonitors=false;
            // The field is replaced by the new list, so lookups started after this see the fresh
            // data.
            monitors = fetchMonitors();
            status.requestSize=monitors.size();
            if (monitors.size()>0) {
                hasMonitors=true;
                MyApplicationEarth.aqiUSAMonitorsLoaded=true;
                
                if (MyApplicationEarth.USAAQIMasterSync()) {
                    for (int r=0; r < MyApplicationEarth.poiList.size(); r++) {
                        Waypoint poi = MyApplicationEarth.poiList.get(r);
                        new Position2().setLocation(geom.Angle.fromDegrees((float) poi.getLatitude()),
                                geom.Angle.fromDegrees((float) poi.getLongitude()));

                        queryAt(poi, false);
                    }

                }

            }
            // Relabels icons and refreshes the hazard dialog only when a monitor layer has been
            // set.
            if (monitorLayer!=null) {
                applyStatusColors(monitors);
                if (WorldWindowFragment.mapHazardDialog != null) {
                    WorldWindowFragment.mapHazardDialog.reloadData();
                }
            }
            if (infoPanel!=null) {
                if (monitors.size()>0) {
                    Position2 devicePosition = null;
                    // The loop polls up to getMaxAttempts() + 1 times, 200 ms apart, and continues
                    // with a null position if no fix arrives.
                    int i=0;
                    while (true) {
                        devicePosition = MyApplicationEarth.gpsController.getLocationSource().lastPosition;
                        // Wait for a GPS fix
                        SystemClock.sleep(200);
                        if (devicePosition != null || i == MyApplicationEarth.gpsController.getMaxAttempts())
                            break;
                        else
                            i++;
                    }
                    // The device lookup also needs the sync setting and an enabled GPS layer; a
                    // null position after the wait makes queryNearest skip the lookup.
                    if (MyApplicationEarth.USAAQIMasterSync() && WorldWindowFragment.gpsLayer!=null && WorldWindowFragment.gpsLayer.isEnabled()) {

                        queryNearest(devicePosition);

                    }
                }
            }

        }
    }

    /** Removes the lines drawn from the places to the nearest air-quality monitors; the POI editor calls it on close. */
    public void clearLayer() {
        if (WorldWindowFragment.aqiUsaLinesLayer != null)
            WorldWindowFragment.aqiUsaLinesLayer.removeAllRenderables();
    }

    /**
     * Updates the range label, drops monitors, lines and path builders, stamps lastRefresh,
     * rebuilds the request and starts a LoadMonitorsTask thread; synchronized so overlapping
     * reloads run one at a time.
     */
    public synchronized void resetAndReload() {
        // Update the range limit label
        if (WorldWindowFragment.locationTextLayer!=null && !MyApplicationEarth.useRangeLimit) {
            // With no range limit, the label shows "Unlimited "; otherwise it shows the limit with
            // "mi" or "km" by the unit setting.
            WorldWindowFragment.locationTextLayer.setRangeLimit("Unlimited ");
        } else if (WorldWindowFragment.locationTextLayer!=null) {
            if (WorldWindowFragment.locationTextLayer!=null) {

                if (MyApplicationEarth.isImperialUnit()) {
                    WorldWindowFragment.locationTextLayer.setRangeLimit(String.valueOf(MyApplicationEarth.rangeLimit) + "mi");
                } else {
                    WorldWindowFragment.locationTextLayer.setRangeLimit(String.valueOf(MyApplicationEarth.rangeLimit)+"km");
                }
            }

        }

        // Clearing first means lookups find an empty list until the new thread publishes its
        // result.
        monitors.clear();
        if (WorldWindowFragment.aqiUsaLinesLayer!=null)
            WorldWindowFragment.aqiUsaLinesLayer.removeAllRenderables();
        pathLayers.clear();

        // Every lookup after this load reports this time as its "updated" value.
        lastRefresh=new Date();
        // The request's date window is the last hour, so it is made again for each load.
        buildRequest();

        hasMonitors=false;
        // The fetch blocks on the network, so it runs on its own thread and this method returns at
        // once.
        Thread t = new Thread (new LoadMonitorsTask());
        t.start();
    }

    /**
     * The layer must be set before addPathBetween runs, since that reads its enabled state.
     */
    public void setLayer(RenderableLayer layer) {
        this.monitorLayer=layer;
    }

    /**
     * Wraps the device position in a waypoint and looks it up with panel updates on; a null
     * position does nothing, and the method returns true on every path.
     */
    public boolean queryNearest(Position2 position) {
        Position2 myPosition=position;

        // Set on every call, including a call with a null position.
        queryPending=true;
        if (myPosition!=null) {
            String deviceId=String.valueOf(0);
            String label=LocationSettings.getDeviceName();
            String text="";
            String comment="";

            // The device waypoint has id "0", the configured device name and empty text and
            // comment.
            currentPoint = new Waypoint(deviceId, label,text, myPosition.latitude.degrees, myPosition.longitude.degrees,
                    0, 0, 0.0, comment);
            queryAt(currentPoint, true);
        }

        return true;

    }

    /**
     * Looks up the nearest qualifying monitor for one waypoint; with an empty monitors list no
     * lookup runs and the waypoint is left unchanged.
     */
    public synchronized void queryAt(Waypoint userPoint, boolean setUserLocation) {

        MonitorLookupTask lookupTask = new MonitorLookupTask();
        Position2 userPosition=new Position2();
        // The position is built from float copies of the waypoint's coordinates.
        userPosition.setLatLon((float) userPoint.getLatitude(), (float) userPoint.getLongitude());
        if (monitors.size() > 0) {
            lookupTask.configure(setUserLocation, userPoint, userPosition, monitors);
            // Calling run rather than start executes the lookup on the calling thread, so it
            // finishes, with this service's lock held, before queryAt returns.
            new Thread(lookupTask).run();
        }

    }

    /**
     * One nearest-monitor search for a single waypoint; the results are read back by
     * updateStatusOnUi and written into the waypoint's extensions.
     */
    public class MonitorLookupTask implements Runnable {
        LabelStyle nearestMonitor = null;
        double distance;
        public Waypoint query = null;
        public Position2 nearest = null;
        String label = "";
        boolean autoUpdate = false;
        Position2 currentPosition;
        ArrayList monitorList;

        /**
         * A null waypoint leaves query unchanged; setUserLocation decides whether the info panel
         * is updated.
         */
        public void configure(boolean setUserLocation, Waypoint waypoint, Position2 position, ArrayList monitorList) {
            if (waypoint!=null)
                this.query=waypoint;
            this.currentPosition = position;
            this.monitorList = monitorList;
            this.autoUpdate=setUserLocation;
        }

        /**
         * Finds the nearest monitor at or above threshold, publishes its position, draws a line to
         * it when allowed and records distance, category and reload time on the waypoint.
         */
        public void run() {
            ClosestWaypointFinder finder=new ClosestWaypointFinder();
            boolean imperial=false;


                gov.nasa.worldwind.globes.Globe virtualGlobe = worldWindView.getModel().getGlobe();

                if (!MyApplicationEarth.useRangeLimit) {
                    // Without a range limit, only the category level filters candidates.
                    nearestMonitor = finder.findClosestAboveLevel(virtualGlobe, currentPosition, monitorList, UsaAirQualityService.threshold);
                } else {
                    imperial=false;
                    if (MyApplicationEarth.isImperialUnit())
                        imperial=true;
                    // Same scaling as in updateStatusOnUi: 50 gives 50000, or 80450 with imperial
                    // units.
                    Double s=MyApplicationEarth.rangeLimit * 1000.0;
                    if (imperial) {
                        s = s * 1.609;
                    }
                    nearestMonitor = finder.findClosestInRange(virtualGlobe, currentPosition, monitorList, UsaAirQualityService.threshold, s);

                }

            // Distance and position come from the finder's last search; closestPosition is null
            // when nothing qualified.
            distance=finder.getMinDistance();
            nearest=finder.closestPosition;
            if (nearest!=null) {
                nearest.elevation=0.0f;
                // nearestLocation belongs to the service, so the latest lookup overwrites it.
                nearestLocation=nearest;
            }
            else
                nearestLocation=null;

            // The category check repeats the finders' level so a line is drawn only to a
            // qualifying monitor.
            if (nearestMonitor!=null && nearestMonitor.commentBuffer!=null && Integer.valueOf(String.valueOf(nearestMonitor.commentBuffer)).intValue()>=threshold) {
                if (MyApplicationEarth.USAAQIMasterSync() && nearestLocation!=null) {
                    imperial = false;
                    if (MyApplicationEarth.isImperialUnit())
                        imperial = true;
                    Double s = MyApplicationEarth.rangeLimit * 1000.0;
                    if (imperial) {
                        s = s * 1.609;
                    }

                    if (finder.getIndex() != -1 && MyApplicationEarth.useRangeLimit && distance <= s) {
                        String magLabel=null;
                        if (nearestMonitor.textBuffer!=null) {
                            magLabel = String.valueOf(nearestMonitor.textBuffer);
                            // The monitor's reading time becomes the location text layer's
                            // last-updated value.
                            WorldWindowFragment.locationTextLayer.wildfireLastUpdated = magLabel;
                        }
                        addPathSegment(currentPosition,nearestLocation);
                    }
                    if (!MyApplicationEarth.useRangeLimit) {
                        addPathSegment(currentPosition, nearestLocation);
                    }
                } else {
                    // With sync off or no nearest position, the last-updated text is set to
                    // "Unknown".
                    WorldWindowFragment.locationTextLayer.wildfireLastUpdated="Unknown";
                }
            }

            // Only device lookups update the info panel.
            if (autoUpdate) {
                updateStatusOnUi(currentPosition,MonitorLookupTask.this);
            }

            // An index of -1 means no monitor was found; the extensions then keep their earlier
            // distance, category and azimuth.
            if (finder.getIndex() != -1) {
                query.extensions.distance=String.valueOf(distance);
                query.extensions.category=String.valueOf(((LabelStyle) monitorList.get(finder.shortestIndex)).commentBuffer);
                query.extensions.azimuth=String.valueOf(((LabelStyle) monitorList.get(finder.shortestIndex)).scaleY);

            }
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

            // Time of the last reload
            String currentDate = sdf.format(lastRefresh);
            // lastRefresh must have been set by resetAndReload, or formatting fails here.
            query.extensions.updated = currentDate;

        }

    }

    /**
     * The format is set to UTC, so the text is read as a UTC time. Null,
     * empty or unparseable input gives the current time.
     */
    public Date parseUtcDate(String dateString) {
        Date date=new Date();
        if (dateString!=null && !dateString.isEmpty()) {
            // DateFormat.parse reads from the start of the text and ignores anything after the
            // minutes, so seconds or a zone suffix are dropped.
            DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));


            try {
                date = utcFormat.parse(dateString);
            } catch (ParseException e) {

                System.out.println("AirQualityPM25CloudService.getUTCToLocalDate() input date:" + dateString);

            }
        }

        return date;
    }


    /**
     * Draws the line on the shared lines layer with the default style; synchronized with the other
     * synchronized methods of the service.
     */
    public synchronized void addPathSegment(Position2 p1, Position2 p2) {
        addPathBetween(p1,p2,WorldWindowFragment.aqiUsaLinesLayer, defaultStyle);
    }

    public void setInfoPanel(HazardStatusLayer panel) {
        this.infoPanel = panel;
    }

    /**
     * Builds a two-point ground path, hands it to a new LineBuilder on the given layer, keeps the
     * builder in pathLayers and matches the layer's visibility to the monitor layer's.
     */
    public void addPathBetween(Position2 p1, Position2 p2, RenderableLayer layer, AppConfig defaultStyle) {

        // Add a simple path between the current position and nearest shape
        ArrayList< Position2 > pathPositions = new ArrayList < > ();

        // Define start and end positions
        pathPositions.add(p1);
        pathPositions.add(p2);
        Path path=new Path();
        // Clamped to ground and following terrain, so the line drapes over the surface between the
        // two points.
        path.setAltitudeMode("gov.nasa.worldwind.avkey.ClampToGround");
        path.setFollowTerrain(true);
        path.visible = true;
        path.extrude = false;

        LineBuilder lineBuilder = new LineBuilder(worldWindView, layer, path, defaultStyle);
        lineBuilder.setPositions(pathPositions);
        // Kept so refreshAll can clear the line and resetAndReload can drop it.
        pathLayers.add(lineBuilder);

        // The lines layer is shown or hidden with the monitor layer; monitorLayer must already be
        // set.
        if (!monitorLayer.isEnabled()) {
            layer.setEnabled(false);
        } else {
            layer.setEnabled(true);
        }
    }

    /**
     * Passed to the worker thread in startWorker; true from construction.
     */
    protected AtomicBoolean active = new AtomicBoolean(true);

    /**
     * Runs refresh off the caller's thread, since refresh can sleep while waiting for a GPS fix.
     */
    class RefreshTask implements Runnable {
        public RefreshTask() {
        }

        @Override
        public void run() {
            refresh();
        }
    }

    float pendingLatitude=0;
    float pendingLongitude=0;


    /**
     * Starts refresh on a new thread and returns at once.
     */
    public void startLoad() {
        Thread t = new Thread (new RefreshTask());
        t.start();
    }

    /**
     * Names the status, starts the worker, builds the shared HTTP cache and client and prepares
     * the first request; it does not fetch.
     */
    public void init() {

        status.name="USA EPA AQI PM2.5 Cloud Service";

        setWorkerEnabled(true);

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
        }

        try {
            // Default trust managers
            sslContext.init(null, null, null);
        } catch (KeyManagementException e) {
        }

        // Create Cache.
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        // Up to 10 MiB of responses are cached in cacheDir, which lets the max-stale header serve
        // old results.
        httpCache = new Cache(cacheDir,cacheSize);

        // A 2 second connect timeout and a 20 second read timeout bound how long fetchMonitors can
        // block.
        httpClient=new OkHttpClient.Builder()
                .cache(httpCache)
                .connectTimeout(2, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        // Prepares the request so that request is non-null once the service exists.
        buildRequest();
    }

}
