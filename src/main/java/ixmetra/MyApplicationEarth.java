/*
 * Android application class that holds the app's shared state in static fields: feed URLs, one
 * instance of each cloud service, POI and threat lists, and flags for which data and globe layers
 * are ready. onCreate builds the stores, preferences and location settings, then creates each
 * service with the URL fields and its own cache directory, loads POIs and starts a background
 * network check. The URL and key fields must be set before onCreate, because the constructors
 * receive their values then. getPreferences and getSettings attach the services to the globe view
 * once WorldWindowFragment.wwd exists and push stored settings into location handling and the AQI
 * thresholds.
 */
package ixmetra;

import app.adventure.LocaleManager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;

import output.OutputState;

import app.airquality.AirQualityCloudService;
import app.airquality.AirQualityCloudService2;
import app.airquality.CloudService;
import app.airquality.EarthquakeCloudService;
import app.airquality.FireCloudService;
import app.airquality.FirePerimeterCloudService;
import app.airquality.HEEventCloudService;
import app.airquality.LocationCloudService;
import app.airquality.LocationTracker;
import app.airquality.PlanetNameCloudService;
import app.airquality.PurpleAirPm25CloudService;
import app.airquality.UsaAirQualityService;
import app.airquality.VirusPointsCloudService;
import app.airquality.VolcanoCloudService;

import app.base.BaseApplication;

import geom.Position2;

import app.gpx.LabelStyle;
import app.gpx.Waypoint;

import app.handlers.DefaultHandler;

import localization.LocaleContextHelper;

import model.Place;

import dev.b3nedikt.viewpump.ViewPump;

import app.preferences.AppPreferences;
import app.preferences.LocationSettings;
import app.preferences.ThreatScreenController;

import app.threats.ThreatType;

import com.ixmetra.data.MyApplicationData;
import com.ixmetra.data.Settings;
import com.ixmetra.data.VideoEntry;

import data.store.PoiStore;
import data.store.TrekStore;

import earth.view.WorldWindowFragment;

import gov.nasa.worldwind.util.NetworkCheckThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One instance per process; onCreate stores it in singleton and its application context in
 * context, and both static getters return null until that has run.
 */
public class MyApplicationEarth extends BaseApplication {
    /**
     * Shared data object; onCreate copies zoomDownToAltitude and DEVELOPER_KEY into it and points
     * its lines table at the same Hashtable as lines.
     */
    public static MyApplicationData myApplicationData = new MyApplicationData();
    public static String videoID;
    public static String url;
    /**
     * Read once in onCreate, both for myApplicationData and for the AppPreferences constructor, so
     * it must be set before onCreate runs.
     */
    public static String DEVELOPER_KEY;
    /**
     * One URL used by four services in onCreate: fire, air temperature, volcano and fire
     * perimeter.
     */
    public static String urlFire;
    public static String urlUSAAQIPM25;
    public static String urlWorldAQIPM25;

    public static String urlVirus;
    /**
     * Feed URL settings, read by the services. The flavour's MyApplication sets each one in
     * onCreate from the feed's real URL, moved onto feedBaseUrl when that is set.
     */
    public static String feedBaseUrl;
    public static String heEventFeedUrl, airTempFeedUrl, purpleAirFeedUrl, fireFeedUrl, caFireFeedUrl,
            firePerimeterFeedUrl, volcanoFeedUrl, airNowFeedUrl, worldAqiFeedUrl, radiationFeedUrl, virusFeedUrl,
            placeSearchUrl, planetNamesUrl;

    /**
     * realUrl with its scheme, host and port replaced by feedBaseUrl (e.g. "http://127.0.0.1:8080");
     * realUrl itself while feedBaseUrl is null.
     */
    public static String feedUrl(String realUrl) {
        if (feedBaseUrl == null)
            return realUrl;
        int path = realUrl.indexOf('/', realUrl.indexOf("://") + 3);
        return feedBaseUrl + (path < 0 ? "" : realUrl.substring(path));
    }
    public static ArrayList<String> trailFiles = new ArrayList<String>();
    /**
     * The thread started by setShowNetworkStatus; it is kept so the next call can interrupt it
     * before starting another.
     */
    protected Thread netCheckThread;
    public static LocaleManager internationalization;
    public static int actionBarHeight;
    public static AirQualityCloudService2 aqiWorldPM25CloudInterface;
    public static PurpleAirPm25CloudService aqiWorldPurpleAirPM25CloudInterface;
    public static AirQualityCloudService radiationMonitoringCloudService;
    public static UsaAirQualityService aqiUSAPM25CloudInterface;
    public static VirusPointsCloudService virusPointsCloudInterface;
    public static PlanetNameCloudService planetPointNameCloudService;
    public static String planetName = "Earth";

