/*
 * Downloads radiation readings from a feed URL and shows them on a World Wind globe as markers.
 * For each point of interest, and for the user's position, it also draws a line to the nearest
 * reading. reset() clears the previous lines and state, stamps startTime and starts a FetchTask
 * thread. That thread fetches and parses the feed into LabelStyle markers, classifies them into
 * display layers, rebuilds the icon overlay and asks RouteTask to find nearest readings. Static
 * fields such as worldView, threshold, matchCount, dataLoaded and hasError are shared across
 * instances. initialize() and setLayer() should run before reset(), because fetching and drawing
 * use worldView without checking it.
 */
package app.airquality;

import android.os.Handler;
import android.os.SystemClock;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.gpx.LabelStyle;
import app.gpx.Waypoint;
import app.icon.MyIcons;
import app.preferences.LocationSettings;
import app.scalebar.HazardStatusLayer;
import com.google.gson.Gson;
import config.AppConfig;
import earth.view.WorldWindowFragment;
import geom.Position2;
import tracks.ClosestWaypointFinder;
import tracks.LineBuilder;

import com.ixmetra.Jlib.GenericMessage.Message;
import com.ixmetra.data.Settings;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.render.Path;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;

import ixmetra.MyApplicationEarth;
import ixmetra.data.Safecast;
import ixmetra.data.ServiceStatus;

public class AirQualityCloudService {
	/**
	 * Set by initialize(); used for elevation lookups, icon creation and redraws.
	 */
	public static WorldWindowGLSurfaceView worldView = null;
	/**
	 * Rebuilt by buildRequest() before every fetch.
	 */
	public static Request request = null;
	public static AtomicBoolean interruptFlag = new AtomicBoolean(false);
	static Cache httpCache = null;
	/**
	 * errorCount rises only while it is at most maxErrors, so it stops at 4.
	 */
	int errorCount = 0;
	int maxErrors = 3;
	/**
	 * name is set in initClient(); status, requestType and requestSize are set after a successful
	 * parse, and FetchTask later overwrites requestSize with the kept-marker count.
	 */
	public ServiceStatus status = new ServiceStatus();
	/**
	 * Stamped by reset(); RouteTask formats it into each target's lastUpdated.
	 */
	public static Date startTime = null;
	long fetchStartMillis = 0;
	long fetchEndMillis = 0;
	public static boolean dataLoaded = false;
	public static boolean hasError = false;
	int retryCount = 0;
	/**
	 * Written by RouteTask with the nearest qualifying reading, or null when none was found.
	 */
	public Position2 nearestPoint = null;
	public static double savedLatitude = 0;
	public static double savedLongitude = 0;
	public static int matchCount = 0;
	/**
	 * Minimum reading used for bolding icons, counting matches and choosing the nearest marker.
	 */
	public static float threshold = 0.01f;
	Gson gson = new Gson();
	OkHttpClient httpClient = null;
	gov.nasa.worldwind.util.NetworkCheckThread worker;
	protected AtomicBoolean running = new AtomicBoolean(true);
	float minMagnitude = 0f, maxMagnitude = 0f;
	/**
	 * Holds the LabelStyle markers from the latest fetch; calculateRoute() searches this list.
	 */
	public ArrayList locations = new ArrayList();

	Settings settings;
	static AppConfig defaultAttributes = AppConfig.getInstance();
	layers.RenderableLayer layer = null;
	HazardStatusLayer rangeLabel = null;
	Waypoint userLocation = null;
	String statusText = null;
	double lastDistance = 0;
	/**
	 * A no-argument Handler binds to the constructing thread's Looper, so the service must be
	 * built on a thread that has one.
	 */
	Handler handler = new Handler();
	protected Thread updateThread;

	boolean locationSet = false;
	File cacheDir;

