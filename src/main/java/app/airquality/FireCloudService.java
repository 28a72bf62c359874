/*
 * Loads wildfire records from two HTTP feeds, a JSON feature list and a CSV regional list, turns
 * each record into a LabelStyle marker, and keeps the markers in the static fires list that every
 * instance shares. resetFireSearch clears the drawn lines, swaps in a fresh list, sets
 * requestDate, builds both requests and starts a FireFetchTask thread. That thread fetches both
 * feeds and then calls onFiresLoaded. onFiresLoaded shows the markers and runs a RouteTask for
 * each point of interest and for the GPS fix. Each RouteTask finds the closest qualifying fire,
 * may draw a line to it, and posts the distance and bearing to the UI through the Handler.
 */
package app.airquality;

import android.os.Handler;
import android.os.SystemClock;

import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.ixmetra.Jlib.GenericMessage.Message;
import com.ixmetra.data.Settings;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.render.Path;
import geom.Angle;
import gov.nasa.worldwind.util.NetworkCheckThread;

import config.AppConfig;
import geom.Position2;
import app.gpx.LabelStyle;
import app.gpx.Waypoint;
import app.icon.DistanceIconLayer;
import app.icon.MyIcons;
import layers.RenderableLayer;
import app.preferences.LocationSettings;
import app.scalebar.HazardStatusLayer;
import earth.view.WorldWindowFragment;
import tracks.ClosestWaypointFinder;
import tracks.LineBuilder;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;

import ixmetra.MyApplicationEarth;
import ixmetra.data.CAFire;
import ixmetra.data.ServiceStatus;
import ixmetra.data.fire.Example;
import ixmetra.data.fire.Feature;

public class FireCloudService {

	/**
	 * Each fetch writes the service name, the formatted request time, a status code and the error
	 * text here. The code is 1 after a successful parse and 3 after a failure; FireFetchTask also
	 * stores the merged fire count.
	 */
	public ServiceStatus status = new ServiceStatus();
	OkHttpClient httpClient;
	Handler uiHandler;

	public static String fireListUrl;
	public static String caFireUrl;

    /**
     * Must be set before either fetch runs, because both fetches format it into
     * status.requestTime; resetFireSearch sets it just before starting the fetch thread.
     */
    public static Date requestDate;
    public static String filterLabel = "All Active Fires >= 500 acres";
    /**
     * Acreage threshold shared by the fetch filter, both highlight filters, markFireLevels and the
     * RouteTask search when no range limit is in force.
     */
    public static double minAcres = 500;
	public static double maxDistance;
	public static double minDistance;
	/**
	 * Passed to the NetworkCheckThread started in startThread, so that thread and this class share
	 * the same flag.
	 */
	public static AtomicBoolean  fetchInProgress = new AtomicBoolean(false);
    /**
     * Set true by onFiresLoaded when at least one fire is loaded, and set false by resetFireSearch
     * and again at the start of each FireFetchTask.
     */
    public static boolean hasRoutes = false;
    public static boolean hasMaxFires = false;
    /**
     * FireFetchTask clears this before fetching; any failure path in either fetch sets it again.
     */
    public static boolean hadError = false;
    /**
     * Latest position found by a RouteTask, or null when that task found no fire; being static, it
     * is overwritten by whichever task finishes last.
     */
    public static Position2 nearestFireLocation = null;
    /**
     * Both requests are built by buildRequests with FORCE_NETWORK, so responses always come from
     * the server and never from a cache.
     */
    public static Request fireListRequest = null;
	public static Request caFireRequest = null;
    public static int requestLimit = 200;
    /**
     * Holds LabelStyle markers whose commentBuffer contains the acreage as text. The list is
     * replaced rather than cleared on each search, so code still iterating the old list keeps a
     * stable copy.
     */
    public static ArrayList fires = new ArrayList();

	static AppConfig defaultStyle =  AppConfig.getInstance();

	/**
	 * A failing fetch retries only while retryCount <= maxRetries. With maxRetries 1, the count
	 * goes 0→1 and then 1→2, so at most two retries run in a row. The count returns to 0 once a
	 * fetch returns any features.
	 */
	int retryCount = 0;
	int maxRetries = 1;
	/**
	 * Number of fires at or above minAcres, recounted from zero by each markFireLevels call.
	 */
	public int fireCount = 0;

	/**
	 * The NetworkCheckThread currently started by setRefreshing, or null once refreshing is turned
	 * off.
	 */
	protected Thread worker;
	NetworkCheckThread refreshThread;
	RenderableLayer routeLayer;
	long lastRequestMillis = 0;
	long lastUpdateMillis = 0;
	HazardStatusLayer statusLabel;
	/**
	 * Set by routeFrom to the Waypoint built from the last location it was given.
	 */
	Waypoint lastRouteTarget;

	int fetchCount = 0;