    public static boolean firstToast = false;
    public static boolean sentRequests = false;
    public static boolean enableVirus = false;
    public static int windowWidth;
    public static int windowHeight;
    public static boolean useRangeLimit = false;
    public static double rangeLimit = 200;

    public static double minFireSize = 200;
    /**
     * Atomic because it is handed to NetworkCheckThread, which runs on its own daemon thread while
     * other code reads it.
     */
    public static AtomicBoolean isNetworkAvailable = new AtomicBoolean(false);
    public static boolean enableLayers = true;
    protected static ArrayList<LabelStyle> waypoints;
    public static boolean waypointsLoaded = false;
    public static boolean virusPointsLoaded = false;
    public static ArrayList<LabelStyle> wayPointLists = new ArrayList<LabelStyle>();
    /**
     * Filled by loadPOIList and shown by getPreferences/getSettings once the POI layer exists;
     * entries are only appended, never cleared here.
     */
    public static ArrayList<Waypoint> poiList= new ArrayList<Waypoint>();
    public static ArrayList<Place> poiFindLocationList= new ArrayList<Place>();

    /**
     * Appended to by loadThreatTypeList; a second call would add every entry again.
     */
    public static ArrayList<ThreatType> threatTypeList= new ArrayList<ThreatType>();
    public static boolean enableLocationUpdates = false;
    public static LocationManager lm;
    /**
     * onCreate assigns this same table to MyApplicationData.lines, so changes through either name
     * are seen by both.
     */
    public static Hashtable<String, ArrayList<Position2>> lines = new Hashtable<String, ArrayList<Position2>>();
    public static double zoomDownToAltitude = 50000;
    public static String isoCode = "en";
    public static boolean updateViewStartup = false;
    public static String isoDefaultCode = "en";
    public static TrekStore treksDbInterface;
    public static PoiStore poisDbInterface;
    public static LocationCloudService ixmetraCloudInterface;
    public static OutputState ixmetraAICloudInterface;
    public static FireCloudService fireCloudInterface;
    public static CloudService airTempCloudInterface;
    public static VolcanoCloudService volcanoCloudInterface;
    public static FirePerimeterCloudService firePerimeterCloudInterface;
    public static EarthquakeCloudService earthquakeCloudInterface;
    public static HEEventCloudService heEventCloudInterface;
    public static LocationSettings gpsController;
    public static ThreatScreenController threatScreenTextController;
    public static AppPreferences settingsDataPersistenceController;
    /**
     * The loaded and line-layer flags below are combined by the matching *MasterSync methods; of
     * the flags they read, only poisLoaded is set in this class.
     */
    public static boolean firesLoaded = false;
    public static boolean volcanosLoaded = false;
    public static boolean firePerimetersLoaded = false;
    public static boolean firePerimeterLayerExists = false;
    public static boolean fireLineLayerExists = false;
    public static boolean volcanoLineLayerExists = false;
    public static boolean poisLoaded = false;
    public static boolean earthquakesLoaded = false;
    public static boolean earthquakeLineLayerExists = false;
    public static boolean heEventsLoaded = false;
    public static boolean heEventsLineLayerExists = false;
    public static boolean aqiUSAMonitorsLoaded = false;
    public static boolean aqiWorldMonitorsLoaded = false;
    public static boolean aqiWorldPurpleAirMonitorsLoaded = false;
    public static boolean aqiUSALineLayerExists = false;
    public static boolean aqiWorldLineLayerExists = false;
    public static boolean virusLineLayerExists = false;
    private static MyApplicationEarth singleton;
    private static Context context;
    public static List<VideoEntry> VIDEO_LIST;

    private static boolean imperialUnit = true;


