/*
 * Downloads volcano locations from a JSON web feed on a background thread, turns each entry into a
 * map label on a WorldWind layer, and finds the nearest volcano to points of interest and to the
 * user's position. refresh() rebuilds the request from MyApplicationEarth.volcanoFeedUrl and
 * starts a VolcanoFetchTask. That task fills the static waypoints list through fetchVolcanos() and
 * hands it to loadResults(), which marks, shows and routes. Fetch failures set status and failed,
 * and they call refresh() again while retryCount allows. attach() must supply worldView before a
 * fetch finishes, because the nearest-volcano search reads the globe from it. Static fields such
 * as waypoints, api, loaded and failed are shared by every instance.
 */
package app.airquality;

import android.os.Handler;
import android.os.SystemClock;

import earth.view.WorldWindowFragment;

import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.ixmetra.data.Settings;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import geom.Angle;

import app.gpx.LabelStyle;
import app.gpx.Waypoint;

import app.scalebar.HazardStatusLayer;

import geom.Position2;

import layers.RenderableLayer;

import app.icon.DistanceIconLayer;
import app.icon.MyIcons;

import config.AppConfig;
import gov.nasa.worldwind.render.Path;
import geom.LatLon;
import tracks.LineBuilder;

import app.preferences.LocationSettings;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import ixmetra.MyApplicationEarth;
import ixmetra.data.ServiceStatus;
import ixmetra.data.volcano.Example;
import ixmetra.data.volcano.Item;

public class VolcanoCloudService {

	Settings 						settings;

	static AppConfig 				log = AppConfig.getInstance();
	WorldWindowGLSurfaceView 		worldView;
	RenderableLayer             	layer;

	gov.nasa.worldwind.util.NetworkCheckThread     daemonThread;
	protected Thread 				thread;

	public static Date 				requestDate;
	HazardStatusLayer 				statusLabel;
	public static String 			serviceUrl;
	/**
	 * Counts failed or empty fetches in a row; only a response that has at least one item sets it
	 * back to 0.
	 */
	int 							retryCount = 0;
	int 							maxRetryCount = 3;
	/**
	 * Number of labels marked by the last markPoints() call that got a non-empty list.
	 */
	public  int 					markedCount = 0;
	public  ServiceStatus			status = new ServiceStatus();
	long 							startTime = 0;
	long 							endTime = 0;
	int 							pending = 0;
	com.google.gson.Gson 							jsonParser = new com.google.gson.Gson();
	protected AtomicBoolean 		active = new AtomicBoolean(true);
	File 							cacheFile;

	/**
	 * highlightAbove() compares against this with >=, so a value of exactly 50 is highlighted.
	 */
	public static double			highlightThreshold = 50;

	public static AtomicBoolean 	stopFlag = new AtomicBoolean(false);
	boolean 						initialized = false;
	OkHttpClient 							client;
	Handler 						handler = new Handler();
	public static boolean 			loaded = false;
	public static boolean 			busy = false;
	public static boolean 			failed = false;
	public static Position2 		origin = null;
	public static Request 				api = null;
	ArrayList 						results = new ArrayList();
	public static int 				batchSize = 50;
	/**
	 * Raw list of LabelStyle entries; refresh() swaps in an empty list, and the fetch thread
	 * assigns its result when it finishes.
	 */
	public static ArrayList 		waypoints = new ArrayList<>();
	Waypoint 						startPoint;

	/**
	 * Holds one nearest-volcano search; configure() must run before run(), which reads origin,
	 * waypoints and start.
	 */
	public class ShortestPathRequest {
		public Position2 			 destination = null;
		Position2 					 origin;
		LabelStyle 					 nearest = null;
		boolean 					 fromStart = false;
		Waypoint 				 	 start;

		ArrayList 					 waypoints;

		/**
		 * A null start keeps the field's current value, which is null on a new request; a null
		 * list becomes an empty one, so run() finds nothing.
		 */
		private void configure(boolean fs, Waypoint start, Position2 origin, ArrayList gpxWayPointList) {

			if (start != null)
				this.start = start;
			this.origin = origin;
			if (gpxWayPointList != null)
				this.waypoints = gpxWayPointList;
			else
				this.waypoints = new ArrayList<Waypoint>();
			this.fromStart = fs;
		}

