/*
 * Hosts the 3D globe page. onCreateView inflates the World Wind surface and the playback panel,
 * has LayerSetup build every map layer, applies the saved camera and layer states, and on the
 * first start of the process launches the data fetch and the refresh timers. The layers, dialogs
 * and playback values sit in static fields, so the cloud services, dialogs and timer tasks reach
 * them directly and they outlive a recreated page. Many hazard layers override setEnabled to
 * switch their line layers, ask their service for data and start or stop location updates, so one
 * call can change several layers and the shared MyApplicationEarth.enableLocationUpdates flag.
 * Playback links the play button, NavigationState, AnimationController, the seek bar and a
 * ProgressUpdater thread through progressStep, currentTime and timeSpan.
 */
package earth.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.adventure.AdventureCatalog;
import app.adventure.AnimationController;
import app.adventure.MapTouchHandler;
import appres.DrawableRes;
import appres.IdRes;
import appres.LayoutRes;
import appres.MenuRes;
import appres.StringRes;
import app.airquality.AirQualityCloudService;
import app.airquality.UsaAirQualityService;
import app.airquality.AirQualityCloudService2;
import app.airquality.EarthquakeCloudService;
import app.airquality.FireCloudService;
import app.airquality.FirePerimeterCloudService;
import app.airquality.LocationTracker;
import app.airquality.HEEventCloudService;
import app.airquality.VirusPointsCloudService;
import app.airquality.VolcanoCloudService;
import commonres.LayerIds;

import com.ixmetra.data.CategoryLayerItem;
import com.ixmetra.data.DataTransferObject;
import com.ixmetra.data.MyApplicationData;

import device.DeviceInfo;
import geom.Angle;
import geom.Position;
import geom.Position2;

import gov.nasa.worldwind.BasicView;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.render.Path;

import gpx.ColorScale;
import gpx.GeoPoint;
import app.gpx.Waypoint;
import app.icon.DistanceIconLayer;
import app.icon.MyIcons;
import icons.TrailPath;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import layers.AbstractLayer;
import layers.CloudService;
import layers.ExpiringLayer;
import layers.Layer;
import layers.LayerFactory;
import layers.LayerList;
import layers.RefreshableLayer;
import layers.RenderableLayer;
import layers.UnitsLayer;
import legends.LegendImageLayer;

import ixmetra.MainActivityEarth;
import ixmetra.MyApplicationEarth;
import ixmetra.data.Adventure;
import ixmetra.dialogs.FindLocationDialog;
import ixmetra.dialogs.MapHazardDialog;
import ixmetra.dialogs.SettingsDialog;
import ixmetra.dialogs.HelpDialog;

import overlays.AirTempGridLayer;
import overlays.BackdropLayer;
import app.scalebar.CompassLayer;
import app.scalebar.GpsLayer;
import app.scalebar.HazardStatusLayer;
import overlays.HorizonLayer;
import overlays.PlacemarkLayer;
import app.scalebar.ScalebarLayer;
import app.scalebar.ScalebarLayer2;
import overlays.TargetLineLayer;
import app.scalebar.ToggleItem;
import app.scalebar.TrackerLayer;
import places.TrackPoint;
import app.dialog.SystemStatusDialog;
import app.dialog.EarthquakeDialog;
import app.dialog.LayerManagerFragment;
import app.dialog.LayerListFragment;
import app.dialog.InfoDialog;
import app.dialog.OptionsDialogFragment;
import app.dialog.PoiDialog;
import app.dialog.HazardDialog;
import app.dialog.PoiThreatDistanceListDialog;
import app.dialog.InfoDialogFragment;
import config.AppConfig;
import model.Place;
import app.preferences.AppPreferences;
import app.preferences.LocationSettings;
import app.preferences.NavigationState;
import tracks.ClampedLineBuilder;
import util.KeyboardUtil;

/**
 * Nearly all state here is static, so it is shared with the rest of the app and keeps its values
 * when the host is recreated, until the process ends. The static helpers dereference wwd and the
 * layer fields without checks, so they work only after onCreateView has built them. Instance
 * fields hold the parts tied to one page object, such as its menu items, its layer-manager entries
 * and the page's playback loop flag.
 */
public class WorldWindowFragment extends Fragment {
    /**
     * Holds the lines from the device position to HE events. removeThreatLines reads it without a
     * null check, so it must exist before the first position update. createLayers makes it
     * disabled, and its setEnabled override also writes MyApplicationEarth.enableLocationUpdates.
     */
    public static RenderableLayer heEventLinesLayer;
    /**
     * Set by LayerSetup.init to the page's initialLayers. createLayers appends each layer to it in
     * creation order and then makes it the layer list of the globe model, so the order of the
     * addLayer calls is the order of the layers in the model.
     */
    public static LayerList layerList;
    /**
     * Made only when MyApplicationEarth.enableVirus is set and null otherwise, which is why each
     * use here sits behind that flag or a null check.
     */
    public static RenderableLayer virusLinesLayer;
    /**
     * Its setEnabled override also sets MyApplicationEarth.enableLocationUpdates and starts or
     * stops compass sensor and location updates through setCompassUpdates. It is registered as the
     * gps controller's callback and draws to targetLineLayer.
     */
    public static CompassLayer compassLayer;
    /**
     * Drawn on by the ClampedLineBuilder held in trackerController. It starts disabled, and
     * showTrackerDialog switches it on.
     */
    public static TrackerLayer trackerLayer;
    /**
     * Its setEnabled override acts only while LocationSettings.alertsEnabled is set. Enabling
     * starts GPS updates and reruns the hazard queries for the last known position. Disabling
     * removes the threat lines at that position and sets every threat text to Unknown.
     */
    public static GpsLayer gpsLayer;
    public static TrackerLayer secondaryTrackerLayer;
    /**
     * The thread running the newest ProgressUpdater. Each press of play starts another through
     * startProgressThread, and a thread ends by itself once the animation stops.
     */
    static Thread progressThread;
    /**
     * Holds the zone rectangles drawn by addItems. It starts disabled, and the first addItems call
     * switches it on.
     */
    static PlacemarkLayer placemarkLayer;
    static ProgressUpdater progressUpdater;
    /**
     * Switching this layer on or off switches airTempWmsLayer the same way. It also carries the
     * page's colorScale as a renderable.
     */
    static AirTempGridLayer airTempGridLayer;
    /**
     * Playback milliseconds since NavigationState.playbackStart. The ProgressUpdater thread writes
     * it, and the seek-bar update that thread posts to the UI thread reads it.
     */
    static long elapsedTime;
    /**
     * The shared target layer of gpsLayer and compassLayer; createLayers hands it to both.
     */
    public static TargetLineLayer targetLineLayer;
    /**
     * updateSeekBarMax leaves it at 1 or more on every path, and startProgressThread calls
     * updateSeekBarMax before any ProgressUpdater divides by it. Its starting value of 0 is
     * therefore never used as a divisor by the code shown.
     */
    static long progressStep;
    /**
     * The newest dialog opened by showPoiDialog, kept static so other classes can reach it.
     */
    public static PoiDialog poiDialog;
    /**
     * Made disabled in createLayers and added to the layer list without a layer-manager entry. It
     * gets the same localized name as targetLineLayer.
     */
    public static ToggleItem toggleItem;
    /**
     * The newest dialog opened by showFindLocationDialog.
     */
    public static FindLocationDialog findLocationDialog;
    /**
     * Like the other image layers built from configuration, this is null when its configuration
     * could not be loaded. The first start and LayerExpiryTask both mark it expired, and each
     * checks for null first.
     */
    static Layer viirsLayer;
    /**
     * The newest dialog opened by showThreatDistanceDialog.
     */
    public static MapHazardDialog mapHazardDialog;
    /**
     * Built from configuration and starting disabled. It is not among the layers marked expired.
     */
    static Layer wdpaLayer;
    /**
     * The playback clock in the time units of the track points: points whose time is at or before
     * it are visible. updateAdventureTime and SeekBarListener derive it as a fraction of timeSpan
     * after startTime. ProgressUpdater shows it as a date while NavigationState.state is 4.
     */
    static long currentTime;
    /**
     * Marked expired once when it is created, and not by the timer tasks.
     */
    static Layer floodingLayer;
    /**
     * Length of the adventure's time range. SeekBarListener treats a value of 1 or less as having
     * no range and clears the time label.
     */
    static long timeSpan;
    /**
     * The newest settings dialog from showSettingsDialog.
     */
    public static SettingsDialog settingsDialog;
    /**
     * A base imagery layer from configuration that starts disabled. The first start marks it
     * expired once; LayerExpiryTask leaves it alone.
     */
    static Layer blueMarbleLayer;
    /**
     * Start of the adventure's time range; currentTime is an offset from it.
     */
    static long startTime;
    /**
     * The playback position in units of progressStep; updateSeekBarMax sets its maximum.
     */
    public static SeekBar seekBar;
    static Layer blackMarbleLayer;
    /**
     * The label under the seek bar. It shows either a MM/dd/yyyy HH:mm date for currentTime, the
     * minutes and seconds of elapsed playback, or nothing.
     */
    static TextView timeText;
    /**
     * Its icon follows the label resource returned by togglePlayback.
     */
    public static ImageButton playButton;
    /**
     * Marked expired once when it is created, like floodingLayer.
     */
    static Layer tornadoLayer;
    public static ImageButton stopButton;
    /**
     * Active up to an altitude of 9E06. The first start and LayerExpiryTask both mark it expired.
     */
    static Layer cycloneTrackLayer;
    public static ImageButton closeButton;
    /**
     * createLayers gives it its own refresh interval of 900,000 ms, and both expiry passes also
     * mark it expired.
     */
    static Layer nexRadLayer;
    /**
     * Made anew in each onCreateView with the page's view, trail names and trackLayer. It flies
     * the camera during playback and builds the zoom path used by positionsAround.
     */
    public static AnimationController animationController;
    static Layer goesVisibleLayer;
    /**
     * Starts hidden with GONE, and its close button hides it again.
     */
    public static View playbackPanel;
    static Layer goesIrLayer;
    /**
     * Created in onCreateView only while it is null. A recreated page therefore keeps the instance
     * made with the earlier view and controller. It supplies the playback duration, the state, the
     * elapsed time and the adventure being played.
     */
    public static NavigationState navigationState;
    /**
     * Active up to 3E07 altitude and marked expired with the other image layers.
     */
    static Layer bcFiresLayer;
    /**
     * The globe surface of the newest page. The static helpers, the timer tasks and the dialogs
     * reach the camera and the model through it.
     */
    public static WorldWindowGLSurfaceView wwd;
    static Layer bcFirePerimeterLayer;
    /**
     * A layer listed under the tools category of the layer manager. Here it is only created and
     * listed.
     */
    private static CloudService cloudService;
    /**
     * Marked expired by both expiry passes when it is set. createLayers does not set it.
     */
    static Layer auxiliaryLayer;
    /**
     * The legend image layers all start disabled and are listed under the category of the data
     * they explain.
     */
    private static LegendImageLayer airTempLegend;
    static Layer stateBordersLayer;
    private static LegendImageLayer precipLegend;
    static Layer countyBoundariesLayer;
    private static LegendImageLayer floodLegend;
    static Layer countyNamesLayer;
    private static LegendImageLayer tornadoLegend;
    static Layer windVelocityLayer;
    private static LegendImageLayer seaSurfaceTempLegend;
    /**
     * Follows airTempGridLayer's enabled state and is marked expired on every expiry pass.
     */
    static RefreshableLayer airTempWmsLayer;
    private static LegendImageLayer bcFireLegend;
    static RefreshableLayer droughtLayer;
    /**
     * Shows values in imperial or metric units. onCreateView sets the unit again after reading the
     * settings.
     */
    public static UnitsLayer unitsLayer;
    static RefreshableLayer cloudRadiationLayer;
    /**
     * Its centerPosition, range and elevation are where the play button flies.
     */
    public static ScalebarLayer scalebarLayer;
    /**
     * Marked expired by both expiry passes when it is set. createLayers does not set it.
     */
    static RefreshableLayer extraWmsLayer;
    /**
     * Owns a timer, which onDestroy cancels for each page.
     */
    static ScalebarLayer2 scalebarLayer2;
    static RefreshableLayer precip12Layer;
    /**
     * The single status display that createLayers gives to every cloud service. It is also
     * reachable as locationTextLayer.
     */
    public static HazardStatusLayer hazardStatusLayer;
    static RefreshableLayer precip24Layer;
    /**
     * Red balloons for the find-location results. onResume rebuilds it from
     * MyApplicationEarth.poiFindLocationList.
     */
    public static RenderableLayer findLocationLayer;
    static RefreshableLayer seaSurfaceTempLayer;
    /**
     * Icons for MyApplicationEarth.poiList. Taps on it go to the waypoint handler of
     * MapTouchHandler.
     */
    public static RenderableLayer poiLayer;
    /**
     * An unnamed layer with no layer-manager entry, shared by AnimationController and the tracker
     * dialog.
     */
    private static RenderableLayer trackLayer;
    public static RenderableLayer radiationLayer;
    /**
     * The look-at point and range that initView applies. onSaveInstanceState writes them,
     * restoreState reads them back, and as static fields they also carry over to the next page in
     * the process. They are 0 until something sets them.
     */
    public static double lastLatitude;
    public static RenderableLayer firesLayer;
    public static double lastLongitude;
    /**
     * Enabling this layer asks the air temperature service for fresh data each time.
     */
    public static RenderableLayer airTempLayer;
    public static double lastAltitude;
    /**
     * Its setEnabled override switches volcanoLinesLayer together with it while
     * VolcanoCloudService has loaded.
     */
    public static RenderableLayer volcanoLayer;
    /**
     * Its setEnabled override either redraws monitors that are already loaded or asks the service
     * to reset and reload.
     */
    public static RenderableLayer aqiUsaLayer;
    /**
     * Its setEnabled override either reapplies loaded stations or starts a refresh when no data is
     * loaded.
     */
    public static RenderableLayer aqiWorldLayer;
    private static FragmentActivity fragmentActivity;
    public static RenderableLayer purpleAirLayer;
    /**
     * Made only with MyApplicationEarth.enableVirus; otherwise null.
     */
    public static RenderableLayer virusPointsLayer;
    /**
     * The fragment made last by newInstance; other classes reach the page through it.
     */
    public static WorldWindowFragment instance;
    /**
     * Created enabled. Its setEnabled override also sets the hazard status layer's earthquake
     * flag.
     */
    public static RenderableLayer earthquakesLayer;
    public static RenderableLayer heEventsLayer;
    /**
     * Set at the start of each onCreateView.
     */
    static Context context;
    /**
     * The only line layer created enabled. It is made after aqiUsaLayer.
     */
    public static RenderableLayer aqiUsaLinesLayer;
    public static RenderableLayer radiationLinesLayer;
    public static RenderableLayer aqiWorldLinesLayer;
    public static RenderableLayer fireLinesLayer;
    /**
     * The host activity. onAttach requires it to implement ViewLanguageListener.
     */
    public static ViewLanguageListener viewLanguageListener;
    public static RenderableLayer volcanoLinesLayer;
    /**
     * The low-memory warning dialog shown by checkMemorySizeNew.
     */
    public static OptionsDialogFragment systemAlertDialog;
    public static RenderableLayer firePerimeterLayer;
    public static RenderableLayer earthquakeLinesLayer;
    /**
     * onCreateView calls loadAdventures on it for every page.
     */
    public static AdventureCatalog adventureCatalog = new AdventureCatalog();
    public static int selectedIndex = 0;
    /**
     * The handshake between ModelWaitTask and onCreateView. It is volatile so that the waiting UI
     * thread sees the write made on the background thread. onCreateView resets it after the wait.
     */
    static volatile boolean modelReady = false;
    public static Vector adventureList = new Vector<>();
    public static Hashtable adventureCatalogs = new Hashtable<>();
    public static LocationManager locationManager = null;
    /**
     * Camera heading in degrees. It is saved and restored with the instance state and reused by
     * every camera move in this page.
     */
    static double heading = 0.0;
    /**
     * Camera tilt in degrees, kept the same way as heading.
     */
    static double tilt = 0.0;
    /**
     * Handed to the low-memory warning dialog.
     */
    public static DataTransferObject dataTransferObject = new DataTransferObject();
    public static ArrayList itemList = new ArrayList<>();
    /**
     * Track file names passed to newInstance, each held once. The Vector starts at capacity 1 and
     * grows by 1. AnimationController and the tracker dialog receive this same object.
     */
    static Vector trailFileNames = new Vector<>(1, 1);
    /**
     * The icon that addFriendsIconRenderables is adding. It stays set only when poiLayer was null
     * at that moment.
     */
    static DistanceIconLayer pendingIcon = null;
    static DistanceIconLayer selectedIcon = null;
    /**
     * The host activity, set in onAttach. The static dialog helpers and ProgressUpdater use it, so
     * they need the page to be attached.
     */
    public static Activity activity = null;
    /**
     * Set once the low-memory warning has been shown.
     */
    public static boolean systemAlertShown = false;
    public static boolean statusFlag = false;
    static AppConfig appConfig = AppConfig.getInstance();
    /**
     * The latest position passed to updatePosition. Turning GPS on centres the camera on it.
     */
    public static Position2 currentPosition = null;
    /**
     * The previous position passed to updatePosition; its threat lines are removed there.
     */
    public static Position2 lastPosition = null;
    /**
     * A copy of the seek bar maximum chosen by updateSeekBarMax.
     */
    static long maxProgress = 0L;
    static boolean playbackFlag = false;
    /**
     * The line builder on trackerLayer. trackerOverlay refers to the same object.
     */
    public ClampedLineBuilder trackerController;
    /**
     * The activity's name for trackerController.
     */
    public ClampedLineBuilder trackerOverlay;
    /**
     * The services' and the threat screen's name for hazardStatusLayer.
     */
    public static HazardStatusLayer locationTextLayer;
    /**
     * Camera ranges for the positions positionsAround returned last.
     */
    public double[] ranges;
    /**
     * The host's menu type, written by MainActivityEarth when it makes the map page.
     */
    public static int mapMode;
    /**
     * The host activity's support fragment manager, set in onCreateView. showTrackerDialog and
     * showFindLocationDialog look up earlier dialogs in it.
     */
    FragmentManager fragmentManager;
    /**
     * The refresh timers are made on the first start of the process and cancelled when the host
     * finishes.
     */
    static Timer fireTimer;
    static Timer volcanoTimer;
    static Timer expiryTimer;
    static Timer virusTimer;
    static Timer earthquakeTimer;
    /**
     * Fetched by setCompassUpdates and setGpsUpdates. createLayers disables the compass layer,
     * whose override calls setCompassUpdates, so this is set before onPause unregisters through
     * it.
     */
    private SensorManager sensorManager;
    /**
     * Rows of the airtempcolors raw CSV, which are also handed to ColorScale.
     */
    List airTempColors;
    /**
     * Set only when the main menu is inflated. Every use checks for null, because layers change
     * state before the menu exists.
     */
    MenuItem gpsMenuItem;
    MenuItem compassMenuItem;
    /**
     * Passed to togglePlayback. Both play and stop reset it to false.
     */
    boolean loopPlayback = false;
    /**
     * The threshold compared with the device's total-memory value. Below it, enableLayers stays
     * false unless the memory warning is switched off, and the warning dialog may show.
     */
    int minMemory = 4000;
    /**
     * Given to LayerSetup.init, where it becomes the static layerList.
     */
    LayerList initialLayers = new LayerList();
    /**
     * A renderable of airTempGridLayer. Its colors are set from the CSV before the layers are
     * built.
     */
    ColorScale colorScale = new ColorScale();
    /**
     * Set at the end of createLayers.
     */
    boolean layersCreated = false;
    /**
     * Layer-manager entries in creation order, one for each listed layer. updateCategoryNames
     * retranslates their categories, and showLayerManagerDialog hands them to the manager. Each
     * new page starts with an empty list.
     */
    ArrayList categoryItems = new ArrayList<>();
    boolean pendingRefresh = false;
    boolean pendingRedraw = false;
    boolean pendingUpdate = false;
    boolean pendingReload = false;
    ArrayList extraItems = new ArrayList<>();

    /**
     * Builds a new InfoDialog on the static activity for each call, so onAttach must have run
     * first. The arguments pass through unchanged.
     */
    public static void showLocationInfoDialog(int id, String title, String description, String date, String source,
            String url, String details, double latitude, double longitude, String extra) {
        InfoDialog dialog = new InfoDialog(activity);
        dialog.configure(activity, id, title, description, date, source, url, details, latitude, longitude, extra);
        dialog.show();
    }

    /**
     * Same as showLocationInfoDialog for events, with a value and its units added, shown in an
     * EarthquakeDialog.
     */
    public static void showEventInfoDialog(int id, String title, String description, String date, String source,
            String url, String details, double latitude, double longitude, String extra, float value, String units) {
        EarthquakeDialog dialog = new EarthquakeDialog(activity);
        dialog.setDetails(activity, id, title, description, date, source, url, details, latitude, longitude, extra,
                value, units);
        dialog.show();
    }

    /**
     * Shows a HazardDialog for one waypoint on the static activity.
     */
    public static void showPoiInfoDialog(int id, Waypoint poi) {
        HazardDialog dialog = new HazardDialog(activity);
        dialog.show(activity, id, poi);
        dialog.show();
    }