    /**
     * Attaches each service to the globe only when WorldWindowFragment.wwd is non-null, but
     * applies the location and threshold settings in every case. Those settings steps use
     * gpsController and AppPreferences.settings, so onCreate and the settings load must have run
     * first.
     */
    public static void getPreferences() {
        if (WorldWindowFragment.wwd != null) {
            earthquakeCloudInterface.attach(WorldWindowFragment.wwd,AppPreferences.settings,WorldWindowFragment.mapHazardDialog);
            heEventCloudInterface.attach(WorldWindowFragment.wwd,AppPreferences.settings,WorldWindowFragment.mapHazardDialog);
            ixmetraAICloudInterface.attach(WorldWindowFragment.wwd);
            ixmetraCloudInterface.attach(WorldWindowFragment.wwd, AppPreferences.settings);
            fireCloudInterface.setView(WorldWindowFragment.wwd, AppPreferences.settings);
            volcanoCloudInterface.attach(WorldWindowFragment.wwd,AppPreferences.settings);
            firePerimeterCloudInterface.attachView(WorldWindowFragment.wwd, AppPreferences.settings);
            aqiUSAPM25CloudInterface.attach(WorldWindowFragment.wwd, AppPreferences.settings);
            aqiWorldPM25CloudInterface.attachView(WorldWindowFragment.wwd,AppPreferences.settings);
            radiationMonitoringCloudService.initialize(WorldWindowFragment.wwd, AppPreferences.settings);
            virusPointsCloudInterface.init(WorldWindowFragment.wwd, AppPreferences.settings);
        }
        // POIs are shown only when the layer exists and the list is non-empty.
        if (WorldWindowFragment.poiLayer != null && poiList.size() > 0)
            WorldWindowFragment.showPoiList(poiList);

        Settings settings = AppPreferences.settings;
        gpsController.setMinInterval(settings.getGpsTimeout());
        gpsController.setMaxAge(settings.getGpsUpdateTime());
        gpsController.setFastInterval(settings.getGpsUpdateDistance());
        LocationSettings.setPriority(settings.getReferenceLocationType());
        LocationSettings.setDeviceName(settings.getLocationName());
        LocationSettings.setSelectedFix(settings.getReferencePosition());
        // All three services get the same reference AQI type as their threshold.
        UsaAirQualityService.threshold = settings.getReferenceAQIType();
        AirQualityCloudService2.levelThreshold = settings.getReferenceAQIType();
        PurpleAirPm25CloudService.magnitudeThreshold = settings.getReferenceAQIType();
    }

    /**
     * Runs getPreferences only when the globe view exists, then re-attaches the two location/AI
     * services. The location service is re-attached with
     * settingsDataPersistenceController.getSettings() instead of AppPreferences.settings. With no
     * globe view, no settings are applied here.
     */
    public static void getSettings() {
        if (WorldWindowFragment.wwd != null) {
            getPreferences();
            ixmetraAICloudInterface.attach(WorldWindowFragment.wwd);
            ixmetraCloudInterface.attach(WorldWindowFragment.wwd, settingsDataPersistenceController.getSettings());

        }
        if (WorldWindowFragment.poiLayer != null && poiList.size() > 0)
            WorldWindowFragment.showPoiList(poiList);


    }

    /**
     * Latches poisLoaded: once true it stays true, and passing false never resets it.
     */
    public void POIMasterSync(boolean wp)
    {
        if(poisLoaded == false)
            poisLoaded = wp;
    }
    /**
     * Each *MasterSync method is true only when POIs are loaded, that feed's data is loaded, and
     * its line layer exists; any one false flag gives false.
     */
    public static boolean EarthquakeMasterSync()
    {
        return (poisLoaded == true && earthquakesLoaded == true && earthquakeLineLayerExists == true);
    }
    public static boolean HEEventMasterSync()
    {
        return (poisLoaded == true && heEventsLoaded == true && heEventsLineLayerExists == true);
    }
    public static boolean FireMasterSync()
    {
        return (poisLoaded == true && firesLoaded == true && fireLineLayerExists == true);
    }

    public static boolean VolcanoMasterSync()
    {
        return (poisLoaded == true && volcanosLoaded == true && volcanoLineLayerExists == true);
    }

    public static boolean WorldAQIMasterSync()
    {
        return (poisLoaded == true && aqiWorldMonitorsLoaded == true && aqiWorldLineLayerExists == true);
    }

    public static boolean USAAQIMasterSync()
    {
        return (poisLoaded == true && aqiUSAMonitorsLoaded == true && aqiUSALineLayerExists == true);
    }