	com.google.gson.Gson jsonParser;
	Settings settings;
	File cacheFile;
	/**
	 * Shared with the NetworkCheckThread.
	 */
	protected AtomicBoolean running = new AtomicBoolean(true);
	/**
	 * Set by routeFrom and cleared by updateThreatScreen once a valid result has been posted;
	 * until it is set again, the UI shows "Unknown".
	 */
	boolean routeRequested = false;
	/**
	 * LineBuilder objects appended by addRoute. refreshRoutesAndPois clears their positions but
	 * keeps the objects in the list; resetFireSearch empties the list.
	 */
	ArrayList routes = new ArrayList();


	WorldWindowGLSurfaceView globeView;



	/**
	 * `new Handler()` binds to the Looper of the calling thread, so this constructor must run on a
	 * thread that has one, such as the main thread. Through initClient it also starts the network
	 * check thread.
	 */
	public FireCloudService(String yahootoken, File cacheFile) {
        fireListUrl = buildFireUrl(String.valueOf(requestLimit));
        caFireUrl = "http://fires.example/jaxrs-MobileWFLCAMap/rest/MapMobileWFLCAResource";

        jsonParser = new com.google.gson.Gson();
		uiHandler = new Handler();
		this.cacheFile = cacheFile;
		initClient();
	}


	/**
	 * Walks every renderable in routeLayer, which must already be set. A DistanceIconLayer with a
	 * minimum distance at or above minMag is highlighted and enabled; otherwise it is
	 * unhighlighted and disabled. Icons inside a MyIcons layer are bolded when their acreage text
	 * parses to at least minMag, for example "750.0" against 500. Returns true if anything met the
	 * threshold.
	 */
	private boolean applyMagnitudeFilter(double minMag) {
		boolean result = false;

	    //multiple fire layers may be active
		MyIcons localIconLayer = null;

		for (Object item : this.routeLayer.getRenderables())
		{
			if (item instanceof DistanceIconLayer){
				DistanceIconLayer distanceLayer = (DistanceIconLayer) item;
				if (distanceLayer.getMinimumDistance()!= null) {
					boolean toEnable = distanceLayer.getMinimumDistance() >= minMag;

					if (toEnable) {
						distanceLayer.getAttributes().setHighlighted(true);
						result = true;
					}
					else
						distanceLayer.getAttributes().setHighlighted(false);

					System.out.println("debug FireCloudService.applyMagnitudeFilter() meetsCriteria/name:"+toEnable +"/" +distanceLayer.description);
					((DistanceIconLayer) item).setEnabled(toEnable);
				}
			}

			//the labeled fire icons are held by a MyIcons layer
			if (item instanceof MyIcons) {
				// Any item that is not a MyIcons skips the icon loop below through the continue.
				localIconLayer = (MyIcons) item;
			}
			else
				continue;

			for (int i=0; i < localIconLayer.icons.size(); i++) {

				if (((LabelStyle) localIconLayer.icons.get(i)).commentBuffer != null) {

					// commentBuffer holds the acreage characters, so the value is rebuilt as a
					// string and parsed; text that is not a number throws NumberFormatException.
					boolean highlightMe = Double.valueOf(String.valueOf(((LabelStyle) localIconLayer.icons.get(i)).commentBuffer)) >= minMag;
					if (highlightMe) {
						((LabelStyle) localIconLayer.icons.get(i)).bold = true;
						result = true;
					}
					else
						((LabelStyle) localIconLayer.icons.get(i)).bold = false;
				}
			}
		}


		return result;
	}


	/**
	 * Apply a magnitude filter to fire list
	 * @return true if at least one fire meets the threshold
	 */
	private boolean applyFilterToList(ArrayList fires, double minMag) {
		boolean result = false;

		for (int i=0; i < fires.size(); i++) {
			boolean highlightMe = Double.valueOf(String.valueOf(((LabelStyle) fires.get(i)).commentBuffer)) >= minMag;
			if (highlightMe) {
				((LabelStyle) fires.get(i)).bold = true;
				result = true;
			}
			else
				((LabelStyle) fires.get(i)).bold = false;
		}

		return result;
	}