		/**
		 * Finds the volcano nearest to origin (none farther than the range limit while it is on),
		 * gives start its distance and bearing, and draws the line to it.
		 */
		void run() {
			// Starting at MAX_VALUE makes the first volcano always win; with an empty list nearest
			// stays null and run() returns early.
			double distance = Double.MAX_VALUE;
			for (Object volcano : waypoints) {
				// The great-circle angle in radians times the globe radius gives an arc length,
				// e.g. 0.01 rad on a 6,371,000 m radius is 63,710 m.
				double d = LatLon.greatCircleDistance(origin, ((LabelStyle) volcano).anchor).radians * worldView.getModel().getGlobe().getRadius();
				if (d < distance) {
					distance = d;
					nearest = (LabelStyle) volcano;
				}
			}
			// Turns the limit into metres: 100 gives 160,900 with imperial units and 100,000
			// otherwise.
			double range = MyApplicationEarth.rangeLimit * 1000.0 * (MyApplicationEarth.isImperialUnit() ? 1.609 : 1);
			// && binds tighter than ||, so it returns when nothing was found, or when the limit is
			// on and the nearest volcano lies beyond it.
			if (nearest == null || MyApplicationEarth.useRangeLimit && distance > range)
				return;
			destination = nearest.anchor;
			start.extensions.distance = String.valueOf(distance);
			// The azimuth can be negative; adding 360 and taking mod 360 maps it into 0 to 360,
			// e.g. -90 becomes 270.
			start.extensions.scale = String.valueOf((LatLon.greatCircleAzimuth(origin, destination).degrees + 360) % 360);
			// Distance and bearing are stored either way; only the line drawing depends on
			// VolcanoMasterSync().
			if (MyApplicationEarth.VolcanoMasterSync()) {
				Path path = new Path();
				path.setAltitudeMode("gov.nasa.worldwind.avkey.ClampToGround");
				path.setFollowTerrain(true);
				ArrayList positions = new ArrayList();
				positions.add(origin);
				positions.add(destination);
				new LineBuilder(worldView, WorldWindowFragment.volcanoLinesLayer, path, log).setPositions(positions);
				// Keeps the line layer's visibility in step with the volcano layer.
				WorldWindowFragment.volcanoLinesLayer.setEnabled(layer.isEnabled());
			}
		}
	}

	/**
	 * Stores the cache file and calls initClient(), which also starts the network-check worker.
	 */
	public VolcanoCloudService(String service, File cacheFile) {
		// serviceUrl is static and shared by every instance; the fetch uses volcanoFeedUrl.
		this.serviceUrl = "https://www.ngdc.noaa.gov/hazel/hazard-service/api/v1/volcanolocs";

		this.cacheFile = cacheFile;
		initClient();
	}

	/**
	 * Sets the status name, replaces the network-check worker, and builds an OkHttp client without
	 * a cache that has 10 s connect and 22 s read timeouts.
	 */
	private void initClient() {
		status.name = "Volcano Cloud Service";
		resetWorker(true);
		SSLContext SC = null;
		try {
			SC = SSLContext.getInstance("TLS");
		} catch (NoSuchAlgorithmException e) { }
		try {
			SC.init(null, null, null);
		} catch (KeyManagementException e) { }
		client =
			new OkHttpClient.Builder()
				.cache(null)
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(22, TimeUnit.SECONDS)
				.build();
	}

	static class TrustAllManager implements X509TrustManager {
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) {
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}

	/**
	 * Clears both flags before fetching so that readers see no finished load while it runs;
	 * loadResults(true) then runs on this same background thread.
	 */
	class VolcanoFetchTask implements Runnable {
		@Override
		public void run() {
			failed = false;
			loaded = false;
			waypoints = fetchVolcanos();
			loadResults(true);
		}
	}

