/*
 * Fetches a feed of virus case points over HTTP, turns each record into a LabelStyle placed on the
 * globe, groups the points into icon layers by value, and finds the nearest qualifying point to
 * the device or to each point of interest. reloadAll builds the request and starts PointsLoader on
 * a new thread; the loader calls fetchPoints, swaps in the static points list on success, renders
 * it, then waits for a location and calls computeRoute. Each route query runs a PathTask on its
 * own thread over a copy of points, draws a ground-clamped line and posts results to the location
 * panel through a main-thread Handler. init or setView must supply globeView before loading,
 * because fetchPoints and PathTask read elevations from it.
 */
package app.airquality;

import android.os.Handler;
import android.os.SystemClock;

import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.ixmetra.Jlib.GenericMessage.Message;
import com.ixmetra.data.Settings;

import config.AppConfig;

import earth.view.WorldWindowFragment;

import app.gpx.LabelStyle;
import app.gpx.Waypoint;
import app.icon.MyIcons;
import app.preferences.AppPreferences;
import app.preferences.LocationSettings;
import app.scalebar.HazardStatusLayer;

import geom.Position2;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.render.Path;

import layers.RenderableLayer;

import tracks.ClosestWaypointFinder;
import tracks.LineBuilder;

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
import ixmetra.data.ServiceStatus;

@SuppressWarnings("deprecation")
public class VirusPointsCloudService {
    public static WorldWindowGLSurfaceView globeView;
    Waypoint waypoint;
    OkHttpClient httpClient;
    static okhttp3.Cache cache;
    File cacheDir;
    /**
     * Filled in by fetchPoints: status 3 after a request exception, 1 once data has been parsed,
     * plus the request time and record count.
     */
    public ServiceStatus serviceStatus = new ServiceStatus();
    int pendingCount = 0;
    public static AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Raw list of LabelStyle shared by every instance and thread; PointsLoader replaces the whole
     * list rather than editing it, and path tasks work on copies.
     */
    public static ArrayList points = new ArrayList();
    public PathTask pathTask;
    Settings settings;
    public Position2 nearestPoint = null;
    public static boolean loadComplete = false;
    public static boolean networkError = false;
    public static boolean loadFailed = false;
    public static Request request = null;
    public static double lastLatitude = 0;
    public static double lastLongitude = 0;
    public static int pointCount = 0;
    public static int retryCount = 3;
    com.google.gson.Gson gson = new com.google.gson.Gson();
    gov.nasa.worldwind.util.NetworkCheckThread workerThread;
    protected AtomicBoolean keepRunning = new AtomicBoolean(true);
    protected Thread thread;
    RenderableLayer pointsLayer;
    public static int minMagnitude;
    String status = null;
    double lastElevation = 0;
    static AppConfig pathStyle = AppConfig.getInstance();
    /**
     * Set by computeRoute and cleared by the posted panel update, so a panel update fills in
     * values only while a route request is pending.
     */
    boolean pendingRouteReset = false;
    /**
     * Must be set before fetchPoints and PathTask.run, which both format it; reloadAll sets it
     * before starting the loader.
     */
    public static Date lastRequestTime;
    HazardStatusLayer infoPanel;
    Handler mainHandler = new Handler();
    ArrayList pathLayers = new ArrayList();

    public VirusPointsCloudService(String name, File cacheDir) {
        this.cacheDir = cacheDir;
        initClient();
    }

    private void initClient() {
        serviceStatus.name = "Virus Points Cloud Service";
        // Interrupts any earlier worker and starts a daemon NetworkCheckThread that shares the
        // keepRunning and running flags with this service.
        restartWorker(true);
        points = new ArrayList();
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
        }
        // default trust managers validate server certificates

        try {
            sslContext.init(null, null, null);
        } catch (KeyManagementException e) {
        }

        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        cache = new okhttp3.Cache(cacheDir, cacheSize);

        // The pool keeps at most 2 idle connections for 5 seconds; a 2 second connect timeout lets
        // an unreachable server fail fast, while the 40 second read timeout allows a large feed
        // body.
        httpClient = new OkHttpClient.Builder()
                .connectionPool(new okhttp3.ConnectionPool(2, 5, TimeUnit.SECONDS))
                .cache(null)
                .connectTimeout(2, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .build();
    }