	/**
	 * Get list of fire data in USA
	 * @return
	 */
	private ArrayList fetchWildfires() {
		Response response = null;
		ArrayList fires = new ArrayList();

		String rawJson  = null;


		status.name = "Fire Cloud Service";
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd HH:mm:ss");
		status.requestTime = sdf.format(requestDate);


		try {
			Long startFetchMillis = System.nanoTime();
			//get all wildfires flagged on server
			response= this.httpClient.newCall(fireListRequest).execute();
			Long endFetchMillis = System.nanoTime();
			Long elapsedMillis = endFetchMillis - startFetchMillis;

			// The body can be read only once, so the string is consumed here and the body is
			// closed right after.
			rawJson = ((Message) jsonParser.fromJson(response.body().string(), Message.class)).getData()[0];
			response.body().close();

		} catch (Exception e) {
			status.errorMessage = e.getMessage();
			status.status = 3;

			// The retry starts a whole new search on a fresh thread through resetFireSearch, while
			// this call still returns its empty list.
			if (retryCount <= maxRetries) {
				retryCount++;
				resetFireSearch();
			}
			hadError = true;
			return fires;
		}



		// This check runs after the body has been read. Only a missing response, a 404 or a 500
		// counts as a failure; other status codes go on to parsing.
		if (response == null || response.code() == 404 ||  response.code() == 500) {
			status.errorMessage = response!=null?"Response error="+response.code():"Response is null";
			status.status = 3;
			hadError = true;

			if (retryCount <= maxRetries) {
				retryCount++;
				resetFireSearch();
			}
			return fires;
		}


		Example fireResource;

		try {
			fireResource = (Example) jsonParser.fromJson(rawJson, Example.class);
		}
		catch (Exception e) {
			System.out.println("debug FireCloudService.executex() ex:"+ e);
			hadError = true;
			return fires;
		}

		if (fireResource == null) {
			hadError = true;
			if (retryCount <= maxRetries) {
				retryCount++;
				resetFireSearch();
			}
			return fires;
		}


        //retry when the server returned no fires
		if (fireResource.getFeatures() == null || fireResource.getFeatures().size() ==0) {
			if (retryCount <= maxRetries) {
				retryCount++;
				resetFireSearch();
			}
		}
		else retryCount = 0;

        if (fireResource.getFeatures() != null) {
            List fireRaw = fireResource.getFeatures();

            status.status = 1;
            status.requestType = "Wildfires";

			//Craft the fire icons
            for (int i = 0; i < fireRaw.size(); i++) {
                double lat;
                double lon;
                String desc = ((Feature) fireRaw.get(i)).getAttributes().getIncidentName();
				String magString = String.valueOf(((Feature) fireRaw.get(i)).getAttributes().getIncidentSize());
                String icontype = ((Feature) fireRaw.get(i)).getAttributes().getIncidentTypeCategory();
				long dateUTC = ((Feature) fireRaw.get(i)).getAttributes().getCreatedOnDateTimeDt();

				lat = ((Feature) fireRaw.get(i)).getGeometry().getY();
                lon = ((Feature) fireRaw.get(i)).getGeometry().getX();

				// The creation timestamp is used as epoch milliseconds.
				Instant thisFireDate = new Date(dateUTC).toInstant();
				String dateOut = "";
				try {
					Date.from(thisFireDate);
					SimpleDateFormat sdf6 = new SimpleDateFormat("MMM dd HH:mm:ss");
					// The date label is formatted in the "PST" zone, whatever the device's own
					// zone is.
					sdf6.setTimeZone(TimeZone.getTimeZone("PST"));
					dateOut = sdf6.format((new Date(dateUTC)));
				}
				catch (Exception e) {
					System.out.println("debug FireCloudService"+ e);
				}
				Instant localInstantNow = (new Date()).toInstant();
				long daysSinceFireStart = ChronoUnit.DAYS.between(thisFireDate, localInstantNow);


				// Marker label combines the incident name and its size text, for example
				// "Oak-1200.0".
				String name = desc + "-" + magString;

                double alt = 0;
                {
                    try {
						// Falls back to 0 on any exception, including when setView has not yet
						// supplied globeView.
						alt = globeView.getModel().getGlobe().getElevation(Angle.fromDegreesLatitude(lat), Angle.fromDegreesLongitude(lon));
                    } catch (Exception e) {
                        alt = 0;
                    }
                }

				LabelStyle marker = new LabelStyle(name.toCharArray(), (float) lat, (float) lon, (float) alt);
				// Markers from this feed use alignment 1; those from the regional CSV feed use 2.
				marker.alignment = 1;
				marker.commentBuffer = magString.toCharArray();
				marker.textBuffer = dateOut.toCharArray();
				marker.timestamp = dateUTC;
				// Stored as "state,county" text.
				marker.symbolBuffer = (((Feature) fireRaw.get(i)).getAttributes().getPOOState() + "," + ((Feature) fireRaw.get(i)).getAttributes().getPOOCounty()).toCharArray();

                // Records whose type or size came through as the text "null" are rejected.
                if (icontype != null && !icontype.equals("null") && desc != null && !magString.equals("null")) {
                    // Only category "WF" is kept, and the size must be strictly greater than
                    // minAcres. With minAcres 500, a fire of exactly 500 acres is dropped here,
                    // although the later >= checks would accept it.
                    if (icontype.equals("WF") && Double.valueOf(magString) > minAcres) {
                        fires.add(marker);
                    }
                }
            }
        }

        //list of fires has been loaded
        applyFilterToList(fires, minAcres);

		return fires;

	}



	/**
	 * Get list of fire data in CA
	 * @return
	 */
	private ArrayList fetchCaFires() {
		Response response = null;
		ArrayList tmpFires = new ArrayList();

		String rawJson  = null;


		status.name = "Fire Cloud Service";
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("PST"));
		status.requestTime = sdf.format(requestDate);