    /**
     * Points the camera at the given degrees, using range both as the look-at altitude and as the
     * camera range, then redraws. Heading and tilt come from the static fields, which hold the
     * values last saved or restored. It needs wwd from onCreateView.
     */
    public static void moveTo(double latitude, double longitude, double range) {
        BasicView view = (BasicView) wwd.getView();
        view.setWwd(wwd);
        wwd.getModel().getGlobe().getElevation(Angle.fromDegrees((float) latitude),
                Angle.fromDegrees((float) longitude));
        view.setLookAtPosition(Position2.fromDegrees(latitude, longitude, range));
        view.setHeading(Angle.fromDegrees((float) heading));
        view.setRange(range);
        view.setTilt(Angle.fromDegrees((float) tilt));
        wwd.redraw();
    }

    /**
     * Recomputes progressStep and the seek bar maximum before the new updater thread reads them.
     * Each call starts one more thread, and the static progressUpdater always refers to the
     * newest.
     */
    public static void startProgressThread() {
        updateSeekBarMax();
        progressUpdater = new ProgressUpdater();
        (progressThread = new Thread(progressUpdater)).start();
    }

    /**
     * The same camera move as moveTo, centred on the latitude and longitude of a track point.
     */
    public static void moveToTrackPoint(TrackPoint point, double range) {
        ArrayList list = new ArrayList<>();
        Position position = point.position;
        double latitude = position.latitude.degrees;
        double longitude = position.longitude.degrees;
        Waypoint waypoint = new Waypoint();
        waypoint.setName(String.valueOf(point.id));
        GeoPoint geoPoint = new GeoPoint();
        geoPoint.setType(3);
        geoPoint.setLatitude(point.position.latitude.degrees);
        geoPoint.setLongitude(point.position.longitude.degrees);
        waypoint.setPoint(geoPoint);
        waypoint.setElevation(point.position.elevation);
        list.add(waypoint);
        BasicView view = (BasicView) wwd.getView();
        view.setWwd(wwd);
        wwd.getModel().getGlobe();
        view.setLookAtPosition(Position2.fromDegrees(latitude, longitude, range));
        view.setHeading(Angle.fromDegrees((float) heading));
        view.setRange(range);
        view.setTilt(Angle.fromDegrees((float) tilt));
        wwd.redraw();
    }

    /**
     * The flagged redraw is left one second to run before shareScreenshot reads screenshot.jpg.
     * The sleep blocks the calling thread, which is the menu's thread when reached through
     * onShare.
     */
    private void saveScreenshot() {
        WorldWindowGLSurfaceView.screenshotSave = true;
        wwd.redraw();
        SystemClock.sleep(1000L);
    }

    /**
     * Stores both positions, clears the threat lines that end at the previous position, and then
     * asks each hazard service to query or route from the new one.
     */
    public static void updatePosition(Position2 position, Position2 previousPosition) {
        currentPosition = position;
        lastPosition = previousPosition;
        // All six flags are on here, so every line layer except the virus one must already exist.
        if (previousPosition != null) {
            removeThreatLines(previousPosition.latitude.degrees, previousPosition.longitude.degrees, true, true, true,
                    true, true, true);
        }
        // A null position only clears the old lines; no queries are sent.
        if (position != null) {
            MyApplicationEarth.aqiUSAPM25CloudInterface.queryNearest(position);
            MyApplicationEarth.earthquakeCloudInterface.queryAround(position);
            MyApplicationEarth.fireCloudInterface.routeFrom(position);
            MyApplicationEarth.volcanoCloudInterface.routeFrom(position);
            MyApplicationEarth.virusPointsCloudInterface.computeRoute(position);
            MyApplicationEarth.heEventCloudInterface.requestNearest(position, true);
        }
    }

    /**
     * Adds one icon to poiLayer and redraws. When poiLayer does not exist yet, the icon is only
     * kept in pendingIcon and a log line is printed.
     */
    private static void addFriendsIconRenderables(DistanceIconLayer icon) {
        WorldWindowFragment.pendingIcon = icon;
        RenderableLayer poiLayer = WorldWindowFragment.poiLayer;
        if (poiLayer != null) {
            poiLayer.addRenderable(icon);
            WorldWindowFragment.pendingIcon = null;
            wwd.redraw();
        } else {
            System.out.println("debug WorldWindowFragment.addFriendsIconRenderables() friendsLocationLayer is null");
        }
    }

    /**
     * Chooses how many milliseconds one seek bar unit stands for, so the bar never has more than
     * 250 positions. Up to 10,000 ms a unit is 100 ms (8,000 ms gives a max of 80). Up to 50,000
     * ms it is 200 ms (30,000 ms gives 150). Up to 100,000 ms it is 400 ms (80,000 ms gives 200).
     * Longer or negative durations get a fixed max of 100 and a step of one hundredth of the
     * duration, at least 1 ms. ProgressUpdater divides by progressStep and SeekBarListener multiplies by
     * it, so the thresholds and the step must change together.
     */
    public static void updateSeekBarMax() {
        long duration = navigationState.getDuration();
        if (duration >= 0L && duration <= 10000L) {
            progressStep = 100L;
            long max = maxProgress = (int) duration / 100L;
            seekBar.setMax((int) max);
            return;
        }
        if (duration > 10000L && duration <= 50000L) {
            progressStep = 200L;
            long max = maxProgress = (int) duration / 200L;
            seekBar.setMax((int) max);
            return;
        }
        if (duration > 50000L && duration <= 100000L) {
            progressStep = 400L;
            long max = maxProgress = (int) duration / 400L;
            seekBar.setMax((int) max);
            return;
        }
        progressStep = Math.max(1L, duration / 100L);
        maxProgress = 100L;
        seekBar.setMax((int) 100L);
    }

    /**
     * Formats only the minutes within the hour and the seconds within the minute, because hours
     * are subtracted out. For example, 3,725,000 ms is 62 minutes minus 60, which gives 02, and
     * 3,725 seconds minus 3,720, which gives 05, so the result is 02:05. A full 3,600,000 ms shows
     * 00:00.
     */
    static String formatTime(long millis) {
        Object[] args = new Object[2];
        TimeUnit unit = TimeUnit.MILLISECONDS;
        args[0] = unit.toMinutes(millis) - TimeUnit.HOURS.toMinutes(unit.toHours(millis));
        args[1] = unit.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(unit.toMinutes(millis));
        return String.format("%02d:%02d", args);
    }

    /**
     * Builds one layer from a configuration path through LayerFactory. Any exception is logged and
     * turned into null, so each caller in createLayers skips the layer when it cannot be built.
     */
    private Layer createLayerFromConfig(String configSource) {
        try {
            LayerFactory factory = new LayerFactory();
            new File("config/Earth/");
            return (Layer) factory.createFromConfigSource(configSource);
        } catch (Exception e) {
            Log.e("Globe Viewer", "Exception creating layer WMS: " + e.getMessage());
            return null;
        }
    }

    // Removes every threat line that ends at the given location from the selected line layers.
    public static void removeThreatLines(double latitude, double longitude, boolean fires, boolean aqiUsa,
            boolean earthquakes, boolean virus, boolean heEvents, boolean volcanoes) {
        // A path is removed when any one of its positions equals the given point, compared as
        // double degrees with ==. The point must therefore be the very value the line was built
        // from. The flags come in the order fires, aqiUsa, earthquakes, virus, heEvents,
        // volcanoes, and every caller passes them by position. All line layers except the virus
        // one are read before the flags are checked, so they must exist even when their flag is
        // false. The services start each line at the position narrowed to float, so the point is
        // narrowed the same way.
        latitude = (float) latitude;
        longitude = (float) longitude;
        // aqiWorldLinesLayer is not among the layers scanned, so its lines stay in place.
        Iterable aqiUsaRenderables = aqiUsaLinesLayer.getRenderables();
        Iterable earthquakeRenderables = WorldWindowFragment.earthquakeLinesLayer.getRenderables();
        Iterable fireRenderables = fireLinesLayer.getRenderables();
        Iterable volcanoRenderables = volcanoLinesLayer.getRenderables();
        Iterable heEventRenderables = heEventLinesLayer.getRenderables();
        RenderableLayer virusLines = virusLinesLayer;
        Iterable virusRenderables = virusLines != null ? virusLines.getRenderables() : null;
        // Each block below runs the same scan for one layer, and only when its flag is set.
        if (aqiUsa) {
            for (Object renderable : aqiUsaRenderables) {
                if (renderable instanceof Path) {
                    Path path = (Path) renderable;
                    Iterable positions = path.getPositions();
                    if (positions != null) {
                        Iterator iterator = positions.iterator();
                        while (iterator.hasNext()) {
                            // Every position is cast to Position2, so a path holding another
                            // Position type would throw here.
                            Position pathPosition = (Position2) iterator.next();
                            if (pathPosition.latitude.degrees == latitude
                                    && pathPosition.longitude.degrees == longitude) {
                                aqiUsaLinesLayer.removeRenderable(path);
                            }
                        }
                    }
                }
            }
        }
        if (earthquakes) {
            for (Object renderable : earthquakeRenderables) {
                if (renderable instanceof Path) {
                    Path path = (Path) renderable;
                    Iterable positions = path.getPositions();
                    if (positions != null) {
                        Iterator iterator = positions.iterator();
                        while (iterator.hasNext()) {
                            Position pathPosition = (Position2) iterator.next();
                            if (pathPosition.latitude.degrees == latitude
                                    && pathPosition.longitude.degrees == longitude) {
                                WorldWindowFragment.earthquakeLinesLayer.removeRenderable(path);
                            }
                        }
                    }
                }
            }
        }
        if (fires) {
            for (Object renderable : fireRenderables) {
                if (renderable instanceof Path) {
                    Path path = (Path) renderable;
                    Iterable positions = path.getPositions();
                    if (positions != null) {
                        Iterator iterator = positions.iterator();
                        while (iterator.hasNext()) {
                            Position pathPosition = (Position2) iterator.next();
                            if (pathPosition.latitude.degrees == latitude
                                    && pathPosition.longitude.degrees == longitude) {
                                fireLinesLayer.removeRenderable(path);
                            }
                        }
                    }
                }
            }
        }
        if (volcanoes) {
            for (Object renderable : volcanoRenderables) {
                if (renderable instanceof Path) {
                    Path path = (Path) renderable;
                    Iterable positions = path.getPositions();
                    if (positions != null) {
                        Iterator iterator = positions.iterator();
                        while (iterator.hasNext()) {
                            Position pathPosition = (Position2) iterator.next();
                            if (pathPosition.latitude.degrees == latitude
                                    && pathPosition.longitude.degrees == longitude) {
                                volcanoLinesLayer.removeRenderable(path);
                            }
                        }
                    }
                }
            }
        }
        if (heEvents) {
            for (Object renderable : heEventRenderables) {
                if (renderable instanceof Path) {
                    Path path = (Path) renderable;
                    Iterable positions = path.getPositions();
                    if (positions != null) {
                        Iterator iterator = positions.iterator();
                        while (iterator.hasNext()) {
                            Position pathPosition = (Position2) iterator.next();
                            if (pathPosition.latitude.degrees == latitude
                                    && pathPosition.longitude.degrees == longitude) {
                                heEventLinesLayer.removeRenderable(path);
                            }
                        }
                    }
                }
            }
        }
        // The virus layer exists only with MyApplicationEarth.enableVirus, so that flag also
        // guards against the null virusRenderables.
        if (MyApplicationEarth.enableVirus && virus) {
            for (Object renderable : virusRenderables) {
                if (renderable instanceof Path) {
                    Path path = (Path) renderable;
                    Iterable positions = path.getPositions();
                    if (positions != null) {
                        Iterator iterator = positions.iterator();
                        while (iterator.hasNext()) {
                            Position pathPosition = (Position2) iterator.next();
                            if (pathPosition.latitude.degrees == latitude
                                    && pathPosition.longitude.degrees == longitude) {
                                virusLinesLayer.removeRenderable(path);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronized on the class, together with showPoiList. It replaces all result balloons: a
     * null or invalid Place is skipped, and an empty list only clears the layer.
     */
    public static synchronized void showFindLocationResults(ArrayList list) {
        RenderableLayer findLocationLayer = WorldWindowFragment.findLocationLayer;
        if (findLocationLayer == null) {
            return;
        }
        findLocationLayer.removeAllRenderables();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && ((Place) list.get(i)).isValid()) {
                    Place place = (Place) list.get(i);
                    // Each result becomes a waypoint with id 0 that carries the place name as both
                    // its name and its description.
                    Waypoint poi = new Waypoint(String.valueOf(0), place.getName(), "",
                            place.getLatitude(), place.getLongitude(), 0, 0, 0.0, "");
                    poi.setDescription(place.getName());
                    poi.name = place.getName();
                    DistanceIconLayer icon = new DistanceIconLayer(wwd, "images/redballoon.png",
                            "gov.nasa.worldwind.avkey.ClampToGround", poi, "");
                    icon.setEnabled(true);
                    // The static is read again before each add, and a null layer is only logged.
                    RenderableLayer resultsLayer = WorldWindowFragment.findLocationLayer;
                    if (resultsLayer != null) {
                        resultsLayer.addRenderable(icon);
                    } else {
                        System.out.println("debug WorldWindowFragment.() findLocationLayer is null");
                    }
                }
            }
        }
    }

    /**
     * Every element must be a Waypoint. The layer is emptied first, so repeated calls do
     * not stack icons.
     */
    public static synchronized void showPoiList(ArrayList list) {
        WorldWindowFragment.poiLayer.removeAllRenderables();
        if (WorldWindowFragment.poiLayer == null) {
            return;
        }
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Each element is cast to Waypoint, so any other type throws.
                DistanceIconLayer icon = new DistanceIconLayer(wwd, "images/redballoon.png",
                        "gov.nasa.worldwind.avkey.ClampToGround", (Waypoint) list.get(i), "");
                icon.setEnabled(true);
                // Goes through addFriendsIconRenderables, so each icon is added and the view is
                // redrawn one at a time.
                addFriendsIconRenderables(icon);
            }
        }
    }

    /**
     * Creates the fragment and keeps it in the static instance. File names not yet held are
     * appended to both trailFileNames and MyApplicationEarth.trailFiles, so each holds each trail
     * once however often the app is opened. A null array adds nothing. The argument bundle stays empty.
     */
    public static WorldWindowFragment newInstance(String[] files) {
        instance = new WorldWindowFragment();
        Bundle bundle = new Bundle();
        instance.setArguments(bundle);
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (!trailFileNames.contains(files[i])) {
                    trailFileNames.add(files[i]);
                    MyApplicationEarth.trailFiles.add(files[i]);
                }
            }
        }
        return instance;
    }

    /**
     * Sets the playback clock from a slider position and shows only the track points that clock
     * has reached. currentTime is start plus the fraction progress / duration of span, computed in
     * float. For example, progress 2,500 of a 10,000 duration with a span of 3,600,000 gives
     * 900,000 after start. Only TrailPath renderables of the adventure's layer are changed.
     */
    public static void updateAdventureTime(long progress, Adventure adventure, long start, long span) {
        timeSpan = span;
        startTime = start;
        currentTime = (long) ((float) progress / navigationState.getDuration() * span) + start;
        for (Object renderable : adventure.layer.getRenderables()) {
            if (renderable instanceof TrailPath) {
                ArrayList points = ((TrailPath) renderable).points;
                int size = points.size();
                for (int i = 0; i < size; i++) {
                    // Points at or before currentTime become visible and later ones are hidden, so
                    // moving back hides points again.
                    if (((TrackPoint) points.get(i)).time <= currentTime) {
                        ((TrackPoint) points.get(i)).visible = true;
                    } else {
                        ((TrackPoint) points.get(i)).visible = false;
                    }
                }
            }
        }
    }