    public void buildRequest() {
        String url = serviceUrl();
        // max-stale=86400 lets an HTTP cache answer with a response up to 24 hours (86400 seconds)
        // past its freshness.
        request = new Request.Builder()
                .header("Cache-Control", "max-stale=86400")
                .url(url)
                .get()
                .build();
    }

    /**
     * Runs on the thread started by reloadAll; the load, rendering and route steps run in sequence
     * on that one thread.
     */
    class PointsLoader implements Runnable {
        public void run() {
            int counter = 0;
            loadFailed = false;
            loadComplete = false;
            long mark = System.nanoTime();
            // Records go into a fresh list so that the shared points stay untouched until the
            // fetch is known to have succeeded.
            ArrayList loaded = new ArrayList();
            fetchPoints(loaded);
            // On failure the previously loaded points are kept and rendered again below.
            if (!loadFailed)
                points = loaded;
            mark = System.nanoTime();
            loadComplete = true;
            MyApplicationEarth.virusPointsLoaded = true;
            if (pointsLayer != null) {
                renderPoints(points);
                if (WorldWindowFragment.mapHazardDialog != null) {
                    WorldWindowFragment.mapHazardDialog.reloadData();
                }
            }
            // The route step needs a panel and at least one point; with no points startPathTask
            // would do nothing anyway.
            if (infoPanel != null && points.size() > 0) {
                Position2 gpsPt;
                if (LocationSettings.getPriority() == 1 && WorldWindowFragment.gpsLayer.isEnabled()) {
                    // wait for a GPS fix, up to the controller's retry limit
                    while (true) {
                        // Reads the last fix, then sleeps 500 ms; with a limit of 10 attempts the
                        // loop reads up to 11 times, waiting about 5.5 seconds at most, and may
                        // end with gpsPt still null, which computeRoute skips.
                        gpsPt = MyApplicationEarth.gpsController.getLocationSource().lastPosition;
                        SystemClock.sleep(500);
                        if (gpsPt != null || counter == MyApplicationEarth.gpsController.getMaxAttempts())
                            break;
                        counter++;
                    }
                } else
                    gpsPt = LocationSettings.getSelectedFix();
                if (WorldWindowFragment.gpsLayer != null && WorldWindowFragment.gpsLayer.isEnabled())
                    computeRoute(gpsPt);
            }

        }
    }

    public void restartWorker(boolean complete) {
        if (thread != null) {
            thread.interrupt();
        }
        // Passing false only stops the current worker and leaves no thread running.
        thread = complete ? createWorkerThread() : null;
    }

    protected gov.nasa.worldwind.util.NetworkCheckThread createWorkerThread() {
        workerThread = new gov.nasa.worldwind.util.NetworkCheckThread(keepRunning, running, null);
        workerThread.setDaemon(true);
        workerThread.start();

        return workerThread;
    }

    public void setPointsLayer(RenderableLayer layer) {
        this.pointsLayer = layer;
    }

    public void setInfoPanel(HazardStatusLayer panel) {
        this.infoPanel = panel;
    }