		try {
			//get all CA wildfires flagged on server
			response= this.httpClient.newCall(caFireRequest).execute();

			rawJson = ((Message) jsonParser.fromJson(response.body().string(), Message.class)).getData()[0];
			response.body().close();

		} catch (Exception e) {
			status.errorMessage = e.getMessage();
			status.status = 3;
			//don't retry here...
		}



		if (response == null || response.code() == 404 ||  response.code() == 500) {
			status.errorMessage = response!=null?"Response error="+response.code():"Response is null";
			status.status = 3;
			hadError = true;

			return tmpFires;
		}


		String[] f;
		ArrayList myZones = new ArrayList();

		try {
			//CA fires are stored as CSV
			StringBuffer ss = new StringBuffer(rawJson);
			// Row 0 is the header. Each later row is one fire.
			String[] listOfZones = ss.toString().split("\\n");

			//Entry # 0 is the header entry so we skip it and start at 1 index
			//columns: agency, fire id, lat, lng, date, hectares, stage of control
			for (int i = 1; i < listOfZones.length; i++) {
				//Initialize a new Fire
				CAFire thisFire= new CAFire();
				// The -1 limit keeps trailing empty fields, so a row ending in an empty column
				// still yields seven entries. A row with fewer columns throws, and the catch below
				// then discards every row.
				f = listOfZones[i].split(",", -1);

				thisFire.agencyCode =  f[0];
				thisFire.fireID = f[1];
				thisFire.updated = thisFire.reported = f[4];

				//CA fire returns hectares
				if (f[5] == null || f[5].equals(""))
					continue;

				//convert to acres but ignore records with no acreage
				thisFire.acres= String.format(Locale.US, "%.1f", Float.valueOf(f[5]) * 2.471f);

				if (f[2] == null||f[3]  == null)
					continue;
				thisFire.lat= f[2];
				thisFire.lng= f[3];

				thisFire.stageOfControl = f[6];
				myZones.add(thisFire);
			}
		}
		catch (Exception e) {
			System.out.println("debug FireCloudService.executex() ex:"+ e);
			hadError = true;
			return tmpFires;
		}

		status.status = 1;
		status.requestType = "Wildfires";

		for (int z=0; z < myZones.size(); z++) {
			String acres = ((CAFire)myZones.get(z)).acres;
			String ft = ((CAFire)myZones.get(z)).updated;
			String id = ((CAFire)myZones.get(z)).fireID;

			double lon;
			double lat;

			boolean noLatLng = false;

			// Empty or missing coordinates set noLatLng, and such a zone gets no marker at the end
			// of the loop.
			if (((CAFire)myZones.get(z)).lat != null && ((CAFire)myZones.get(z)).lng !=null && ((CAFire)myZones.get(z)).lat.equals("") == false && ((CAFire)myZones.get(z)).lng.equals("") == false) {
				lat = Double.valueOf(((CAFire)myZones.get(z)).lat);
				lon = Double.valueOf(((CAFire)myZones.get(z)).lng);
			}
			else {
				lat = 0;
				lon = 0;
				noLatLng = true;
			}

			// This feed gives no fire name, so the label is the fire ID plus "-unk".
			String name = id + "-unk";


			double alt = 0;
			try {
				alt = globeView.getModel().getGlobe().getElevation(Angle.fromDegreesLatitude(lat), Angle.fromDegreesLongitude(lon));
			} catch (Exception e) {
				alt = 0;
			}


			LabelStyle marker = new LabelStyle(name.toCharArray(), (float) lat, (float) lon, (float) alt);
			marker.alignment = 2;
			marker.commentBuffer = acres.toCharArray();
			// The update time column is used as given, without reformatting.
			marker.textBuffer = ft.toCharArray();
			marker.symbolBuffer = id.toCharArray();

			if (noLatLng == false)
				tmpFires.add(marker);
		}