    /**
     * Routes the menu ids. Every id handled here returns true, and any other id goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == IdRes.action_settings) {
            showSettingsDialog();
        } else if (itemId == IdRes.action_find_location) {
            showFindLocationDialog(1);
        } else if (itemId == IdRes.action_layers) {
            showLayerManagerDialog();
        } else if (itemId == IdRes.action_share) {
            onShare();
        } else if (itemId == IdRes.action_help) {
            showTopicDialog(StringRes.topic_main);
        } else if (itemId == IdRes.action_gps) {
            MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
            // With alerts off, the GPS item only shows its off icon and nothing is toggled.
            if (LocationSettings.alertsEnabled) {
                toggleGps();
            } else {
                MenuItem gpsMenuItem = this.gpsMenuItem;
                if (gpsMenuItem != null) {
                    gpsMenuItem.setIcon(DrawableRes.ic_gps_off);
                }
            }
        } else if (itemId == IdRes.action_threat_distance) {
            showThreatDistanceDialog();
        } else {
            // The compass branch is the last; an unknown id leaves before any permission check.
            if (itemId != IdRes.action_compass) {
                return super.onOptionsItemSelected(item);
            }
            if (gpsLayer != null) {
                // permission keeps the value read before the request, and the request completes
                // asynchronously. The tap that asks for permission therefore does not toggle the
                // compass; a later tap does.
                int permission = ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION");
                if (permission != 0) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 10);
                }
                MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
                // The compass toggles only with alerts on, a location manager, a provider reported
                // by the gps controller and the permission already granted.
                if (LocationSettings.alertsEnabled && MyApplicationEarth.lm != null
                        && MyApplicationEarth.gpsController.describeProvider(MyApplicationEarth.lm) != null
                        && permission == 0) {
                    toggleCompass();
                }
            }
        }
        return true;
    }

    /**
     * Switches GPS tracking in the direction opposite to gpsLayer's current state, and only when a
     * location manager, a provider and the permission are present. It does nothing before
     * createLayers has made gpsLayer.
     */
    public void toggleGps() {
        if (gpsLayer != null) {
            // As in the compass branch, the tap that asks for permission leaves the state
            // unchanged.
            int permission = ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION");
            if (permission != 0) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 10);
            }
            if (MyApplicationEarth.lm != null
                    && MyApplicationEarth.gpsController.describeProvider(MyApplicationEarth.lm) != null
                    && permission == 0) {
                MenuItem gpsMenuItem = this.gpsMenuItem;
                if (gpsMenuItem != null) {
                    gpsMenuItem.setIcon(DrawableRes.ic_gps_on);
                }
                // The direction is decided by the layer's own enabled state, not by the menu icon.
                AbstractLayer layer = gpsLayer;
                if (layer != null && layer.isEnabled()) {
                    MyApplicationEarth.enableLocationUpdates = false;
                    MenuItem menuItem = this.gpsMenuItem;
                    if (menuItem != null) {
                        menuItem.setIcon(DrawableRes.ic_gps_off);
                    }
                    // The layer's setEnabled override clears lines and threat texts only while
                    // alerts are on. removeThreatLines below clears the lines at the last fix in
                    // every case.
                    gpsLayer.setEnabled(false);
                    setGpsUpdates(gpsLayer, false);
                    Position position = MyApplicationEarth.gpsController.getLocationSource().lastPosition;
                    if (position != null) {
                        removeThreatLines(position.latitude.degrees, position.longitude.degrees, true, true, true,
                                true, true, true);
                    }
                } else {
                    if (gpsLayer != null) {
                        // Updates are requested before setEnabled; with alerts on, the override
                        // requests them again and reruns updatePosition for the last fix.
                        MyApplicationEarth.enableLocationUpdates = true;
                        setGpsUpdates(gpsLayer, true);
                        Toast.makeText(getContext(), getString(StringRes.msg_gps_enabled), 1).show();
                        gpsLayer.setEnabled(true);
                        BasicView view = (BasicView) wwd.getView();
                        // The camera is centred on currentPosition only when the layer already has
                        // a fix.
                        if (gpsLayer.lastLocation != null) {
                            view.setLookAtPosition(currentPosition);
                        }
                    }
                    MenuItem menuItem = this.gpsMenuItem;
                    if (menuItem != null) {
                        menuItem.setIcon(DrawableRes.ic_gps_on);
                    }
                    // Each hazard layer that is showing gets its line layer back. These layers are
                    // dereferenced without checks, so createLayers must have run. Apart from the
                    // virus one, each line layer's setEnabled also sets
                    // MyApplicationEarth.enableLocationUpdates to true.
                    if (aqiUsaLayer.isEnabled()) {
                        aqiUsaLinesLayer.setEnabled(true);
                    }
                    if (aqiWorldLayer.isEnabled()) {
                        aqiWorldLinesLayer.setEnabled(true);
                    }
                    // The virus layers exist only with the virus feature on, so the flag is
                    // checked first.
                    if (MyApplicationEarth.enableVirus && virusPointsLayer.isEnabled()) {
                        virusLinesLayer.setEnabled(true);
                    }
                    if (firesLayer.isEnabled()) {
                        fireLinesLayer.setEnabled(true);
                    }
                    if (volcanoLayer.isEnabled()) {
                        volcanoLinesLayer.setEnabled(true);
                    }
                    if (earthquakesLayer.isEnabled()) {
                        earthquakeLinesLayer.setEnabled(true);
                    }
                    if (heEventsLayer.isEnabled()) {
                        heEventLinesLayer.setEnabled(true);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The permission is read on every pause, because removing updates requires the same
        // conditions that allowed them to be requested.
        int permission = ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION");
        MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
        // Location updates are removed only when alerts are on, a manager and the permission
        // exist, and GPS, the compass or the shared flag is active. All three listeners are
        // removed together: the compass, the GPS layer and the shared location source.
        if (LocationSettings.alertsEnabled && MyApplicationEarth.lm != null && permission == 0
                && (MyApplicationEarth.enableLocationUpdates || (gpsLayer != null && gpsLayer.isEnabled())
                || (compassLayer != null && compassLayer.isEnabled()))) {
            MyApplicationEarth.lm.removeUpdates(compassLayer);
            MyApplicationEarth.lm.removeUpdates(gpsLayer);
            MyApplicationEarth.lm.removeUpdates(MyApplicationEarth.gpsController.getLocationSource());
        }
        // The sensor listeners are removed in every case. sensorManager was already set when
        // createLayers disabled the compass layer.
        sensorManager.unregisterListener(compassLayer);
        sensorManager.unregisterListener(gpsLayer);
        // Pauses the GL surface; onResume resumes it.
        wwd.onPause();
    }

    /**
     * The refresh timers run once per app: they stop when the host finishes, not when it is only
     * recreated, and the next start sets them up again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // each onCreateView builds a new scale bar, whose timer ends with this page
        if (scalebarLayer2 != null) scalebarLayer2.timer.cancel();
        // onDestroy runs while the page is still attached, so requireActivity returns the host.
        // isFinishing separates a host that is closing from one that is being recreated.
        if (requireActivity().isFinishing()) {
            for (Timer timer : new Timer[]{earthquakeTimer, fireTimer, volcanoTimer, virusTimer, expiryTimer}) {
                if (timer != null) {
                    timer.cancel();
                }
            }
            MyApplicationEarth.sentRequests = false;
        }
    }

    /**
     * Flips the compass layer, but only while alerts are on; with alerts off nothing changes. The
     * layer's setEnabled override also calls setCompassUpdates, so updates are set twice in each
     * direction.
     */
    public void toggleCompass() {
        if (compassLayer != null) {
            MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
            // The toast and the icon follow the change so the user sees the new state.
            if (LocationSettings.alertsEnabled) {
                if (compassLayer.isEnabled()) {
                    MyApplicationEarth.enableLocationUpdates = false;
                    compassLayer.setEnabled(false);
                    MenuItem compassMenuItem = this.compassMenuItem;
                    if (compassMenuItem != null) {
                        compassMenuItem.setIcon(DrawableRes.ic_compass_off);
                    }
                    setCompassUpdates(compassLayer, false);
                } else {
                    MyApplicationEarth.enableLocationUpdates = true;
                    setCompassUpdates(compassLayer, true);
                    Toast.makeText(getContext(), getString(StringRes.msg_compass_enabled), 1).show();
                    compassLayer.setEnabled(true);
                    MenuItem compassMenuItem = this.compassMenuItem;
                    if (compassMenuItem != null) {
                        compassMenuItem.setIcon(DrawableRes.ic_compass_on);
                    }
                }
            }
        }
    }

    /**
     * With location priority 1 and alerts on, this first asks for location updates into the shared
     * location source on the main looper. A failed request, for instance one without permission,
     * is logged and clears MyApplicationEarth.enableLocationUpdates. The dialog then opens unless
     * there is neither permission nor any point of interest.
     */
    public void showPoiThreatListDistanceDialog() {
        if (LocationSettings.getPriority() == 1) {
            MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
            if (LocationSettings.alertsEnabled && MyApplicationEarth.lm != null) {
                MyApplicationEarth.enableLocationUpdates = true;
                ContextCompat.checkSelfPermission(MyApplicationEarth.getAppContext(),
                        "android.permission.ACCESS_FINE_LOCATION");
                try {
                    MyApplicationEarth.lm.requestLocationUpdates(
                            MyApplicationEarth.gpsController.describeProvider(MyApplicationEarth.lm),
                            MyApplicationEarth.gpsController.getMaxAge(),
                            MyApplicationEarth.gpsController.getFastInterval(),
                            MyApplicationEarth.gpsController.getLocationSource(), Looper.getMainLooper());
                } catch (Exception e) {
                    System.out.println("debug WorldWindowFragment.showThreatDistanceDialog() ex:" + e);
                    MyApplicationEarth.enableLocationUpdates = false;
                }
            }
        }
        // Without permission the dialog can still show distances to stored points of interest, so
        // it is refused only when both are missing.
        if (!hasLocationPermission() && MyApplicationEarth.poiList.size() == 0) {
            Toast.makeText(getContext(), getString(StringRes.msg_no_location), 1).show();
            return;
        }
        // Any dialog already under this tag is removed in the same transaction that shows the new
        // one, so at most one is open. The other dialog helpers here follow the same pattern.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        PoiThreatDistanceListDialog dialog = (PoiThreatDistanceListDialog) getChildFragmentManager()
                .findFragmentByTag("poiThreatListDistanceDialog");
        if (dialog != null) {
            transaction.remove(dialog);
        }
        new PoiThreatDistanceListDialog().show(transaction, "poiThreatListDistanceDialog");
    }

    /**
     * Replaces any open POI dialog with a new one made from AppPreferences.settings and bound to
     * the globe view. The static poiDialog points to the new one.
     */
    public void showPoiDialog() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        PoiDialog dialog = (PoiDialog) getChildFragmentManager().findFragmentByTag("poiDialog");
        if (dialog != null) {
            transaction.remove(dialog);
        }
        MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
        (poiDialog = PoiDialog.newInstance(AppPreferences.settings)).setWorldView(wwd);
        poiDialog.show(transaction, "poiDialog");
    }

    @Override
    public void onResume() {
        // The GPU resource cache is emptied before the surface resumes, so textures and buffers
        // are created again rather than taken from before the pause.
        super.onResume();
        gov.nasa.worldwind.cache.GpuResourceCache cache = gov.nasa.worldwind.WorldWind.getGpuResourceCache();
        if (cache != null) {
            cache.clear();
        }
        wwd.onResume();
        // Compass and GPS updates come back only for layers left enabled; onPause removed them.
        if (compassLayer != null) {
            MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
            if (LocationSettings.alertsEnabled) {
                AbstractLayer layer = compassLayer;
                boolean notNull = layer != null;
                if (layer.isEnabled() & notNull) {
                    setCompassUpdates(compassLayer, true);
                }
            }
        }
        // GPS updates also need alerts on, as in setGpsUpdates' callers.
        if (gpsLayer != null) {
            MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
            if (LocationSettings.alertsEnabled && gpsLayer.isEnabled()) {
                setGpsUpdates(gpsLayer, true);
            }
        }
        AbstractLayer fireLinesLayer = WorldWindowFragment.fireLinesLayer;
        if (fireLinesLayer != null) {
            fireLinesLayer.isEnabled();
        }
        AbstractLayer volcanoLinesLayer = WorldWindowFragment.volcanoLinesLayer;
        if (volcanoLinesLayer != null) {
            volcanoLinesLayer.isEnabled();
        }
        AbstractLayer aqiUsaLinesLayer = WorldWindowFragment.aqiUsaLinesLayer;
        if (aqiUsaLinesLayer != null) {
            aqiUsaLinesLayer.isEnabled();
        }
        AbstractLayer earthquakeLinesLayer = WorldWindowFragment.earthquakeLinesLayer;
        if (earthquakeLinesLayer != null) {
            earthquakeLinesLayer.isEnabled();
        }
        // Each data layer is emptied and redrawn from data its service already holds, and only
        // when that data is loaded and not empty.
        if (aqiUsaLayer != null && MyApplicationEarth.aqiUSAMonitorsLoaded
                && MyApplicationEarth.aqiUSAPM25CloudInterface.monitors.size() > 0) {
            aqiUsaLayer.removeAllRenderables();
            UsaAirQualityService aqiUSAPM25CloudInterface = MyApplicationEarth.aqiUSAPM25CloudInterface;
            aqiUSAPM25CloudInterface.applyStatusColors(aqiUSAPM25CloudInterface.monitors);
        }
        if (aqiWorldLayer != null && MyApplicationEarth.aqiWorldMonitorsLoaded
                && MyApplicationEarth.aqiWorldPM25CloudInterface.aqiStations.size() > 0) {
            aqiWorldLayer.removeAllRenderables();
            AirQualityCloudService2 aqiWorldPM25CloudInterface = MyApplicationEarth.aqiWorldPM25CloudInterface;
            aqiWorldPM25CloudInterface.applyAqiStyles(aqiWorldPM25CloudInterface.aqiStations);
        }
        if (MyApplicationEarth.enableVirus && virusPointsLayer != null && MyApplicationEarth.virusPointsLoaded
                && VirusPointsCloudService.points.size() > 0) {
            virusPointsLayer.removeAllRenderables();
            MyApplicationEarth.virusPointsCloudInterface.renderPoints(VirusPointsCloudService.points);
        }
        // Earthquakes and HE events are handed to their services for display without the layer
        // being emptied here first.
        if (earthquakesLayer != null && MyApplicationEarth.earthquakesLoaded
                && EarthquakeCloudService.earthquakes.size() > 0) {
            MyApplicationEarth.earthquakeCloudInterface.showEarthquakes(EarthquakeCloudService.earthquakes);
        }
        if (heEventsLayer != null && MyApplicationEarth.heEventsLoaded && HEEventCloudService.events.size() > 0) {
            MyApplicationEarth.heEventCloudInterface.showEvents(HEEventCloudService.events);
        }
        // FireCloudService.fires is checked for null before its size is read.
        if (FireCloudService.fires != null && WorldWindowFragment.firesLayer != null
                && MyApplicationEarth.firesLoaded && FireCloudService.fires.size() > 0) {
            WorldWindowFragment.firesLayer.removeAllRenderables();
            MyApplicationEarth.fireCloudInterface.applyFilterToFires();
        }
        // Points of interest and find-location results are rebuilt from the lists kept in
        // MyApplicationEarth.
        RenderableLayer poiLayer = WorldWindowFragment.poiLayer;
        if (poiLayer != null) {
            poiLayer.removeAllRenderables();
            if (MyApplicationEarth.poiList.size() > 0) {
                showPoiList(MyApplicationEarth.poiList);
            }
        }
        RenderableLayer findLocationLayer = WorldWindowFragment.findLocationLayer;
        if (findLocationLayer != null) {
            findLocationLayer.removeAllRenderables();
            if (MyApplicationEarth.poiFindLocationList.size() > 0) {
                showFindLocationResults(MyApplicationEarth.poiFindLocationList);
            }
        }
        // Each on-screen text layer drops its textRenderer and gets a text size of 12, together
        // with the GPU cache cleared at the start. gpsLayer takes part only while alerts are on.
        HazardStatusLayer hazardStatusLayer = WorldWindowFragment.hazardStatusLayer;
        if (hazardStatusLayer != null) {
            hazardStatusLayer.textRenderer = null;
            hazardStatusLayer.textPaint.setTextSize(12.0F);
        }
        ScalebarLayer scalebarLayer = WorldWindowFragment.scalebarLayer;
        if (scalebarLayer != null) {
            scalebarLayer.textRenderer = null;
            scalebarLayer.textPaint.setTextSize(12.0F);
        }
        ScalebarLayer2 scalebarLayer2 = WorldWindowFragment.scalebarLayer2;
        if (scalebarLayer2 != null) {
            scalebarLayer2.textRenderer = null;
            scalebarLayer2.textPaint.setTextSize(12.0F);
        }
        if (gpsLayer != null && LocationSettings.alertsEnabled) {
            GpsLayer layer = gpsLayer;
            layer.textRenderer = null;
            layer.textPaint.setTextSize(12.0F);
        }
        UnitsLayer unitsLayer = WorldWindowFragment.unitsLayer;
        if (unitsLayer != null) {
            unitsLayer.textRenderer = null;
            unitsLayer.textPaint.setTextSize(12.0F);
        }
        // One redraw covers all the layers rebuilt above.
        wwd.redraw();
    }

    /**
     * Replaces any open settings dialog with one made from AppPreferences.settings. settingsDialog
     * briefly holds the old dialog before it points to the new one.
     */
    public void showSettingsDialog() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        SettingsDialog dialog = (SettingsDialog) getChildFragmentManager().findFragmentByTag("settingsDialog");
        settingsDialog = dialog;
        if (dialog != null) {
            transaction.remove(dialog);
        }
        MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
        (settingsDialog = SettingsDialog.newInstance(AppPreferences.settings)).show(transaction, "settingsDialog");
    }

    /**
     * Stores the camera and the per-layer states so that restoreState and initView can rebuild the
     * view after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        BasicView view = (BasicView) wwd.getView();
        view.setWwd(wwd);
        wwd.getModel().getGlobe();
        // Latitude, longitude and altitude are the look-at point and range, which initView later
        // applies again.
        Position currentEyePosition = view.getLookAtPosition();
        lastLatitude = currentEyePosition.latitude.degrees;
        lastLongitude = currentEyePosition.longitude.degrees;
        lastAltitude = view.getRange();
        // heading and tilt are also copied into the static fields, so moveTo and initView use them
        // even when no restore happens.
        heading = view.getHeading().degrees;
        tilt = view.getTilt().degrees;
        bundle.putDouble("lastlatitude", lastLatitude);
        bundle.putDouble("lastlongitude", lastLongitude);
        bundle.putDouble("lastAltitude", lastAltitude);
        bundle.putDouble("heading", heading);
        bundle.putDouble("tilt", tilt);
        // Every model layer stores its enabled state under its name and its opacity under its name
        // plus -Opacity. The names are localized strings, and layers that share a name share one
        // entry, so the value written last is kept.
        for (Layer layer : (Iterable<Layer>) wwd.getModel().getLayers()) {
            bundle.putBoolean(layer.getName(), layer.isEnabled());
            bundle.putDouble(layer.getName() + "-Opacity", layer.getOpacity());
        }
        super.onSaveInstanceState(bundle);
    }

    /**
     * Uses the same location request and permission check as showPoiThreatListDistanceDialog. It
     * then shows a MapHazardDialog given the globe view, the shared location source and the AQI
     * USA, virus points, fires and HE event layers. virusPointsLayer is null when the virus
     * feature is off.
     */
    public void showThreatDistanceDialog() {
        if (LocationSettings.getPriority() == 1) {
            MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
            if (LocationSettings.alertsEnabled && MyApplicationEarth.lm != null) {
                MyApplicationEarth.enableLocationUpdates = true;
                ContextCompat.checkSelfPermission(MyApplicationEarth.getAppContext(),
                        "android.permission.ACCESS_FINE_LOCATION");
                try {
                    MyApplicationEarth.lm.requestLocationUpdates(
                            MyApplicationEarth.gpsController.describeProvider(MyApplicationEarth.lm),
                            MyApplicationEarth.gpsController.getMaxAge(),
                            MyApplicationEarth.gpsController.getFastInterval(),
                            MyApplicationEarth.gpsController.getLocationSource(), Looper.getMainLooper());
                } catch (Exception e) {
                    System.out.println("debug WorldWindowFragment.showThreatDistanceDialog() ex:" + e);
                    MyApplicationEarth.enableLocationUpdates = false;
                }
            }
        }
        if (!hasLocationPermission() && MyApplicationEarth.poiList.size() == 0) {
            Toast.makeText(getContext(), getString(StringRes.msg_no_location), 1).show();
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The tag differs from the method name, so any other code looking up this dialog must use
        // findThreatDistanceDialog.
        MapHazardDialog dialog = (MapHazardDialog) getChildFragmentManager().findFragmentByTag("findThreatDistanceDialog");
        if (dialog != null) {
            transaction.remove(dialog);
        }
        (mapHazardDialog = MapHazardDialog.newInstance(wwd, MyApplicationEarth.gpsController.getLocationSource(),
                aqiUsaLayer, virusPointsLayer, firesLayer, heEventsLayer))
                .show(transaction, "findThreatDistanceDialog");
    }

    /**
     * Switches trackerLayer on and opens the tracker dialog with the globe, trackLayer, the trail
     * names and the playback state.
     */
    public void showTrackerDialog() {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // The lookup uses fragmentManager, which onCreateView sets.
        HelpDialog dialog = (HelpDialog) fragmentManager.findFragmentByTag("trackerDialog");
        if (dialog != null) {
            transaction.remove(dialog);
        }
        trackerLayer.setEnabled(true);
        HelpDialog trackerDialog = HelpDialog.newInstance(animationController);
        trackerDialog.setup(wwd, trackLayer, trailFileNames, navigationState);
        trackerDialog.show(transaction, "trackerDialog");
    }

    /**
     * topic is the string resource id of the dialog text. Any value of 0 or more is accepted; a
     * negative one only shows a toast.
     */
    public void showTopicDialog(int topic) {
        if (topic >= 0) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            InfoDialogFragment existing = (InfoDialogFragment) getChildFragmentManager().findFragmentByTag("topicDialog");
            if (existing != null) {
                transaction.remove(existing);
            }
            InfoDialogFragment dialog = InfoDialogFragment.newInstance();
            dialog.setMessageId(topic);
            dialog.show(transaction, "topicDialog");
        } else {
            showToast("No information is available for topic: " + topic, true);
        }
    }

    /**
     * The dialogs' help buttons: shows the topic dialog for the string resource topic.
     */
    public void showInfo(int topic) {
        showTopicDialog(topic);
    }

    /**
     * true gives the long toast duration, value 1, and false the short one, value 0.
     */
    public void showToast(String message, boolean longDuration) {
        Toast.makeText(getActivity(), message, longDuration ? 1 : 0).show();
    }

    /**
     * Looks up each entry's key, such as WorldWindowFragment_layer_category5, in the current
     * translations. All entries of a category share their key, so one translation renames the
     * whole category.
     */
    public void updateCategoryNames() {
        HashMap translations = MyApplicationEarth.internationalization.translations;
        for (int i = 0; i < categoryItems.size(); i++) {
            CategoryLayerItem item = (CategoryLayerItem) categoryItems.get(i);
            String category = (String) translations.get(item.getKey());
            // A missing or empty translation keeps the text already shown.
            if (category != null && !category.equals("")) {
                item.setCategory(category);
            }
        }
    }

    /**
     * Draws the AI result zones on the placemark layer in place of the ones drawn before. list is
     * the AI answer as the feed sends it: entry 0 is the number of entries after it, then each
     * zone is kind ("wildfire", "aqi", "earthquake" or "volcano"), name, latitude, longitude and
     * distance in km. A zone whose kind is switched on becomes a rectangle reaching range miles
     * north, south, east and west of its centre, clamped to the ground.
     */
    public void addItems(ArrayList list, double range, boolean fires, boolean aqi, boolean earthquakes,
            boolean volcanoes) {
        // Zones from the previous call are removed first, so each call replaces them.
        placemarkLayer.removeAllRenderables();
        // Converts range miles into degrees of latitude along the globe's radius. For example, a
        // range of 10 is 16,093.44 m; on a radius of 6,371,000 m that is 0.002526 rad, or 0.1447
        // degrees.
        double halfHeight = Math.toDegrees(range * 1609.344 / wwd.getModel().getGlobe().getRadius());
        // Reads groups of five starting after the count. A trailing group with fewer than five
        // entries is ignored, and entry 0 itself is not read.
        for (int i = 1; i + 4 < list.size(); i += 5) {
            String kind = String.valueOf(list.get(i));
            // A zone whose kind is switched off, or whose kind is not one of the four, is skipped
            // without parsing its coordinates.
            if (kind.equals("wildfire") && fires || kind.equals("aqi") && aqi || kind.equals("earthquake") && earthquakes
                    || kind.equals("volcano") && volcanoes) {
                // Parsing failures throw NumberFormatException out of the method.
                double latitude = Double.parseDouble(String.valueOf(list.get(i + 2)));
                double longitude = Double.parseDouble(String.valueOf(list.get(i + 3)));
                // Longitude degrees shrink with latitude, so the half width grows by 1 /
                // cos(latitude). At latitude 60 the 0.1447 above becomes 0.2894. Near the poles
                // the width grows without bound.
                double halfWidth = halfHeight / Math.cos(Math.toRadians(latitude));
                ArrayList corners = new ArrayList();
                corners.add(Position2.fromDegrees(latitude - halfHeight, longitude - halfWidth, 0));
                corners.add(Position2.fromDegrees(latitude - halfHeight, longitude + halfWidth, 0));
                corners.add(Position2.fromDegrees(latitude + halfHeight, longitude + halfWidth, 0));
                corners.add(Position2.fromDegrees(latitude + halfHeight, longitude - halfWidth, 0));
                // The first corner is repeated to close the ring.
                corners.add(corners.get(0));
                // The zone name goes in as the path's title, and the kind with its distance, such
                // as wildfire 12 km, as its description.
                placemarkLayer.addRenderable(new Path(corners, corners.size(), "gov.nasa.worldwind.avkey.ClampToGround",
                        true, String.valueOf(list.get(i + 1)), kind + " " + list.get(i + 4) + " km"));
            }
        }
        // The layer is enabled even when no zone passed the filter.
        placemarkLayer.setEnabled(true);
        wwd.redraw();
    }

    /**
     * The activity's name for addItems.
     */
    public void notifyAlerts(ArrayList list, double range, boolean fires, boolean aqi, boolean earthquakes,
            boolean volcanoes) {
        addItems(list, range, fires, aqi, earthquakes, volcanoes);
    }

    /**
     * The path from far out down to center that ends offset metres above the ground; ranges gets
     * the camera range for each of its positions.
     */
    public ArrayList positionsAround(Position2 center, double offset) {
        ArrayList positions = animationController.createZoomOut(center, offset);
        ranges = animationController.altitudes;
        return positions;
    }