	/**
	 * cacheDir is stored first because initClient() builds the HTTP Cache from it.
	 */
	public AirQualityCloudService(String historicalDatasetName, File cacheDir) {
		this.cacheDir=cacheDir;
		initClient();
	}
	/**
	 * Walks every MyIcons renderable on the layer, parses each icon's commentBuffer as a number
	 * and bolds the icon when it is at or above usermag. For example, a value of 0.25 with usermag
	 * 0.01 becomes bold. Icons without a buffer are logged and left unchanged. The result is
	 * always false.
	 */
	private boolean applyMagnitudeFilter(double usermag) {
		for (Object renderable : layer.getRenderables()) {
			if (renderable instanceof MyIcons) {
				MyIcons icons = (MyIcons) renderable;
				int iconCount = icons.icons.size();
				for (int r = 0; r < iconCount; r++) {
					if(((LabelStyle) icons.icons.get(r)).commentBuffer!=null) {
						// A buffer that is not numeric throws NumberFormatException out of the
						// whole walk.
						if (Double.valueOf(String.valueOf(((LabelStyle) icons.icons.get(r)).commentBuffer)) >= usermag) {
							((LabelStyle) icons.icons.get(r)).bold = true;

						} else {
							((LabelStyle) icons.icons.get(r)).bold = false;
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
	 * Runs the HTTP call synchronously on the calling thread. It decodes a Message envelope, then
	 * parses the envelope's first data string a second time as an array of Safecast records. Only
	 * records with a value become markers. A failed call leaves response null, which falls through
	 * to the hasError branch.
	 */
	private ArrayList fetchRadiationData() {
		ArrayList vecLocations = new ArrayList();

		long start = System.currentTimeMillis();
		buildRequest();
		Response response = null;
		String resultSet = null;
		String jsonString = null;
		try {
			start=System.currentTimeMillis();
			response = httpClient.newCall(request).execute();
			jsonString = response.body().string();
			// The payload arrives as a JSON string inside the envelope, which is why it is parsed
			// twice.
			resultSet = ((Message) gson.fromJson(jsonString, Message.class)).getData()[0];

			start=System.currentTimeMillis();
			// string() has already read the whole body, so the body can be closed here.
			response.body().close();
		} catch (Exception ex) {
			System.out.println("debug USAAirqualityPM25CloudService.executesusa0() ex:"+ex);
			if(errorCount<=maxErrors) {
				errorCount++;
			}
			ex.printStackTrace();
		}
		long stop = System.currentTimeMillis();
		// Parsing proceeds only when a response exists and its code() is neither 404 nor 500.
		// Otherwise hasError is set and the list stays empty.
		if (response != null && response.code() != 404 && response.code() != 500) {
			Safecast[] radiationData = null;
			try	{
				radiationData = (Safecast[]) gson.fromJson(resultSet, Safecast[].class);
			} catch (Exception ex) {
				System.out.println(" debug RadiationMonitoringCloudService.executex() ex:"+ex);
				hasError = true;
				if(errorCount<=maxErrors) {
					errorCount++;
				}
				return vecLocations;
			}
			// Gson yields null for null input, which is what happens when resultSet was never set.
			// That case returns an empty list with hasError set.
			if (radiationData == null) {
				hasError = true;
				return vecLocations;
			}
			// An empty array still counts toward errorCount, but processing continues and returns
			// an empty list.
			if(radiationData.length==0) {
				if(errorCount<=maxErrors) {
					errorCount++;
				}
			}
			status.status = 1;
			status.requestType = "Radiation Monitors";
			status.requestSize = radiationData.length;

			// Records with a null value are skipped, so the list can be shorter than requestSize.
			for (int r = 0; r < radiationData.length; r++) {
				String name= (String) radiationData[r].location_name;
				Double value= radiationData[r].value;
				if (value == null) {
					continue;
				}
				Date date= radiationData[r].captured_at;

				double latitude= radiationData[r].latitude;
				double longitude= radiationData[r].longitude;

				// The marker altitude is taken from the globe's terrain elevation at the reading's
				// position.
				double elevation = worldView.getModel().getGlobe().getElevation(geom.Angle.fromDegreesLatitude(latitude), geom.Angle.fromDegreesLongitude(longitude));
				System.out.println("debug RadiationMonitoringCloudService.execute() user_id/device_id/value/lat/lng:"+
						radiationData[r].user_id+"/"+
						radiationData[r].device_id+"/"+
						radiationData[r].value+"/"+latitude+"/"+longitude);

				// The reading's value serves as the marker text, and the coordinates are narrowed
				// to float.
				LabelStyle location = new LabelStyle(String.valueOf(value).toCharArray(), (float) latitude,(float) longitude, (float)elevation);


				String symbolBuf=String.valueOf(value);
				location.symbolBuffer = symbolBuf.toCharArray();
				// Every record that has a value needs captured_at; a null date throws here.
				location.timestamp = date.getTime();
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
				location.textBuffer = date.toString().toCharArray();
				// commentBuffer holds the value as text, and the filters, classifier and route
				// search parse it back into a number.
				location.commentBuffer = String.valueOf(value).toCharArray();
				vecLocations.add(location);
			}

			System.out.println("debug RadiationMonitoringCloudServiceTask.executeRequest() vecLocations.size():"+vecLocations.size());

		} else {
			hasError = true;
		}
		return vecLocations;
	}

	/**
	 * Replaces everything on the marker layer with the single icon set, then re-applies bolding at
	 * the current threshold before redrawing.
	 */
	public void updateOverlay(MyIcons icons) {
		if (this.layer == null) {
			return;
		}
		this.layer.removeAllRenderables();
		this.layer.addRenderable(icons);
		applyMagnitudeFilter(threshold);
		worldView.redraw();
	}
	/**
	 * max-stale of 60*60*24 = 86400 seconds accepts cached responses up to one day stale.
	 */
	public void buildRequest() {
		request = new Request.Builder().
				header("Cache-Control", "max-stale=" + (60 * 60 * 24)).
				url(MyApplicationEarth.radiationFeedUrl).get().build();
	}

	/**
	 * Wraps the position in a Waypoint named after the device and routes to it with status updates
	 * on. A null position only sets locationSet. The result is always true.
	 */
	public boolean updateUserLocation(Position2 position) {
		locationSet = true;
		if (position != null) {
			userLocation = new Waypoint("0", LocationSettings.getDeviceName(), "", position.latitude.degrees, position.longitude.degrees, 0, 0, 0d,"");
			calculateRoute(userLocation, true);
		}
		return true;
	}
	/**
	 * Synchronized, so route searches and line drawing from different threads run one at a time.
	 * The method does nothing while no markers are loaded.
	 */
	public synchronized void calculateRoute(Waypoint waypoint, boolean updateStatus) {

		RouteTask routeTask = new RouteTask();

		Position2 pos = new Position2();
		pos.setLatLon((float) waypoint.getLatitude(), (float) waypoint.getLongitude());
		if( locations.size()>0) {
			routeTask.configure(updateStatus, waypoint, pos, locations);
			// runs on the calling thread
			new Thread(routeTask).run();
		}
	}

	/**
	 * Starts the network-check worker, prepares a TLS context with the platform defaults and
	 * creates a 10 MiB (10,485,760-byte) cache in cacheDir. It then builds the HTTP client with a
	 * 2 s connect timeout and a 20 s read timeout.
	 */
	public void initClient() {
		status.name = "Radiation Cloud Service";
		setWorkerRunning(true);
		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("TLS");
		} catch (NoSuchAlgorithmException ex1) {
		}

		try {
			// default trust managers of the platform
			sslContext.init(null, null, null);
		} catch (KeyManagementException ex) {
		}
		int cacheSize = 10 * 1024 * 1024; // 10 MiB
		httpCache = new Cache(cacheDir, cacheSize);

		OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder().cache(null);

		httpClient = okHttpClient.connectTimeout(2, TimeUnit.SECONDS).
				readTimeout(20, TimeUnit.SECONDS).
				build();

	}

	/**
	 * Sorts each marker into a display layer and label by its value and counts the matches. It
	 * then rebuilds the overlay and re-routes every point of interest.
	 */
	public void classifyAirQuality(ArrayList locations) {
		matchCount = 0;
		if (locations.size() > 0) {
			for (int y = 0; y < locations.size(); y++) {
				if (locations.get(y) == null || ((LabelStyle) locations.get(y)).commentBuffer.equals("")) {
					continue;
				}
				float aqi = Float.parseFloat(String.valueOf(((LabelStyle) locations.get(y)).commentBuffer));
				((LabelStyle) locations.get(y)).layer = 1;
				// Values below 100 go to layer 0 with no new text. Values from 100 up to but not
				// including 500 map to code 2, and values of 500 or more map to code 6. For
				// example, 250 maps to 2, and 40 maps to layer 0.
				if (aqi < 100) {
					aqi = 0;
					((LabelStyle) locations.get(y)).layer = 0;
				} else if (aqi >= 100 && aqi < 500) {
					aqi = 2;
				}   else if (aqi >= 500) {
					aqi = 6;
				}
				String rank = "";
				// rank puts the marker's priority in parentheses, for example "(3) ".
				rank = "(" + ((LabelStyle) locations.get(y)).priority + ") ";

				if (aqi == 1) {
					aqi = Float.parseFloat(String.valueOf(((LabelStyle) locations.get(y)).commentBuffer));
					((LabelStyle) locations.get(y)).text = (rank + "Good").toCharArray();
					((LabelStyle) locations.get(y)).layer = 0;
					matchCount++;
				}
				// A value of 250 becomes the text "(250)Warning" on layer 1 and adds one to
				// matchCount.
				if (aqi == 2) {
					String aqiString = String.valueOf(((LabelStyle) locations.get(y)).commentBuffer);
					((LabelStyle) locations.get(y)).text = ("(" + aqiString + ")Warning").toCharArray();
					((LabelStyle) locations.get(y)).layer = 1;
					matchCount++;
				}
				else if (aqi == 3) {
					((LabelStyle) locations.get(y)).text = (rank + "USG").toCharArray();
					((LabelStyle) locations.get(y)).layer = 2;
				}
				else if (aqi == 4) {
					((LabelStyle) locations.get(y)).text = ((rank + "Unhealthy")).toCharArray();
					((LabelStyle) locations.get(y)).layer = 3;
					matchCount++;
				}
				else if (aqi == 5) {
					((LabelStyle) locations.get(y)).layer = 4;
					((LabelStyle) locations.get(y)).text = ((rank + "Very Unhealthy")).toCharArray();
					matchCount++;
				}
				else if (aqi == 6) {
					// High readings show their raw value as text on layer 5.
					String aqiString = String.valueOf(((LabelStyle) locations.get(y)).commentBuffer);
					((LabelStyle) locations.get(y)).text = aqiString.toCharArray();
					((LabelStyle) locations.get(y)).layer = 5;
					matchCount++;
				}
			}
			MyIcons icons = new MyIcons(worldView, "gov.nasa.worldwind.avkey.ClampToGround", locations, "");
			updateOverlay(icons);
			if (worldView != null) {
				worldView.redraw();
			}
		}
		// calculateRoute() searches the locations field, not the list passed here; with an empty
		// field, each call does nothing.
		for(int r=0; r<MyApplicationEarth.poiList.size(); r++) {
			calculateRoute(MyApplicationEarth.poiList.get(r), false);
		}

	}
	/**
	 * Re-runs the threshold count and rebuilds the overlay on the current markers, for example
	 * after threshold changes.
	 */
	public void refreshFilteredData() {
		applyThresholdFilter(locations);

	}
	/**
	 * Counts the markers at or above threshold. With values 0.005 and 0.02 and a threshold of
	 * 0.01, matchCount becomes 1. It then rebuilds the overlay, and updateOverlay() re-applies
	 * bolding.
	 */
	public void applyThresholdFilter(ArrayList locations) {
		matchCount = 0;
		if (locations.size() > 0) {
			for (int y = 0; y < locations.size(); y++) {
				if (Double.parseDouble(String.valueOf(((LabelStyle) locations.get(y)).commentBuffer)) >= threshold) {
					matchCount++;
				}
			}
			MyIcons icons = new MyIcons(worldView, "gov.nasa.worldwind.avkey.ClampToGround", locations, "");
			updateOverlay(icons);
		}
	}
	/**
	 * Started on a new thread by reset(). It clears the flags, fetches and stores the markers, and
	 * routes each point of interest when sync is on. It then classifies the markers if a layer is
	 * set and refreshes the hazard dialog. Finally it waits for a GPS fix to route the user's
	 * position.
	 */
	class FetchTask implements Runnable {

		@Override
		public void run() {
			hasError = false;
			dataLoaded = false;
			locations = fetchRadiationData();
			status.requestSize = locations.size();
			if(locations.size()>0) {
				dataLoaded = true;
				MyApplicationEarth.aqiUSAMonitorsLoaded=true;
				if(MyApplicationEarth.USAAQIMasterSync()) {
					for(int r = 0; r<MyApplicationEarth.poiList.size(); r++) {
						Waypoint poi = (Waypoint)MyApplicationEarth.poiList.get(r);
						Position2 poiPos = new Position2();
						poiPos.setLocation(geom.Angle.fromDegrees((float) poi.getLatitude()), geom.Angle.fromDegrees((float) poi.getLongitude()));
						calculateRoute(poi, false);
					}
				}
			}
			if(layer!=null) {
				classifyAirQuality(locations);
				if (WorldWindowFragment.mapHazardDialog != null) {
					WorldWindowFragment.mapHazardDialog.reloadData();
				}
			}

			if (rangeLabel != null && locations.size() > 0) {
				// Polls the last GPS position every 200 ms until a fix appears or the attempt
				// count equals getMaxAttempts(). With a maximum of 10, that is at most 11 polls,
				// about 2.2 s. After the wait, the user's position is routed only when sync is on
				// and the GPS layer is enabled.
				int retryAttempts = 0;
				// wait for a GPS fix or until the retry limit is reached
				while (true) {
					Position2 position = MyApplicationEarth.gpsController.getLocationSource().lastPosition;
					SystemClock.sleep(200);
					if (position != null || retryAttempts == MyApplicationEarth.gpsController.getMaxAttempts() ) {
						if (MyApplicationEarth.USAAQIMasterSync() && WorldWindowFragment.gpsLayer != null && WorldWindowFragment.gpsLayer.isEnabled()) {
							updateUserLocation(position);
							return;
						}

						break;
					}
					retryAttempts++;
				}
			}
		}
	}

	/**
	 * Finds the marker nearest to startPoint whose value is at or above threshold, optionally
	 * limited by range. It stores the result in the outer nearestPoint, draws a line to it and
	 * writes the distance and value into the target waypoint's extensions.
	 */
	public class RouteTask implements Runnable {
		public Waypoint targetPoi = null;
		public Position2 nearest = null;
		double distance;
		Position2 startPoint;
		LabelStyle nearestMarker = null;
		String label = "";
		ArrayList locations;
		boolean updateStatus = false;

		/**
		 * A null targetPoi keeps the previous target, and run() needs one because it always writes
		 * lastUpdated.
		 */
		public void configure(boolean updateStatus, Waypoint targetPoi, Position2 startPosition, ArrayList locations) {
			if (targetPoi != null) {
				this.targetPoi = targetPoi;
			}
			this.startPoint = startPosition;
			this.locations=locations;
			this.updateStatus=updateStatus;
		}
		@Override
		public void run() {
			gov.nasa.worldwind.globes.Globe globe = worldView.getModel().getGlobe();
			ClosestWaypointFinder locationFinder = new ClosestWaypointFinder();
			if(MyApplicationEarth.useRangeLimit==false) {
				nearestMarker = locationFinder.findClosestAboveLevel(globe, startPoint, locations, threshold);
			} else {
				boolean imperialUnit=MyApplicationEarth.isImperialUnit();
				// rangeLimit is treated as kilometres and converted to metres: 5 becomes 5000 m,
				// and with imperial units 5 × 1000 × 1.609 = 8045 m.
				double rangeLimit=MyApplicationEarth.rangeLimit*1000.0;// range in meters
				Double margin=rangeLimit;
				if(imperialUnit) {
					margin= rangeLimit*1.609;
				}
				nearestMarker = locationFinder.findClosestInRange(globe, startPoint, locations, threshold, margin);
			}
			distance = locationFinder.getMinDistance();
			nearest = locationFinder.closestPosition;
			if (nearest != null) { 
				// Elevation is zeroed so the stored point lies on the ground, matching the
				// ground-clamped line.
				nearest.elevation = 0;
				nearestPoint = nearest;
			}  else {
				nearestPoint = null;
			}

			if (nearestMarker != null && nearestMarker.commentBuffer!=null) {
				if(Double.valueOf(String.valueOf(nearestMarker.commentBuffer))>=threshold) {
					if (MyApplicationEarth.USAAQIMasterSync() && nearestPoint != null) {
						boolean imperialUnit=MyApplicationEarth.isImperialUnit();
						double rangeLimit=MyApplicationEarth.rangeLimit*1000.0;// range in meters
						Double margin=rangeLimit;
						if(imperialUnit) {
							margin= rangeLimit*1.609;
						}
						// With a range limit, the line is drawn only when a marker index was found
						// and the distance is within the margin. In that case the marker's date
						// text is also copied into the text layer.
						if (locationFinder.getIndex() != -1 && MyApplicationEarth.useRangeLimit==true && distance<=margin) {
							if (nearestMarker.textBuffer != null) {
								WorldWindowFragment.locationTextLayer.wildfireLastUpdated  = String.valueOf(nearestMarker.textBuffer);
							}
							addRoute(startPoint, nearestPoint);
						}
						if(MyApplicationEarth.useRangeLimit==false) {
							addRoute(startPoint, nearestPoint);
						}
					} else {
						// With sync off, or when no nearest point was found, the text layer's
						// field is set to "Unknown".
						WorldWindowFragment.locationTextLayer.wildfireLastUpdated = "Unknown";

					}
				}
			}
			// Only the user-location route (updateStatus true) writes distance, value and the
			// marker's scaleY into the target's extensions.
			if (updateStatus == true && locationFinder.getIndex() != -1) {
				targetPoi.extensions.distance=String.valueOf(distance);
				targetPoi.extensions.aqi=String.valueOf(((LabelStyle) locations.get(locationFinder.shortestIndex)).commentBuffer);
				targetPoi.extensions.classification=String.valueOf(((LabelStyle) locations.get(locationFinder.shortestIndex)).scaleY);
			}
			// startTime must already be set by reset(), since it is formatted here on every run.
			SimpleDateFormat gps_sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			targetPoi.extensions.lastUpdated=gps_sdf.format(startTime);
		}
	}
	/**
	 * Sets the range label ("Unlimited " or the limit in mi or km) and empties the markers. It
	 * removes the previously drawn lines from the lines layer and clears their records. startTime
	 * is stamped before FetchTask starts so that routes computed during the fetch can format it.
	 */
	public void reset() {

		if(WorldWindowFragment.locationTextLayer!=null  && MyApplicationEarth.useRangeLimit==false) {

			WorldWindowFragment.locationTextLayer.setRangeLimit("Unlimited ");
		} else if(WorldWindowFragment.locationTextLayer!=null && WorldWindowFragment.locationTextLayer!=null){
			if(MyApplicationEarth.isImperialUnit()) {
				WorldWindowFragment.locationTextLayer. setRangeLimit(String.valueOf(MyApplicationEarth.rangeLimit) + "mi");
			} else {
				WorldWindowFragment.locationTextLayer. setRangeLimit(String.valueOf(MyApplicationEarth.rangeLimit) + "km");
			}
		}
		locations = new ArrayList();
		if(WorldWindowFragment.aqiUsaLinesLayer!=null) {
			for (Object line : overlays.toArray()) WorldWindowFragment.aqiUsaLinesLayer.removeRenderable(line);
		}
		paths.clear();
		startTime = new Date();
		dataLoaded = false;
		overlays.clear();
		retryAttempts = 0;
		new Thread(new FetchTask()).start();
	}

	/**
	 * Holds the Path objects from drawPath(), which reset() uses to remove them from the lines
	 * layer.
	 */
	ArrayList overlays = new ArrayList();
	public void setLayer(layers.RenderableLayer layer) {
		this.layer=layer;

	}

	/**
	 * Draws onto the shared lines layer with the default AppConfig attributes.
	 */
	public synchronized void addRoute(Position2 startPoint, Position2 endPoint) {
		drawPath(startPoint, endPoint, WorldWindowFragment.aqiUsaLinesLayer, defaultAttributes);
	}

	public void setRangeLabel(HazardStatusLayer label) {
		rangeLabel = label;
	}

	/**
	 * Writes the static worldView, so the last call affects every instance.
	 */
	public void initialize(WorldWindowGLSurfaceView worldView, Settings settings) {
		this.worldView = worldView;
		this.settings = settings;
	}

	/**
	 * Interrupts any existing worker thread and starts a new one when running is true.
	 */
	public void setWorkerRunning(boolean running) {
		if (this.updateThread != null)
			this.updateThread.interrupt();
		this.updateThread = running ? this.startWorker() : null;
	}
	/**
	 * Reset by reset(); FetchTask counts its GPS polls in its own local variable.
	 */
	int retryAttempts = 0;

	/**
	 * The worker is a daemon, so it does not keep the process alive, and it shares the running and
	 * interruptFlag flags.
	 */
	protected gov.nasa.worldwind.util.NetworkCheckThread startWorker() {
		this.worker = new gov.nasa.worldwind.util.NetworkCheckThread(this.running, interruptFlag,null);
		this.worker.setDaemon(true);
		this.worker.start();
		return this.worker;
	}

	ArrayList paths = new ArrayList();
	/**
	 * Builds a two-point, terrain-following, ground-clamped Path and wraps it in a LineBuilder for
	 * the given layer. It records both before checking the marker layer. The layer parameter is
	 * the line target, while this.layer is the marker layer; the target's enabled state is set to
	 * match the marker layer's.
	 */
	public void drawPath(Position2 startPoint, Position2 endPoint, layers.RenderableLayer layer, AppConfig attr) {

		ArrayList locations = new ArrayList();
		locations.add(startPoint);
		locations.add(endPoint);

		Path thisPath = new Path();
		thisPath.setAltitudeMode("gov.nasa.worldwind.avkey.ClampToGround");
		thisPath.setFollowTerrain(true);
		thisPath.visible = true;
		thisPath.extrude = false;
		LineBuilder renderable = new LineBuilder(worldView, layer, thisPath, attr);
		renderable.setPositions(locations);
		paths.add(renderable);
		overlays.add(thisPath);
		if (this.layer == null) {
			return;
		}
		if (this.layer.isEnabled()==false) {
			layer.setEnabled(false);
		} else {
			layer.setEnabled(true);
		}
	}
}