		//list of fires has been loaded
		applyFilterToList(tmpFires, minAcres);
		return tmpFires;

	}




	/**
	 * Starts the network check thread first, then builds an OkHttpClient with no response cache, a
	 * 10 s connect timeout and a 22 s read timeout.
	 */
	private void initClient() {
		status.name = "Fire Cloud Service";

		setRefreshing(true);

		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance( "TLS" );
		} catch (NoSuchAlgorithmException e) {

		}

		try {
			//default trust managers
			sslContext.init(null, null, null);
		} catch (KeyManagementException e) {

		}


		httpClient = new OkHttpClient.Builder()
				.cache(null)
				.connectTimeout(10L, TimeUnit.SECONDS)
				.readTimeout(22L, TimeUnit.SECONDS)
				.build();

	}

	/**
	 * Returns task.nearestPoint at once. The label updates run later on the Handler's thread, so
	 * they read the task fields as they are at that moment.
	 */
	private Position2 updateThreatScreen(final Position2 p, final RouteTask task) {
		Position2 lastFireLocation = task.nearestPoint;

		//publish results to the main thread for drawing
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				float azimuth = 0;
				if (task.nearestFire != null)
					azimuth = (float) geom.LatLon.greatCircleAzimuth(p, task.nearestFire.anchor).degrees;

				// The range limit is converted to metres. In imperial mode the setting counts
				// miles, so 50 becomes 50 × 1000 × 1.609 = 80,450 m.
				Double kmRangeLimit = MyApplicationEarth.isImperialUnit() ? (settings.getRangeLimit()*1000)*1.609 : (settings.getRangeLimit()*1000);
				// && binds tighter than ||. A location is valid when a fire was found and either
				// the range limit is off, or it is on and the fire lies within it.
				boolean validLocation = task.nearestFire != null && MyApplicationEarth.useRangeLimit && task.rangeMeters <= kmRangeLimit || (task.nearestFire != null && MyApplicationEarth.useRangeLimit==false);
				if (validLocation && task.nearestPoint != null && routeRequested) {

					WorldWindowFragment.locationTextLayer.setWildfireDistance(task.rangeMeters, MyApplicationEarth.isImperialUnit());
					// Adding 360 before taking the remainder maps a negative azimuth such as -90
					// to 270.
					WorldWindowFragment.locationTextLayer.setWildfireAzimuth((azimuth + 360) % 360);

					WorldWindowFragment.locationTextLayer.setWildfireAcres(String.valueOf(task.nearestFire.commentBuffer));
					WorldWindowFragment.locationTextLayer.setWildfireLastUpdated(String.valueOf(task.nearestFire.textBuffer));

					// Clearing the flag means the next task shows "Unknown" until routeFrom is
					// called again.
					routeRequested = false;

				}
				else {
					WorldWindowFragment.locationTextLayer.setWildfireDistance( "Unknown");
					WorldWindowFragment.locationTextLayer.setWildfireAzimuth("Unknown");
					WorldWindowFragment.locationTextLayer.setWildfireAcres("Unknown");
					if (task == null || task.nearestFire == null || task.nearestFire.textBuffer == null)
						WorldWindowFragment.locationTextLayer.setWildfireLastUpdated( "Unknown");
					else {
						WorldWindowFragment.locationTextLayer.setWildfireLastUpdated(String.valueOf(task.nearestFire.textBuffer));
					}
				}


			}
		});

		return lastFireLocation;
	}


	/**
	 * Triggered from main UI loop
	 */
	public void routeFromCurrentLocation() {
		Position2 position = null;

		//occasionally we have an error in location, so we retry up to
		//MyApplicationEarth.gpsController.getMaxAttempts() times with a delay of 200 millis
		if (this.statusLabel != null && fires.size() > 0) {

			//fires available to process, start by getting a fix on gps
			if (LocationSettings.getPriority() == 1) {
				int j = 0;
				while (true) {
					position = MyApplicationEarth.gpsController.getLocationSource().lastPosition;
					SystemClock.sleep(200);
					// gps de-bounce
					if (position != null || j == MyApplicationEarth.gpsController.getMaxAttempts())
						break;
					j++;
				}
			}
			else {
				position = LocationSettings.getSelectedFix();
			}


			routeFrom(position);

		}
	}

	/**
	 * Re-routes every point of interest with resetThreatDialog false, so the threat labels are
	 * left as they are. New lines are appended to routes.
	 */
	public void refreshRoutesAndPois() {
		for (int i=0; i < routes.size(); i++) {
			((LineBuilder)routes.get(i)).clearPositions();
		}

		for (int j=0; j < MyApplicationEarth.poiList.size(); j++) {
			Waypoint wpt = ( Waypoint) MyApplicationEarth.poiList.get(j);
			this.routeTo(wpt, false);
		}
	}

	/**
	 * Replaces everything in routeLayer with the single given layer, so only one fire layer is
	 * shown at a time. The current threshold is then applied and the view redrawn.
	 */
	public void showFireLayer( MyIcons fireLayer) {
		if (routeLayer == null)
			return;

		routeLayer.removeAllRenderables();
		routeLayer.addRenderable(fireLayer);

		//Apply default user selection to threshold filtering
		applyMagnitudeFilter(FireCloudService.minAcres);

     	WorldWindowFragment.wwd.redraw();
    }

    /**
     * Must run before a fetch; resetFireSearch calls it just before starting FireFetchTask. URLs
     * come from MyApplicationEarth's feed fields.
     */
    public void buildRequests(){
		fireListRequest = new Request.Builder().url(MyApplicationEarth.fireFeedUrl).get().cacheControl(okhttp3.CacheControl.FORCE_NETWORK).build();
		caFireRequest = new Request.Builder().url(MyApplicationEarth.caFireFeedUrl).get().cacheControl(okhttp3.CacheControl.FORCE_NETWORK).build();
	}



    public String buildFireUrl(String filterAcres) {
        String url;

        url ="http://fires.example/jaxrs-MobileWFLMap/rest/MapMobileWFLResource";
        return url;

    }



	/**
     * Route from the given location to the nearest fire
     */
    public boolean routeFrom(Position2 loc) {
		routeRequested = true;

		if (loc != null) {
			Waypoint from = lastRouteTarget = new Waypoint("" + 0, LocationSettings.getDeviceName(), "", loc.latitude.degrees, loc.longitude.degrees, 0, 0, 0.0, "");
			routeTo(from, true);
		}
		return true;
	}


    /**
     * Route from current location to a relevant point
     * @param waypoint
     */
    public synchronized void routeTo(final Waypoint waypoint, boolean resetThreatDialog) {
		RouteTask task = new RouteTask(); // Unique thread per request

        Position2 dst = new Position2();
        dst.setLatLon((float)waypoint.getLatitude(), (float)waypoint.getLongitude());



		// With no fires loaded, no route is computed; the view is still redrawn.
		if (fires  == null || fires.size() <=0) {
			System.out.println("FireCloudService.getShortest() gpxWayPointList may be null or gpxWayPointList.size too small expect over 100 was:"+    fires.size() );
		}
		else {
			task.configure(resetThreatDialog, waypoint, dst, fires);
			task.applyRoute();
		}


		WorldWindowFragment.wwd.redraw();

	}


    public void applyFilterToFires() {
        markFireLevels(fires);
    }

   /**
    * Counts fires at or above minAcres and sets their layer: 7 below 10,000 acres and 13 from
    * 10,000 up, so 12,000 acres gives 13. The whole list, including fires below the threshold, is
    * then shown through showFireLayer. An empty list changes nothing on screen.
    */
   public void markFireLevels(ArrayList fires) {
		fireCount = 0;
        double magnitude;
       if (fires.size() > 0) {
		   for (int i = 0; i < fires.size(); i++) {
			   magnitude = Double.parseDouble(String.valueOf(((LabelStyle)fires.get(i)).commentBuffer));
			   if (magnitude >= FireCloudService.minAcres) {
				   //mark globally for ring-fencing
				   if (magnitude < 10000) {
					   ((LabelStyle)fires.get(i)).layer = 7;
				   } else {
					   ((LabelStyle)fires.get(i)).layer = 13;
				   }
				   fireCount++;
			   }

		   }
		   showFireLayer(new MyIcons(globeView, "gov.nasa.worldwind.avkey.ClampToGround", fires,""));
	   }

	}



    /**
     * Runs on the fetch thread after the list is filled. It routes the points of interest,
     * refreshes the fire layer and hazard dialog, and polls the GPS like routeFromCurrentLocation.
     * It then returns after a single routeFrom attempt, or none.
     */
    public void onFiresLoaded(boolean invokeAlertThresholdCheck) {
		Position2 fixA;

        Waypoint c;
        int finds = fires.size();

        if (finds > 0) {
            hasRoutes = true;
			MyApplicationEarth.firesLoaded = true;


			// Points of interest are routed when FireMasterSync() is true, or whenever the caller
			// skipped the alert threshold check.
			if (MyApplicationEarth.FireMasterSync() || invokeAlertThresholdCheck == false)
				for (int j = 0; j < MyApplicationEarth.poiList.size(); j++) {
					c = (Waypoint) MyApplicationEarth.poiList.get(j);
					fixA = new Position2(); //ephemeral
					fixA.setLocation(Angle.fromDegrees((float) c.getLatitude()), Angle.fromDegrees((float) c.getLongitude()));
					routeTo(c, false);

				}
        }


		// Markers are re-marked and shown only once the fragment has created its fire layer.
		if (WorldWindowFragment.firesLayer != null) {
			markFireLevels(fires);

			//reload threat dialog
			if (WorldWindowFragment.mapHazardDialog != null) {
				WorldWindowFragment.mapHazardDialog.reloadData();
			}
		}

		if (this.statusLabel != null && fires.size() > 0) {
			Position2 position=null;
			//occasionally we have an error in location, only update on success

			int j = 0;
			while (true) {
				position = MyApplicationEarth.gpsController.getLocationSource().lastPosition;
				SystemClock.sleep(200);
				// The poll ends either with a fix or after getMaxAttempts() retries. The periodic
				// route runs only when sync is on and the GPS layer exists and is enabled.
				if (position != null || j == MyApplicationEarth.gpsController.getMaxAttempts()) {
					//we only process the periodic update if its enabled..
					if (MyApplicationEarth.FireMasterSync() && WorldWindowFragment.gpsLayer != null && WorldWindowFragment.gpsLayer.isEnabled())
						routeFrom(position);
					return;
				}
				j++;
			}

		}

    }



    /**
     * Wrapper method to refresh vector  lines to pre-loaded destinations
     */
    public void startRefreshThread() {
        // Each call starts a new thread; nothing stops an earlier one that is still polling.
        LocationRefreshTask updateTask = new LocationRefreshTask();
        Thread t = new Thread(updateTask);
        t.start();
    }


    /** Removes the lines drawn from the places to the nearest fires; the POI editor calls it on close. */
    public void clearLayer() {
        if (WorldWindowFragment.fireLinesLayer != null)
            WorldWindowFragment.fireLinesLayer.removeAllRenderables();
    }

    /**
     * Call the threaded search on various providers
     * Triggered from UI buttons or Elevation thread null results
     */
    public void resetFireSearch() {
        //we change the button label here on the UI
		if (WorldWindowFragment.locationTextLayer !=null && MyApplicationEarth.useRangeLimit == false) {
			WorldWindowFragment.locationTextLayer.setRangeLimit("Unlimited ");
		}
		else if (WorldWindowFragment.locationTextLayer !=null){
			// The range label reads "mi" or "km" after the number, depending on the unit setting.
			WorldWindowFragment.locationTextLayer.setRangeLimit( MyApplicationEarth.isImperialUnit()?String.valueOf(MyApplicationEarth.rangeLimit)+"mi":String.valueOf(MyApplicationEarth.rangeLimit)+"km");
		}


        hasRoutes = false;

        if (WorldWindowFragment.fireLinesLayer !=null)
        	WorldWindowFragment.fireLinesLayer.removeAllRenderables();
        routes.clear();
        // a new list, so a fetch or route thread still reading the old one is not disturbed
        fires = new ArrayList();
        requestDate = new Date();
        buildRequests();
        new Thread(new FireFetchTask()).start();
    }


    /**
     * Must be set before showFireLayer has any effect, and before addRoute, which reads
     * routeLayer.isEnabled().
     */
    public void setRouteLayer( RenderableLayer layer) {
        this.routeLayer = layer;

    }

    //draw a straight line between positions
    public synchronized void routeBetween(final Position2 src, final Position2 dst) {

          addRoute(src, dst, WorldWindowFragment.fireLinesLayer, defaultStyle);

    }



    /**
     * globeView supplies elevations and the MyIcons parent; settings supplies the range limit read
     * in updateThreatScreen.
     */
    public void setView(WorldWindowGLSurfaceView globeView, Settings settings) {
		this.globeView = globeView;
		this.settings = settings;
	}

	/**
	 * Interrupts any existing worker before replacing or dropping it, so this field refers to at
	 * most one thread.
	 */
	public void setRefreshing(boolean refreshing) {


		if (refreshing) {
			if (this.worker != null) {
				this.worker.interrupt();
			}

			this.worker = this.startThread();
		} else {
			if (this.worker != null) {
				this.worker.interrupt();
			}

			this.worker = null;
		}

	}

	public void setStatusLabel(HazardStatusLayer statusLabel2) {
		statusLabel = statusLabel2;
	}

	/**
	 * Daemon thread, so it does not keep the process alive. It shares the running and
	 * fetchInProgress flags with this class.
	 */
	protected NetworkCheckThread startThread() {


		this.refreshThread = new NetworkCheckThread(this.running, fetchInProgress, null);
		this.refreshThread.setDaemon(true);
		this.refreshThread.start();

		return this.refreshThread;
	}



	/**
	 * Runs the global feed first and then appends the regional feed to the same static list.
	 * status.requestSize therefore counts both feeds before onFiresLoaded runs.
	 */
	class FireFetchTask implements Runnable {
		public void run() {
            hadError = false;
            hasRoutes = false;

            //get all fires in cloud db
            fires = fetchWildfires();

			//get all fires in the CA region
			ArrayList caFires = fetchCaFires();
			if (caFires != null && caFires.size() > 0) {
				fires.addAll(caFires);
			}

			status.requestSize = fires.size();

            onFiresLoaded(true);
		}
	}


	class LocationRefreshTask implements Runnable {
        public void run() {
            routeFromCurrentLocation();
        }
    }


   /**
    * Builds a two-point path clamped to the ground and following the terrain. A LineBuilder draws
    * it into styletarget and is kept in routes. styletarget's visibility is then set to match
    * routeLayer, so routeLayer must be set first.
    */
   public void addRoute( Position2 src, Position2 dst, RenderableLayer styletarget, AppConfig style) {

       ArrayList positions = new ArrayList();
       positions.add(src);
       positions.add(dst);

	   gov.nasa.worldwind.render.Path path = new gov.nasa.worldwind.render.Path();
	   path.setAltitudeMode("gov.nasa.worldwind.avkey.ClampToGround");
	   path.setFollowTerrain(true);
	   path.visible = true;
	   path.extrude = false;
       LineBuilder newRoute = new LineBuilder(WorldWindowFragment.wwd, styletarget, path,style);
	   styletarget.setEnabled(true);

       newRoute.setPositions(positions);

       routes.add(newRoute);


       if (routeLayer.isEnabled() != true)
           styletarget.setEnabled(false);
	   else
		   styletarget.setEnabled(true);
   }




   /**
    * Holds one routing request and its result. updateThreatScreen reads nearestFire and
    * rangeMeters from it later on the Handler's thread.
    */
   public class RouteTask {
	   public Position2 nearestPoint = null;
	   LabelStyle nearestFire = null;
	   boolean rerouteOnFailure = false;
	   double rangeMeters;

	   Position2 origin;
	   Waypoint target;
	   ArrayList waypoints;


	   /**
	    * A null target leaves the previous target, which is null on a new task. Null waypoints
	    * become an empty list so the search has something to iterate.
	    */
	   private void configure(boolean rerouteOnFailure, Waypoint target, Position2 origin, ArrayList waypoints) {
		   if (target != null)
			   this.target = target;
		   this.origin = origin;
		   if (waypoints != null)
			   this.waypoints = waypoints;
		   else
			   this.waypoints = new ArrayList();

			this.rerouteOnFailure = rerouteOnFailure;

	   }


	   /**
	    * Returns null when dst is null. With no range limit it finds the closest fire at or above
	    * minAcres. Otherwise it finds the closest fire within the limit in metres, for example 20
	    * mi → 20 × 1000 × 1.609 = 32,180 m.
	    */
	   public ClosestWaypointFinder computeRoute (final Position2 dst) {
		   fetchCount = 0;

		   ClosestWaypointFinder finder;
		   double rangeLimit;


		   gov.nasa.worldwind.globes.Globe globe = WorldWindowFragment.wwd.getModel().getGlobe();



		   finder = new ClosestWaypointFinder();


		   if (dst == null)
		   	return null;

		   if (MyApplicationEarth.useRangeLimit == false && waypoints != null ) {
			   finder.findClosestAboveLevel( globe, dst, waypoints, minAcres);
		   }
		   else if (waypoints != null) {
			   rangeLimit = MyApplicationEarth.isImperialUnit() ? (MyApplicationEarth.rangeLimit*1000) *1.609 : (MyApplicationEarth.rangeLimit*1000);

			   finder.findClosestWithin( globe, dst, waypoints, (int) rangeLimit);
		   }

		   finder.getMinDistance();
		   nearestFire = finder.closestWaypoint;

		   return finder;
	   }


	   /**
	    * Runs computeRoute, then searches again in the same mode to fill nearestFire, nearestPoint
	    * and rangeMeters. It may draw a line, updates the threat labels when asked, and writes the
	    * result into the target waypoint.
	    */
	   public void applyRoute() {
		   final Position2 dst = origin;
		   gov.nasa.worldwind.globes.Globe globe = WorldWindowFragment.wwd.getModel().getGlobe();

		   ClosestWaypointFinder finder = computeRoute(dst);

	   		if (finder != null && globe != null) {

		   if (MyApplicationEarth.useRangeLimit == false  ) {
			   nearestFire = finder.findClosestAboveLevel( globe, dst, waypoints, minAcres);
			   nearestPoint = finder.closestPosition;
			   rangeMeters = finder.getMinDistance();
		   }
		   else
		   {
			   double rangeLimit = MyApplicationEarth.isImperialUnit() ? (MyApplicationEarth.rangeLimit*1000) *1.609 : (MyApplicationEarth.rangeLimit*1000);
			   nearestFire = finder.findClosestWithin( globe, dst, waypoints, rangeLimit);
			   rangeMeters = finder.getMinDistance();
			   nearestPoint = finder.closestPosition;
		   }



	   if (nearestPoint != null) {
		   // The position found gets altitude 1000 and is published through the static
		   // nearestFireLocation.
		   nearestPoint.altitude=1000;
		   nearestFireLocation = nearestPoint;
		   rangeMeters = finder.getMinDistance();
	   }
	   else
	   nearestFireLocation=null;




			// A line is drawn only when sync is on, a fire was found and its index is valid. With
			// a range limit, the fire must also lie within it.
			if (MyApplicationEarth.FireMasterSync() && nearestFireLocation !=null && finder.shortestIndex != -1) {
				Double rangeLimit = MyApplicationEarth.isImperialUnit() ? ((MyApplicationEarth.rangeLimit*1000) *1.609) : (MyApplicationEarth.rangeLimit*1000);
				if (MyApplicationEarth.useRangeLimit == true  && rangeMeters <= rangeLimit)
				routeBetween (origin, nearestFireLocation);



                if (MyApplicationEarth.useRangeLimit == false )
                    routeBetween (origin, nearestFireLocation);
            }
	   		}



		   // Only routeFrom passes true here, so the threat labels change for the device location
		   // and not for points of interest.
		   if (rerouteOnFailure)
		   updateThreatScreen(origin, this);



			// Stores the distance, and the nearest fire's acreage and scaleY, on the target
			// waypoint so its extensions carry the nearest-fire details.
			if (finder.shortestIndex !=-1) {
				target.extensions.distance = String.valueOf(rangeMeters);
				if (waypoints !=null) {
					target.extensions.magnitude = String.valueOf(((LabelStyle)waypoints.get(finder.shortestIndex)).commentBuffer);
					target.extensions.scale = String.valueOf(((LabelStyle)waypoints.get(finder.shortestIndex)).scaleY);
				}
			}
	   }
   }

}
