/*
 * Downloads an earthquake GeoJSON feed on background threads, turns each point feature into a
 * LabelStyle marker in the static earthquakes list, and shows the markers as one MyIcons group in
 * the attached layer, flagging those at or above magnitudeThreshold. refreshEarthquakes starts a
 * LoadTask, which runs loadFeedUrl and loadFeed, marks matches, waits for a GPS fix and calls
 * queryAround. queryAround and startSync each start a SyncTask thread that finds the quake nearest
 * a waypoint, may draw a line to it, fills the waypoint's extensions and can post distance,
 * azimuth and magnitude to the on-screen text layer. attach and setLayer must supply the world
 * window, settings and layer before a load runs, because the tasks dereference them.
 */
package app.airquality;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixmetra.data.Settings;

import earth.view.WorldWindowFragment;
import app.gpx.LabelStyle;
import app.gpx.Waypoint;
import app.icon.MyIcons;
import app.preferences.AppPreferences;
import app.preferences.LocationSettings;
import app.scalebar.HazardStatusLayer;
import config.AppConfig;
import loaders.EventLayerBuilder;
import geom.Position2;
import layers.RenderableLayer;
import draw.DrawContext;
import tracks.ClosestWaypointFinder;
import tracks.LineBuilder;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.render.Path;

import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import ixmetra.MyApplicationEarth;
import ixmetra.data.ServiceStatus;
import ixmetra.dialogs.MapHazardDialog;

public class EarthquakeCloudService {

	gov.nasa.worldwind.util.NetworkCheckThread loaderThread;

	/**
	 * Shared with every NetworkCheckThread started by startLoaderThread, together with the
	 * instance's enabled flag.
	 */
	public static AtomicBoolean cancelled = new AtomicBoolean(false);
	final String shapeNoneKey = "gov.nasa.worldwind.avkey.ShapeNone";
	public static String timeRange = "Last Day";
	public ServiceStatus status = new ServiceStatus();
	/**
	 * Markers whose formatted magnitude is greater than or equal to this value are flagged; the
	 * unlimited nearest-quake search also uses it as its minimum level.
	 */
	public static double magnitudeThreshold = 0.5;
	public static String feedUrl = "https://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/all_day.geojson";
	/**
	 * Set by queryAround and cleared the first time updateThreatText shows a found quake, so later
	 * syncs don't overwrite that reading until the next query.
	 */
	boolean  pendingDisplay=false;
	public static double centerLatitude =0;
	public static double centerLongitude =0;
	/**
	 * loadFeed replaces this list before parsing, and startSync hands each task its own copy.
	 */
	public static ArrayList  earthquakes = new ArrayList();
	public int matchCount = 0;
	public SyncTask syncTask;
	protected Thread worker;
	public Date lastSync;
	public String lastSyncMessage ="";
	protected AtomicBoolean enabled = new AtomicBoolean(true);
	static AppConfig defaultStyle = AppConfig.getInstance();
	public static  boolean loaded = false;
	public static boolean loadFailed = false;
	/**
	 * A no-argument Handler binds to the constructing thread's Looper, so the service must be
	 * built on a thread that has one, normally the main thread, for posted UI updates to run
	 * there.
	 */
	Handler handler = new Handler();
	File cacheFile;
	RenderableLayer layer;
	HazardStatusLayer display;
	Settings settings;
	/**
	 * Holds the LineBuilder for every drawn line; refreshOverlays and the reload paths empty it.
	 */
	ArrayList  renderables = new ArrayList();
	public static Position2 nearestPoint = null;
	MapHazardDialog mainDialog;
	WorldWindowGLSurfaceView worldWindow;

	Waypoint queryPoint;

	public static Date lastUpdate;

	/**
	 * init starts the network-check thread right away, so constructing the service already starts
	 * background work.
	 */
	public EarthquakeCloudService(File cacheFile)
	{
		this.cacheFile = cacheFile;
		this.init();
	}

	/**
	 * Finds the closest quake to one origin on its own thread and writes the result into the query
	 * waypoint and the shared nearestPoint.
	 */
	public class SyncTask implements Runnable {