    /**
     * Shows the low-memory warning when the device's total memory is below minMemory and the
     * warning preference is still on. Without an attached activity it does nothing.
     */
    void checkMemorySizeNew() {
        if (WorldWindowFragment.activity == null) {
            return;
        }
        PrintStream out = System.out;
        Activity activity = WorldWindowFragment.activity;
        DeviceInfo.DeviceInfoKey key = DeviceInfo.DeviceInfoKey.DEVICE_TOTAL_MEMORY;
        out.println("WorldWindowFragment.checkMemorySizeNew() total:"
                + Integer.valueOf(DeviceInfo.getDeviceInfo(activity, key)));
        // A device value that is not an integer makes Integer.valueOf throw NumberFormatException,
        // which this method does not catch.
        if (Integer.valueOf(DeviceInfo.getDeviceInfo(WorldWindowFragment.activity, key)).intValue() < minMemory) {
            MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
            // The preference is read again here, so the current choice decides whether the dialog
            // appears.
            AppPreferences.loadSystemWarning();
            if (AppPreferences.showSystemWarning) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                OptionsDialogFragment dialog = (OptionsDialogFragment) getChildFragmentManager()
                        .findFragmentByTag("systemAlertDialog");
                if (dialog != null) {
                    transaction.remove(dialog);
                }
                (systemAlertDialog = new OptionsDialogFragment()).setData(dataTransferObject);
                // systemAlertShown is set before the dialog is actually shown.
                systemAlertShown = true;
                systemAlertDialog.show(transaction, "systemAlertDialog");
            }
        }
    }

    /**
     * Takes the full display size from the system resources rather than the size of the page's
     * view. It runs once in each onCreateView.
     */
    void updateWindowSize() {
        MyApplicationEarth.windowHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        MyApplicationEarth.windowWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Keeps the host in the static activity fields and checks that it implements
     * ViewLanguageListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        fragmentActivity = getActivity();
        try {
            // A host without the interface fails at once, with a ClassCastException whose message
            // is the host's toString followed by the original exception.
            viewLanguageListener = (ViewLanguageListener) context;
            return;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + e);
        }
    }

    /**
     * 0 is the granted result of checkSelfPermission.
     */
    boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") == 0;
    }

    /**
     * Reads a raw resource line by line into lists of comma-separated fields.
     */
    public List readCSV(String name) {
        List rows = new ArrayList<>();
        // The resource is found by name. An unknown name gives id 0, and openRawResource then
        // throws before the try, so the exception leaves the method.
        InputStream stream = getActivity().getResources()
                .openRawResource(getActivity().getResources().getIdentifier(name, "raw", getActivity().getPackageName()));
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    return rows;
                }
                rows.add(Arrays.asList(line.split(",")));
            }
        } catch (Exception e) {
            // A read error ends the loop and returns the rows read so far.
            System.out.println("debug WorldWindowFragment.readCSV() ex:" + e);
        } finally {
            // The stream is closed on every path, and a failed close is ignored.
            try {
                stream.close();
            } catch (IOException e) {}
        }
        return rows;
    }

    /**
     * Puts back what onSaveInstanceState stored. onCreateView calls it after createLayers, only
     * when a bundle exists. initView applies the camera values later.
     */
    public void restoreState(Bundle bundle) {
        lastLatitude = bundle.getDouble("lastlatitude");
        lastLongitude = bundle.getDouble("lastlongitude");
        lastAltitude = bundle.getDouble("lastAltitude");
        heading = bundle.getDouble("heading");
        tilt = bundle.getDouble("tilt");
        WorldWindowGLSurfaceView view = wwd;
        // Layers are restored only once the view has a model with layers.
        if (view != null && view.getModel() != null && wwd.getModel().getLayers() != null) {
            for (Layer layer : (Iterable<Layer>) wwd.getModel().getLayers()) {
                // A layer with no saved entry gets the Bundle defaults, false and 0.0, so it is
                // switched off with opacity 0. This also happens when a layer's localized name
                // differs from the saved one.
                layer.setEnabled(bundle.getBoolean(layer.getName()));
                layer.setOpacity(bundle.getDouble(layer.getName() + "-Opacity"));
            }
        }
    }

    /**
     * Chooses the menu from MainActivityEarth.menuType. Types 1 and 2 get the simple menu; every
     * other value gets the main menu with its GPS and compass items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // With the simple menu the two item fields keep whatever an earlier inflate stored.
        int menuType = MainActivityEarth.menuType;
        if (menuType == 1 || menuType == 2) {
            inflater.inflate(MenuRes.simple_menu, menu);
        } else {
            inflater.inflate(MenuRes.main_menu, menu);
            this.gpsMenuItem = menu.findItem(IdRes.action_gps);
            this.compassMenuItem = menu.findItem(IdRes.action_compass);
            MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
            // gpsLayer is dereferenced when alerts are on, so the menu must not be built before
            // createLayers.
            if (LocationSettings.alertsEnabled && gpsLayer.isEnabled()) {
                MenuItem gpsMenuItem = this.gpsMenuItem;
                if (gpsMenuItem != null) {
                    gpsMenuItem.setIcon(DrawableRes.ic_gps_on);
                }
            }
            // The compass icon always starts as off, whatever the compass layer's state.
            MenuItem compassMenuItem = this.compassMenuItem;
            if (compassMenuItem != null) {
                compassMenuItem.setIcon(DrawableRes.ic_compass_off);
            }
        }
    }

    /**
     * The share menu action: saves a screenshot and offers it to other apps.
     */
    public void onShare() {
        shareScreenshot();
    }

    /**
     * Builds the page. It reads the device settings, inflates the views, wires the playback
     * controls, builds and restores the layers, sets up animation and camera, and on the first
     * start in the process launches the data fetch and refresh timers before it attaches the touch
     * handler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        context = getContext();
        // The host's pager makes this page once; a recreated host gets the restored page here.
        if (getActivity() instanceof MainActivityEarth) {
            ((MainActivityEarth) getActivity()).ft1 = this;
        }
        // The colors are read before createLayers, which adds colorScale to the air temperature
        // grid layer.
        ColorScale.setColors(airTempColors = readCSV("airtempcolors"));
        updateWindowSize();
        MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
        AppPreferences.loadSystemWarning();
        try {
            // enableLayers is true with enough memory or when the memory warning is switched off.
            // If the device value cannot be read or parsed, the previous value stays.
            MyApplicationEarth.enableLayers = Integer
                    .valueOf(DeviceInfo.getDeviceInfo(getActivity(), DeviceInfo.DeviceInfoKey.DEVICE_TOTAL_MEMORY))
                    .intValue() >= minMemory || !AppPreferences.showSystemWarning;
        } catch (Exception e) {}
        // showTrackerDialog and showFindLocationDialog need this manager.
        fragmentManager = getActivity().getSupportFragmentManager();
        checkMemorySizeNew();
        getActivity().getWindow().getDecorView().setSystemUiVisibility(4102);
        getActivity().getWindow().setFlags(1024, 1024);
        File externalCacheDir = getActivity().getExternalCacheDir();
        // A .nomedia file in the external cache keeps media scanners from listing the cached
        // files. It is created once and left in place; failures are only logged.
        if (externalCacheDir != null && externalCacheDir.exists() && externalCacheDir.canWrite()) {
            File file = new File(externalCacheDir, ".nomedia");
            String message;
            if (file.exists()) {
                message = "No need to create .nomedia file, it's already there! : " + file.getAbsolutePath();
                Log.d("Globe Viewer", message);
            } else {
                boolean created;
                try {
                    created = file.createNewFile();
                } catch (IOException e) {
                    Log.e("Globe Viewer", "IOException while creating .nomedia: " + e.getMessage());
                    created = false;
                }
                if (!created) {
                    Log.e("Globe Viewer", ".nomedia file not created!");
                } else {
                    message = ".nomedia file created!";
                    Log.d("Globe Viewer", message);
                }
            }
        }
        TypedValue value = new TypedValue();
        // actionBarHeight stays unchanged when the theme has no action bar size.
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            MyApplicationEarth.actionBarHeight = TypedValue.complexToDimensionPixelSize(value.data,
                    getResources().getDisplayMetrics());
        }
        View view = inflater.inflate(LayoutRes.fragment_world_window, container, false);
        // The playback controls live inside the panel, which starts hidden below.
        wwd = (WorldWindowGLSurfaceView) view.findViewById(IdRes.wwd);
        timeText = (TextView) (playbackPanel = view.findViewById(IdRes.playback_panel))
                .findViewById(IdRes.playback_time);
        (closeButton = (ImageButton) playbackPanel.findViewById(IdRes.playback_close))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // GONE, so the hidden panel takes no space.
                        WorldWindowFragment.playbackPanel.setVisibility(View.GONE);
                    }
                });
        seekBar = (SeekBar) playbackPanel.findViewById(IdRes.playback_seekbar);
        SeekBarListener listener = new SeekBarListener();
        seekBar.setOnSeekBarChangeListener(listener);
        (playButton = (ImageButton) view.findViewById(LayerIds.play_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The play handler builds a flight at the current view and starts
                        // playback. When nothing is playing and the state is 4, the case this
                        // toast reports, the bar and the label are reset and nothing starts.
                        boolean playing = WorldWindowFragment.navigationState.isPlaying();
                        int index = 0;
                        if (!playing && WorldWindowFragment.navigationState.state == 4) {
                            WorldWindowFragment.this.showToast("No Events in View", true);
                            WorldWindowFragment.seekBar.setProgress(0);
                            WorldWindowFragment.timeText.setText("");
                            return;
                        }
                        WorldWindowFragment.this.loopPlayback = false;
                        // The flight path is 2,000 copies of the scale bar's centre, each at the
                        // scale bar's elevation, so the path never leaves the point in view.
                        Position2 center = WorldWindowFragment.scalebarLayer.centerPosition;
                        ArrayList positions = new ArrayList<>(100);
                        for (int count = 0; count < 2000; count++) {
                            positions.add(center);
                        }
                        NavigationState state = WorldWindowFragment.navigationState;
                        // playing and paused are cleared first, so the playing value read above
                        // only decides the empty-view case.
                        state.playing = false;
                        state.paused = false;
                        WorldWindowFragment.seekBar.setProgress(0);
                        NavigationState.stopRequested = false;
                        ScalebarLayer scalebar = WorldWindowFragment.scalebarLayer;
                        // The range passes through float before it reaches flyAlong.
                        double range = (float) scalebar.range;
                        double elevation = scalebar.elevation;
                        double[] elevations = new double[positions.size()];
                        for (; index < positions.size(); index++) {
                            elevations[index] = elevation;
                        }
                        // Earlier animators are cleared and stopped so that only the new flight
                        // runs.
                        WorldWindowFragment.animationController.clearAnimators();
                        WorldWindowFragment.animationController.stopAnimation();
                        WorldWindowFragment.animationController.flyAlong(positions, elevations, range,
                                WorldWindowFragment.heading, 6E06, 4.0, 5.0, elevation, false, true);
                        // togglePlayback returns a label resource, and the button icon is matched
                        // to it.
                        int label = WorldWindowFragment.navigationState
                                .togglePlayback(WorldWindowFragment.this.loopPlayback, positions);
                        if (label == StringRes.label_play) {
                            WorldWindowFragment.playButton.setImageResource(DrawableRes.ic_play);
                        }
                        if (label == StringRes.label_pause) {
                            WorldWindowFragment.playButton.setImageResource(DrawableRes.ic_pause);
                        }
                        // The maximum is recomputed for the new duration. The looper starts before
                        // the progress thread, because that thread's loop ends at once if it finds
                        // the animator not running.
                        WorldWindowFragment.updateSeekBarMax();
                        WorldWindowFragment.animationController.startLooper();
                        WorldWindowFragment.startProgressThread();
                    }
                });
        playbackPanel.setVisibility(View.GONE);
        (stopButton = (ImageButton) view.findViewById(LayerIds.stop_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stop resets the loop flag, the icon and the navigation flags, which ends
                        // the running ProgressUpdater on its next check.
                        WorldWindowFragment.this.loopPlayback = false;
                        WorldWindowFragment.playButton.setImageResource(DrawableRes.ic_play);
                        WorldWindowFragment.navigationState.stop();
                        NavigationState.running = false;
                        WorldWindowFragment.navigationState.playing = false;
                    }
                });
        // init must come first, because createLayers appends to layerList and hands worldWindow to
        // the layers it makes.
        LayerSetup setup = new LayerSetup();
        setup.init(wwd, initialLayers);
        setup.createLayers();
        // Saved layer states are applied only now, once the layers exist.
        if (bundle != null) {
            restoreState(bundle);
        }
        MyApplicationEarth.getSettings();
        // The units are set again from the settings just read, after createLayers set them
        // earlier.
        WorldWindowFragment.unitsLayer.setImperial(MyApplicationEarth.isImperialUnit());
        WorldWindowFragment.scalebarLayer.setImperial(MyApplicationEarth.isImperialUnit());
        (animationController = new AnimationController(getActivity(), wwd, trailFileNames, trackLayer)).loadPaths();
        adventureCatalog.loadAdventures();
        // The first page makes navigationState and links it to the controller; later pages keep
        // the earlier one.
        if (navigationState == null) {
            NavigationState state = navigationState = NavigationState.create(wwd, animationController);
            animationController.setOverlayController(state);
        }
        // Runs after restoreState, so a saved camera is applied.
        initView();
        setHasOptionsMenu(true);
        // The fetch and the timers start once per process; sentRequests stays true until the host
        // finishes.
        if (!MyApplicationEarth.sentRequests) {
            new Thread(new ModelWaitTask()).start();
            // Block until the globe model is ready before requesting data.
            while (!modelReady) {
                try {
                    Thread.sleep(100L);
                } catch (Exception e) {}
            }
            // Reset so that a later first-start wait blocks until the model is confirmed again.
            modelReady = false;
            // Starts the main data fetch. The timers that follow start with no delay: earthquake,
            // fire and volcano refreshes every 3,600,000 ms, which is one hour, and layer expiry
            // every 900,000 ms, which is 15 minutes. Each timer runs its task on its own thread.
            MyApplicationEarth.ixmetraCloudInterface.startFetch();
            (earthquakeTimer = new Timer()).schedule(new EarthquakeRefreshTask(), 0L, 3600000L);
            (fireTimer = new Timer()).schedule(new FireRefreshTask(), 0L, 3600000L);
            (volcanoTimer = new Timer()).schedule(new VolcanoRefreshTask(), 0L, 3600000L);
            // The virus timer exists only with the virus feature.
            if (MyApplicationEarth.enableVirus) {
                (virusTimer = new Timer()).schedule(new VirusRefreshTask(), 0L, 3600000L);
            }
            (expiryTimer = new Timer()).schedule(new LayerExpiryTask(), 0L, 900000L);
            // Set before the expiry pass, so a recreated page skips this whole block while the
            // process lives.
            MyApplicationEarth.sentRequests = true;
            // Every image layer is marked expired now, including the two marble layers that
            // LayerExpiryTask leaves alone.
            Layer nexRad = nexRadLayer;
            if (nexRad != null) {
                nexRad.setExpiryTime(System.currentTimeMillis());
            }
            Layer goesVisible = goesVisibleLayer;
            if (goesVisible != null) {
                goesVisible.setExpiryTime(System.currentTimeMillis());
            }
            Layer goesIr = goesIrLayer;
            if (goesIr != null) {
                goesIr.setExpiryTime(System.currentTimeMillis());
            }
            Layer nexRadAgain = nexRadLayer;
            if (nexRadAgain != null) {
                nexRadAgain.setExpiryTime(System.currentTimeMillis());
            }
            Layer blueMarble = blueMarbleLayer;
            if (blueMarble != null) {
                blueMarble.setExpiryTime(System.currentTimeMillis());
            }
            Layer blackMarble = blackMarbleLayer;
            if (blackMarble != null) {
                blackMarble.setExpiryTime(System.currentTimeMillis());
            }
            Layer goesVisibleAgain = goesVisibleLayer;
            if (goesVisibleAgain != null) {
                goesVisibleAgain.setExpiryTime(System.currentTimeMillis());
            }
            Layer goesIrAgain = goesIrLayer;
            if (goesIrAgain != null) {
                goesIrAgain.setExpiryTime(System.currentTimeMillis());
            }
            ExpiringLayer airTempWms = WorldWindowFragment.airTempWmsLayer;
            if (airTempWms != null) {
                airTempWms.setExpiryTime(System.currentTimeMillis());
            }
            ExpiringLayer seaSurfaceTemp = WorldWindowFragment.seaSurfaceTempLayer;
            if (seaSurfaceTemp != null) {
                seaSurfaceTemp.setExpiryTime(System.currentTimeMillis());
            }
            Layer auxiliary = auxiliaryLayer;
            if (auxiliary != null) {
                auxiliary.setExpiryTime(System.currentTimeMillis());
            }
            Layer viirs = viirsLayer;
            if (viirs != null) {
                viirs.setExpiryTime(System.currentTimeMillis());
            }
            Layer bcFires = bcFiresLayer;
            if (bcFires != null) {
                bcFires.setExpiryTime(System.currentTimeMillis());
            }
            Layer bcFirePerimeter = bcFirePerimeterLayer;
            if (bcFirePerimeter != null) {
                bcFirePerimeter.setExpiryTime(System.currentTimeMillis());
            }
            ExpiringLayer precip12 = WorldWindowFragment.precip12Layer;
            if (precip12 != null) {
                precip12.setExpiryTime(System.currentTimeMillis());
            }
            ExpiringLayer precip24 = WorldWindowFragment.precip24Layer;
            if (precip24 != null) {
                precip24.setExpiryTime(System.currentTimeMillis());
            }
            ExpiringLayer drought = WorldWindowFragment.droughtLayer;
            if (drought != null) {
                drought.setExpiryTime(System.currentTimeMillis());
            }
            ExpiringLayer cloudRadiation = WorldWindowFragment.cloudRadiationLayer;
            if (cloudRadiation != null) {
                cloudRadiation.setExpiryTime(System.currentTimeMillis());
            }
            ExpiringLayer extraWms = WorldWindowFragment.extraWmsLayer;
            if (extraWms != null) {
                extraWms.setExpiryTime(System.currentTimeMillis());
            }
            Layer cycloneTrack = cycloneTrackLayer;
            if (cycloneTrack != null) {
                cycloneTrack.setExpiryTime(System.currentTimeMillis());
            }
        }
        // setupUI gives the views their keyboard-hiding listeners. The globe's listener is then
        // replaced by MapTapListener, which hides the keyboard itself.
        KeyboardUtil.setupUI(view);
        wwd.setOnTouchListener(new MapTapListener());
        Toast.makeText(getContext(), getString(StringRes.msg_welcome), 1).show();
        return view;
    }

    /**
     * Sets which hazard layers show for a threat mode; modes other than 0 to 3 only redraw. The
     * lines at the listener's position go only once it has a fix. Each hazard layer's overridden setEnabled also
     * switches its line layer according to its cloud interface's dataAvailable flag, so a line
     * layer enabled here can be switched off again by its hazard layer. gpsLayer's override starts
     * GPS updates when the GPS setting is on.
     */
    public void setThreatMode(int mode) {
        Position position = MyApplicationEarth.gpsController.getLocationSource().lastPosition;
        // Mode 0 shows GPS, fires and virus points and hides AQI USA, volcanoes, earthquakes and
        // HE events. It removes the fire, AQI USA, earthquake and HE event lines at the fix and
        // keeps the virus and volcano lines.
        if (mode == 0) {
            gpsLayer.setEnabled(true);
            aqiUsaLayer.setEnabled(false);
            firesLayer.setEnabled(true);
            volcanoLayer.setEnabled(false);
            earthquakesLayer.setEnabled(false);
            heEventsLayer.setEnabled(false);
            if (MyApplicationEarth.enableVirus) {
                virusPointsLayer.setEnabled(true);
            }
            if (position != null) removeThreatLines(position.latitude.degrees, position.longitude.degrees, true, true, true, false, true,
                    false);
        }
        // Mode 1 shows every hazard layer with its lines. Each explicit line call here follows its
        // hazard layer's call, so it overrides the hazard layer's data-dependent choice; only the
        // virus lines come before their points layer and can be switched off again.
        if (mode == 1) {
            gpsLayer.setEnabled(true);
            aqiUsaLayer.setEnabled(true);
            aqiUsaLinesLayer.setEnabled(true);
            aqiWorldLinesLayer.setEnabled(true);
            firesLayer.setEnabled(true);
            volcanoLayer.setEnabled(true);
            fireLinesLayer.setEnabled(true);
            volcanoLinesLayer.setEnabled(true);
            earthquakesLayer.setEnabled(true);
            earthquakeLinesLayer.setEnabled(true);
            heEventsLayer.setEnabled(true);
            heEventLinesLayer.setEnabled(true);
            if (MyApplicationEarth.enableVirus) {
                virusLinesLayer.setEnabled(true);
                virusPointsLayer.setEnabled(true);
            }
            // All six flags are false, so no lines are removed in this mode.
            if (position != null) removeThreatLines(position.latitude.degrees, position.longitude.degrees, false, false, false, false,
                    false, false);
        }
        // Mode 2 turns GPS, AQI USA, HE events and virus off and shows fires, volcanoes and
        // earthquakes. It keeps fire and earthquake lines on, and removes lines at the fix for
        // every kind except earthquakes.
        if (mode == 2) {
            gpsLayer.setEnabled(false);
            aqiUsaLayer.setEnabled(false);
            aqiUsaLinesLayer.setEnabled(false);
            aqiWorldLinesLayer.setEnabled(false);
            firesLayer.setEnabled(true);
            volcanoLayer.setEnabled(true);
            fireLinesLayer.setEnabled(true);
            volcanoLinesLayer.setEnabled(false);
            earthquakesLayer.setEnabled(true);
            earthquakeLinesLayer.setEnabled(true);
            heEventsLayer.setEnabled(false);
            heEventLinesLayer.setEnabled(false);
            if (MyApplicationEarth.enableVirus) {
                virusPointsLayer.setEnabled(false);
                virusLinesLayer.setEnabled(false);
            }
            if (position != null) removeThreatLines(position.latitude.degrees, position.longitude.degrees, true, true, false, true, true,
                    true);
        }
        // Mode 3 hides every hazard layer and its lines and removes the lines at the fix for every
        // kind except volcanoes.
        if (mode == 3) {
            gpsLayer.setEnabled(false);
            aqiUsaLayer.setEnabled(false);
            aqiUsaLinesLayer.setEnabled(false);
            aqiWorldLinesLayer.setEnabled(false);
            firesLayer.setEnabled(false);
            fireLinesLayer.setEnabled(false);
            volcanoLayer.setEnabled(false);
            volcanoLinesLayer.setEnabled(false);
            earthquakesLayer.setEnabled(false);
            earthquakeLinesLayer.setEnabled(false);
            heEventsLayer.setEnabled(false);
            heEventLinesLayer.setEnabled(false);
            if (MyApplicationEarth.enableVirus) {
                virusPointsLayer.setEnabled(false);
                virusLinesLayer.setEnabled(false);
            }
            if (position != null) removeThreatLines(position.latitude.degrees, position.longitude.degrees, true, true, true, true, true,
                    false);
        }
        // Every mode, including an unknown one, ends with a redraw.
        wwd.redraw();
    }

    /**
     * Starts or stops the compass layer's location and sensor updates. Each call fetches the
     * sensor manager again and stores a fresh location manager in MyApplicationEarth.lm.
     */
    void setCompassUpdates(CompassLayer layer, boolean enable) {
        sensorManager = (SensorManager) getActivity().getSystemService("sensor");
        LocationManager manager = MyApplicationEarth.lm = (LocationManager) getActivity().getSystemService("location");
        if (enable) {
            int permission = ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION");
            // Updates start only with alerts on, a manager, a provider from the gps controller and
            // the permission; otherwise the call does nothing.
            if (LocationSettings.alertsEnabled && MyApplicationEarth.lm != null
                    && MyApplicationEarth.gpsController.describeProvider(MyApplicationEarth.lm) != null
                    && permission == 0) {
                // The shared location source is initialised and receives updates as well as the
                // layer itself, both on the main looper.
                MyApplicationEarth.gpsController.getLocationSource().init(getActivity(), MyApplicationEarth.lm);
                MyApplicationEarth.lm.requestLocationUpdates(
                        MyApplicationEarth.gpsController.describeProvider(MyApplicationEarth.lm),
                        MyApplicationEarth.gpsController.getMaxAge(),
                        MyApplicationEarth.gpsController.getFastInterval(),
                        MyApplicationEarth.gpsController.getLocationSource(), Looper.getMainLooper());
                MyApplicationEarth.lm.requestLocationUpdates(
                        MyApplicationEarth.gpsController.describeProvider(MyApplicationEarth.lm),
                        MyApplicationEarth.gpsController.getMaxAge(),
                        MyApplicationEarth.gpsController.getFastInterval(), layer, Looper.getMainLooper());
                Sensor accelerometer = sensorManager.getDefaultSensor(1);
                Sensor magneticField = sensorManager.getDefaultSensor(2);
                sensorManager.registerListener(layer, accelerometer, 3);
                sensorManager.registerListener(layer, magneticField, 3);
            }
        } else {
            // Stopping removes only the layer's own listeners; the shared location source keeps
            // receiving updates.
            manager.removeUpdates(layer);
            sensorManager.unregisterListener(layer);
        }
    }

    /**
     * Starts or stops the GPS layer's location, GNSS status and sensor updates. Unlike
     * setCompassUpdates, it does not check alertsEnabled and fetches the location manager only
     * when none is stored.
     */
    void setGpsUpdates(GpsLayer layer, boolean enable) {
        if (MyApplicationEarth.lm == null) {
            MyApplicationEarth.lm = (LocationManager) getActivity().getSystemService("location");
        }
        sensorManager = (SensorManager) getActivity().getSystemService("sensor");
        if (enable) {
            int permission = ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION");
            // Without a provider or the permission, enabling does nothing.
            if (MyApplicationEarth.lm != null
                    && MyApplicationEarth.gpsController.describeProvider(MyApplicationEarth.lm) != null
                    && permission == 0) {
                MyApplicationEarth.gpsController.getLocationSource().init(getActivity(), MyApplicationEarth.lm);
                // The GNSS status callback is registered when GPS starts.
                MyApplicationEarth.lm.registerGnssStatusCallback(LocationTracker.callback);
                MyApplicationEarth.lm.requestLocationUpdates(
                        MyApplicationEarth.gpsController.describeProvider(MyApplicationEarth.lm),
                        MyApplicationEarth.gpsController.getMaxAge(),
                        MyApplicationEarth.gpsController.getFastInterval(),
                        MyApplicationEarth.gpsController.getLocationSource(), Looper.getMainLooper());
                MyApplicationEarth.lm.requestLocationUpdates(
                        MyApplicationEarth.gpsController.describeProvider(MyApplicationEarth.lm),
                        MyApplicationEarth.gpsController.getMaxAge(),
                        MyApplicationEarth.gpsController.getFastInterval(), layer, Looper.getMainLooper());
                Sensor accelerometer = sensorManager.getDefaultSensor(1);
                Sensor magneticField = sensorManager.getDefaultSensor(2);
                sensorManager.registerListener(layer, accelerometer, 3);
                sensorManager.registerListener(layer, magneticField, 3);
            }
        } else {
            // Stopping removes the layer's location and sensor listeners. The GNSS callback and
            // the shared location source stay registered.
            MyApplicationEarth.lm.removeUpdates(layer);
            sensorManager.unregisterListener(layer);
        }
    }

    /**
     * Applies the static camera values, saved, restored or carried over from an earlier page, to
     * the new view.
     */
    protected void initView() {
        BasicView view = (BasicView) wwd.getView();
        view.setWwd(wwd);
        // The range limits are set before the saved range, so they are in place when it is
        // applied.
        view.getOrbitViewLimits().setRangeLimits(-2000.0, 2.2E07);
        view.setRange(lastAltitude);
        view.setLookAtPosition(Position2.fromDegrees(lastLatitude, lastLongitude, lastAltitude));
        view.setHeading(Angle.fromDegrees((float) heading));
        view.setTilt(Angle.fromDegrees((float) tilt));
        wwd.redraw();
    }

    /**
     * Shares screenshot.jpg from the app's files directory through a chooser.
     */
    public void shareScreenshot() {
        saveScreenshot();
        File file = new File(getContext().getFilesDir(), "screenshot.jpg");
        String packageName = getContext().getPackageName();
        // The FileProvider authority used is the package name, so the provider declared for the
        // app must use that authority and cover the files directory.
        Uri uri = FileProvider.getUriForFile(getContext(), packageName, file);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.setType("image/jpg");
        // Receivers get read access only to this URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share images to.."));
    }

    /**
     * Replaces any open status dialog with a new SystemStatusDialog.
     */
    public void showAppStatusDialog() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        SystemStatusDialog dialog = (SystemStatusDialog) getChildFragmentManager().findFragmentByTag("appStatusListDialog");
        if (dialog != null) {
            transaction.remove(dialog);
        }
        new SystemStatusDialog().show(transaction, "appStatusListDialog");
    }

    /**
     * Stores the mode in the settings before creating the dialog, which receives those settings
     * together with the globe and the animation controller.
     */
    public void showFindLocationDialog(int mode) {
        MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
        AppPreferences.settings.setFindLocationDialogMode(mode);
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        FindLocationDialog dialog = (FindLocationDialog) fragmentManager.findFragmentByTag("findLocationDialog");
        if (dialog != null) {
            transaction.remove(dialog);
        }
        (findLocationDialog = FindLocationDialog.newInstance(wwd, mode, AppPreferences.settings,
                animationController)).show(transaction, "findLocationDialog");
    }

    /**
     * The layer manager receives this page's categoryItems, so its entries match the layers
     * createLayers built for this page.
     */
    public void showLayerManagerDialog() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        LayerManagerFragment dialog = (LayerManagerFragment) getChildFragmentManager().findFragmentByTag("layerManagerDialog");
        if (dialog != null) {
            transaction.remove(dialog);
        }
        LayerManagerFragment layerManagerDialog = LayerManagerFragment.newInstance(wwd);
        layerManagerDialog.addLayers(categoryItems);
        layerManagerDialog.show(transaction, "layerManagerDialog");
    }

    /**
     * Replaces any open legends dialog with a new LayerListFragment.
     */
    public void showLegendsDialog() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        LayerListFragment dialog = (LayerListFragment) getChildFragmentManager().findFragmentByTag("legendsDialog");
        if (dialog != null) {
            transaction.remove(dialog);
        }
        new LayerListFragment().show(transaction, "legendsDialog");
    }

    /**
     * Hands a tap on the globe to MapTouchHandler: the items of each hazard layer shown, the points
     * of interest and the GPS marker are hit-tested, each with the type its popup shows. Like the
     * listener KeyboardUtil.setupUI gives the other views, it hides the keyboard.
     */
    static class MapTapListener implements View.OnTouchListener {
        /**
         * One handler serves every tap of this listener.
         */
        final MapTouchHandler handler = new MapTouchHandler();

        /**
         * Every event hides the keyboard, but only ACTION_UP is hit-tested. Returning false leaves
         * the event to the globe view's own touch handling.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            KeyboardUtil.hideKeyboard(view);
            if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                return false;
            }
            // The numbers are the item types MapTouchHandler shows: earthquakes 0, HE events 5,
            // AQI USA 1, AQI world 6, fires 2, volcanoes 7, air temperature 8, purpleAir 9,
            // radiation 10, points of interest 3 and GPS 4. Every enabled layer is tested, so one
            // tap can reach several handlers.
            tap(event, earthquakesLayer, 0);
            tap(event, heEventsLayer, 5);
            tap(event, aqiUsaLayer, 1);
            tap(event, aqiWorldLayer, 6);
            tap(event, firesLayer, 2);
            tap(event, volcanoLayer, 7);
            tap(event, airTempLayer, 8);
            tap(event, purpleAirLayer, 9);
            tap(event, radiationLayer, 10);
            // Points of interest are hit-tested against MyApplicationEarth.poiList rather than
            // against the layer's icons.
            if (poiLayer != null && poiLayer.isEnabled()) {
                handler.onWayPointTouch(event, 3, MyApplicationEarth.poiList);
            }
            if (gpsLayer != null && gpsLayer.isEnabled()) {
                // The GPS marker test also receives the POI list.
                handler.onHomeTouch(event, 4, MyApplicationEarth.poiList);
            }
            return false;
        }

        /**
         * Skips a layer that is missing or hidden. Only MyIcons renderables are tested; anything
         * else in the layer is ignored.
         */
        void tap(MotionEvent event, RenderableLayer layer, int type) {
            if (layer == null || !layer.isEnabled()) {
                return;
            }
            for (Object renderable : layer.getRenderables()) {
                // Types 0 and 5 go to onQuakeTouch and all other types to onThreatTouch.
                if (renderable instanceof MyIcons && (type == 0 || type == 5)) {
                    handler.onQuakeTouch(event, type, ((MyIcons) renderable).icons);
                } else if (renderable instanceof MyIcons) {
                    handler.onThreatTouch(event, type, ((MyIcons) renderable).icons);
                }
            }
        }
    }

    /**
     * Turns the end of a drag into a playback seek, a new currentTime and a new set of visible
     * track points.
     */
    static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * The last value reported, whether it came from the user or from ProgressUpdater's
         * setProgress.
         */
        int progress;

        @Override
        public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
            progress = value;
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {}

        /**
         * Only the release acts. The seek goes to progress times progressStep milliseconds:
         * position 75 with a 400 ms step seeks to 30,000.
         */
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Without a time span there is no date to show, so the label is cleared and no seek
            // happens.
            if (WorldWindowFragment.timeSpan <= 1L) {
                WorldWindowFragment.timeText.setText("");
                return;
            }
            WorldWindowFragment.navigationState.seekTo(progress * WorldWindowFragment.progressStep);
            // This factor is the elapsed time (progress times progressStep) divided by duration.
            // With progress 50, a 200 ms step and a duration of 20,000 the factor is 0.5, so
            // currentTime lands halfway through timeSpan after startTime.
            WorldWindowFragment.currentTime = (long) ((float) bar.getProgress()
                    / WorldWindowFragment.navigationState.getDuration() * WorldWindowFragment.progressStep * WorldWindowFragment.timeSpan)
                    + WorldWindowFragment.startTime;
            // navigationState.adventure must be set here. The visibility rule matches
            // updateAdventureTime: points at or before currentTime show.
            for (Object renderable : WorldWindowFragment.navigationState.adventure.layer
                    .getRenderables()) {
                if (renderable instanceof TrailPath) {
                    ArrayList points = ((TrailPath) renderable).points;
                    int size = points.size();
                    for (int i = 0; i < size; i++) {
                        if (((TrackPoint) points.get(i)).time <= WorldWindowFragment.currentTime) {
                            ((TrackPoint) points.get(i)).visible = true;
                        } else {
                            ((TrackPoint) points.get(i)).visible = false;
                        }
                    }
                }
            }
            // The date uses the device's default time zone and locale.
            String date = new SimpleDateFormat("MM/dd/yyyy HH:mm").format(Long.valueOf(WorldWindowFragment.currentTime));
            WorldWindowFragment.timeText.setText(date);
        }
    }

    /**
     * Builds every layer of one page in a fixed order. init must run before createLayers, because
     * createLayers appends to layerList and hands worldWindow to the layers.
     */
    class LayerSetup {
        /**
         * The globe view given to init, passed on to the layers and finally given the model.
         */
        WorldWindowGLSurfaceView worldWindow;

        /**
         * Each layer is named, given its start state, listed in categoryItems when it appears in
         * the layer manager, added to layerList and, for data layers, registered with its cloud
         * service. The model is built last from the finished list.
         */
        public void createLayers() {
            // Set first. Several setEnabled overrides below overwrite it, and the last one here,
            // on aqiWorldLinesLayer, sets it to false.
            MyApplicationEarth.enableLocationUpdates = true;
            System.currentTimeMillis();
            // Backdrop and horizon are always made and start enabled.
            AbstractLayer backdropLayer = new BackdropLayer();
            backdropLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_backdrop));
            backdropLayer.setEnabled(true);
            CategoryLayerItem backdropItem = new CategoryLayerItem();
            Fragment fragment = WorldWindowFragment.this;
            int baseMapCategory = StringRes.layer_category5;
            backdropItem.setCategory(fragment.getString(baseMapCategory));
            // The key names the category for updateCategoryNames; category5 holds the base map
            // layers.
            backdropItem.setKey("WorldWindowFragment_layer_category5");
            backdropItem.setLayer(backdropLayer);
            WorldWindowFragment.this.categoryItems.add(backdropItem);
            WorldWindowFragment.layerList.addLayer(backdropLayer);
            AbstractLayer horizonLayer = new HorizonLayer();
            horizonLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_horizon));
            horizonLayer.setEnabled(true);
            CategoryLayerItem horizonItem = new CategoryLayerItem();
            horizonItem.setCategory(WorldWindowFragment.this.getString(baseMapCategory));
            horizonItem.setKey("WorldWindowFragment_layer_category5");
            horizonItem.setLayer(horizonLayer);
            WorldWindowFragment.this.categoryItems.add(horizonItem);
            WorldWindowFragment.layerList.addLayer(horizonLayer);
            // Each configuration layer follows one pattern: it is built, stored in its static
            // field even when null, and listed only when built.
            Layer blueMarble = WorldWindowFragment.this.createLayerFromConfig("config/Earth/BlueMarble24.xml");
            WorldWindowFragment.blueMarbleLayer = blueMarble;
            if (blueMarble != null) {
                blueMarble.setName(WorldWindowFragment.this.getString(StringRes.layer_blue_marble));
                WorldWindowFragment.blueMarbleLayer.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(baseMapCategory));
                item.setKey("WorldWindowFragment_layer_category5");
                item.setLayer(WorldWindowFragment.blueMarbleLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.blueMarbleLayer);
            }
            Layer blackMarble = WorldWindowFragment.this.createLayerFromConfig("config/Earth/BlackMarble.xml");
            WorldWindowFragment.blackMarbleLayer = blackMarble;
            if (blackMarble != null) {
                blackMarble.setName(WorldWindowFragment.this.getString(StringRes.layer_black_marble));
                WorldWindowFragment.blackMarbleLayer.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(baseMapCategory));
                item.setKey("WorldWindowFragment_layer_category5");
                item.setLayer(WorldWindowFragment.blackMarbleLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.blackMarbleLayer);
            }
            Layer usgsImagery = WorldWindowFragment.this
                    .createLayerFromConfig("config/Earth/USGSImageryTopoHighRes18.xml");
            if (usgsImagery != null) {
                usgsImagery.setName(WorldWindowFragment.this.getString(StringRes.layer_usgs_imagery_topo));
                usgsImagery.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(baseMapCategory));
                item.setKey("WorldWindowFragment_layer_category5");
                item.setLayer(usgsImagery);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(usgsImagery);
            }
            Layer faultLines = WorldWindowFragment.this.createLayerFromConfig("config/Earth/USGSUSFaultLines.xml");
            if (faultLines != null) {
                faultLines.setName(WorldWindowFragment.this.getString(StringRes.layer_us_fault_lines));
                faultLines.setEnabled(true);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(baseMapCategory));
                item.setKey("WorldWindowFragment_layer_category5");
                item.setLayer(faultLines);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(faultLines);
            }
            Layer wdpa = WorldWindowFragment.this.createLayerFromConfig("config/Earth/WDPA.xml");
            WorldWindowFragment.wdpaLayer = wdpa;
            if (wdpa != null) {
                wdpa.setName(WorldWindowFragment.this.getString(StringRes.layer_wdpa));
                WorldWindowFragment.wdpaLayer.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(baseMapCategory));
                item.setKey("WorldWindowFragment_layer_category2");
                item.setLayer(WorldWindowFragment.wdpaLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.wdpaLayer);
            }
            RefreshableLayer seaSurfaceTemp = (RefreshableLayer) WorldWindowFragment.this
                    .createLayerFromConfig("config/Earth/NOAASeaSurfaceTemp.xml");
            WorldWindowFragment.seaSurfaceTempLayer = seaSurfaceTemp;
            if (seaSurfaceTemp != null) {
                seaSurfaceTemp.setName(WorldWindowFragment.this.getString(StringRes.layer_sea_surface_temp));
                WorldWindowFragment.seaSurfaceTempLayer.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(StringRes.layer_category1));
                item.setKey("WorldWindowFragment_layer_category1");
                item.setLayer(WorldWindowFragment.seaSurfaceTempLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.seaSurfaceTempLayer);
            }
            RefreshableLayer airTempWms = (RefreshableLayer) WorldWindowFragment.this
                    .createLayerFromConfig("config/Earth/NOAAAirTemp.xml");
            WorldWindowFragment.airTempWmsLayer = airTempWms;
            if (airTempWms != null) {
                airTempWms.setName(WorldWindowFragment.this.getString(StringRes.layer_air_temp_wms));
                WorldWindowFragment.airTempWmsLayer.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(StringRes.layer_category1));
                item.setKey("WorldWindowFragment_layer_category1");
                item.setLayer(WorldWindowFragment.airTempWmsLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.airTempWmsLayer);
            }
            Layer goesVisible = WorldWindowFragment.this.createLayerFromConfig("config/Earth/GOESConusVis.xml");
            WorldWindowFragment.goesVisibleLayer = goesVisible;
            // The GOES and radar layers get a refresh interval of 900,000 ms through
            // RefreshableLayer, so a configuration that yields another layer type would throw at
            // the cast.
            if (goesVisible != null) {
                goesVisible.setName(WorldWindowFragment.this.getString(StringRes.layer_goes_conus_visible));
                WorldWindowFragment.goesVisibleLayer.setEnabled(false);
                ((RefreshableLayer) WorldWindowFragment.goesVisibleLayer).setRefreshInterval(1, 900000L);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(StringRes.layer_category1));
                item.setKey("WorldWindowFragment_layer_category1");
                item.setLayer(WorldWindowFragment.goesVisibleLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.goesVisibleLayer);
            }
            Layer goesIr = WorldWindowFragment.this.createLayerFromConfig("config/Earth/GOESConusIR.xml");
            WorldWindowFragment.goesIrLayer = goesIr;
            if (goesIr != null) {
                goesIr.setName(WorldWindowFragment.this.getString(StringRes.layer_goes_conus_ir));
                ((RefreshableLayer) WorldWindowFragment.goesIrLayer).setRefreshInterval(1, 900000L);
                WorldWindowFragment.goesIrLayer.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(StringRes.layer_category1));
                item.setKey("WorldWindowFragment_layer_category1");
                item.setLayer(WorldWindowFragment.goesIrLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.goesIrLayer);
            }
            Layer nexRad = WorldWindowFragment.this.createLayerFromConfig("config/Earth/NexRadRadar.xml");
            WorldWindowFragment.nexRadLayer = nexRad;
            if (nexRad != null) {
                nexRad.setName(WorldWindowFragment.this.getString(StringRes.layer_nexrad_radar));
                ((RefreshableLayer) WorldWindowFragment.nexRadLayer).setRefreshInterval(1, 900000L);
                WorldWindowFragment.nexRadLayer.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(StringRes.layer_category1));
                item.setKey("WorldWindowFragment_layer_category1");
                item.setLayer(WorldWindowFragment.nexRadLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.nexRadLayer);
            }
            Layer viirs = WorldWindowFragment.this.createLayerFromConfig("config/Earth/VIIRS.xml");
            WorldWindowFragment.viirsLayer = viirs;
            if (viirs != null) {
                viirs.setName(WorldWindowFragment.this.getString(StringRes.layer_viirs));
                WorldWindowFragment.viirsLayer.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(StringRes.layer_category2));
                item.setKey("WorldWindowFragment_layer_category2");
                item.setLayer(WorldWindowFragment.viirsLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.viirsLayer);
            }
            Layer flooding = WorldWindowFragment.this.createLayerFromConfig("config/Earth/NOOAHazardFlooding.xml");
            WorldWindowFragment.floodingLayer = flooding;
            if (flooding != null) {
                // Flooding and tornado are marked expired once, right when they are built.
                flooding.setExpiryTime(System.currentTimeMillis());
                WorldWindowFragment.floodingLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_hazard_flooding));
                WorldWindowFragment.floodingLayer.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(StringRes.layer_category2));
                item.setKey("WorldWindowFragment_layer_category2");
                item.setLayer(WorldWindowFragment.floodingLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.floodingLayer);
            }
            Layer tornado = WorldWindowFragment.this.createLayerFromConfig("config/Earth/NOOAHazardTornado.xml");
            WorldWindowFragment.tornadoLayer = tornado;
            if (tornado != null) {
                tornado.setExpiryTime(System.currentTimeMillis());
                WorldWindowFragment.tornadoLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_hazard_tornado));
                WorldWindowFragment.tornadoLayer.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(StringRes.layer_category2));
                item.setKey("WorldWindowFragment_layer_category2");
                item.setLayer(WorldWindowFragment.tornadoLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.tornadoLayer);
            }
            (WorldWindowFragment.compassLayer = new CompassLayer(worldWindow, WorldWindowFragment.this.getContext()) {
                @Override
                public void setEnabled(boolean enableLocationUpdates) {
                    // Disabling here also removes compass updates. The first call, made right
                    // after creation, sets sensorManager and MyApplicationEarth.lm through
                    // setCompassUpdates.
                    MyApplicationEarth.enableLocationUpdates = enableLocationUpdates;
                    super.setEnabled(enableLocationUpdates);
                    WorldWindowFragment.this.setCompassUpdates(WorldWindowFragment.compassLayer, enableLocationUpdates);
                }
            }).setEnabled(false);
            WorldWindowFragment.compassLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_compass));
            CategoryLayerItem compassItem = new CategoryLayerItem();
            Fragment locationFragment = WorldWindowFragment.this;
            int locationCategory = StringRes.layer_category4;
            compassItem.setCategory(locationFragment.getString(locationCategory));
            compassItem.setKey("WorldWindowFragment_layer_category4");
            compassItem.setLayer(WorldWindowFragment.compassLayer);
            WorldWindowFragment.this.categoryItems.add(compassItem);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.compassLayer);
            // The compass layer receives the gps controller's callbacks, and gpsLayer becomes its
            // listener below.
            MyApplicationEarth.gpsController.setCallback(WorldWindowFragment.compassLayer);
            WorldWindowFragment.gpsLayer = new GpsLayer(worldWindow, MyApplicationEarth.getAppContext()) {
                @Override
                public void setEnabled(boolean enableLocationUpdates) {
                    MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
                    // With alerts off the call is ignored completely, so the layer's enabled state
                    // cannot change.
                    if (LocationSettings.alertsEnabled) {
                        MyApplicationEarth.enableLocationUpdates = enableLocationUpdates;
                        Position2 position = MyApplicationEarth.gpsController.getLocationSource().lastPosition;
                        // The position is read before the state changes. Enabling passes null as
                        // the previous position, so updatePosition removes no lines and only
                        // queries the services around the fix.
                        super.setEnabled(enableLocationUpdates);
                        if (enableLocationUpdates) {
                            WorldWindowFragment.this.setGpsUpdates(WorldWindowFragment.gpsLayer, enableLocationUpdates);
                            if (position != null) {
                                WorldWindowFragment.updatePosition(position, null);
                            }
                        } else if (position != null) {
                            // Disabling with a known fix clears the lines there and sets every
                            // threat-screen text to Unknown; without a fix the texts keep their
                            // values.
                            WorldWindowFragment.removeThreatLines(position.latitude.degrees,
                                    position.longitude.degrees, true, true, true, true, true, true);
                            MyApplicationEarth.threatScreenTextController.setAqiUsaText("Unknown");
                            MyApplicationEarth.threatScreenTextController.setAqiWorldText("Unknown");
                            MyApplicationEarth.threatScreenTextController.setEarthquakeText("Unknown");
                            MyApplicationEarth.threatScreenTextController.setFireText("Unknown");
                            MyApplicationEarth.threatScreenTextController.setVolcanoText("Unknown");
                            MyApplicationEarth.threatScreenTextController.setVirusText("Unknown");
                            MyApplicationEarth.threatScreenTextController.setHeEventText("Unknown");
                            MyApplicationEarth.threatScreenTextController.setFirePerimeterText("Unknown");
                            MyApplicationEarth.threatScreenTextController.setRadiationText("Unknown");
                            MyApplicationEarth.threatScreenTextController.setPurpleAirText("Unknown");
                            MyApplicationEarth.threatScreenTextController.setThreatLevelText("Unknown");
                            MyApplicationEarth.threatScreenTextController.setNearestThreatText("Unknown");
                        }
                    }
                }
            };
            MenuItem gpsMenuItem;
            int gpsIcon;
            if (LocationSettings.alertsEnabled) {
                // With alerts on the page starts with GPS enabled, which requests location updates
                // during createLayers. The menu item is still null on a new page, so the icon is
                // set later by onCreateOptionsMenu.
                WorldWindowFragment.gpsLayer.setEnabled(true);
                gpsMenuItem = WorldWindowFragment.this.gpsMenuItem;
                if (gpsMenuItem != null) {
                    gpsIcon = DrawableRes.ic_gps_on;
                    gpsMenuItem.setIcon(gpsIcon);
                }
            } else {
                gpsMenuItem = WorldWindowFragment.this.gpsMenuItem;
                if (gpsMenuItem != null) {
                    gpsIcon = DrawableRes.ic_gps_off;
                    gpsMenuItem.setIcon(gpsIcon);
                }
            }
            WorldWindowFragment.gpsLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_gps));
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.gpsLayer);
            // gpsLayer becomes the gps controller's listener.
            MyApplicationEarth.gpsController.setListener(WorldWindowFragment.gpsLayer);
            CategoryLayerItem gpsItem = new CategoryLayerItem();
            gpsItem.setCategory(WorldWindowFragment.this.getString(locationCategory));
            gpsItem.setKey("WorldWindowFragment_layer_category4");
            gpsItem.setLayer(WorldWindowFragment.gpsLayer);
            WorldWindowFragment.this.categoryItems.add(gpsItem);
            RefreshableLayer drought = (RefreshableLayer) WorldWindowFragment.this
                    .createLayerFromConfig("config/Earth/USDroughtCurrentWeekly.xml");
            WorldWindowFragment.droughtLayer = drought;
            if (drought != null) {
                // The drought, cloud radiation and cyclone layers are active only up to 9E06
                // altitude.
                drought.setMaxActiveAltitude(9E06);
                WorldWindowFragment.droughtLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_drought));
                WorldWindowFragment.droughtLayer.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(StringRes.layer_category1));
                item.setKey("WorldWindowFragment_layer_category1");
                item.setLayer(WorldWindowFragment.droughtLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.droughtLayer);
            }
            RefreshableLayer cloudRadiation = (RefreshableLayer) WorldWindowFragment.this
                    .createLayerFromConfig("config/Earth/NOAACloudRad.xml");
            WorldWindowFragment.cloudRadiationLayer = cloudRadiation;
            if (cloudRadiation != null) {
                cloudRadiation.setMaxActiveAltitude(9E06);
                WorldWindowFragment.cloudRadiationLayer
                        .setName(WorldWindowFragment.this.getString(StringRes.layer_cloud_radiation));
                WorldWindowFragment.cloudRadiationLayer.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(StringRes.layer_category2));
                item.setKey("WorldWindowFragment_layer_category2");
                item.setLayer(WorldWindowFragment.cloudRadiationLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.cloudRadiationLayer);
            }
            RefreshableLayer precip12 = (RefreshableLayer) WorldWindowFragment.this
                    .createLayerFromConfig("config/Earth/NOAAPrecip12hr.xml");
            WorldWindowFragment.precip12Layer = precip12;
            if (precip12 != null) {
                precip12.setName(WorldWindowFragment.this.getString(StringRes.layer_precip_12hr));
                WorldWindowFragment.precip12Layer.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(StringRes.layer_category1));
                item.setKey("WorldWindowFragment_layer_category1");
                item.setLayer(WorldWindowFragment.precip12Layer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.precip12Layer);
            }
            WorldWindowFragment.precip24Layer = (RefreshableLayer) WorldWindowFragment.this
                    .createLayerFromConfig("config/Earth/NOAAPrecip24hr.xml");
            if (WorldWindowFragment.precip24Layer != null) {
                WorldWindowFragment.precip24Layer.setName(WorldWindowFragment.this.getString(StringRes.layer_precip_24hr));
                WorldWindowFragment.precip24Layer.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(StringRes.layer_category1));
                item.setKey("WorldWindowFragment_layer_category1");
                item.setLayer(WorldWindowFragment.precip24Layer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.precip24Layer);
            }
            Layer windVelocity = WorldWindowFragment.this.createLayerFromConfig("config/Earth/NOAAWindVelocity.xml");
            WorldWindowFragment.windVelocityLayer = windVelocity;
            if (windVelocity != null) {
                windVelocity.setName(WorldWindowFragment.this.getString(StringRes.layer_wind_velocity));
                WorldWindowFragment.windVelocityLayer.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(StringRes.layer_category1));
                item.setKey("WorldWindowFragment_layer_category1");
                item.setLayer(WorldWindowFragment.windVelocityLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.windVelocityLayer);
            }
            Layer stateBorders = WorldWindowFragment.this.createLayerFromConfig("config/Earth/USStateBorders.xml");
            WorldWindowFragment.stateBordersLayer = stateBorders;
            if (stateBorders != null) {
                stateBorders.setName(WorldWindowFragment.this.getString(StringRes.layer_us_state_borders));
                WorldWindowFragment.stateBordersLayer.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(StringRes.layer_category8));
                item.setKey("WorldWindowFragment_layer_category8");
                item.setLayer(WorldWindowFragment.stateBordersLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.stateBordersLayer);
            }
            Layer countyBoundaries = WorldWindowFragment.this
                    .createLayerFromConfig("config/Earth/USCountyBoundaries.xml");
            WorldWindowFragment.countyBoundariesLayer = countyBoundaries;
            if (countyBoundaries != null) {
                countyBoundaries.setName(WorldWindowFragment.this.getString(StringRes.layer_us_county_boundaries));
                WorldWindowFragment.countyBoundariesLayer.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(StringRes.layer_category8));
                item.setKey("WorldWindowFragment_layer_category8");
                item.setLayer(WorldWindowFragment.countyBoundariesLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.countyBoundariesLayer);
            }
            Layer countyNames = WorldWindowFragment.this.createLayerFromConfig("config/Earth/USCountyNames.xml");
            WorldWindowFragment.countyNamesLayer = countyNames;
            if (countyNames != null) {
                countyNames.setName(WorldWindowFragment.this.getString(StringRes.layer_us_county_names));
                WorldWindowFragment.countyNamesLayer.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(StringRes.layer_category8));
                item.setKey("WorldWindowFragment_layer_category8");
                item.setLayer(WorldWindowFragment.countyNamesLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.countyNamesLayer);
            }
            Layer cycloneTrack = WorldWindowFragment.this
                    .createLayerFromConfig("config/Earth/NOAACycTrackLineCenterPos.xml");
            WorldWindowFragment.cycloneTrackLayer = cycloneTrack;
            if (cycloneTrack != null) {
                cycloneTrack.setMaxActiveAltitude(9E06);
                WorldWindowFragment.cycloneTrackLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_cyclone_track));
                WorldWindowFragment.cycloneTrackLayer.setEnabled(false);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(StringRes.layer_category2));
                item.setKey("WorldWindowFragment_layer_category2");
                item.setLayer(WorldWindowFragment.cycloneTrackLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.cycloneTrackLayer);
            }
            (WorldWindowFragment.firePerimeterLayer = new RenderableLayer() {
                // The fire perimeter layer starts disabled, and the perimeter service is given it
                // below.
                @Override
                public void setEnabled(boolean enabled) {
                    super.setEnabled(enabled);
                    if (enabled) {
                        MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
                    }
                }
            }).setEnabled(false);
            WorldWindowFragment.firePerimeterLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_fire_perimeters));
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.firePerimeterLayer);
            CategoryLayerItem firePerimeterItem = new CategoryLayerItem();
            Fragment hazardFragment = WorldWindowFragment.this;
            int hazardCategory = StringRes.layer_category2;
            firePerimeterItem.setCategory(hazardFragment.getString(hazardCategory));
            firePerimeterItem.setKey("WorldWindowFragment_layer_category2");
            firePerimeterItem.setLayer(WorldWindowFragment.firePerimeterLayer);
            WorldWindowFragment.this.categoryItems.add(firePerimeterItem);
            // The perimeter service draws into this layer, and the exists flag tells the rest of
            // the app that it is ready.
            MyApplicationEarth.firePerimeterCloudInterface.setLayer(WorldWindowFragment.firePerimeterLayer);
            MyApplicationEarth.firePerimeterLayerExists = true;
            (WorldWindowFragment.earthquakeLinesLayer = new RenderableLayer() {
                @Override
                public void setEnabled(boolean enableLocationUpdates) {
                    // Like the other line layers except the virus one, switching it also writes
                    // MyApplicationEarth.enableLocationUpdates.
                    MyApplicationEarth.enableLocationUpdates = enableLocationUpdates;
                    super.setEnabled(enableLocationUpdates);
                }
            }).setEnabled(false);
            AbstractLayer earthquakeLines = WorldWindowFragment.earthquakeLinesLayer;
            Fragment linesFragment = WorldWindowFragment.this;
            int earthquakeLinesName = StringRes.layer_earthquake_lines;
            earthquakeLines.setName(linesFragment.getString(earthquakeLinesName));
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.earthquakeLinesLayer);
            CategoryLayerItem earthquakeLinesItem = new CategoryLayerItem();
            earthquakeLinesItem.setCategory(WorldWindowFragment.this.getString(locationCategory));
            earthquakeLinesItem.setKey("WorldWindowFragment_layer_category4");
            earthquakeLinesItem.setLayer(WorldWindowFragment.earthquakeLinesLayer);
            WorldWindowFragment.this.categoryItems.add(earthquakeLinesItem);
            MyApplicationEarth.earthquakeLineLayerExists = true;
            (WorldWindowFragment.earthquakesLayer = new RenderableLayer() {
                @Override
                public void setEnabled(boolean enabled) {
                    MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
                    boolean linesEnabled;
                    AbstractLayer linesLayer;
                    // Only when the service has loaded does enabling also turn on the lines and
                    // the status layer's earthquake flag; any other call turns both off.
                    if (EarthquakeCloudService.loaded && enabled) {
                        HazardStatusLayer statusLayer = WorldWindowFragment.hazardStatusLayer;
                        linesEnabled = true;
                        if (statusLayer != null) {
                            statusLayer.earthquakesEnabled = true;
                        }
                        // An empty layer asks the service to refresh, so reopening it after a
                        // clear refills it.
                        if (WorldWindowFragment.earthquakesLayer.getNumRenderables() <= 0) {
                            MyApplicationEarth.earthquakeCloudInterface.refresh();
                        }
                        linesLayer = WorldWindowFragment.earthquakeLinesLayer;
                        if (linesLayer != null) {
                            linesLayer.setEnabled(linesEnabled);
                        }
                    } else {
                        HazardStatusLayer statusLayer = WorldWindowFragment.hazardStatusLayer;
                        linesEnabled = false;
                        if (statusLayer != null) {
                            statusLayer.earthquakesEnabled = false;
                        }
                        linesLayer = WorldWindowFragment.earthquakeLinesLayer;
                        if (linesLayer != null) {
                            linesLayer.setEnabled(linesEnabled);
                        }
                    }
                    // The layer's own state follows enabled in both branches.
                    super.setEnabled(enabled);
                }
            }).setEnabled(true);
            WorldWindowFragment.earthquakesLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_earthquakes));
            CategoryLayerItem earthquakesItem = new CategoryLayerItem();
            earthquakesItem.setCategory(WorldWindowFragment.this.getString(hazardCategory));
            earthquakesItem.setKey("WorldWindowFragment_layer_category2");
            earthquakesItem.setLayer(WorldWindowFragment.earthquakesLayer);
            WorldWindowFragment.this.categoryItems.add(earthquakesItem);
            // The earthquake service draws into this layer from now on. It is created enabled, so
            // data that is already loaded turns its lines on at once.
            MyApplicationEarth.earthquakeCloudInterface.setLayer(WorldWindowFragment.earthquakesLayer);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.earthquakesLayer);
            (WorldWindowFragment.heEventLinesLayer = new RenderableLayer() {
                @Override
                public void setEnabled(boolean enableLocationUpdates) {
                    MyApplicationEarth.enableLocationUpdates = enableLocationUpdates;
                    super.setEnabled(enableLocationUpdates);
                }
            }).setEnabled(false);
            WorldWindowFragment.heEventLinesLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_he_event_lines));
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.heEventLinesLayer);
            CategoryLayerItem heEventLinesItem = new CategoryLayerItem();
            heEventLinesItem.setCategory(WorldWindowFragment.this.getString(locationCategory));
            heEventLinesItem.setKey("WorldWindowFragment_layer_category4");
            heEventLinesItem.setLayer(WorldWindowFragment.heEventLinesLayer);
            WorldWindowFragment.this.categoryItems.add(heEventLinesItem);
            MyApplicationEarth.heEventsLineLayerExists = true;
            (WorldWindowFragment.heEventsLayer = new RenderableLayer() {
                @Override
                public void setEnabled(boolean enabled) {
                    MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
                    AbstractLayer linesLayer;
                    boolean linesEnabled;
                    // Enabling with loaded data refreshes an empty layer and turns the HE event
                    // lines on; otherwise those lines are switched off.
                    if (HEEventCloudService.loaded && enabled) {
                        if (WorldWindowFragment.heEventsLayer.getNumRenderables() <= 0) {
                            MyApplicationEarth.heEventCloudInterface.refresh();
                        }
                        linesLayer = WorldWindowFragment.heEventLinesLayer;
                        if (linesLayer != null) {
                            linesEnabled = true;
                            linesLayer.setEnabled(linesEnabled);
                        }
                    } else if (WorldWindowFragment.earthquakeLinesLayer != null) {
                        linesLayer = WorldWindowFragment.heEventLinesLayer;
                        linesEnabled = false;
                        linesLayer.setEnabled(linesEnabled);
                    }
                    // The layer's own state follows enabled whatever the data state.
                    super.setEnabled(enabled);
                }
            }).setEnabled(false);
            WorldWindowFragment.heEventsLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_he_events));
            CategoryLayerItem heEventsItem = new CategoryLayerItem();
            heEventsItem.setCategory(WorldWindowFragment.this.getString(hazardCategory));
            heEventsItem.setKey("WorldWindowFragment_layer_category2");
            heEventsItem.setLayer(WorldWindowFragment.heEventsLayer);
            WorldWindowFragment.this.categoryItems.add(heEventsItem);
            MyApplicationEarth.heEventCloudInterface.setLayer(WorldWindowFragment.heEventsLayer);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.heEventsLayer);
            (WorldWindowFragment.fireLinesLayer = new RenderableLayer() {
                @Override
                public void setEnabled(boolean enableLocationUpdates) {
                    MyApplicationEarth.enableLocationUpdates = enableLocationUpdates;
                    super.setEnabled(enableLocationUpdates);
                }
            }).setEnabled(false);
            AbstractLayer fireLines = WorldWindowFragment.fireLinesLayer;
            Fragment fireLinesFragment = WorldWindowFragment.this;
            int fireLinesName = StringRes.layer_fire_lines;
            fireLines.setName(fireLinesFragment.getString(fireLinesName));
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.fireLinesLayer);
            CategoryLayerItem fireLinesItem = new CategoryLayerItem();
            fireLinesItem.setCategory(WorldWindowFragment.this.getString(locationCategory));
            fireLinesItem.setKey("WorldWindowFragment_layer_category4");
            fireLinesItem.setLayer(WorldWindowFragment.fireLinesLayer);
            WorldWindowFragment.this.categoryItems.add(fireLinesItem);
            MyApplicationEarth.fireLineLayerExists = true;
            (WorldWindowFragment.volcanoLinesLayer = new RenderableLayer() {
                @Override
                public void setEnabled(boolean enableLocationUpdates) {
                    MyApplicationEarth.enableLocationUpdates = enableLocationUpdates;
                    super.setEnabled(enableLocationUpdates);
                }
            }).setEnabled(false);
            WorldWindowFragment.volcanoLinesLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_volcano_lines));
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.volcanoLinesLayer);
            CategoryLayerItem volcanoLinesItem = new CategoryLayerItem();
            volcanoLinesItem.setCategory(WorldWindowFragment.this.getString(locationCategory));
            volcanoLinesItem.setKey("WorldWindowFragment_layer_category4");
            volcanoLinesItem.setLayer(WorldWindowFragment.volcanoLinesLayer);
            WorldWindowFragment.this.categoryItems.add(volcanoLinesItem);
            MyApplicationEarth.volcanoLineLayerExists = true;
            Layer bcFires = WorldWindowFragment.this.createLayerFromConfig("config/Earth/CANBCFires.xml");
            WorldWindowFragment.bcFiresLayer = bcFires;
            if (bcFires != null) {
                bcFires.setEnabled(false);
                WorldWindowFragment.bcFiresLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_bc_fires));
                WorldWindowFragment.bcFiresLayer.setMaxActiveAltitude(3E07);
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(hazardCategory));
                item.setKey("WorldWindowFragment_layer_category2");
                item.setLayer(WorldWindowFragment.bcFiresLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.bcFiresLayer);
            }
            Layer bcFirePerimeter = WorldWindowFragment.this.createLayerFromConfig("config/Earth/CANBCFirePerim.xml");
            WorldWindowFragment.bcFirePerimeterLayer = bcFirePerimeter;
            if (bcFirePerimeter != null) {
                bcFirePerimeter.setEnabled(false);
                WorldWindowFragment.bcFirePerimeterLayer
                        .setName(WorldWindowFragment.this.getString(StringRes.layer_bc_fire_perimeters));
                CategoryLayerItem item = new CategoryLayerItem();
                item.setCategory(WorldWindowFragment.this.getString(hazardCategory));
                item.setKey("WorldWindowFragment_layer_category2");
                item.setLayer(WorldWindowFragment.bcFirePerimeterLayer);
                WorldWindowFragment.this.categoryItems.add(item);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.bcFirePerimeterLayer);
            }
            (WorldWindowFragment.firesLayer = new RenderableLayer() {
                @Override
                public void setEnabled(boolean enabled) {
                    AbstractLayer linesLayer;
                    boolean linesEnabled;
                    // Fire lines follow the fire layer only while FireCloudService reports data;
                    // otherwise they are switched off even while fires show.
                    if (FireCloudService.hasRoutes && enabled) {
                        linesLayer = WorldWindowFragment.fireLinesLayer;
                        if (linesLayer != null) {
                            linesEnabled = true;
                            linesLayer.setEnabled(linesEnabled);
                        }
                    } else {
                        linesLayer = WorldWindowFragment.fireLinesLayer;
                        if (linesLayer != null) {
                            linesEnabled = false;
                            linesLayer.setEnabled(linesEnabled);
                        }
                    }
                    // The layer follows enabled after its lines have been set.
                    super.setEnabled(enabled);
                }
            }).setEnabled(false);
            WorldWindowFragment.firesLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_fires));
            CategoryLayerItem firesItem = new CategoryLayerItem();
            firesItem.setCategory(WorldWindowFragment.this.getString(hazardCategory));
            firesItem.setKey("WorldWindowFragment_layer_category2");
            firesItem.setLayer(WorldWindowFragment.firesLayer);
            WorldWindowFragment.this.categoryItems.add(firesItem);
            // The fire service gets this layer as its route layer and draws into it.
            MyApplicationEarth.fireCloudInterface.setRouteLayer(WorldWindowFragment.firesLayer);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.firesLayer);
            (WorldWindowFragment.airTempLayer = new RenderableLayer() {
                @Override
                public void setEnabled(boolean enabled) {
                    if (enabled) {
                        // Each enable asks the air temperature service to refresh; disabling asks
                        // nothing.
                        MyApplicationEarth.airTempCloudInterface.refresh();
                    }
                    Date lastUpdate = app.airquality.CloudService.requestDate;
                    super.setEnabled(enabled);
                }
            }).setEnabled(false);
            WorldWindowFragment.airTempLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_air_temp));
            CategoryLayerItem airTempItem = new CategoryLayerItem();
            Fragment weatherFragment = WorldWindowFragment.this;
            int weatherCategory = StringRes.layer_category1;
            airTempItem.setCategory(weatherFragment.getString(weatherCategory));
            airTempItem.setKey("WorldWindowFragment_layer_category1");
            airTempItem.setLayer(WorldWindowFragment.airTempLayer);
            WorldWindowFragment.this.categoryItems.add(airTempItem);
            MyApplicationEarth.airTempCloudInterface.setRenderLayer(WorldWindowFragment.airTempLayer);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.airTempLayer);
            (WorldWindowFragment.aqiUsaLayer = new RenderableLayer() {
                @Override
                public void setEnabled(boolean enabled) {
                    MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
                    // With monitors present, enabling refreshes an empty layer and turns the lines
                    // on. Otherwise the lines go off, and an enable asks the service to reset and
                    // reload.
                    if (UsaAirQualityService.hasMonitors && enabled) {
                        if (WorldWindowFragment.aqiUsaLayer.getNumRenderables() <= 0) {
                            MyApplicationEarth.aqiUSAPM25CloudInterface.refresh();
                        }
                        AbstractLayer linesLayer = WorldWindowFragment.aqiUsaLinesLayer;
                        if (linesLayer != null) {
                            linesLayer.setEnabled(true);
                        }
                    } else {
                        AbstractLayer linesLayer = WorldWindowFragment.aqiUsaLinesLayer;
                        if (linesLayer != null) {
                            linesLayer.setEnabled(false);
                        }
                        UsaAirQualityService aqiUSAPM25CloudInterface = MyApplicationEarth.aqiUSAPM25CloudInterface;
                        if (aqiUSAPM25CloudInterface != null && enabled) {
                            aqiUSAPM25CloudInterface.resetAndReload();
                        }
                    }
                    // The layer follows enabled after the service calls.
                    super.setEnabled(enabled);
                }
            }).setName(WorldWindowFragment.this.getString(StringRes.layer_aqi_usa));
            CategoryLayerItem aqiUsaItem = new CategoryLayerItem();
            aqiUsaItem.setCategory(WorldWindowFragment.this.getString(hazardCategory));
            aqiUsaItem.setKey("WorldWindowFragment_layer_category2");
            aqiUsaItem.setLayer(WorldWindowFragment.aqiUsaLayer);
            WorldWindowFragment.this.categoryItems.add(aqiUsaItem);
            // The AQI USA service draws into this layer.
            MyApplicationEarth.aqiUSAPM25CloudInterface.setLayer(WorldWindowFragment.aqiUsaLayer);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.aqiUsaLayer);
            // Disabled only after registration. aqiUsaLinesLayer does not exist yet, so the
            // override's null check skips it.
            WorldWindowFragment.aqiUsaLayer.setEnabled(false);
            (WorldWindowFragment.radiationLayer = new RenderableLayer() {
                @Override
                public void setEnabled(boolean enabled) {
                    if (enabled) {
                        // Every enable resets the radiation service first.
                        MyApplicationEarth.radiationMonitoringCloudService.reset();
                    }
                    AbstractLayer linesLayer;
                    boolean linesEnabled;
                    // With AirQualityCloudService data loaded, an empty layer is refilled from
                    // filtered data. radiationLinesLayer is null-checked because createLayers does
                    // not make it.
                    if (AirQualityCloudService.dataLoaded && enabled) {
                        if (WorldWindowFragment.radiationLayer.getNumRenderables() <= 0) {
                            MyApplicationEarth.radiationMonitoringCloudService.refreshFilteredData();
                        }
                        linesLayer = WorldWindowFragment.radiationLinesLayer;
                        if (linesLayer != null) {
                            linesEnabled = true;
                            linesLayer.setEnabled(linesEnabled);
                        }
                    } else {
                        linesLayer = WorldWindowFragment.radiationLinesLayer;
                        if (linesLayer != null) {
                            linesEnabled = false;
                            linesLayer.setEnabled(linesEnabled);
                        }
                    }
                    super.setEnabled(enabled);
                }
            }).setName(WorldWindowFragment.this.getString(StringRes.layer_radiation));
            CategoryLayerItem radiationItem = new CategoryLayerItem();
            radiationItem.setCategory(WorldWindowFragment.this.getString(hazardCategory));
            radiationItem.setKey("WorldWindowFragment_layer_category2");
            radiationItem.setLayer(WorldWindowFragment.radiationLayer);
            WorldWindowFragment.this.categoryItems.add(radiationItem);
            MyApplicationEarth.radiationMonitoringCloudService.setLayer(WorldWindowFragment.radiationLayer);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.radiationLayer);
            WorldWindowFragment.radiationLayer.setEnabled(false);
            (WorldWindowFragment.aqiWorldLayer = new RenderableLayer() {
                @Override
                public void setEnabled(boolean enabled) {
                    MyApplicationData myApplicationData = MyApplicationEarth.myApplicationData;
                    // With data loaded, enabling reapplies the stations to an empty layer and
                    // turns the world lines on. Otherwise the lines go off, and an enable starts a
                    // refresh.
                    if (AirQualityCloudService2.dataLoaded && enabled) {
                        if (WorldWindowFragment.aqiWorldLayer.getNumRenderables() <= 0) {
                            MyApplicationEarth.aqiWorldPM25CloudInterface.reapplyStations();
                        }
                        AbstractLayer linesLayer = WorldWindowFragment.aqiWorldLinesLayer;
                        if (linesLayer != null) {
                            linesLayer.setEnabled(true);
                        }
                    } else {
                        AbstractLayer linesLayer = WorldWindowFragment.aqiWorldLinesLayer;
                        if (linesLayer != null) {
                            linesLayer.setEnabled(false);
                        }
                        AirQualityCloudService2 aqiWorldPM25CloudInterface = MyApplicationEarth.aqiWorldPM25CloudInterface;
                        if (aqiWorldPM25CloudInterface != null && enabled) {
                            aqiWorldPM25CloudInterface.startRefresh();
                        }
                    }
                    super.setEnabled(enabled);
                }
            }).setEnabled(false);
            WorldWindowFragment.aqiWorldLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_aqi_world));
            CategoryLayerItem aqiWorldItem = new CategoryLayerItem();
            aqiWorldItem.setCategory(WorldWindowFragment.this.getString(hazardCategory));
            aqiWorldItem.setKey("WorldWindowFragment_layer_category2");
            aqiWorldItem.setLayer(WorldWindowFragment.aqiWorldLayer);
            WorldWindowFragment.this.categoryItems.add(aqiWorldItem);
            MyApplicationEarth.aqiWorldPM25CloudInterface.setLayer(WorldWindowFragment.aqiWorldLayer);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.aqiWorldLayer);
            MyApplicationEarth.aqiWorldPM25CloudInterface.setWorldView(worldWindow);
            (WorldWindowFragment.purpleAirLayer = new RenderableLayer() {
                @Override
                public void setEnabled(boolean enabled) {
                    // Each enable starts a refresh of its service.
                    if (enabled) {
                        MyApplicationEarth.aqiWorldPurpleAirPM25CloudInterface.startRefresh();
                    }
                    super.setEnabled(enabled);
                }
            }).setEnabled(false);
            WorldWindowFragment.purpleAirLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_purple_air));
            CategoryLayerItem purpleAirItem = new CategoryLayerItem();
            purpleAirItem.setCategory(WorldWindowFragment.this.getString(hazardCategory));
            purpleAirItem.setKey("WorldWindowFragment_layer_category2");
            purpleAirItem.setLayer(WorldWindowFragment.purpleAirLayer);
            WorldWindowFragment.this.categoryItems.add(purpleAirItem);
            MyApplicationEarth.aqiWorldPurpleAirPM25CloudInterface.setLayer(WorldWindowFragment.purpleAirLayer);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.purpleAirLayer);
            MyApplicationEarth.aqiWorldPurpleAirPM25CloudInterface.setView(worldWindow);
            // The virus line and points layers exist only with the virus feature, and both stay
            // null otherwise.
            if (MyApplicationEarth.enableVirus) {
                (WorldWindowFragment.virusLinesLayer = new RenderableLayer() {
                    @Override
                    public void setEnabled(boolean enabled) {
                        super.setEnabled(enabled);
                    }
                }).setEnabled(false);
                WorldWindowFragment.virusLinesLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_virus_lines));
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.virusLinesLayer);
                CategoryLayerItem virusLinesItem = new CategoryLayerItem();
                virusLinesItem.setCategory(WorldWindowFragment.this.getString(locationCategory));
                virusLinesItem.setKey("WorldWindowFragment_layer_category4");
                virusLinesItem.setLayer(WorldWindowFragment.virusLinesLayer);
                WorldWindowFragment.this.categoryItems.add(virusLinesItem);
                MyApplicationEarth.virusLineLayerExists = true;
                (WorldWindowFragment.virusPointsLayer = new RenderableLayer() {
                    @Override
                    public void setEnabled(boolean enabled) {
                        AbstractLayer linesLayer;
                        boolean linesEnabled;
                        // With points loaded, enabling redraws an empty layer and turns
                        // virusLinesLayer on; otherwise the lines go off.
                        if (VirusPointsCloudService.loadComplete && enabled) {
                            if (WorldWindowFragment.virusPointsLayer.getNumRenderables() <= 0) {
                                MyApplicationEarth.virusPointsCloudInterface.redrawPoints();
                            }
                            if (WorldWindowFragment.virusLinesLayer != null) {
                                System.out.println("threatVirusLinesLayer enabled 1");
                                linesLayer = WorldWindowFragment.virusLinesLayer;
                                linesEnabled = true;
                                linesLayer.setEnabled(linesEnabled);
                            }
                        } else {
                            linesLayer = WorldWindowFragment.virusLinesLayer;
                            if (linesLayer != null) {
                                linesEnabled = false;
                                linesLayer.setEnabled(linesEnabled);
                            }
                        }
                        super.setEnabled(enabled);
                    }
                }).setEnabled(false);
                WorldWindowFragment.virusPointsLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_virus_points));
                CategoryLayerItem virusPointsItem = new CategoryLayerItem();
                virusPointsItem.setCategory(WorldWindowFragment.this.getString(hazardCategory));
                virusPointsItem.setKey("WorldWindowFragment_layer_category2");
                virusPointsItem.setLayer(WorldWindowFragment.virusPointsLayer);
                WorldWindowFragment.this.categoryItems.add(virusPointsItem);
                MyApplicationEarth.virusPointsCloudInterface.setPointsLayer(WorldWindowFragment.virusPointsLayer);
                WorldWindowFragment.layerList.addLayer(WorldWindowFragment.virusPointsLayer);
                MyApplicationEarth.virusPointsCloudInterface.setView(worldWindow);
            }
            (WorldWindowFragment.volcanoLayer = new RenderableLayer() {
                @Override
                public void setEnabled(boolean enabled) {
                    AbstractLayer linesLayer;
                    boolean linesEnabled;
                    // The volcano lines follow this layer only while VolcanoCloudService has
                    // loaded; otherwise they are switched off.
                    if (VolcanoCloudService.loaded && enabled) {
                        linesLayer = WorldWindowFragment.volcanoLinesLayer;
                        if (linesLayer != null) {
                            linesEnabled = true;
                            linesLayer.setEnabled(linesEnabled);
                        }
                    } else {
                        linesLayer = WorldWindowFragment.volcanoLinesLayer;
                        if (linesLayer != null) {
                            linesEnabled = false;
                            linesLayer.setEnabled(linesEnabled);
                        }
                    }
                    super.setEnabled(enabled);
                }
            }).setEnabled(false);
            WorldWindowFragment.volcanoLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_volcanoes));
            CategoryLayerItem volcanoItem = new CategoryLayerItem();
            volcanoItem.setCategory(WorldWindowFragment.this.getString(baseMapCategory));
            volcanoItem.setKey("WorldWindowFragment_layer_category5");
            volcanoItem.setLayer(WorldWindowFragment.volcanoLayer);
            WorldWindowFragment.this.categoryItems.add(volcanoItem);
            MyApplicationEarth.volcanoCloudInterface.setLayer(WorldWindowFragment.volcanoLayer);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.volcanoLayer);
            (WorldWindowFragment.trackerLayer = new TrackerLayer(worldWindow)).setEnabled(false);
            WorldWindowFragment.trackerLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_tracker));
            CategoryLayerItem trackerItem = new CategoryLayerItem();
            trackerItem.setCategory(WorldWindowFragment.this.getString(StringRes.layer_category6));
            trackerItem.setKey("WorldWindowFragment_layer_category6");
            trackerItem.setLayer(WorldWindowFragment.trackerLayer);
            WorldWindowFragment.this.categoryItems.add(trackerItem);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.trackerLayer);
            // trackerOverlay and trackerController refer to the same builder on trackerLayer.
            WorldWindowFragment.this.trackerOverlay = WorldWindowFragment.this.trackerController = new ClampedLineBuilder(worldWindow, WorldWindowFragment.trackerLayer);
            // trackLayer has no name or manager entry; AnimationController and the tracker dialog
            // draw into it.
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.trackLayer = new RenderableLayer());
            (WorldWindowFragment.poiLayer = new RenderableLayer()).setEnabled(true);
            WorldWindowFragment.poiLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_poi));
            CategoryLayerItem poiItem = new CategoryLayerItem();
            poiItem.setCategory(WorldWindowFragment.this.getString(locationCategory));
            poiItem.setKey("WorldWindowFragment_layer_category4");
            poiItem.setLayer(WorldWindowFragment.poiLayer);
            WorldWindowFragment.this.categoryItems.add(poiItem);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.poiLayer);
            // Points of interest already held are drawn at once through showPoiList, which needs
            // poiLayer set first.
            if (MyApplicationEarth.poiList.size() > 0) {
                WorldWindowFragment.showPoiList(MyApplicationEarth.poiList);
            }
            (WorldWindowFragment.findLocationLayer = new RenderableLayer()).setEnabled(true);
            WorldWindowFragment.findLocationLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_find_location));
            CategoryLayerItem findLocationItem = new CategoryLayerItem();
            findLocationItem.setCategory(WorldWindowFragment.this.getString(locationCategory));
            findLocationItem.setKey("WorldWindowFragment_layer_category4");
            findLocationItem.setLayer(WorldWindowFragment.findLocationLayer);
            WorldWindowFragment.this.categoryItems.add(findLocationItem);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.findLocationLayer);
            // Find-location results already held are drawn at once as well.
            if (MyApplicationEarth.poiFindLocationList.size() > 0) {
                WorldWindowFragment.showFindLocationResults(MyApplicationEarth.poiFindLocationList);
            }
            (WorldWindowFragment.placemarkLayer = new PlacemarkLayer(worldWindow)).setEnabled(false);
            // The placemark layer starts disabled, and addItems switches it on when it draws.
            WorldWindowFragment.placemarkLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_placemarks));
            CategoryLayerItem placemarkItem = new CategoryLayerItem();
            placemarkItem.setCategory(WorldWindowFragment.this.getString(locationCategory));
            placemarkItem.setKey("WorldWindowFragment_layer_category4");
            placemarkItem.setLayer(WorldWindowFragment.placemarkLayer);
            WorldWindowFragment.this.categoryItems.add(placemarkItem);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.placemarkLayer);
            (WorldWindowFragment.airTempGridLayer = new AirTempGridLayer(worldWindow) {
                @Override
                public void setEnabled(boolean enabled) {
                    RefreshableLayer airTempWms = WorldWindowFragment.airTempWmsLayer;
                    boolean wmsEnabled;
                    // Switching the grid switches airTempWmsLayer the same way.
                    if (enabled) {
                        if (airTempWms != null) {
                            wmsEnabled = true;
                            airTempWms.setEnabled(wmsEnabled);
                        }
                    } else if (airTempWms != null) {
                        wmsEnabled = false;
                        airTempWms.setEnabled(wmsEnabled);
                    }
                    super.setEnabled(enabled);
                }
            }).setEnabled(false);
            // colorScale is drawn with the grid, using the colors read in onCreateView.
            WorldWindowFragment.airTempGridLayer.addRenderable(WorldWindowFragment.this.colorScale);
            WorldWindowFragment.airTempGridLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_air_temp_grid));
            CategoryLayerItem airTempGridItem = new CategoryLayerItem();
            airTempGridItem.setCategory(WorldWindowFragment.this.getString(weatherCategory));
            airTempGridItem.setKey("WorldWindowFragment_layer_category1");
            airTempGridItem.setLayer(WorldWindowFragment.airTempGridLayer);
            WorldWindowFragment.this.categoryItems.add(airTempGridItem);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.airTempGridLayer);
            (WorldWindowFragment.targetLineLayer = new TargetLineLayer(worldWindow)).setEnabled(false);
            AbstractLayer targetLine = WorldWindowFragment.targetLineLayer;
            Fragment targetFragment = WorldWindowFragment.this;
            int targetLineName = StringRes.layer_target_line;
            targetLine.setName(targetFragment.getString(targetLineName));
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.targetLineLayer);
            // The GPS and compass layers share targetLineLayer.
            WorldWindowFragment.gpsLayer.setTargetLayer(WorldWindowFragment.targetLineLayer);
            WorldWindowFragment.compassLayer.setTargetLayer(WorldWindowFragment.targetLineLayer);
            (WorldWindowFragment.toggleItem = new ToggleItem(worldWindow)).setEnabled(false);
            // toggleItem takes targetLineLayer's name and gets no manager entry.
            WorldWindowFragment.toggleItem.setName(WorldWindowFragment.this.getString(targetLineName));
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.toggleItem);
            // The cloud service layer is listed under the tools category.
            WorldWindowFragment.cloudService = new CloudService();
            WorldWindowFragment.cloudService.setName(WorldWindowFragment.this.getString(StringRes.layer_cloud_service));
            CategoryLayerItem cloudServiceItem = new CategoryLayerItem();
            Fragment toolsFragment = WorldWindowFragment.this;
            int toolsCategory = StringRes.layer_category7;
            cloudServiceItem.setCategory(toolsFragment.getString(toolsCategory));
            cloudServiceItem.setKey("WorldWindowFragment_layer_category7");
            cloudServiceItem.setLayer(WorldWindowFragment.cloudService);
            WorldWindowFragment.this.categoryItems.add(cloudServiceItem);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.cloudService);
            (WorldWindowFragment.unitsLayer = new UnitsLayer()).setName(WorldWindowFragment.this.getString(StringRes.layer_units));
            // The units layer starts in the unit MyApplicationEarth reports.
            WorldWindowFragment.unitsLayer.setImperial(MyApplicationEarth.isImperialUnit());
            CategoryLayerItem unitsItem = new CategoryLayerItem();
            unitsItem.setCategory(WorldWindowFragment.this.getString(toolsCategory));
            unitsItem.setKey("WorldWindowFragment_layer_category7");
            unitsItem.setLayer(WorldWindowFragment.unitsLayer);
            WorldWindowFragment.this.categoryItems.add(unitsItem);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.unitsLayer);
            (WorldWindowFragment.scalebarLayer = new ScalebarLayer(worldWindow))
                    .setName(WorldWindowFragment.this.getString(StringRes.layer_scalebar));
            // The scale bar reads the unit from AppPreferences.settings here, while onCreateView
            // sets it again from MyApplicationEarth.isImperialUnit once the settings are loaded.
            WorldWindowFragment.scalebarLayer.setImperial(AppPreferences.settings.isImperialUnit());
            CategoryLayerItem scalebarItem = new CategoryLayerItem();
            scalebarItem.setCategory(WorldWindowFragment.this.getString(toolsCategory));
            scalebarItem.setKey("WorldWindowFragment_layer_category7");
            scalebarItem.setLayer(WorldWindowFragment.scalebarLayer);
            WorldWindowFragment.this.categoryItems.add(scalebarItem);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.scalebarLayer);
            (WorldWindowFragment.scalebarLayer2 = new ScalebarLayer2(worldWindow))
                    .setName(WorldWindowFragment.this.getString(StringRes.layer_scalebar2));
            CategoryLayerItem scalebar2Item = new CategoryLayerItem();
            scalebar2Item.setCategory(WorldWindowFragment.this.getString(toolsCategory));
            scalebar2Item.setKey("WorldWindowFragment_layer_category7");
            scalebar2Item.setLayer(WorldWindowFragment.scalebarLayer2);
            WorldWindowFragment.this.categoryItems.add(scalebar2Item);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.scalebarLayer2);
            (WorldWindowFragment.locationTextLayer = WorldWindowFragment.hazardStatusLayer = new HazardStatusLayer(worldWindow))
                    .setName(WorldWindowFragment.this.getString(StringRes.layer_hazard_status));
            CategoryLayerItem hazardStatusItem = new CategoryLayerItem();
            hazardStatusItem.setCategory(WorldWindowFragment.this.getString(toolsCategory));
            hazardStatusItem.setKey("WorldWindowFragment_layer_category7");
            hazardStatusItem.setLayer(WorldWindowFragment.hazardStatusLayer);
            // The hazard status layer starts enabled.
            WorldWindowFragment.hazardStatusLayer.setEnabled(true);
            WorldWindowFragment.this.categoryItems.add(hazardStatusItem);
            // Every cloud service reports its status to this same layer.
            MyApplicationEarth.aqiUSAPM25CloudInterface.setInfoPanel(WorldWindowFragment.hazardStatusLayer);
            MyApplicationEarth.virusPointsCloudInterface.setInfoPanel(WorldWindowFragment.hazardStatusLayer);
            MyApplicationEarth.fireCloudInterface.setStatusLabel(WorldWindowFragment.hazardStatusLayer);
            MyApplicationEarth.earthquakeCloudInterface.setDisplay(WorldWindowFragment.hazardStatusLayer);
            MyApplicationEarth.aqiWorldPM25CloudInterface.setInfoPanel(WorldWindowFragment.hazardStatusLayer);
            MyApplicationEarth.aqiWorldPurpleAirPM25CloudInterface.setInfoPanel(WorldWindowFragment.hazardStatusLayer);
            MyApplicationEarth.radiationMonitoringCloudService.setRangeLabel(WorldWindowFragment.hazardStatusLayer);
            MyApplicationEarth.airTempCloudInterface.setStatusPanel(WorldWindowFragment.hazardStatusLayer);
            MyApplicationEarth.volcanoCloudInterface.setStatusLabel(WorldWindowFragment.hazardStatusLayer);
            MyApplicationEarth.heEventCloudInterface.setEventSource(WorldWindowFragment.hazardStatusLayer);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.hazardStatusLayer);
            // The status layer names the device's own location as its point of interest.
            WorldWindowFragment.hazardStatusLayer.setPoiName("This Smartphone Location");
            // With a range limit the label shows the number and its unit with no space: a limit of
            // 50 shows 50mi in imperial units and 50km otherwise. Without a limit the threat
            // screen reads Unlimited.
            if (MyApplicationEarth.useRangeLimit) {
                HazardStatusLayer statusLayer;
                StringBuilder builder;
                String unit;
                if (MyApplicationEarth.isImperialUnit()) {
                    statusLayer = WorldWindowFragment.hazardStatusLayer;
                    builder = new StringBuilder();
                    builder.append(String.valueOf(MyApplicationEarth.rangeLimit));
                    unit = "mi";
                } else {
                    statusLayer = WorldWindowFragment.hazardStatusLayer;
                    builder = new StringBuilder();
                    builder.append(String.valueOf(MyApplicationEarth.rangeLimit));
                    unit = "km";
                }
                statusLayer.setRangeLimit(builder.append(unit).toString());
            } else {
                MyApplicationEarth.threatScreenTextController.setRangeText("Unlimited ");
            }
            (WorldWindowFragment.aqiUsaLinesLayer = new RenderableLayer() {
                @Override
                public void setEnabled(boolean enableLocationUpdates) {
                    // Created after aqiUsaLayer and the only line layer that starts enabled. Its
                    // override sets MyApplicationEarth.enableLocationUpdates to true here.
                    MyApplicationEarth.enableLocationUpdates = enableLocationUpdates;
                    super.setEnabled(enableLocationUpdates);
                }
            }).setEnabled(true);
            WorldWindowFragment.aqiUsaLinesLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_aqi_usa_lines));
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.aqiUsaLinesLayer);
            CategoryLayerItem aqiUsaLinesItem = new CategoryLayerItem();
            aqiUsaLinesItem.setCategory(WorldWindowFragment.this.getString(locationCategory));
            aqiUsaLinesItem.setKey("WorldWindowFragment_layer_category4");
            aqiUsaLinesItem.setLayer(WorldWindowFragment.aqiUsaLinesLayer);
            WorldWindowFragment.this.categoryItems.add(aqiUsaLinesItem);
            MyApplicationEarth.aqiUSALineLayerExists = true;
            // Each legend is an image layer that starts disabled and is listed under the category
            // of its data.
            WorldWindowFragment.airTempLegend = new LegendImageLayer();
            WorldWindowFragment.airTempLegend.setEnabled(false);
            WorldWindowFragment.airTempLegend.imagePath = "images/airtemp.png";
            WorldWindowFragment.airTempLegend.setName(WorldWindowFragment.this.getString(StringRes.legend_air_temp));
            CategoryLayerItem airTempLegendItem = new CategoryLayerItem();
            airTempLegendItem.setCategory(WorldWindowFragment.this.getString(weatherCategory));
            airTempLegendItem.setKey("WorldWindowFragment_layer_category1");
            airTempLegendItem.setLayer(WorldWindowFragment.airTempLegend);
            WorldWindowFragment.this.categoryItems.add(airTempLegendItem);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.airTempLegend);
            WorldWindowFragment.precipLegend = new LegendImageLayer();
            WorldWindowFragment.precipLegend.setEnabled(false);
            WorldWindowFragment.precipLegend.imagePath = "images/precip12hrlegend.png";
            // The precipitation legend is drawn at a scale of 2.5.
            WorldWindowFragment.precipLegend.setScale(2.5);
            WorldWindowFragment.precipLegend.setName(WorldWindowFragment.this.getString(StringRes.legend_precip_12hr));
            CategoryLayerItem precipLegendItem = new CategoryLayerItem();
            precipLegendItem.setCategory(WorldWindowFragment.this.getString(weatherCategory));
            precipLegendItem.setKey("WorldWindowFragment_layer_category1");
            precipLegendItem.setLayer(WorldWindowFragment.precipLegend);
            WorldWindowFragment.this.categoryItems.add(precipLegendItem);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.precipLegend);
            WorldWindowFragment.floodLegend = new LegendImageLayer();
            WorldWindowFragment.floodLegend.setEnabled(false);
            WorldWindowFragment.floodLegend.imagePath = "images/flashfloodwarninglegend.png";
            WorldWindowFragment.floodLegend.setName(WorldWindowFragment.this.getString(StringRes.legend_flash_flood));
            CategoryLayerItem floodLegendItem = new CategoryLayerItem();
            floodLegendItem.setCategory(WorldWindowFragment.this.getString(hazardCategory));
            floodLegendItem.setKey("WorldWindowFragment_layer_category2");
            floodLegendItem.setLayer(WorldWindowFragment.floodLegend);
            WorldWindowFragment.this.categoryItems.add(floodLegendItem);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.floodLegend);
            WorldWindowFragment.tornadoLegend = new LegendImageLayer();
            WorldWindowFragment.tornadoLegend.setEnabled(false);
            WorldWindowFragment.tornadoLegend.imagePath = "images/tornadowarninglegend.png";
            WorldWindowFragment.tornadoLegend.setName(WorldWindowFragment.this.getString(StringRes.legend_tornado));
            CategoryLayerItem tornadoLegendItem = new CategoryLayerItem();
            tornadoLegendItem.setCategory(WorldWindowFragment.this.getString(hazardCategory));
            tornadoLegendItem.setKey("WorldWindowFragment_layer_category2");
            tornadoLegendItem.setLayer(WorldWindowFragment.tornadoLegend);
            WorldWindowFragment.this.categoryItems.add(tornadoLegendItem);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.tornadoLegend);
            WorldWindowFragment.seaSurfaceTempLegend = new LegendImageLayer();
            WorldWindowFragment.seaSurfaceTempLegend.setEnabled(false);
            WorldWindowFragment.seaSurfaceTempLegend.imagePath = "images/seasurfacetemplegend.png";
            WorldWindowFragment.seaSurfaceTempLegend
                    .setName(WorldWindowFragment.this.getString(StringRes.legend_sea_surface_temp));
            CategoryLayerItem seaSurfaceTempLegendItem = new CategoryLayerItem();
            seaSurfaceTempLegendItem.setCategory(WorldWindowFragment.this.getString(weatherCategory));
            seaSurfaceTempLegendItem.setKey("WorldWindowFragment_layer_category1");
            seaSurfaceTempLegendItem.setLayer(WorldWindowFragment.seaSurfaceTempLegend);
            WorldWindowFragment.this.categoryItems.add(seaSurfaceTempLegendItem);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.seaSurfaceTempLegend);
            WorldWindowFragment.bcFireLegend = new LegendImageLayer();
            WorldWindowFragment.bcFireLegend.setEnabled(false);
            WorldWindowFragment.bcFireLegend.imagePath = "images/CABCFireLegend.png";
            WorldWindowFragment.bcFireLegend.setName(WorldWindowFragment.this.getString(StringRes.legend_bc_fire));
            CategoryLayerItem bcFireLegendItem = new CategoryLayerItem();
            bcFireLegendItem.setCategory(WorldWindowFragment.this.getString(hazardCategory));
            bcFireLegendItem.setKey("WorldWindowFragment_layer_category2");
            bcFireLegendItem.setLayer(WorldWindowFragment.bcFireLegend);
            WorldWindowFragment.this.categoryItems.add(bcFireLegendItem);
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.bcFireLegend);
            (WorldWindowFragment.aqiWorldLinesLayer = new RenderableLayer() {
                @Override
                public void setEnabled(boolean enableLocationUpdates) {
                    // The last line layer made; its start call leaves
                    // MyApplicationEarth.enableLocationUpdates false.
                    MyApplicationEarth.enableLocationUpdates = enableLocationUpdates;
                    super.setEnabled(enableLocationUpdates);
                }
            }).setEnabled(false);
            WorldWindowFragment.aqiWorldLinesLayer.setName(WorldWindowFragment.this.getString(StringRes.layer_aqi_world_lines));
            WorldWindowFragment.layerList.addLayer(WorldWindowFragment.aqiWorldLinesLayer);
            CategoryLayerItem aqiWorldLinesItem = new CategoryLayerItem();
            aqiWorldLinesItem.setCategory(WorldWindowFragment.this.getString(locationCategory));
            aqiWorldLinesItem.setKey("WorldWindowFragment_layer_category4");
            aqiWorldLinesItem.setLayer(WorldWindowFragment.aqiWorldLinesLayer);
            WorldWindowFragment.this.categoryItems.add(aqiWorldLinesItem);
            MyApplicationEarth.aqiWorldLineLayerExists = true;
            // Preferences are read once the layers exist.
            MyApplicationEarth.getPreferences();
            // The globe class comes from the World Wind configuration key, and the model combines
            // it with layerList.
            String globeClassName = gov.nasa.worldwind.Configuration.getStringValue("gov.nasa.worldwind.avkey.GlobeClassName");
            gov.nasa.worldwind.BasicModel model = new gov.nasa.worldwind.BasicModel(
                    (gov.nasa.worldwind.globes.Globe) gov.nasa.worldwind.WorldWind.createComponent(globeClassName),
                    WorldWindowFragment.layerList);
            // From here wwd has a model, which ModelWaitTask waits for.
            worldWindow.setModel(model);
            WorldWindowFragment.this.layersCreated = true;
            // The first-run toast shows when checkFirstRun returns false.
            if (!AppPreferences.checkFirstRun()) {
                MyApplicationEarth.firstToast = true;
                Toast.makeText(WorldWindowFragment.this.getContext(), WorldWindowFragment.this.getString(StringRes.msg_first_run), 1)
                        .show();
            }
            System.currentTimeMillis();
        }

        /**
         * Must run before createLayers. It makes the given list the static layerList, replacing
         * any list from an earlier page.
         */
        public void init(WorldWindowGLSurfaceView view, LayerList list) {
            WorldWindowFragment.layerList = list;
            worldWindow = view;
        }
    }

    // Waits in the background until the globe model is available.
    static class ModelWaitTask implements Runnable {
        @Override
        public void run() {
            // Polls every 200 ms with no time limit. It ends only when the view, its model and the
            // model's globe exist.
            while (true) {
                WorldWindowGLSurfaceView view = WorldWindowFragment.wwd;
                // wwd is read again on each pass, so a newer page's view counts too.
                if (view != null && view.getModel() != null && WorldWindowFragment.wwd.getModel().getGlobe() != null) {
                    WorldWindowFragment.modelReady = true;
                    return;
                }
                try {
                    Thread.sleep(200L);
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Runs on the earthquake timer's own thread every hour, so the earthquake and HE event
     * services are called off the UI thread.
     */
    static class EarthquakeRefreshTask extends TimerTask {
        @Override
        public void run() {
            EarthquakeCloudService earthquakeCloudInterface = MyApplicationEarth.earthquakeCloudInterface;
            if (earthquakeCloudInterface != null) {
                earthquakeCloudInterface.refreshEarthquakes();
            }
            HEEventCloudService heEventCloudInterface = MyApplicationEarth.heEventCloudInterface;
            if (heEventCloudInterface != null) {
                // HE events are searched in the same pass, with a null argument.
                heEventCloudInterface.search(null);
            }
        }
    }

    /**
     * Hourly fire refresh on the fire timer's thread: the fire search is reset and the perimeter
     * service rebuilds its client before loading again.
     */
    static class FireRefreshTask extends TimerTask {
        @Override
        public void run() {
            FireCloudService fireCloudInterface = MyApplicationEarth.fireCloudInterface;
            if (fireCloudInterface != null) {
                fireCloudInterface.resetFireSearch();
            }
            FirePerimeterCloudService firePerimeterCloudInterface = MyApplicationEarth.firePerimeterCloudInterface;
            if (firePerimeterCloudInterface != null) {
                firePerimeterCloudInterface.initRetrofit();
                MyApplicationEarth.firePerimeterCloudInterface.startLoading();
            }
        }
    }

    /**
     * Hourly volcano refresh on its own timer thread.
     */
    static class VolcanoRefreshTask extends TimerTask {
        @Override
        public void run() {
            VolcanoCloudService volcanoCloudInterface = MyApplicationEarth.volcanoCloudInterface;
            if (volcanoCloudInterface != null) {
                volcanoCloudInterface.refresh();
            }
        }
    }

    /**
     * Hourly virus refresh. It checks the virus flag again on each run.
     */
    static class VirusRefreshTask extends TimerTask {
        @Override
        public void run() {
            if (MyApplicationEarth.enableVirus) {
                VirusPointsCloudService virusPointsCloudInterface = MyApplicationEarth.virusPointsCloudInterface;
                if (virusPointsCloudInterface != null) {
                    virusPointsCloudInterface.buildRequest();
                    MyApplicationEarth.virusPointsCloudInterface.reloadAll();
                }
            }
        }
    }

    // Marks the periodically updated image layers as expired so they are fetched again.
    static class LayerExpiryTask extends TimerTask {
        /**
         * Runs every 15 minutes on the expiry timer's thread and covers the same layers as the
         * first-start pass except the two marble layers.
         */
        @Override
        public void run() {
            Layer nexRad = WorldWindowFragment.nexRadLayer;
            if (nexRad != null) {
                nexRad.setExpiryTime(System.currentTimeMillis());
            }
            Layer goesVisible = WorldWindowFragment.goesVisibleLayer;
            if (goesVisible != null) {
                goesVisible.setExpiryTime(System.currentTimeMillis());
            }
            Layer goesIr = WorldWindowFragment.goesIrLayer;
            if (goesIr != null) {
                goesIr.setExpiryTime(System.currentTimeMillis());
            }
            ExpiringLayer airTempWms = WorldWindowFragment.airTempWmsLayer;
            if (airTempWms != null) {
                airTempWms.setExpiryTime(System.currentTimeMillis());
            }
            ExpiringLayer seaSurfaceTemp = WorldWindowFragment.seaSurfaceTempLayer;
            if (seaSurfaceTemp != null) {
                seaSurfaceTemp.setExpiryTime(System.currentTimeMillis());
            }
            Layer auxiliary = WorldWindowFragment.auxiliaryLayer;
            if (auxiliary != null) {
                auxiliary.setExpiryTime(System.currentTimeMillis());
            }
            Layer viirs = WorldWindowFragment.viirsLayer;
            if (viirs != null) {
                viirs.setExpiryTime(System.currentTimeMillis());
            }
            Layer bcFires = WorldWindowFragment.bcFiresLayer;
            if (bcFires != null) {
                bcFires.setExpiryTime(System.currentTimeMillis());
            }
            Layer bcFirePerimeter = WorldWindowFragment.bcFirePerimeterLayer;
            if (bcFirePerimeter != null) {
                bcFirePerimeter.setExpiryTime(System.currentTimeMillis());
            }
            ExpiringLayer precip12 = WorldWindowFragment.precip12Layer;
            if (precip12 != null) {
                precip12.setExpiryTime(System.currentTimeMillis());
            }
            ExpiringLayer precip24 = WorldWindowFragment.precip24Layer;
            if (precip24 != null) {
                precip24.setExpiryTime(System.currentTimeMillis());
            }
            ExpiringLayer drought = WorldWindowFragment.droughtLayer;
            if (drought != null) {
                drought.setExpiryTime(System.currentTimeMillis());
            }
            ExpiringLayer cloudRadiation = WorldWindowFragment.cloudRadiationLayer;
            if (cloudRadiation != null) {
                cloudRadiation.setExpiryTime(System.currentTimeMillis());
            }
            ExpiringLayer extraWms = WorldWindowFragment.extraWmsLayer;
            if (extraWms != null) {
                extraWms.setExpiryTime(System.currentTimeMillis());
            }
            Layer cycloneTrack = WorldWindowFragment.cycloneTrackLayer;
            if (cycloneTrack != null) {
                cycloneTrack.setExpiryTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * The host implements this interface; onAttach fails with a ClassCastException otherwise.
     */
    public interface ViewLanguageListener {
        void updateViewLanguage();
    }

    // Pushes the playback progress to the seek bar and time label until the animation stops.
    static class ProgressUpdater implements Runnable {
        /**
         * Set when the loop ends and cleared again on exit, so the same object could run again.
         */
        public boolean done = false;
        /**
         * Milliseconds between updates.
         */
        int interval = 500;
        int count = 0;

        @Override
        public void run() {
            // Each pass reads the elapsed time, posts one UI update and sleeps for interval.
            while (!this.done) {
                // Ends as soon as a stop is requested or the animator is no longer running, so the
                // looper must already be running when the thread starts.
                if (NavigationState.stopRequested || !NavigationState.animator.isRunning()) {
                    this.done = true;
                    break;
                }
                // elapsed is formatted on this thread, while the static elapsedTime is read again
                // when the posted update runs.
                String elapsed = WorldWindowFragment.formatTime(WorldWindowFragment.elapsedTime = WorldWindowFragment.navigationState
                        .getElapsedTime(NavigationState.playbackStart));
                // Views are changed only on the UI thread; the static activity must still be set.
                WorldWindowFragment.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Format format = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                        // The bar position is elapsed time over progressStep, using integer
                        // division: 12,345 ms with a 200 ms step gives 61.
                        WorldWindowFragment.seekBar
                                .setProgress((int) (WorldWindowFragment.elapsedTime / WorldWindowFragment.progressStep));
                        // State 4 shows the playback date from currentTime; other states show
                        // minutes and seconds since the start.
                        if (WorldWindowFragment.navigationState.state == 4) {
                            String date = format.format(Long.valueOf(WorldWindowFragment.currentTime));
                            WorldWindowFragment.timeText.setText(date);
                        } else {
                            WorldWindowFragment.timeText.setText(elapsed);
                        }
                    }
                });
                try {
                    Thread.sleep(this.interval);
                } catch (InterruptedException e) {
                    this.done = true;
                }
            }
            // Cleared so a later run starts with the loop open.
            this.done = false;
        }
    }
}