    public static boolean VirusMasterSync()
    {
        return (poisLoaded == true && virusPointsLoaded == true && virusLineLayerExists == true);
    }

    /**
     * Looks up this package's ApplicationInfo; if the lookup throws NameNotFoundException,
     * applicationInfo stays null and "Unknown" is returned.
     */
    public String getAppLabel(Context pContext) {
PackageManager packageManager = pContext.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(pContext.getApplicationInfo().packageName,
                    0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        final String applicationName = (String) (applicationInfo != null ? packageManager
                .getApplicationLabel(applicationInfo) : "Unknown");
        return applicationName;
    }
    /**
     * Turns each stored Place into a Waypoint with id "0", empty strings and zero numeric fields,
     * copying only name, coordinates and description, and then sets poisLoaded. Results are
     * appended to poiList, so calling it twice duplicates entries.
     */
    public void loadPOIList()
    {
        Hashtable wp =  poisDbInterface.getAllPois();
        if(wp != null && wp.size() > 0) {
            Set<String> keySet = wp.keySet();
            for (String key : keySet) {
                Place place = (Place) wp.get(key);
                Waypoint label = new Waypoint(String.valueOf(0), place.getName(), "",
                        place.getLatitude(), place.getLongitude(), 0, 0,
                        0.0, "");
                label.setName(place.getName());
                label.description = place.getDescription();
                poiList.add(label);
            }
        }
        else if (wp.size() != 0) return;
        poisLoaded = true;
    }
    /**
     * Adds entries in the order of ids 1, 6, 2, 4, then 3 if viruses are enabled, then 5. List
     * position therefore does not match id.
     */
    public void loadThreatTypeList()
    {
        ThreatType threat = new ThreatType();
        threat.setId(1);
        threat.setName("USA Air Pollution");
        threatTypeList.add(threat);

        threat = new ThreatType();
        threat.setId(6);
        threat.setName("World Air Pollution");
        threatTypeList.add(threat);

        threat = new ThreatType();
        threat.setId(2);
        threat.setName("Earthquakes");
        threatTypeList.add(threat);

        threat = new ThreatType();
        threat.setId(4);
        threat.setName("Wildfires");
        threatTypeList.add(threat);

        // The virus entry depends on enableVirus at the time of the call; onCreate calls this
        // once, so the flag must be set earlier to have any effect.
        if(enableVirus == true) {
            threat = new ThreatType();
            threat.setId(3);
            threat.setName("Viruses");
            threatTypeList.add(threat);
        }

        threat = new ThreatType();
        threat.setId(5);
        threat.setName("High Energy Events");
        threatTypeList.add(threat);
    }
/**
 * Passed to each NetworkCheckThread along with isNetworkAvailable.
 */
protected AtomicBoolean showNetworkStatus = new AtomicBoolean(true);
    NetworkCheckThread netCheckTask;
    @Override
    public void onCreate() {
        super.onCreate();
        // Copies the static default altitude of 50000 into the shared data object.
        myApplicationData.zoomDownToAltitude = MyApplicationEarth.zoomDownToAltitude;
        myApplicationData.DEVELOPER_KEY = MyApplicationEarth.DEVELOPER_KEY;


        MyApplicationData.lines = MyApplicationEarth.lines;
        MyApplicationData.animationUseElevations = false;

        treksDbInterface = new TrekStore(this);
        poisDbInterface = new PoiStore(this);
        settingsDataPersistenceController = new AppPreferences(this, MyApplicationEarth.DEVELOPER_KEY);
        context = getApplicationContext();
        loadThreatTypeList();
        threatScreenTextController = new ThreatScreenController();
        gpsController = new LocationSettings();
        gpsController.setLocationSource(new LocationTracker());
        singleton = this;

        // Starts the network check before any service is built.
        setShowNetworkStatus(true);
        earthquakeCloudInterface = new EarthquakeCloudService(new File(getAppContext().getCacheDir(), "earthquake-http-cache"));
        heEventCloudInterface = new HEEventCloudService(null);
        ixmetraCloudInterface = new LocationCloudService(MyApplicationEarth.url, new File(getAppContext().getCacheDir(), "http-cache"));
        ixmetraAICloudInterface = new OutputState(MyApplicationEarth.url, new File(getAppContext().getCacheDir(), "ai-http-cache"));
        fireCloudInterface = new FireCloudService(MyApplicationEarth.urlFire, new File(getAppContext().getCacheDir(), "fire-http-cache"));
        // The air temperature service uses the fire URL and shares the fire services' cache
        // directory.
        airTempCloudInterface = new CloudService(MyApplicationEarth.urlFire, new File(getAppContext().getCacheDir(), "fire-http-cache"));
        volcanoCloudInterface = new VolcanoCloudService(MyApplicationEarth.urlFire, new File(getAppContext().getCacheDir(), "fire-http-cache"));
        firePerimeterCloudInterface = new FirePerimeterCloudService(MyApplicationEarth.urlFire, new File(getAppContext().getCacheDir(), "fire-http-cache"));
        aqiUSAPM25CloudInterface = new UsaAirQualityService(MyApplicationEarth.urlUSAAQIPM25, new File(getAppContext().getCacheDir(), "aqi-http-cache"));
        aqiWorldPM25CloudInterface = new AirQualityCloudService2(MyApplicationEarth.urlWorldAQIPM25, new File(getAppContext().getCacheDir(), "aqi-http-cache"));
        aqiWorldPurpleAirPM25CloudInterface = new PurpleAirPm25CloudService(MyApplicationEarth.urlWorldAQIPM25, new File(getAppContext().getCacheDir(), "aqi-http-cache"));

        // Radiation monitoring uses the USA AQI URL and the shared "aqi-http-cache" directory.
        radiationMonitoringCloudService = new AirQualityCloudService(MyApplicationEarth.urlUSAAQIPM25, new File(getAppContext().getCacheDir(), "aqi-http-cache"));

        virusPointsCloudInterface = new VirusPointsCloudService(MyApplicationEarth.urlVirus, new File(getAppContext().getCacheDir(), "virus-http-cache"));

        planetPointNameCloudService = new PlanetNameCloudService(new File(getAppContext().getCacheDir(), "planetpoints-http-cache"));
        // Needs poisDbInterface, created above, and runs after loadThreatTypeList.
        loadPOIList();

        // Reports the app label from getAppLabel and a fixed version string.
        ixmetraAICloudInterface.setAppInfo(getAppLabel(getApplicationContext()), "11.41.4");
        internationalization = LocaleManager.create2();
        LocaleContextHelper.init(this);

        // Set up after the locale helper, with DefaultHandler as the single handler.
        ViewPump.init(DefaultHandler.INSTANCE);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static MyApplicationEarth getInstance(){
        return singleton;
    }
    public static Context getAppContext() {
        return MyApplicationEarth.context;
    }

    /**
     * Controls whether the worldWindow application should show network reachability status.
     *
     * @param show true to show network status, false to hide it.
     */
    public void setShowNetworkStatus(boolean show) {
        // Passing true interrupts any running check thread before starting a new one, so only one
        // thread is referenced at a time. Passing false interrupts it and clears the field.
        if (show) {
            if (this.netCheckThread != null) {
                this.netCheckThread.interrupt();
            }
            this.netCheckThread = this.startNetCheckThread();
        } else {
            if (this.netCheckThread != null) {
                this.netCheckThread.interrupt();
                this.netCheckThread = null;
            }
        }
    }

    /**
     * Daemon, so it does not keep the process alive. The same thread is stored in netCheckTask and
     * returned to be kept in netCheckThread, and it shares showNetworkStatus and
     * isNetworkAvailable with this class.
     */
    protected NetworkCheckThread startNetCheckThread() {
        NetworkCheckThread T = new NetworkCheckThread(this.showNetworkStatus, isNetworkAvailable, null);
        T.setDaemon(true);
        T.start();
        netCheckTask = T;

        return netCheckTask;
    }

    /**
     * A process-wide static flag that starts as true; it is not saved through AppPreferences here.
     */
    public static boolean isImperialUnit() {
        return imperialUnit;
    }

    public static void setImperialUnit(boolean imperialUnit) {
        MyApplicationEarth.imperialUnit = imperialUnit;
    }

    /**
     * Delegates to AppPreferences.saveSettings; getPreferences must run again for the saved values
     * to reach the services.
     */
    public static void savePreferences() {
        AppPreferences.saveSettings();
    }
}