	/**
	 * Needs requestDate and api to be set first, which refresh() does. Every failure path returns
	 * the empty list, never null.
	 */
	private ArrayList fetchVolcanos() {
		status.name = "Volcano Cloud Service";
		String 	jsonData = null;
		Example   example = null;
		Response  response = null;
		ArrayList list = new ArrayList();
		DateFormat   df    = new SimpleDateFormat("MMM dd HH:mm:ss");
		status.requestTime = df.format(requestDate);

		try {
			System.nanoTime();
			// execute() blocks this thread; a network error or a timeout lands in the catch below.
			response = client.newCall(api).execute();
			System.nanoTime();
			jsonData = response.body().string();
			response.body().close();
		} catch(Exception ex) {
			System.out.println("debug VolcanoCloudService.executex ex:"+ex);
			status.errorMessage = ex.getMessage();
			status.status = 3;
			// All failure paths share retryCount, so with maxRetryCount 3 at most four retries
			// start before a fetch with items resets it (counts 0 to 3 pass this check). Each
			// retry is a refresh() that starts another fetch thread.
			if (retryCount <= maxRetryCount) {
				retryCount++;
				this.refresh();
			}
			failed = true;
			return list;
		}
		// Only 404 and 500 are treated as errors here; any other code, e.g. 503, still goes on to
		// parsing the body.
		if (response != null && !(response.code() == 404 || response.code() == 500)) {

			try {
				example = (Example) jsonParser.fromJson(jsonData, Example.class);
			} catch (Exception ex) {
				System.out.println("debug FireCloudService.executex() ex:" + ex);
				status.errorMessage = ex.getMessage();
				status.status = 3;
				failed = true;
				if (retryCount <= maxRetryCount) {
					retryCount++;
					this.refresh();
				}
				return list;
			}

			if (example == null) {
				failed = true;
				if (retryCount <= maxRetryCount) {
					retryCount++;
					this.refresh();
				}
				return list;
			}

			// An empty item list counts toward retries, yet status below still becomes 1 with
			// requestSize 0.
			if (example.getItems() == null || example.getItems().size() == 0) {
				if (retryCount <= maxRetryCount) {
					retryCount++;
					this.refresh();
				}
			}
			else retryCount = 0;

			if(example.getItems() != null) {
				List<Item> incidents = example.getItems();
				status.status = 1;
				status.requestType = "Volcanos";
				status.requestSize = incidents.size();
				for (int i = 0; i< incidents.size();i++) {

					String 	name = example.getItems().get(i).getName();
					double 	lat = example.getItems().get(i).getLatitude();
					double 	lng = example.getItems().get(i).getLongitude();
					String 	note = example.getItems().get(i).getLocation()+","+example.getItems().get(i).getCountry();
					String  note2 = example.getItems().get(i).getMorphology();

					double 	alt = 0;
					try {
						// If the elevation lookup throws, the label keeps altitude 0.
						alt = worldView.getModel().getGlobe().getElevation(Angle.fromDegreesLatitude(lat), Angle.fromDegreesLongitude(lng));
					} catch (Exception xx) {}

					LabelStyle label = new LabelStyle(name.toCharArray(), (float) lat, (float) lng, (float) alt);
					label.note = note.toCharArray();

					// Skip entries without a morphology
					if (note2 != null && !note2.equals("null")) {
						list.add(label);
					}
				}
			}

		} else {
			if (response != null)
				status.errorMessage = "Response error="+response.code();
			else
				status.errorMessage = "Response is null";
			status.status = 3;
			failed = true;
			if (retryCount <= maxRetryCount) {
				retryCount++;
				this.refresh();
			}
		}
		return list;
	}

