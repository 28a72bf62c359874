/*
 * Downloads a JSON table of air temperature readings, turns each usable row into a globe label,
 * and tracks the reading nearest to the device and to each saved point. refresh() builds the
 * static request, clears old lines and labels, and starts RefreshTask, which runs fetchAirTemps,
 * stores the labels in the static gpxWayPointList and calls loadFires. loadFires hands the labels
 * to the render layer through clampWaypoints and setLayerContent and runs ShortestPathSearch for
 * points of interest. It then waits briefly for a position fix and passes it to onLocationFix. A
 * search stores its result in the static nearestPoint, may draw a ground line with addRoute, and
 * posts on-screen text through handler.
 */
package app.airquality;

import android.os.Handler;
import android.os.SystemClock;

import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.ixmetra.data.Settings;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.globes.Globe;
import gov.nasa.worldwind.render.Path;
import geom.Angle;
import geom.LatLon;
import gov.nasa.worldwind.util.NetworkCheckThread;

import geom.Position2;

import app.gpx.LabelStyle;
import app.gpx.Waypoint;

import app.scalebar.HazardStatusLayer;

import layers.RenderableLayer;

import app.icon.DistanceIconLayer;
import app.icon.MyIcons;

import tracks.ClosestWaypointFinder;
import tracks.LineBuilder;

import app.preferences.LocationSettings;

import config.AppConfig;

import earth.view.WorldWindowFragment;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;

import ixmetra.MyApplicationEarth;
import ixmetra.data.ServiceStatus;
import ixmetra.data.airtemp.AirTemp;
import ixmetra.data.airtemp.AirTempData;

/**
 * Loads air temperature sensor readings, shows them as labels and tracks the nearest reading.
 */

public class CloudService {
	/**
	 * Lower bound for every reading comparison: labels at or above it are bold, icons at or above
	 * it stay enabled, and findClosestAboveLevel receives it; a reading of -40 passes the default
	 * of -100.
	 */
	public  static double temperatureThreshold = -100;
	public ServiceStatus serviceStatus;
	/**
	 * Shared with the NetworkCheckThread started by startWorker; it is static, so every instance's
	 * worker sees the same flag.
	 */
	public static AtomicBoolean running = new AtomicBoolean(false);
	// service urls
	public static String url;

	public static boolean fireLoaded = false;
	public static boolean loading = false;
	public static boolean failed = false;
	/**
	 * Last nearest reading found by run2, with its altitude raised to 1000; null when no reading
	 * matched.
	 */
	public static Position2 nearestPoint = null;
	/**
	 * Built by createClient from url and executed by fetchAirTemps, so refresh must call
	 * createClient before the fetch thread starts.
	 */
	public static Request client = null;
	public static int successCode = 200;

	static AppConfig pathAttributes = AppConfig.getInstance();
	/**
	 * Set by refresh before each fetch; fetchAirTemps formats it as the request time, so it must
	 * be non-null by then.
	 */
	public static Date requestDate;
	private Waypoint currentWaypoint;
	private Settings settings;
	int interval = 1;
	/**
	 * LabelStyle objects from the last fetch; static, so RefreshTask replaces it for all instances
	 * and every search reads it.
	 */
	public static ArrayList gpxWayPointList = new ArrayList();

	File file;
	WorldWindowGLSurfaceView worldWindow;

	private OkHttpClient httpClient;
	private com.google.gson.Gson gson = new com.google.gson.Gson();
	private NetworkCheckThread worker;
	protected Thread workerThread;

	HazardStatusLayer statusPanel;
	private RenderableLayer renderLayer;
	int searchCount = 0;

	/**
	 * Sets the static url before init, so createClient builds a usable request only after an
	 * instance exists.
	 */
	public CloudService(String service_type, File f) {
		url = MyApplicationEarth.airTempFeedUrl;
		serviceStatus = new ServiceStatus();
		file = f;
		init();
	}