    // ** Retrieval service ***************************************************************
    public void fetchPoints(ArrayList pointsList) {
        serviceStatus.name = "Virus Points Cloud Service";
        DateFormat df2 = new SimpleDateFormat("MMM dd HH:mm:ss");
        // lastRequestTime must already be set, because formatting a null Date throws before any
        // request is sent.
        serviceStatus.requestTime = df2.format(lastRequestTime);

        long mark = System.nanoTime();
        String message = null;
        Response response = null;
        try {
            // Uses the static request from buildRequest; a thrown exception leaves response and
            // message null, which the checks below turn into a failed load.
            response = httpClient.newCall(request).execute();
            message = response.body().string();
            response.body().close();
        } catch (Exception ex) {
            serviceStatus.errorMessage = ex.getMessage();
            serviceStatus.status = 3;
            System.out.println("VirusPointsCloudService.executesusa0() ex:" + ex);
            ex.printStackTrace();
        }
        mark = System.nanoTime();
        // networkError reflects both the globe's network status and whether any response arrived;
        // it is set independently of loadFailed.
        boolean nullResponse = gov.nasa.worldwind.WorldWind.getNetworkStatus().isNetworkUnavailable();
        if (nullResponse || response == null) {
            networkError = true;
        } else {
            networkError = false;
        }
        if (response == null)
            loadFailed = true;
        else if (response.code() == 404 || response.code() == 500) {
            loadFailed = true;
        }
        Message msg = null;
        try {
            // The body is parsed into a Message whose data is a flat string array; a null message
            // or a parse exception marks the load as failed.
            msg = (Message) gson.fromJson(message, Message.class);
        } catch (Exception ex) {
            System.out.println("VirusPointsCloudService.executex() ex1:" + ex);
            loadFailed = true;
        }
        if (msg == null) {
            System.out.println("VirusPointsCloudService.executex() msg after gson was null");
            loadFailed = true;
        }
        String[] msgdata = null;
        if (msg != null && msg.getData() != null)
            msgdata = msg.getData();
        if (msgdata != null) {
            // The first element holds the total field count; for example "27" gives requestSize 27
            // / 13 = 2 and loop starts at i = 1 and 14, stopping at 27.
            int sampleCount = Integer.parseInt(msgdata[0]);
            serviceStatus.status = 1;
            serviceStatus.requestType = "Virus Points";
            serviceStatus.requestSize = sampleCount / 13;
            String pointInfo = null;
            // each record spans 13 fields after the leading count
            for (int i = 1; i < sampleCount && i + 10 < msgdata.length; i += 13) {
                // The label joins fields 3, 2 and 1 of the record in that reverse order, separated
                // by commas.
                pointInfo = msgdata[i + 3].trim() + "," + msgdata[i + 2].trim() + "," + msgdata[i + 1].trim();

                String issuedDate = msgdata[i + 4].trim();
                String category = msgdata[i + 5].trim();
                String text = msgdata[i + 6].trim();
                String section = msgdata[i + 7].trim();
                double pointLatitude = Double.valueOf(msgdata[i + 9].trim()).doubleValue();
                double pointLongitude = Double.valueOf(msgdata[i + 10].trim()).doubleValue();
                // Elevation comes from the globe model at the point's position, so globeView must
                // be set before loading.
                double elevation = globeView.getModel().getGlobe().getElevation(geom.Angle.fromDegreesLatitude(pointLatitude), geom.Angle.fromDegreesLongitude(pointLongitude));

                LabelStyle gpsPoint = new LabelStyle(pointInfo.toCharArray(), (float) pointLatitude, (float) pointLongitude, (float) elevation);
                gpsPoint.symbolBuffer = pointInfo.toCharArray();
                // Field 5 becomes the comment buffer, which renderPoints, the magnitude filter and
                // PathTask later parse as the point's numeric value.
                gpsPoint.commentBuffer = msgdata[i + 5].trim().toCharArray();
                Date validDate = parseDate(issuedDate);
                gpsPoint.commentBuffer = msgdata[i + 5].trim().toCharArray();
                pointsList.add(gpsPoint);
            }
        } else
            System.out.println("VirusPointsCloudService.executex data is null");
        // These flags are raised here as well as in PointsLoader, so they are set even when
        // fetchPoints is called on its own.
        loadComplete = true;
        MyApplicationEarth.virusPointsLoaded = true;
    }

    public void redrawPoints() {
        renderPoints(points);
    }

    // assigns an icon layer to each point by its value range
    public void renderPoints(ArrayList myList) {
        pointCount = 0;
        if (myList.size() > 0) {
            for (int i = 0; i < myList.size(); i++) {
                if (myList.get(i) != null) {
                    // The comment buffer must hold an integer string; any other text makes
                    // parseInt throw and stops the rendering pass.
                    int value = Integer.parseInt(String.valueOf(((LabelStyle) myList.get(i)).commentBuffer));
                    ((LabelStyle) myList.get(i)).layer = 8;
                    // Values map to icon layers 8 to 12: for example 15 falls in 11..20 and gets
                    // layer 9, 50 gets layer 11; a value of zero or below keeps layer 8, gets no
                    // text and is not counted.
                    if (value > 0 && value <= 10) {
                        ((LabelStyle) myList.get(i)).text = String.valueOf(value).toCharArray();
                        ((LabelStyle) myList.get(i)).layer = 8;
                    } else if (value > 10 && value <= 20) {
                        ((LabelStyle) myList.get(i)).text = String.valueOf(value).toCharArray();
                        ((LabelStyle) myList.get(i)).layer = 9;
                        // This branch counts the point itself and skips the shared counter below,
                        // so each point in range is counted once.
                        pointCount++;
                        continue;
                    } else if (value > 20 && value <= 40) {
                        ((LabelStyle) myList.get(i)).text = String.valueOf(value).toCharArray();
                        ((LabelStyle) myList.get(i)).layer = 10;
                    } else if (value > 40 && value <= 80) {
                        ((LabelStyle) myList.get(i)).text = String.valueOf(value).toCharArray();
                        ((LabelStyle) myList.get(i)).layer = 11;
                    } else if (value > 80) {
                        ((LabelStyle) myList.get(i)).text = String.valueOf(value).toCharArray();
                        ((LabelStyle) myList.get(i)).layer = 12;
                    } else
                        continue;
                    pointCount++;

                }
            }
            // The whole list goes into one MyIcons renderable, including any points skipped above.
            addPointsLayer(new MyIcons(globeView, "gov.nasa.worldwind.avkey.ClampToGround", myList, ""));
            if (globeView != null) {
                globeView.redraw();
            }
        }
        // Rendering also starts a nearest-point search for each point of interest, without the
        // threat pop-up, so their extensions are refreshed after every load.
        for (int i = 0; i < MyApplicationEarth.poiList.size(); i++) {
            startPathTask(MyApplicationEarth.poiList.get(i), false);
        }
    }