	/**
	 * A DistanceIconLayer is highlighted when its minimum distance is >= magnitude. A MyIcons
	 * label is highlighted when its commentBuffer, parsed as a number, is >= magnitude, so with 50
	 * the value "49.5" stays unhighlighted. Returns true if any item matched.
	 */
	private boolean highlightAbove(double magnitude) {
		boolean foundone = false;

		for (Object s : layer.getRenderables()) {
			if (s instanceof DistanceIconLayer) {
				DistanceIconLayer dil = ((DistanceIconLayer) s);
				if (dil.getMinimumDistance() != null) {
					boolean hit = dil.getMinimumDistance() >= magnitude;
					if (hit) {
						dil.getAttributes().setHighlighted(true);
						foundone = true;
					} else
						dil.getAttributes().setHighlighted(false);

					// Icons below the threshold are hidden, not just unhighlighted; those with no
					// minimum distance are left as they are.
					dil.setEnabled(hit);
				}
			}

			MyIcons mi = ((s instanceof MyIcons) ? (MyIcons)s : null);

			for (int i = 0; i < mi.icons.size(); i++) {
				if (((LabelStyle) mi.icons.get(i)).commentBuffer != null) {
					boolean hit = (Double.valueOf(String.valueOf(((LabelStyle) mi.icons.get(i)).commentBuffer))) >= magnitude;

					if (hit) {
						((LabelStyle) mi.icons.get(i)).highlighted = true;
						foundone = true;
					} else {
						((LabelStyle) mi.icons.get(i)).highlighted = false;
					}
				}
			}
		}
		return foundone;
	}

	/**
	 * Replaces everything on the layer with the one MyIcons group, applies the current threshold
	 * again, and redraws.
	 */
	public void showLayer(MyIcons list) {

		if (layer == null) return;
		layer.removeAllRenderables();
		layer.addRenderable(list);
		this.highlightAbove(highlightThreshold);
		WorldWindowFragment.wwd.redraw();
	}

	/**
	 * FORCE_NETWORK skips any HTTP cache; the request goes into the static api used by every
	 * fetch.
	 */
	public void buildClient() {

		Request.Builder reqbuilder = new Request.Builder()
			.url(MyApplicationEarth.volcanoFeedUrl)
			.get()
			.cacheControl(okhttp3.CacheControl.FORCE_NETWORK);
		api = reqbuilder.build();
	}

	/**
	 * Wraps the position in a Waypoint named after the device and runs the nearest search. It
	 * always returns true, and a null position skips the search.
	 */
	public boolean routeFrom(Position2 org) {

		this.initialized = true;
		if (org != null) {
			startPoint = new Waypoint( String.valueOf(0),
			                         LocationSettings.getDeviceName(),"",
			                         org.latitude.degrees, org.longitude.degrees, 0,0,0.0,"")	;
			computeShortest(startPoint, true);
		}
		return true;
	}

	/**
	 * Synchronized so that searches on this instance run one at a time. Results are written into
	 * the given Waypoint's extensions.
	 */
	public synchronized void computeShortest(Waypoint origin, boolean fromStart) {

		ShortestPathRequest spr = new ShortestPathRequest();
		Position2 P = new Position2();

		P.setLatLon((float) origin.getLatitude(), (float) origin.getLongitude());
		// With no waypoints, spr.waypoints stays null, so run() is skipped and only the redraw
		// happens.
		if (VolcanoCloudService.this.waypoints != null && VolcanoCloudService.this.waypoints.size() > 0)
			spr.configure(fromStart, origin, P, VolcanoCloudService.this.waypoints);
		else {
			System.out.println("FireCloudService.getShortest() gpxWayPointList may be null or gpxWayPointList.size too small expect over 100 was:" + VolcanoCloudService.this.waypoints.size());
		}
		if (spr.waypoints != null)
			spr.run();

		WorldWindowFragment.wwd.redraw();
	}

	/**
	 * Sets every label to size 16, marked and highlighted, then shows them; an empty list leaves
	 * the layer unchanged and markedCount at 0.
	 */
	public void markPoints(ArrayList lc) {

		markedCount = 0;
		if (lc.size() > 0) {
			for (int i = 0; i < lc.size(); i++) {
				((LabelStyle) lc.get(i)).size = 16;
				((LabelStyle) lc.get(i)).marked = true;
				((LabelStyle) lc.get(i)).highlighted = true;
				markedCount++;
			}
			this.showLayer(new MyIcons(worldView, "gov.nasa.worldwind.avkey.ClampToGround", lc, ""));
		}
	}