	/**
	 * Returns an empty list, with failed set, on a transport, status or parse failure; otherwise
	 * one label per row that has coordinates, a temperature, a name and a numeric timestamp, each
	 * marked bold or not by the threshold.
	 */
	private ArrayList fetchAirTemps() {
		ArrayList result = new ArrayList();
		serviceStatus.name = "Air Temp Cloud Service";
		SimpleDateFormat format = new SimpleDateFormat("MMM dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("PST"));
		// The request time is formatted in the PST zone for serviceStatus.
		serviceStatus.requestTime = format.format(requestDate);
		ArrayList<AirTempData> earthquakes;
		AirTemp earthdata = null;
		Response response = null;

		try {
			// If execute or parsing throws, the error is recorded; a null response is then caught
			// by the check below and yields the empty result.
			response = httpClient.newCall(client).execute();
			earthdata = (AirTemp) gson.fromJson(response.body().string(), AirTemp.class);
			response.body().close();
		} catch (Exception ex) {
			serviceStatus.errorMessage = ex.getMessage();
			serviceStatus.status = 3;
		}


		// Only 404 and 500 count as status failures here; any other status whose body does not
		// parse leaves earthdata null, and the row loop then falls into the catch below.
		if (response == null || response.code() == 404 || response.code() == 500) {
			if (response != null) serviceStatus.errorMessage = ("Response error=" + response.code());
			else serviceStatus.errorMessage = "Response is null";
			serviceStatus.status = 3;
			// failed is static, so every instance sees the outcome of the most recent fetch.
			failed = true;
			return result;
		}

		earthquakes = new ArrayList();

		try {
			List<List<String>> data = earthdata.getData();
			int size = data.size();
			// Columns are read by position: 1 updated, 2 name, 3 lat, 4 lng, 5
			// temp; column 0 and any extra columns are ignored.
			for (int i = 0; i < size; i++) {
				List<String> inputs = data.get(i);
				// A short row leaves the missing fields null, and the checks further down then
				// drop it: no coordinates, no temperature, no timestamp or no name.
				AirTempData tempData = new AirTempData();
				for(int x=0;x<inputs.size();x++){
					String value = inputs.get(x);
					if(x==1){
						tempData.updated = value;
					}
					if(x==2){
						tempData.name = value;
					}
					if(x==3){
						tempData.lat = value;
					}
					if(x==4){
						tempData.lng = value;
					}
					if(x==5){
						tempData.temp = value;
					}
				}
				earthquakes.add(tempData);
			}

		} catch (Exception ex) {
			System.out.println("debug FireCloudService.executex() ex:" + ex);
			failed = true;
			return result;
		}
		serviceStatus.status = 1;
		serviceStatus.requestType = "Air Temp Cloud Service";

		LabelStyle wx = null;
		for (int i = 0; i < earthquakes.size(); i++) {
			String debugVal = earthquakes.get(i).name;
			String symbol = debugVal;
			double latVal = 0;
			double lngVal = 0;
			boolean skipEntry = false;
			// A row without coordinates is marked skipped but still runs through the loop with
			// 0,0; the skip takes effect at the add below.
			if (earthquakes.get(i).lat != null && earthquakes.get(i).lng != null && !earthquakes.get(i).lat.equals("") && !earthquakes.get(i).lng.equals("") ) {
				latVal = Double.valueOf(earthquakes.get(i).lat);
				lngVal = Double.valueOf(earthquakes.get(i).lng);
			} else {
				skipEntry = true;
			}
			// For example temp 72 gives the label text 72F; rows with a null temp never become
			// labels.
			String textVal = earthquakes.get(i).temp+"F";
			// Get elevation from model software
			double elevVal = 0;
			try {
				// Any exception while reading terrain height leaves the elevation at 0.
				elevVal = worldWindow.getModel().getGlobe().getElevation(Angle.fromDegreesLatitude(latVal), Angle.fromDegreesLongitude(lngVal));
			} catch (Exception ex) {}
			if(earthquakes.get(i).temp != null) {
				wx = new LabelStyle(textVal.toCharArray(), (float) latVal, (float) lngVal, (float) elevVal);
				wx.alignment = 2;
				// commentBuffer keeps the raw temperature string; the threshold filters parse it
				// and the status panel shows it.
				wx.commentBuffer = (earthquakes.get(i).temp.toCharArray());
				wx.symbolBuffer = (symbol != null ? symbol.toCharArray() : null);
				Date date;
				try {
					// updated holds epoch seconds, so 1000 becomes 1000000 ms; a non-numeric or
					// null value skips the row.
					date = new Date(Long.valueOf(earthquakes.get(i).updated)*1000);
				} catch (NumberFormatException ex) {
					continue;
				}
				// format of the date
				SimpleDateFormat jdf = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
				String java_date = jdf.format(date);
				wx.textBuffer = (java_date.toCharArray());
				wx.timestamp = date.getTime();
				if (symbol != null && !skipEntry) {
					result.add(wx);
				}
			}
		}

		// Bolds each kept label whose temperature reaches the threshold; the returned flag is not
		// used here.
		applyThresholdFilter(result, temperatureThreshold);
		return result;
	}

	/**
	 * Starts the network worker and builds an HTTP client without a cache, so together with
	 * FORCE_NETWORK each fetch goes to the server.
	 */
	private void init() {
		serviceStatus.name= "Air Temp Cloud Service";
		setWorkerRunning(true);
		SSLContext sslContext = null;
		try {
			sslContext =  SSLContext.getInstance("TLS");
		} catch (NoSuchAlgorithmException e) {
		}
		try {
			sslContext.init(null, null, null);
		} catch (KeyManagementException e) {
		}
		httpClient = new OkHttpClient.Builder().cache(null).connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(22, TimeUnit.SECONDS).build();
	}

	/**
	 * Does nothing until setRenderLayer has run; otherwise replaces everything on the layer with
	 * this one icon group, reapplies the threshold and redraws.
	 */
	public void setLayerContent(MyIcons layer) {
		if (renderLayer == null) {
			return;
		}							
		renderLayer.removeAllRenderables();
		renderLayer.addRenderable(layer);
		applyMagnitudeFilter(temperatureThreshold);
		WorldWindowFragment.wwd.redraw();
	}	
		
	/**
	 * One pass over the layer: a DistanceIconLayer with a minimum distance is highlighted and
	 * enabled when that distance reaches min_magnitude, and each MyIcons label with a temperature
	 * is bolded the same way. Returns whether any item passed.
	 */
	private boolean applyMagnitudeFilter(double min_magnitude) {
		Iterator iterator = renderLayer.getRenderables().iterator();
		boolean found = false;
		while(true) {									
			while(iterator.hasNext()) {
				Object obj = iterator.next();
				Object layer;
				if (obj instanceof DistanceIconLayer) {
					layer = (DistanceIconLayer)obj;							
					if (((DistanceIconLayer)layer).getMinimumDistance() == null) {
						
					} else {

						boolean wantgood = ((DistanceIconLayer) layer).getMinimumDistance() >= min_magnitude;
						if (wantgood) {
							((DistanceIconLayer)layer).getAttributes().setHighlighted(true);
							found = true;
						} else {									
							((DistanceIconLayer)layer).getAttributes().setHighlighted(false);
						}
						System.out.println("debug FireCloudService.applyMagnitudeFilter() meetsCriteria/name:"+wantgood+"/"+((DistanceIconLayer)layer).description);
						((DistanceIconLayer)layer).setEnabled(wantgood);							
					}							
				} else {
					layer = null;
				}
				
				// layer is reassigned here, so only a MyIcons object reaches the label loop below.
				if (obj instanceof MyIcons) {
					layer = (MyIcons)obj;							
				} else {
					layer = null;
				}
				
				if (layer != null) {
					for(int i=0;i<((MyIcons)layer).icons.size();i++) {
						if(((LabelStyle)((MyIcons)layer).icons.get(i)).commentBuffer!=null) {
							// For example 68 against -100 makes the label bold; a non-numeric
							// temperature string throws NumberFormatException out of this method.
							boolean isBold = (Double.valueOf(String.valueOf(((LabelStyle)((MyIcons)layer).icons.get(i)).commentBuffer)) >= min_magnitude);
							if(isBold) {
								((LabelStyle)((MyIcons)layer).icons.get(i)).bold = true;
								found = true;
							} else {
								((LabelStyle)((MyIcons)layer).icons.get(i)).bold = false;
							}
						}
					}
				}
			}
			return found;
		}
	}

	private boolean applyThresholdFilter(ArrayList list, double min_value) {
		boolean found = false;
		for (int i = 0; i < list.size(); i++) {
			// Same comparison as the render-layer pass, for example 55 against 60 clears bold;
			// found reports whether any label passed.
			if (Double.valueOf(String.valueOf(((LabelStyle) list.get(i)).commentBuffer)) >= min_value) {
				((LabelStyle) list.get(i)).bold = true;
				found = true;
			} else {
				((LabelStyle) list.get(i)).bold = false;
			}
		}
		return found;
	}

	/**
	 * Resets the shown range text, clears drawn lines, paths and labels, stamps requestDate and
	 * starts the fetch on a new thread, so it returns before any data arrives.
	 */
	public void refresh() {
		// Shows Unlimited when no range limit is used; otherwise shows the limit followed by mi or
		// km according to the unit setting.
		if (WorldWindowFragment.locationTextLayer != null && !MyApplicationEarth.useRangeLimit) {
			WorldWindowFragment.locationTextLayer.setRangeLimit("Unlimited ");
		} else {
			if (WorldWindowFragment.locationTextLayer != null) {
				if (MyApplicationEarth.isImperialUnit()) {
					WorldWindowFragment.locationTextLayer.setRangeLimit(MyApplicationEarth.rangeLimit+"mi");
				} else {
					WorldWindowFragment.locationTextLayer.setRangeLimit(MyApplicationEarth.rangeLimit+"km");
				}
			}
		}
		
		fireLoaded = false;
		if(WorldWindowFragment.fireLinesLayer!=null)
			WorldWindowFragment.fireLinesLayer.removeAllRenderables();
		paths.clear();
		gpxWayPointList.clear();
		requestDate = new Date();
		createClient();
		Thread t = new Thread(new RefreshTask());
		t.start();
	}
	
	/**
	 * Runs on its own thread: resets the flags, fetches, publishes the list by replacing
	 * gpxWayPointList, then runs loadFires(true) on this same thread.
	 */
	class RefreshTask implements Runnable {
		@Override
		public void run() {
			failed = false;
			fireLoaded = false;
			gpxWayPointList = fetchAirTemps();
			System.out.println("debug AirTempCloudService() PurpleTemps size:"+gpxWayPointList.size());
			serviceStatus.requestSize = gpxWayPointList.size();
			loadFires(true);
		}
	}

	public static void createClient() {
		// FORCE_NETWORK makes OkHttp skip any cached response.
		client = new Request.Builder().url(url).get().cacheControl(okhttp3.CacheControl.FORCE_NETWORK).build();		
	}
	
	/**
	 * Sets pendingUpdate so the next screen update may write distance and value once; a null
	 * position only sets that flag. Always returns true.
	 */
	public boolean onLocationFix(Position2 position) {
		pendingUpdate = true;
		if (position != null) {

			// The device is wrapped in a Waypoint so run2 can write distance and temperature into
			// its extensions.
			currentWaypoint = new Waypoint(String.valueOf(0), LocationSettings.getDeviceName(), "", position.latitude.degrees, position.longitude.degrees, 0, 0, 0.0, "");
			findShortestPath(currentWaypoint, true);
		}
		return true;
	}

	protected AtomicBoolean keepRunning = new AtomicBoolean(true);

	/**
	 * The worker shares keepRunning and the static running flag; as a daemon thread it does not
	 * keep the JVM alive.
	 */
	protected NetworkCheckThread startWorker() {
		this.worker = new NetworkCheckThread(this.keepRunning, CloudService.running, null);
		this.worker.setDaemon(true);
		this.worker.start();
		return this.worker;
	}

	/**
	 * Interrupts the previously tracked worker before starting a new one; passing false only stops
	 * it.
	 */
	public void setWorkerRunning(boolean enabled) {
		if (this.workerThread != null)
			this.workerThread.interrupt();

		this.workerThread = enabled ? this.startWorker() : null;
	}

	/**
	 * Synchronized with addPath on this instance, so searches from location fixes and from the
	 * loadFires loop run one at a time. With no labels it only logs, and it redraws in either
	 * case.
	 */
	public synchronized void findShortestPath(Waypoint w, boolean update_panel) {
				ShortestPathSearch search = new ShortestPathSearch();
				Position2 controller = new Position2();
				controller.setLatLon((float) w.getLatitude(), (float) w.getLongitude());

				if (gpxWayPointList != null && gpxWayPointList.size() > 0) {
					search.init(update_panel, w, controller, gpxWayPointList);
					search.run2();
				} else {
					System.out.println("FireCloudService.getShortest() gpxWayPointList may be null or gpxWayPointList.size too small expect over 100 was:"+gpxWayPointList.size());
				}
		WorldWindowFragment.wwd.redraw();
	}
	
	boolean pendingUpdate = false;

	/**
	 * Holds one search's inputs and results; init must run before run2, which reads origin,
	 * gpxWayPointList and status.
	 */
	public class ShortestPathSearch {

		Waypoint status;
		public Position2 resultPoint = null;
		double distance;
		Position2 origin;
		LabelStyle nearest = null;
		ArrayList gpxWayPointList;
		boolean updateScreen = false;
		/**
		 * A null waypoint keeps the previous status, and a null list becomes an empty one.
		 */
		private void init(boolean update_screen, Waypoint w, Position2 controller, ArrayList gpx_way_point_list) {
			if(w!=null) {
				status = w;
			}
			origin = controller;
			if (gpx_way_point_list != null) {
				gpxWayPointList = gpx_way_point_list;
			} else {
				gpxWayPointList = new ArrayList();
			}
			updateScreen = update_screen;
		}

		/**
		 * Resets searchCount and picks the query by mode: without a range limit, the nearest label
		 * at or above the threshold; with one, the nearest label within the limit in meters.
		 * Returns null only for a null point.
		 */
		public ClosestWaypointFinder search(Position2 ctrl_point) {
			CloudService.this.searchCount = 0;
			Globe globe = WorldWindowFragment.wwd.getModel().getGlobe();
			ClosestWaypointFinder closestFinder = new ClosestWaypointFinder();
			if (ctrl_point != null) {
				if(!MyApplicationEarth.useRangeLimit && gpxWayPointList!=null) {
					closestFinder.findClosestAboveLevel(globe, ctrl_point, gpxWayPointList, temperatureThreshold);
				} else {
					if(gpxWayPointList!=null) {
						// Converts the limit to whole meters: 5 mi gives 5*1000*1.609 = 8045, and
						// 5 km gives 5000.
						int range = (int) ((MyApplicationEarth.isImperialUnit()) ? MyApplicationEarth.rangeLimit * 1000.0 * 1.609 : MyApplicationEarth.rangeLimit * 1000.0);
						closestFinder.findClosestWithin(globe, ctrl_point, gpxWayPointList, range);
					}
				}
				double minRange = closestFinder.getMinDistance();
				nearest = closestFinder.closestWaypoint;
				return closestFinder;
			}

			return null;
		}
		
		public void run2() {
			Globe globe = WorldWindowFragment.wwd.getModel().getGlobe();
					// search runs the same query once; run2 then repeats it on the returned finder
					// to read the nearest label, its position and the distance.
					ClosestWaypointFinder closestFinder = search(origin);
								if (closestFinder != null && globe != null) {
									if(!MyApplicationEarth.useRangeLimit) {
										nearest = closestFinder.findClosestAboveLevel(globe , origin, gpxWayPointList, temperatureThreshold);
										resultPoint = closestFinder.closestPosition;
										distance = closestFinder.getMinDistance();// in meters
									} else {
										double range = (MyApplicationEarth.isImperialUnit()) ? MyApplicationEarth.rangeLimit * 1000.0 * 1.609 : MyApplicationEarth.rangeLimit * 1000.0;
										nearest = closestFinder.findClosestWithin(globe, origin, gpxWayPointList, range);
										distance = closestFinder.getMinDistance();// in meters
										resultPoint = closestFinder.closestPosition;
									}
									if (resultPoint == null) {
										nearestPoint = null;
									} else {
										// Raised to an altitude of 1000 before it is published as
										// nearestPoint.
										resultPoint.altitude = 1000;
										nearestPoint = resultPoint;
										distance = closestFinder.getMinDistance();
									}
									// A line is drawn only when FireMasterSync() holds and a match
									// exists; with a range limit the match must also lie inside
									// it, for example within 8045 m for 5 mi.
									if (MyApplicationEarth.FireMasterSync() && nearestPoint != null && closestFinder.shortestIndex !=-1) {
											double magnitude1 = 1000;
											if (MyApplicationEarth.isImperialUnit()) {
												magnitude1 = MyApplicationEarth.rangeLimit * 1000.0 * 1.609;
											} else {
												magnitude1 = MyApplicationEarth.rangeLimit * 1000.0;
											}

											if (MyApplicationEarth.useRangeLimit && distance <= magnitude1) {
												addPath(origin, nearestPoint);
											}
											if(!MyApplicationEarth.useRangeLimit) {
												addPath(origin, nearestPoint);
											}

									}
								}
								
								// Only searches started with update_panel true touch the screen;
								// loadFires passes false for points of interest.
								if (updateScreen) {
									updateThreatScreen(origin, this);
								}
								if(closestFinder.shortestIndex != -1) {
									// Writes the result back into the caller's waypoint: the
									// distance in meters, the raw temperature string and the
									// label's scaleY.
									status.extensions.distance = String.valueOf(distance);
									if(gpxWayPointList!=null) {
										status.extensions.magnitude = String.valueOf(((LabelStyle) gpxWayPointList.get(closestFinder.shortestIndex)).commentBuffer);
										status.extensions.temperature = String.valueOf(((LabelStyle) gpxWayPointList.get(closestFinder.shortestIndex)).scaleY);
									}
								}
				
		}
	}
	
	/**
	 * Posts the view changes to handler, so they run later on the thread whose Looper handler was
	 * created with; it returns resultPoint as read at call time.
	 */
	private Position2 updateThreatScreen(Position2 position, ShortestPathSearch search){
		Position2 findResult = search.resultPoint;
		handler.post(new Runnable() {
			@Override
			public void run() {
				float azimuth = 0;
				if(search.nearest!=null) {
					azimuth = (float) LatLon.greatCircleAzimuth(position, search.nearest.anchor).degrees;
				}
				Double dist;
				if(MyApplicationEarth.isImperialUnit()) {
					dist = MyApplicationEarth.rangeLimit*1000*1.609;
				} else {
					dist = MyApplicationEarth.rangeLimit*1000.0;
				}
				 // Shows details when a nearest label exists and either no range limit applies or
				 // the label lies within the limit.
				 if (search.nearest!=null && MyApplicationEarth.useRangeLimit && search.distance <= dist.doubleValue() || search.nearest!=null && !MyApplicationEarth.useRangeLimit) {
					// pendingUpdate is cleared after one successful update, so later searches fill
					// these fields only after the next location fix.
					if ((search.resultPoint!=null) && pendingUpdate) {
						WorldWindowFragment.locationTextLayer.setAqiDistance(search.distance, MyApplicationEarth.isImperialUnit());
						// Normalizes the azimuth to 0 through 360, so -90 becomes 270.
						WorldWindowFragment.locationTextLayer.setAqiAzimuth((azimuth + 360) % 360);
						WorldWindowFragment.locationTextLayer.setAqiValue(String.valueOf(search.nearest.commentBuffer));
						WorldWindowFragment.locationTextLayer.setText(String.valueOf(search.nearest.textBuffer));
						pendingUpdate = false;
						return;
					}
				}
				// Fallback: category, distance and value read Unknown, but the nearest label's
				// time text is still shown when there is one.
				MyApplicationEarth.threatScreenTextController.setCategory("Unknown");
				WorldWindowFragment.locationTextLayer.setAqiDistance("Unknown");
				WorldWindowFragment.locationTextLayer.setAqiValue("Unknown");
				if (search.nearest!=null && search.nearest.textBuffer!=null){
					WorldWindowFragment.locationTextLayer.setText(String.valueOf(search.nearest.textBuffer));
					} else {
					WorldWindowFragment.locationTextLayer.setText("Unknown");
					}
			}
		});
		return findResult;
	}

	Handler handler = new Handler();
	ArrayList paths = new ArrayList();
	private int unitMode = 0;

	/**
	 * Does nothing until the lines layer exists; otherwise draws with the shared AppConfig
	 * attributes.
	 */
	public synchronized void addPath(Position2 nearestPos, Position2 origin) {
		if (WorldWindowFragment.fireLinesLayer == null) {
			return;
		}
		addRoute(nearestPos, origin, WorldWindowFragment.fireLinesLayer, pathAttributes );
	}

	/**
	 * Draws a two-point line clamped to the ground and keeps its builder in paths, so refresh can
	 * clear the list. The line is hidden while renderLayer is not set.
	 */
	public void addRoute(Position2 a, Position2 b, RenderableLayer layer, AppConfig attributesnew) {
		
		ArrayList<Position2> pos_list = new ArrayList<Position2>();
		pos_list.add(a);
		pos_list.add(b);
		Path path = new Path();
		path.setAltitudeMode("gov.nasa.worldwind.avkey.ClampToGround");
		path.setFollowTerrain(true);
		path.visible = true;
		path.extrude = false;
		LineBuilder lineOnLandBuilder = new LineBuilder(WorldWindowFragment.wwd, layer, path, attributesnew);
		layer.setEnabled(true);
		lineOnLandBuilder.setPositions(pos_list);
		paths.add(lineOnLandBuilder);
		// The lines layer follows the readings layer: hidden while renderLayer is unset or
		// switched off.
		if(renderLayer==null || !renderLayer.isEnabled()) {
			layer.setEnabled(false);
		} else {
			layer.setEnabled(true);
		}
	}

	public void setStatusPanel(HazardStatusLayer panel) {
		statusPanel = panel;
	}

	public void setRenderLayer(RenderableLayer renderLayer) {
		this.renderLayer = renderLayer;
	}

	public int fireCount = 0;
	/**
	 * fireCount counts labels at or above the threshold, yet every label, passing or not, goes
	 * into the icon group handed to setLayerContent. An empty list changes only the count.
	 */
	public void clampWaypoints(ArrayList earthquakes) {
		fireCount = 0;
		if(earthquakes.size()>0) {
			for(int i=0;i<earthquakes.size();i++) {
				double magnitude = Double.parseDouble(String.valueOf(((LabelStyle) earthquakes.get(i)).commentBuffer));
				if(magnitude >= temperatureThreshold) {
					if (magnitude < 10000) {
						((LabelStyle) earthquakes.get(i)).layer = 17;// clamp to ground always
					} else {
						((LabelStyle) earthquakes.get(i)).layer = 17;// clamp to ground always

					}
					fireCount++; // entries that pass the threshold filter
				}
			}
			MyIcons FireGroup = new MyIcons(worldWindow, "gov.nasa.worldwind.avkey.ClampToGround", earthquakes, "");
			setLayerContent(FireGroup);
		}
	}

	/**
	 * When labels exist, marks the data loaded and searches from each point of interest without
	 * screen updates; update_status false forces that loop even when FireMasterSync() is false.
	 */
	public void loadFires(boolean update_status) {
		if(gpxWayPointList.size() > 0) {
			fireLoaded = true;
			MyApplicationEarth.firesLoaded = true;
			if(MyApplicationEarth.FireMasterSync() || !update_status) {
				for (int i = 0; i < MyApplicationEarth.poiList.size(); i++) {
					Waypoint wp = MyApplicationEarth.poiList.get(i);
					Position2 controller = new Position2();
					controller.setLocation(Angle.fromDegrees((float) wp.getLatitude()), Angle.fromDegrees((float) wp.getLongitude()));
					findShortestPath(wp, false);
				}
			}
		}
		// Labels reach the globe only when the air temperature layer exists.
		if(WorldWindowFragment.airTempLayer!=null) {
			clampWaypoints(gpxWayPointList);
			if(WorldWindowFragment.mapHazardDialog!=null) {
				// Flush and refresh list
				WorldWindowFragment.mapHazardDialog.reloadData();
			}
		}
		if(statusPanel!=null && gpxWayPointList.size()>0){
			Position2 pos = null;
			// poll for a position fix until one arrives or the attempt count is reached
			for(int i=0;;i++) {
				// Polls every 200 ms, reading before each sleep, for up to getMaxAttempts() plus
				// one reads; 10 attempts means 11 reads, about 2.2 s, on this thread.
				pos = MyApplicationEarth.gpsController.getLocationSource().lastPosition;
				SystemClock.sleep(200);
				if(pos!=null || i == MyApplicationEarth.gpsController.getMaxAttempts()) {
					break;
				}
			}		
			// The device search runs only when FireMasterSync() holds and the GPS layer exists and
			// is enabled.
			if(MyApplicationEarth.FireMasterSync()) {
				if (WorldWindowFragment.gpsLayer != null && WorldWindowFragment.gpsLayer.isEnabled()) {
					// pos may still be null after the wait; onLocationFix then only sets
					// pendingUpdate.
					onLocationFix(pos);
				}
			}

		}
	}

}