    public Date addHours(Date date, int hours) {
        Calendar calender = Calendar.getInstance();
        calender.setTime(date);   // assigns calendar to given date
        // A negative count moves the time back; for example -1 hour applied to 10:00 gives 09:00.
        calender.add(Calendar.HOUR_OF_DAY, hours);
        return calender.getTime();
    }

    // parses a dd/MM/yyyy date, falling back to the current time
    public Date parseDate(String dateString) {
        Date date = new Date();
        if (dateString == null || dateString.isEmpty())
            return date;
        new SimpleDateFormat("MM-dd'T'HH:mm");
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        try {
            // A string that doesn't match keeps the current time set at the start, after the
            // exception is printed.
            date = df.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public boolean computeRoute(Position2 position) {
        boolean success = true;
        // Set even when position is null, so the next panel update for any task may still fill in
        // the panel.
        pendingRouteReset = true;
        if (position != null){
            // The device position is wrapped in a Waypoint so PathTask can record distance,
            // magnitude and time on its extensions.
            waypoint = new Waypoint(String.valueOf(0), LocationSettings.getDeviceName(), "", position.latitude.degrees, position.longitude.degrees, 0, 0, 0.0, "");
            startPathTask(waypoint, true);
        }
        return success;
    }

    /**
     * Only task creation is serialised. Each call starts a new thread, replaces pathTask and hands
     * over a copy of the shared points list.
     */
    public synchronized void startPathTask(Waypoint myPt, boolean showThreatPopUp) {
        Position2 currentPt = new Position2();
        currentPt.setLatLon((float) myPt.getLatitude(), (float) myPt.getLongitude());

        // With no points loaded no task is started, and the previous pathTask stays in place.
        if (points.size() > 0) {
            pathTask = new PathTask();
            pathTask.configure(showThreatPopUp, myPt, currentPt, new ArrayList(points));
            new Thread(pathTask).start();
        } else
            System.out.println("VirusPointsCloudService.getShortest() gpxWayPointList.size too small expect over 100 was:" + points.size());
    }

    // scans magnitude values and sets rendering controls according to filter range
    private boolean applyMagnitudeFilter(double magnitudeThreshold) {
        boolean setValue = false;
        // Walks every MyIcons renderable in the points layer; other renderable types are ignored.
        for (Object renderable : pointsLayer.getRenderables()) {

            if (renderable instanceof MyIcons) {
                MyIcons iconLayer = (MyIcons) renderable;

                for (int i = 0, count = iconLayer.icons.size(); i < count; i++) {
                    if (((LabelStyle) iconLayer.icons.get(i)).commentBuffer != null) {

                        // A point is bold when its value is at least the threshold; for example
                        // with minMagnitude 20, values 20 and 35 are bold and 19 is not.
                        boolean magnitudeFound = (Double.valueOf(String.valueOf(((LabelStyle) iconLayer.icons.get(i)).commentBuffer)) >= magnitudeThreshold);

                        if (magnitudeFound) {
                            ((LabelStyle) iconLayer.icons.get(i)).bold = true;
                            setValue = true;
                        } else
                            ((LabelStyle) iconLayer.icons.get(i)).bold = false;
                    } else
                        System.out.println("VirusPointsCloudService.applyMagnitudeFilter() magnitude is null");
                }
            }
        }
        return setValue;
    }

    public void addPointsLayer(MyIcons labelLayer) {
        if (pointsLayer == null)
            return;
        // Clearing first keeps a single MyIcons renderable in the layer across reloads.
        pointsLayer.removeAllRenderables();

        pointsLayer.addRenderable(labelLayer);
        // The filter runs after the new icons are added, so bold flags always reflect the current
        // minMagnitude.
        applyMagnitudeFilter(minMagnitude);

        globeView.redraw();
    }

    // finds the nearest virus point and records the result on the waypoint
    public class PathTask implements Runnable {
        Waypoint destination;
        Position2 origin;
        public Position2 result = null;
        ArrayList waypoints;
        LabelStyle nearestVirusPoint = null;
        double distance;
        boolean notifyOnFinish = false;

        public void configure(boolean showThreatPopUp, Waypoint myPt, Position2 currentPt, ArrayList listPoints) {
            if (myPt != null)
                destination = myPt;

            // Origin and destination come from the same waypoint; origin is its position as a
            // Position2 and destination is the object the results are written to.
            origin = currentPt;
            waypoints = listPoints;
            notifyOnFinish = showThreatPopUp;
        }

        @Override
        public void run() {
            // Runs off the main thread; the finder returns the closest point whose value is at
            // least minMagnitude, optionally within a distance limit.
            gov.nasa.worldwind.globes.Globe globe = globeView.getModel().getGlobe();
            ClosestWaypointFinder finder = new ClosestWaypointFinder();
            if (!MyApplicationEarth.useRangeLimit)
                nearestVirusPoint = finder.findClosestAboveLevel(globe, origin, waypoints, minMagnitude);
            else {
                // range limit in metres; imperial limits are given in miles
                double rangeLimit = MyApplicationEarth.rangeLimit * 1000;
                // For example a limit of 5 becomes 5000; in imperial units it becomes 5000 × 1.609
                // = 8045 metres.
                if (MyApplicationEarth.isImperialUnit())
                    nearestVirusPoint = finder.findClosestInRange(globe, origin, waypoints, minMagnitude, (int) (rangeLimit * 1.609));
                else
                    nearestVirusPoint = finder.findClosestInRange(globe, origin, waypoints, minMagnitude, (int) rangeLimit);
            }
            this.distance = finder.getMinDistance();
            this.result = finder.closestPosition;
            if (result != null) {
                result.elevation = 0.0f;
                // The outer service's nearestPoint is overwritten by whichever task finishes last.
                nearestPoint = result;
            } else
                nearestPoint = null;
            // A line is drawn only when the nearest point still meets minMagnitude and
            // VirusMasterSync() returns true.
            if (nearestVirusPoint != null && nearestVirusPoint.commentBuffer != null && Integer.valueOf(String.valueOf(nearestVirusPoint.commentBuffer)) >= minMagnitude &&
                    MyApplicationEarth.VirusMasterSync()) {
                if (result != null && finder.shortestIndex != -1)
                    addRoutePath(origin, result);
            }
            if (notifyOnFinish) {
                Position2 finalResult = postRouteInfo(origin, this);
            }
            // shortestIndex indexes this task's copy of the points, so the magnitude and the
            // scaleY threat value come from the same snapshot used for the search.
            if (finder.shortestIndex != -1) {
                destination.extensions.distance = String.valueOf(distance);
                destination.extensions.magnitude = String.valueOf(((LabelStyle) waypoints.get(finder.shortestIndex)).commentBuffer);

                destination.extensions.threat = String.valueOf(((LabelStyle) waypoints.get(finder.shortestIndex)).scaleY);
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            String date = dateFormat.format(lastRequestTime);
            // The time stamp is written even when no point was found and then shows when the data
            // was requested, not when the search ran.
            destination.extensions.time = date;
        }
    }

    // updates the threat panel on the main thread
    private synchronized Position2 postRouteInfo(final Position2 origin, final PathTask task) {
        final double distance = task.distance;
        final Position2 finalResult = task.result;
        // Panel layers are updated from the Handler's thread rather than from the PathTask thread.
        mainHandler.post(new Runnable() {
            public void run() {
                float headingDegrees = 0;
                if (task.nearestVirusPoint != null)
                    headingDegrees = (float) geom.LatLon.greatCircleAzimuth(origin, task.nearestVirusPoint.anchor).degrees;

                double limit = MyApplicationEarth.rangeLimit * 1000;
                if (MyApplicationEarth.isImperialUnit())
                    limit = limit * 1.609;

                // With a range limit the point must lie within the limit in metres; without one
                // any found point qualifies.
                boolean showInMap = (task.nearestVirusPoint != null && MyApplicationEarth.useRangeLimit && task.distance <= limit)
                        || ((task.nearestVirusPoint != null) && !MyApplicationEarth.useRangeLimit);
                if (showInMap && task.result != null && pendingRouteReset) {
                    WorldWindowFragment.locationTextLayer.setVirusDistance(task.distance, AppPreferences.settings.isImperialUnit());
                    // Adding 360 before the modulo maps negative azimuths into 0..360; for example
                    // -45 becomes 315.
                    WorldWindowFragment.locationTextLayer.setVirusAzimuth((headingDegrees + 360) % 360);
                    WorldWindowFragment.locationTextLayer.setVirusInfected(String.valueOf(task.nearestVirusPoint.commentBuffer));
                    pendingRouteReset = false;

                } else {
                    // Without a pending route or a qualifying point, all three panel fields read
                    // Unknown.
                    WorldWindowFragment.locationTextLayer.setVirusInfected("Unknown");
                    WorldWindowFragment.locationTextLayer.setVirusDistance("Unknown");
                    WorldWindowFragment.locationTextLayer.setVirusAzimuth("Unknown");
                }
            }
        });
        return finalResult;
    }

    public void setView(WorldWindowGLSurfaceView _view) {
        globeView = _view;
    }

    public String serviceUrl() {
        DateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH");
        FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        date = addHours(date, -1);
        // The returned address is the feed URL held by the application.
        return MyApplicationEarth.virusFeedUrl;
    }

    public void init(WorldWindowGLSurfaceView wwd, Settings settings) {
        globeView = wwd;
        this.settings = settings;
    }

    public synchronized void reloadAll() {
        // The range label shows the limit with mi or km according to the unit setting, or
        // Unlimited when no limit is used.
        if (WorldWindowFragment.locationTextLayer != null && !MyApplicationEarth.useRangeLimit)
            WorldWindowFragment.locationTextLayer.setRangeLimit("Unlimited ");
        else if (WorldWindowFragment.locationTextLayer != null) {
            if (MyApplicationEarth.isImperialUnit())
                WorldWindowFragment.locationTextLayer.setRangeLimit(String.valueOf(MyApplicationEarth.rangeLimit) + "mi");
            else
                WorldWindowFragment.locationTextLayer.setRangeLimit(String.valueOf(MyApplicationEarth.rangeLimit) + "km");
        }
        // When the virus feature is off only the range label is refreshed and no data is loaded.
        if (!MyApplicationEarth.enableVirus)
            return;
        if (WorldWindowFragment.virusLinesLayer != null)
            WorldWindowFragment.virusLinesLayer.removeAllRenderables();
        pathLayers.clear();
        // Set before buildRequest and the loader start because fetchPoints and PathTask both
        // format this time.
        lastRequestTime = new Date();
        loadComplete = false;
        buildRequest();
        PointsLoader pointsLoader = new PointsLoader();
        new Thread(pointsLoader).start();
    }

    public synchronized void addRoutePath(Position2 currentPosition, Position2 destination) {
        // Lines always go to the shared virusLinesLayer with the application's path style.
        addPathToLayer(currentPosition, destination, WorldWindowFragment.virusLinesLayer, pathStyle);
    }

    // adds a ground-clamped line between two positions to the given layer
    public void addPathToLayer(Position2 currentPoint, Position2 airportPt, RenderableLayer pathLayer, AppConfig style) {
        ArrayList myList = new ArrayList();
        myList.add(currentPoint);
        myList.add(airportPt);
        Path path = new Path();
        // Clamping to ground and following terrain lets the two-point line run along the surface
        // rather than as a straight chord.
        path.setAltitudeMode("gov.nasa.worldwind.avkey.ClampToGround");
        path.setFollowTerrain(true);
        path.visible = true;
        LineBuilder builder = new LineBuilder(globeView, pathLayer, path, style);
        builder.setPositions(myList);
        // The builder is kept in pathLayers until reloadAll clears the list.
        pathLayers.add(builder);
        // The lines layer follows the points layer's enabled state, so hiding the points also
        // hides the lines.
        if (!pointsLayer.isEnabled()) {
            pathLayer.setEnabled(false);
        } else
            pathLayer.setEnabled(true);
    }
}