	/**
	 * VolcanoFetchTask passes true, so the POI loop runs only when VolcanoMasterSync() is true.
	 * Each POI gets its own nearest-volcano search.
	 */
	public void loadResults(boolean includesPoi) {
		if (waypoints.size() > 0 ) {
			loaded = true;
			MyApplicationEarth.volcanosLoaded = true;
			if (MyApplicationEarth.VolcanoMasterSync() || !includesPoi)
				for (int k = 0; k< MyApplicationEarth.poiList.size(); k++) {
					Waypoint w = MyApplicationEarth.poiList.get(k);
					Position2 p = new Position2();
					p.setLocation(Angle.fromDegrees((float) w.getLatitude()), Angle.fromDegrees((float) w.getLongitude()));
					computeShortest(w, false);
				}
		}
		// markPoints() runs even with no waypoints, but then it changes nothing.
		if (WorldWindowFragment.volcanoLayer != null) {
			markPoints(waypoints);
			if (WorldWindowFragment.mapHazardDialog != null)
				WorldWindowFragment.mapHazardDialog.reloadData();
		}

		// Without a status label, the GPS wait and the user route are skipped.
		if (statusLabel == null)
			return;
		if (waypoints.size() > 0) {
			Position2 userPosition = null;

			// Poll the GPS until a position arrives or the poll limit is reached
			for (int i = 0; ; i++) {
				userPosition = MyApplicationEarth.gpsController.getLocationSource().lastPosition;
				SystemClock.sleep(200);
				// Each pass reads the position and then sleeps 200 ms. With a limit of 10 there
				// are at most 11 passes, about 2.2 s, and all of them block the fetch thread. If
				// no fix arrives, routeFrom() receives null.
				if (userPosition != null || i == MyApplicationEarth.gpsController.getMaxAttempts())
					break;
			}
			if ( MyApplicationEarth.VolcanoMasterSync() && WorldWindowFragment.gpsLayer != null && WorldWindowFragment.gpsLayer.isEnabled()) {
				this.routeFrom(userPosition);
			}
		}
	}

	public void attach(WorldWindowGLSurfaceView wwd, Settings settings)
	{
		this.worldView = wwd;
		this.settings = settings;
	}

	/**
	 * Shows the range limit as "Unlimited " or as a number with mi or km, resets the shared state,
	 * and starts a new fetch thread. A failed fetch also calls this from its own thread.
	 */
	public void refresh()
	{
		if (WorldWindowFragment.locationTextLayer != null && !MyApplicationEarth.useRangeLimit)
			WorldWindowFragment.locationTextLayer.setRangeLimit("Unlimited ");
		else if (WorldWindowFragment.locationTextLayer != null) {
			if (MyApplicationEarth.isImperialUnit())
				WorldWindowFragment.locationTextLayer.setRangeLimit(MyApplicationEarth.rangeLimit + "mi");
			else
				WorldWindowFragment.locationTextLayer.setRangeLimit(MyApplicationEarth.rangeLimit + "km");
		}
		// The shared lists are emptied before the new thread starts, so readers may briefly see no
		// waypoints. A new waypoints list leaves the old one whole for a search still reading it.
		loaded = false;
		results.clear();
		waypoints = new ArrayList<>();
		VolcanoCloudService.requestDate = new Date();
		// The request is rebuilt on each refresh so that api matches the current volcanoFeedUrl.
		buildClient();
		Thread t = new Thread(new VolcanoFetchTask());
		t.start();
	}

	public void setLayer(RenderableLayer dl) {
		layer = dl;
	}

	public void setStatusLabel(HazardStatusLayer label) {
		statusLabel = label;
	}

	/**
	 * true interrupts any current worker and starts a new one; false interrupts it and drops the
	 * reference.
	 */
	public void resetWorker(boolean reset)
	{
		if (reset)
		{
			if (thread != null)
				thread.interrupt();
			thread = startWorker();
		}
		else
		{
			if (thread != null)
				thread.interrupt();
			thread = null;
		}
	}

	/**
	 * The daemon flag keeps this thread from holding the process open; it shares this instance's
	 * active flag and the static stopFlag.
	 */
	protected gov.nasa.worldwind.util.NetworkCheckThread startWorker()
	{
		daemonThread = new gov.nasa.worldwind.util.NetworkCheckThread(active,  stopFlag, null);
		daemonThread.setDaemon(true);
		daemonThread.start();
		return daemonThread;
	}
}