		public Position2 result = null;
		double distance;
		String nearestLabel = "";
		LabelStyle nearest = null;
		Position2 origin;
		boolean updateThreat = false;
		Waypoint query;
		int sampleCount=0;
		ArrayList quakes;

		/**
		 * query is replaced only when poi is non-null, and run writes into query, so callers pass
		 * a waypoint.
		 */
		public void configure(boolean updateThreat, Waypoint poi, Position2 loc, ArrayList quakes)
		{
			if (poi != null)
				this.query = poi;
			origin = loc;
			this.quakes = quakes;
			this.updateThreat = updateThreat;
		}

		@Override
		public void run() {
			gov.nasa.worldwind.globes.Globe globe = worldWindow.getModel().getGlobe();
			ClosestWaypointFinder finder = new ClosestWaypointFinder();

			//get closest

			if (!MyApplicationEarth.useRangeLimit) {
				// With no range limit the search keeps only quakes that meet magnitudeThreshold.
				nearest = finder.findClosestAboveLevel(globe, origin, quakes, magnitudeThreshold);
				if (nearest != null) {
					nearestLabel = String.valueOf(nearest.time);
				}
				result = finder.closestPosition;

			} else {
				// The limit is in kilometres, or miles in imperial mode, converted to metres; for
				// example 50 miles gives 50 × 1000 × 1.609 = 80450 m, truncated to an int.
				double meters = MyApplicationEarth.rangeLimit * 1000.0;
				if (MyApplicationEarth.isImperialUnit()) meters = meters * 1.609;
				nearest = finder.findClosestWithin(globe, origin, quakes, (int) meters);
				result = finder.closestPosition;

				if (nearest != null) nearestLabel = String.valueOf(nearest.time);

			}
			// Read once after whichever search ran, so both branches share the same distance
			// value.
			distance = finder.getMinDistance();

			if (result != null) {
				// The position gets a fixed 1000 altitude before it is published through the
				// static nearestPoint field.
				result.altitude = 1000f;
				nearestPoint = result;
			} else {
				nearestPoint = null;
			}

			// A line is drawn only when master sync is on and a closest index exists; with a range
			// limit the distance is checked again against the same metre bound, and without one
			// the line is always drawn.
			if (MyApplicationEarth.EarthquakeMasterSync()) {
				if (result != null && finder.shortestIndex != -1) {
					double meters = distance;

					if (MyApplicationEarth.isImperialUnit()) {
						if (MyApplicationEarth.useRangeLimit && meters <= MyApplicationEarth.rangeLimit * 1000.0 * 1.609) {
							addTrack(origin, result);

						}
					} else {

						if (MyApplicationEarth.useRangeLimit && meters <= MyApplicationEarth.rangeLimit * 1000.0) {

							addTrack(origin, result);

						}

					}
					if (!MyApplicationEarth.useRangeLimit) {
						addTrack(origin, result);

					}
				}

			}

			if (updateThreat) {
				updateThreatText(origin,this);
			}

			// The distance is written even when nothing was found, using whatever getMinDistance
			// reports.
			query.extensions.distance = String.valueOf(distance);
			if (finder.shortestIndex != -1) {
				Format formatter = new DecimalFormat("0.000");
				// The magnitude is reformatted to three decimals, for example 4.5 becomes 4.500;
				// this formatter uses the default locale, unlike the US-locale formatters
				// elsewhere.
				query.extensions.magnitude=formatter.format(Double.valueOf(String.valueOf(((LabelStyle) quakes.get(finder.shortestIndex)).range)));
				query.extensions.scale=String.valueOf(((LabelStyle) quakes.get(finder.shortestIndex)).scaleY);
			}
			// lastUpdate is set in refreshEarthquakes and must be non-null here, or format throws.
			SimpleDateFormat dtf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			String date = dtf.format(lastUpdate);
			query.extensions.updateTime = date;

		}


	}


	/**
	 * Builds one marker from a feed feature's mag, time, place, detail and status attributes,
	 * placed at the feature's position with the globe's elevation there. A null mag makes format
	 * throw IllegalArgumentException, which the builder override catches, so that feature is
	 * skipped.
	 */
	private void addQuake(DrawContext drawContext, gov.nasa.worldwind.avlist.AVList attributes) {
		Number mag = (Number) attributes.getValue("mag");
		Number time = (Number) attributes.getValue("time");
		String name = (String) attributes.getValue("place");

		String alert = (String) attributes.getValue("alert");
		if (name == null)
			name = "Unknown";
		String url = (String) attributes.getValue("detail");
		if (url == null)
			url = "";
		String title = (String) attributes.getValue("status");
		double elevation = worldWindow.getModel().getGlobe().getElevation(
				geom.Angle.fromDegreesLatitude(drawContext.getPosition().latitude.degrees),
				geom.Angle.fromDegreesLongitude(drawContext.getPosition().longitude.degrees));
		LabelStyle style = new LabelStyle(String.valueOf(mag).toCharArray(),
				(float) drawContext.getPosition().latitude.degrees, (float) drawContext.getPosition().longitude.degrees, (float)elevation);
		// The place name is stored as one shared char array in both symbolBuffer and text.
		style.symbolBuffer = style.text=name.toCharArray();
		if (title != null)
			style.timeStampText = title.toCharArray();
		style.url = url.toCharArray();
		// Locale.US forces a '.' decimal separator, so later Double.valueOf calls on range can
		// parse it.
		Format formatter = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));
		style.commentBuffer = style.range = formatter.format(mag).toCharArray();
		if (time != null) {
			// The feed time is epoch milliseconds and is shown in the device's local time zone.
			SimpleDateFormat dateText = new SimpleDateFormat("MMM dd HH:mm:ss");
			String date = dateText.format(time.longValue());
			style.textBuffer = style.time = date.toCharArray();
			style.timeVal = time.longValue();
		}
		// range was just set from a formatted string, so every feature that reaches this point is
		// added.
		if(style.range != null)
			earthquakes.add(style);
	}

	/**
	 * Walks each MyIcons group in the layer and sets blink on icons whose range is at least mask,
	 * counting them in matchCount. For mask 0.5 and ranges 0.300 and 2.100, one icon is flagged
	 * and it returns true. A range that fails to parse stops the scan of that group.
	 */
	private boolean markLayerQuakes(double mask)
	{
			boolean hasMatch = false;
			matchCount = 0;
			for (Object layerObject : EarthquakeCloudService.this.layer.getRenderables()) {
				if (layerObject instanceof MyIcons) {

					MyIcons layer = (MyIcons) layerObject;
					double value=0;
					for (int i = 0; i < layer.icons.size(); i++) {
						if (layer.icons.get(i) != null && ((LabelStyle) layer.icons.get(i)).range != null) {
							try{
								value = Double.valueOf(String.valueOf(((LabelStyle) layer.icons.get(i)).range));
							} catch (Exception exception) { break;}
							boolean match = (value >= mask) ? true : false;
							if (match) {
								((LabelStyle) layer.icons.get(i)).blink =true;
								matchCount++;
								hasMatch = true;
							}
						}
					}
				}
			}
			return hasMatch;
	}

	/**
	 * Does nothing until a display is set and quakes are loaded. Priority 1 polls the GPS source,
	 * and any other priority uses the selected fix.
	 */
	public void syncAtCurrentLocation(){

		if (display != null && earthquakes.size() > 0) {

			int maxAttempts; Position2 loc; Position2 qLoc = null;

			if (LocationSettings.getPriority() == 1) {
				maxAttempts = 0;
				// wait for a GPS fix, up to the controller's number of attempts
				do {
					// The read comes before each one-second sleep; with getMaxAttempts returning
					// 5, up to six reads run, about six seconds, before loc stays null.
					loc = MyApplicationEarth.gpsController.getLocationSource().lastPosition;
					SystemClock.sleep(1000L);
				} while (loc == null && maxAttempts++ != MyApplicationEarth.gpsController.getMaxAttempts());
			}
			else {
				loc = LocationSettings.getSelectedFix();
			}
			qLoc = loc;

			if (MyApplicationEarth.EarthquakeMasterSync()) {
				queryAround(qLoc);
			}
		}

	}

	/**
	 * Empties the points of every drawn line, then reruns the nearest-quake search for each POI
	 * without updating the threat text.
	 */
	public void refreshOverlays()
	{
		for (int i = 0; i < renderables.size(); i++) {
			((LineBuilder) renderables.get(i)).clearPositions();
		}
		for(int i=0;i<MyApplicationEarth.poiList.size();i++){
			this.startSync(MyApplicationEarth.poiList.get(i),false);
		}
	}

	/**
	 * Replaces everything in the layer with the given group, then flags it. It is a no-op until
	 * setLayer has been called.
	 */
	public void setRenderLayer(MyIcons layer) {
		if (this.layer == null)
			return;
		this.layer.removeAllRenderables();
		this.layer.addRenderable(layer);
		markLayerQuakes(magnitudeThreshold);
		worldWindow.redraw();
	}

	/**
	 * Builds a device-named waypoint at refloc and syncs it only if some layer icon meets the
	 * threshold. It returns false only in that no-match case, and a null refloc returns true with
	 * nothing started.
	 */
	public boolean queryAround(Position2 refloc)
	{
		this.pendingDisplay = true;

		if (refloc != null ) {
			Position2 loc = refloc;
			queryPoint = new Waypoint(String.valueOf(0),LocationSettings.getDeviceName(),"",loc.latitude.degrees,loc.longitude.degrees,0,0,0.0,"");
			if(markLayerQuakes(magnitudeThreshold))
			{
				startSync(queryPoint,true);

			}else return false;

			return true;
		}
		return true;
	}
	/**
	 * The waypoint's coordinates pass through float, so the search origin loses precision beyond
	 * about seven significant digits.
	 */
	synchronized public void startSync(Waypoint loc,boolean updateThreat){
		Position2 iLoc = new Position2();
		iLoc.setLatLon((float)loc.getLatitude(),(float)loc.getLongitude());
		if (earthquakes.size() > 0) {
			// Each call starts its own thread, and syncTask keeps only the latest one. The task
			// gets a copy of the shared earthquakes list.
			syncTask = new SyncTask();
			syncTask.configure(updateThreat,loc,iLoc,new ArrayList(earthquakes));
			Thread syncThread = new Thread(syncTask);
			syncThread.start();
		}

	}
	/**
	 * Starting the loader thread through setActive also interrupts any worker left from an earlier
	 * call.
	 */
	public  void init()
		{
			status.name = "Earthquake Cloud Service";
			this.setActive(true);

		}

	/**
	 * Updates the request status, tags every quake with layer 6, normalises range to three
	 * decimals, shows the list as a single icon group and then resyncs every POI.
	 */
	public void showEarthquakes(ArrayList quakes)
	{
		status.requestSize = quakes.size();
		status.requestType = "Earthquakes";
		status.updated=true;
		layer.removeAllRenderables();
		renderables.clear();
		clearLayer();
		if(quakes.size() > 0){
			for(int i=0; i < quakes.size();i++)
			{
				((LabelStyle) quakes.get(i)).layer = 6;
				Format formatter = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));
				double pval = Double.valueOf(String.valueOf(((LabelStyle) quakes.get(i)).range));
				((LabelStyle) quakes.get(i)).range = formatter.format(pval).toCharArray();
			}
		}

		MyIcons markerGroup = new MyIcons(worldWindow, "gov.nasa.worldwind.avkey.ClampToGround", quakes, "");
		setRenderLayer(markerGroup);
		if (worldWindow != null) {
			worldWindow.redraw();

		}
		for (int i = 0; i < MyApplicationEarth.poiList.size(); i++) {
			startSync(MyApplicationEarth.poiList.get(i), false);
		}
	}


	public void refresh() { showEarthquakes(earthquakes);}

	/**
	 * Adds a group alongside the existing ones without clearing them; the group is built even when
	 * no layer is set, and then discarded.
	 */
	public void addLayer(ArrayList quakes)
		{
			MyIcons markerGroup = new MyIcons(worldWindow, "gov.nasa.worldwind.avkey.ClampToGround", quakes, "");
			if (this.layer == null)
				return;
			this.layer.addRenderable(markerGroup);
			markLayerQuakes(magnitudeThreshold);
		}

	/**
	 * Runs syncAtCurrentLocation off the caller's thread, since it can sleep while waiting for
	 * GPS.
	 */
	public void startSyncRunner()
	{
		new Thread(new SyncRunner()).start();

	}
	/** Removes the lines drawn from the places to the nearest earthquakes; the POI editor calls it on close. */
	public void clearLayer() {
	    if (WorldWindowFragment.earthquakeLinesLayer != null)
	        WorldWindowFragment.earthquakeLinesLayer.removeAllRenderables();
	}

	/**
	 * Shows "Unlimited " or the limit with mi or km on the location text layer, clears markers and
	 * lines, then starts a LoadTask. lastUpdate must be set before that task starts, because the
	 * task formats it.
	 */
	public synchronized void refreshEarthquakes(){
		if (WorldWindowFragment.locationTextLayer != null && !MyApplicationEarth.useRangeLimit )
			WorldWindowFragment.locationTextLayer.setRangeLimit("Unlimited ");

		else if (WorldWindowFragment.locationTextLayer == null) {
		}
		else if (MyApplicationEarth.isImperialUnit()) // currently miles
			WorldWindowFragment.locationTextLayer.setRangeLimit(String.valueOf(MyApplicationEarth.rangeLimit)+"mi");
		else // default to km
			WorldWindowFragment.locationTextLayer.setRangeLimit(String.valueOf(MyApplicationEarth.rangeLimit)+"km");
		lastUpdate = new Date();

		loaded=false;
		loadFailed = false;
		this.renderables.clear();
		if(WorldWindowFragment.earthquakeLinesLayer != null)
			WorldWindowFragment.earthquakeLinesLayer.removeAllRenderables();
		layer.removeAllRenderables();
		new Thread(new EarthquakeCloudService.LoadTask()).start();
	}

	public void setLayer(RenderableLayer l)
	{
		this.layer = l;
	}


	/**
	 * Synchronized because several SyncTask threads can add lines at once.
	 */
	synchronized public void addTrack(Position2 start, Position2 end) {
		addPath(start, end, WorldWindowFragment.earthquakeLinesLayer, defaultStyle);
	}

	/**
	 * Makes a two-point ground-clamped path and registers its LineBuilder in renderables. The path
	 * layer is enabled only when the marker layer is enabled.
	 */
	private void addPath(Position2 start, Position2 end, RenderableLayer pathLayer, AppConfig style) {
		ArrayList positions = new ArrayList();
		positions.add(start);
		positions.add(end);
		Path currentPath = new Path();
		currentPath.setAltitudeMode("gov.nasa.worldwind.avkey.ClampToGround");
		currentPath.setFollowTerrain(true);
		currentPath.visible = true;
		currentPath.extrude = false;
		LineBuilder lineBuilder = new LineBuilder(WorldWindowFragment.wwd,pathLayer,currentPath,style);
		lineBuilder.setPositions(positions);
		renderables.add(lineBuilder);
		if (layer.isEnabled()) pathLayer.setEnabled(true);
		else
			pathLayer.setEnabled(false);
	}

	public void attach(WorldWindowGLSurfaceView wwd,Settings settings,MapHazardDialog dialog)
	{
		this.worldWindow = wwd;
		this.settings= settings;
		this.mainDialog = dialog;
	}

	/**
	 * Any running worker is interrupted first; true starts a new loader thread, and false leaves
	 * worker null.
	 */
	public void setActive(boolean active)
	{
		Thread threadToStart;
		if (active) {
				if(worker!= null)
					worker.interrupt();
				threadToStart = startLoaderThread();
			}
			else {
				if(worker!= null)
					worker.interrupt();
				threadToStart = null;
			}

		worker = threadToStart;
	}

	public void setDisplay(HazardStatusLayer label)
	{
		display = label;
	}
	/**
	 * A daemon thread doesn't keep the process alive; it shares this instance's enabled flag and
	 * the static cancelled flag.
	 */
	protected gov.nasa.worldwind.util.NetworkCheckThread startLoaderThread() {
		loaderThread = new gov.nasa.worldwind.util.NetworkCheckThread(enabled, cancelled,null);
		loaderThread.setDaemon(true);
		loaderThread.start();
		return loaderThread;
	}

		/**
		 * Parses the feed into a fresh earthquakes list through an EventLayerBuilder whose point
		 * hook calls addQuake. A failed load sets loadFailed but still goes on to display whatever
		 * was parsed. UI refreshes are posted to the dialog, yet showEarthquakes runs on this
		 * background thread.
		 */
		private void loadFeed(URL xmlFileUrl)
		{
			earthquakes = new ArrayList();
			EventLayerBuilder builder = new EventLayerBuilder()
			{
				@Override
				protected void addRenderableForPoint(DrawContext dc, RenderableLayer eventLayer, gov.nasa.worldwind.avlist.AVList attributes)
				{
					try {
						addQuake(dc,attributes);
					} catch (Exception exception) {
						// skip features without valid values
					}
				}
			};
			try {
				this.loaded=false;
				MyApplicationEarth.earthquakesLoaded=false;

				builder.load(xmlFileUrl,this.layer);

				this.loaded=true;
				MyApplicationEarth.earthquakesLoaded=true;
			} catch (Exception ex) {
				this.loaded=false;
				this.loadFailed = true;
			}
			try{
				//refresh dialog data
				if(WorldWindowFragment.mapHazardDialog != null)
					WorldWindowFragment.mapHazardDialog.uiHandler.post(new Runnable() {
						public void run() {
							if(null!= WorldWindowFragment.mapHazardDialog.chartFragment)WorldWindowFragment.mapHazardDialog.chartFragment.setDate(new Date());

						}

					});
			// Cleared before showEarthquakes, which clears the layer and lines again itself.
			this.layer.removeAllRenderables();
			this.renderables.clear();

					if (layer != null) {
						this.showEarthquakes(earthquakes);
					}
					if (layer != null) {
						markLayerQuakes(this.magnitudeThreshold);
						//refresh dialog data
						if(WorldWindowFragment.mapHazardDialog != null) WorldWindowFragment.mapHazardDialog.reloadData();
					}

			} catch (Exception ex) {//ignore
			}

		}

	/**
	 * Returns task.result at once; the display work is posted to the handler and runs later on its
	 * thread.
	 */
	private synchronized Position2 updateThreatText(Position2 location,SyncTask task)
	{
		Position2 loc;
		loc = task.result;
		handler.post(new Runnable() {
			public void run() {
				float azimuth = 0f;
				if (task.nearest != null) {
						// The azimuth runs from the query location to the quake's anchor; adding
						// 360 and taking the remainder maps, for example, -30° to 330°.
						azimuth = (float) geom.LatLon.greatCircleAzimuth(location, task.nearest.anchor).degrees;
				}
				Double rangeLimit;
				if(MyApplicationEarth.isImperialUnit()) {
					// This bound comes from settings.getRangeLimit, not from the
					// MyApplicationEarth value that SyncTask uses.
					rangeLimit = settings.getRangeLimit() * 1000*1.609;
				}
				else{
					rangeLimit = settings.getRangeLimit()*1000.0;
				}

					// A quake is shown when one was found, the result exists, a query is pending,
					// and either there is no range limit or the distance is within it; otherwise
					// the fields show Unknown.
					if (((MyApplicationEarth.useRangeLimit &&  task.nearest!= null &&  task.distance <= rangeLimit)
							|| (task.nearest != null && !MyApplicationEarth.useRangeLimit)) && task.result != null
							&& pendingDisplay) {
						WorldWindowFragment.locationTextLayer.setEarthquakeDistance(task.distance, AppPreferences.settings.isImperialUnit());

						WorldWindowFragment.locationTextLayer.setEarthquakeAzimuth((azimuth + 360) % 360);
						MyApplicationEarth.threatScreenTextController.setMagnitude( String.valueOf(task.nearest.range));
						WorldWindowFragment.locationTextLayer.setEarthquakeTime( String.valueOf(task.nearest.time));
						pendingDisplay = false;

					} else {
						System.out.println("EarthquakeCloudService.()"+" 10:");
						WorldWindowFragment.locationTextLayer.setEarthquakeDistance( "Unknown");
						WorldWindowFragment.locationTextLayer.setEarthquakeAzimuth( "Unknown");
						MyApplicationEarth.threatScreenTextController.setMagnitude( "Unknown");

					}

				}
		});
		return loc;
	}


	/**
	 * Loads the feed, flags matching quakes, waits for a GPS fix and runs one query at that
	 * position.
	 */
	class LoadTask implements Runnable {

		public void run() {

				status.name = "Earthquake Cloud Service";
				DateFormat formatter = new SimpleDateFormat("MMM dd HH:mm:ss");
				String date = formatter.format(lastUpdate);
				status.requestTime = date;
				// The URL comes from MyApplicationEarth.feedUrl applied to the static feedUrl.
				loadFeedUrl(MyApplicationEarth.feedUrl(feedUrl));
				// Sets blink and bold on the same LabelStyle objects that the icon group already
				// holds.
				markListQuakes(earthquakes, magnitudeThreshold);
				if (display != null) {
					if (earthquakes.size() > 0) {
						int maxAttempts = 0;
						Position2 loc = null; Position2 qLoc = null;
						// wait for a GPS fix, up to the controller's number of attempts
						do {
							loc = MyApplicationEarth.gpsController.getLocationSource().lastPosition;
							qLoc = loc;
							SystemClock.sleep(1000L);
						} while (loc == null && maxAttempts++ != MyApplicationEarth.gpsController.getMaxAttempts());
						if(MyApplicationEarth.EarthquakeMasterSync()) {
							// The query runs only when the GPS layer exists and is enabled; a null
							// fix makes queryAround return true without syncing.
							if(WorldWindowFragment.gpsLayer != null && WorldWindowFragment.gpsLayer.isEnabled()) queryAround(qLoc);
						}else{
							System.out.println("EarthquakeCloudService.() sync/loaded/lineexists"+MyApplicationEarth.EarthquakeMasterSync()+"/"+MyApplicationEarth.earthquakesLoaded+"/"+MyApplicationEarth.earthquakeLineLayerExists);
						}
					}
				}

		}
	}

	/**
	 * Works like markLayerQuakes but on a plain list, also setting bold. A range that fails to
	 * parse ends the whole scan, so later entries are not flagged. With threshold 0.5, entries
	 * 0.300 and 2.100 leave matchCount at 1.
	 */
	private boolean markListQuakes(ArrayList quakeList, double threshold) {
		matchCount = 0;
		boolean match = false;
		for(int i=0;i<quakeList.size();i++)
		{

			if (quakeList.get(i) != null && ((LabelStyle) quakeList.get(i)).range != null) {
				double val;
				try {
					val = Double.valueOf(String.valueOf(((LabelStyle) quakeList.get(i)).range));
				} catch (Exception exception) {
					break;
				}

				double  fVal = (double) threshold;
				boolean m = (val >= fVal) ? true : false;
				if (m) {
					((LabelStyle) quakeList.get(i)).blink = ((LabelStyle) quakeList.get(i)).bold = true;
					matchCount++;

					match = true;

				}
				}

		}
		return match;
	}
	/**
	 * A malformed URL and any other exception are swallowed; being synchronized, concurrent loads
	 * on one instance run one after another.
	 */
	private synchronized void loadFeedUrl(String location)
	{
		try{
			URL url = new URL(location);
			loadFeed(url);

			}  catch (Exception ex) {//ignore
			}
	}

	/**
	 * Wraps syncAtCurrentLocation so startSyncRunner can run it on a new thread.
	 */
	class SyncRunner implements Runnable {

		public void run() {
            syncAtCurrentLocation();

		}
	}

}
