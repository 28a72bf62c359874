/*
 * Fetches PurpleAir sensor rows over HTTP and turns each raw PM2.5 reading, with humidity and
 * temperature, into an AQI and a category from 1 (good) to 6 (hazardous). Stations at or above
 * magnitudeThreshold become labelled icons on a globe layer. startRefresh launches RefreshTask,
 * which calls fetchMonitors, stores the result in stations and passes it to updateMarkers.
 * updateMarkers rebuilds the icon layer, then runs queryNearest for each point of interest, whose
 * SensorTask finds the closest qualifying station, draws a ground path to it and writes distance
 * and category into the waypoint. setView must be called before a refresh, since the marker and
 * search paths dereference the shared view.
 */
package app.airquality;

import android.os.Handler;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.gpx.LabelStyle;
import app.gpx.Waypoint;
import app.icon.MyIcons;
import app.scalebar.HazardStatusLayer;

import earth.view.WorldWindowFragment;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.render.Path;

import geom.Position2;

import layers.RenderableLayer;

import config.AppConfig;

import tracks.ClosestWaypointFinder;
import tracks.LineBuilder;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import ixmetra.MyApplicationEarth;
import ixmetra.data.ServiceStatus;
import ixmetra.data.purpleairaqi.AQI;
import ixmetra.data.purpleairaqi.AQIData;

public class PurpleAirPm25CloudService {
	
	/**
	 * Static, so the flag and the loaded and error states below are shared by every instance and
	 * by the refresh thread.
	 */
	public static AtomicBoolean busy=new AtomicBoolean(false);
	public static boolean loaded=false;
	public static boolean error=false;
	
	public static Request lastRequest=null;
	
	public static double centerLat=0;
	public static double centerLon=0;
	
	public static int validCount=0;
	/**
	 * Categories run from 1 (good) to 6 (hazardous); the default of 2 keeps moderate and worse
	 * stations and drops good ones.
	 */
	public static int magnitudeThreshold=2; // minimum AQI category that is shown
	
	static Cache cache;
	public static Request request;
	public static Date startTime;
	  
	static AppConfig defaultAttributes = AppConfig.getInstance();

	gov.nasa.worldwind.util.NetworkCheckThread worker;
	protected Thread thread;
	
	/**
	 * Field initializers run before the constructor body, so the url is already set when
	 * initialize builds the request from it.
	 */
	public String url=MyApplicationEarth.purpleAirFeedUrl;

	OkHttpClient client;
	int failures=0,maxFailures=3;
	public ServiceStatus status=new ServiceStatus();
	RenderableLayer layer;
	int errorCount=0;
    public Position2 nearest=null;
	HazardStatusLayer infoPanel;
    File cacheDir;
    com.google.gson.Gson json = new com.google.gson.Gson();
    protected AtomicBoolean keepRunning = new AtomicBoolean(true); 
    /**
     * Replaced wholesale by RefreshTask rather than filled in place, so code holding the old
     * reference keeps seeing the previous result.
     */
    public ArrayList stations= new ArrayList();
	String errorMessage=null;
	double lastValue=0;
	public static WorldWindowGLSurfaceView worldWindow;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * the runnables posted in scheduleHazardUpdate run there.
     */
    Handler handler = new Handler();

    boolean hazardShown=false;
    ArrayList paths=new ArrayList(); 
	
    /**
     * Calls initialize, which starts the worker thread, creates the HTTP client and builds the
     * request.
     */
    public PurpleAirPm25CloudService(String serviceName, File cacheDir) {
    	this.cacheDir=cacheDir;
    	initialize();
    }
    

    private boolean applyMagnitudeFilter(double threshold) {
		// Set 'bold' flag to true/false depending on whether the magnitude of the icon is above/below the threshold
		
		for (Object r : layer.getRenderables()) {

			if (r instanceof MyIcons) {
				MyIcons icons = (MyIcons) r;

				int length = icons.icons.size();
				for (int i = 0; i < length; i++) {
					if (((LabelStyle) icons.icons.get(i)).commentBuffer!=null) {
			        	// commentBuffer holds the category digit set in fetchMonitors, so this
			        	// compares a category such as 3 with the threshold, not the raw AQI.
			        	boolean meetsThreshold=Double.valueOf(String.valueOf(((LabelStyle) icons.icons.get(i)).commentBuffer)) >= threshold; 
						if (meetsThreshold) {
							((LabelStyle) icons.icons.get(i)).bold = true;
						} else {
							((LabelStyle) icons.icons.get(i)).bold = false;	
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
     * startTime must be set by startRefresh first, because the formatter below dereferences it.
     */
    private ArrayList fetchMonitors() {
    
    	//-------use okhtpp3 library to get hazard data
    	ArrayList icons= new ArrayList();
    	
    	status.name="World AQI Purple Air Cloud Service";

		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("PST"));
		status.requestTime=formatter.format(startTime);

		Response response = null;
		AQI aqi=null;

		try {
			// A parse failure after the call still leaves response set, so the check below passes,
			// and the null aqi then fails in the next try block, which sets error and returns an
			// empty list.
			response=client.newCall(request).execute();

			aqi=(AQI) json.fromJson(response.body().string(), AQI.class);

			response.body().close();

		} catch (Exception e) {
			status.errorMessage=e.getMessage();
			status.status=3;
		}

		// Only 404 and 500 are treated as HTTP failures here; other status codes go on to parsing.
		if ( response==null || response.code()==404 || response.code()==500 ) {
			status.errorMessage=( response!=null )?"Response error="+response.code():"Response is null";
			status.status=3;
			error=true;
			return icons;
		}
	    
		ArrayList<AQIData> list=new ArrayList<AQIData>();

    	try {
			List<List<String>> data = aqi.getData();

			for (int i =0; i < data.size(); i++) {
				List<String> e = data.get(i);
				AQIData row=new AQIData();

				// map each column of the row to its field
				for (int j =0; j < e.size(); j++) {
					// Column 0 of each row is not mapped; columns 1 to 7 fill updated, name, lat,
					// lng, rh, temp and the raw reading.
					String val=e.get(j);

					if (j==1) row.updated=val;
					if (j==2) row.name=val;
					if (j==3) row.lat=val;
					if (j==4) row.lng=val;
					if (j==5) row.rh=val;
					if (j==6) row.temp=val;
					if (j==7) row.aqi=val;
				}
				list.add(row);
			}

		} catch (Exception e) {
			System.out.println("debug FireCloudService.executex() ex:"+ e);
			error=true;
			return icons;
		}

		status.status=1;
		status.requestType="PurpleAir Air Quality Cloud Service";
		status.status=1;
		status.requestType="AQI Monitors";
		status.requestSize=list.size();
		
    	for (int i=0;i<list.size(); i++) {
    		double lat=0;
    		double lon=0;
    		String id=list.get(i).name;
    		
    		boolean missingCoordinates=false;
    		// A row without coordinates is still built, with lat and lon at 0, but the final check
    		// at the end of the loop keeps it out of the result.
    		if ( list.get(i).lat!=null && list.get(i).lng!=null && !list.get(i).lat.equals("") && !list.get(i).lng.equals("")) {
    			lat=Double.valueOf(list.get(i).lat);
    			lon=Double.valueOf(list.get(i).lng);
    		} else {
    			missingCoordinates=true;
    		}

    		String updated=list.get(i).updated;
    		String aqivalue=list.get(i).aqi;
    		
    		double elevation=0d;
    		try {
    			// Elevation lookup failures are ignored and leave the icon at elevation 0.
    			elevation = worldWindow.getModel().getGlobe().getElevation(geom.Angle.fromDegreesLatitude(lat), geom.Angle.fromDegreesLongitude(lon));
    		} catch (Exception ex) {
    		}
    		
    		// Rows lacking a reading, temperature, humidity or name are skipped before any numeric
    		// parsing.
    		if ( list.get(i).aqi==null || list.get(i).temp==null || list.get(i).rh==null || id==null) continue;
    		
    		LabelStyle icon = new LabelStyle(aqivalue.toCharArray(),(float)lat,(float)lon,(float)elevation);
			icon.alignment = 2;
    		
			double temp=Double.valueOf(list.get(i).temp);
    		double rh=Double.valueOf(list.get(i).rh);

    		// Example: raw 20, rh 50, temp 70 gives 10.82 − 3.09 + 0.374 + 3.634 ≈ 11.74, which
    		// pm25ToAqi maps to AQI 49, category 1.
    		double pm25_raw=Double.valueOf(list.get(i).aqi);
    		
    		// corrected PM2.5 from the raw value, humidity and temperature
    		double pm25_epa=0.541*pm25_raw-0.0618*rh+0.00534*temp+3.634;
			int aqi_epa=pm25ToAqi(pm25_epa);
			
			// values outside every category keep the AQI value itself
			int magnitude=aqi_epa;
			
			// The ranges are exclusive at both ends, so an AQI of 0 or a negative error code keeps
			// magnitude equal to that value and is filtered out by any threshold of 1 or more.
			if ( aqi_epa > 0 && aqi_epa < 51 ) {
				magnitude=1; // good
			}
		
			if ( aqi_epa > 50 && aqi_epa < 101 ) {
				magnitude=2; // moderate
			}
			
			if ( aqi_epa > 100 && aqi_epa < 151 ) {
				magnitude=3; // USG (unhealthy for sensitive groups)
			}
			
			if ( aqi_epa > 150 && aqi_epa < 201 ) {
				magnitude=4; // unhealthy
			}
			
			if ( aqi_epa > 200 && aqi_epa < 301 ) {
				magnitude=5; // very unhealthy
			}
			
			if ( aqi_epa > 300 ) {
				magnitude=6; // hazardous
			}			

				// load lablestyle magnitude
    		icon.commentBuffer=Integer.toString(magnitude).toCharArray();
    		// priority keeps the numeric AQI, which updateMarkers shows in parentheses in front of
    		// the category name.
    		icon.symbolBuffer=list.get(i).name.toCharArray();
    		icon.priority=aqi_epa;
    		
    		// updated is read as Unix seconds and scaled to milliseconds.
    		Date date=new Date(Long.valueOf(list.get(i).updated)*1000);
    		icon.timestamp=date.getTime();
    		
    		formatter = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
    		String format = formatter.format(date);
    		icon.textBuffer=format.toCharArray();

    		// Only stations with coordinates and a category at or above the threshold reach the
    		// icon list; with the default threshold of 2, the AQI 49 example above is dropped.
    		if ( id!= null && !missingCoordinates && (magnitude >= magnitudeThreshold)) { 
    			icons.add(icon);
    		}
    	}  

		return icons;
    }
    
	/**
	 * The task's fields are read when the posted runnable runs, not when it is posted; the return
	 * value is the nearest point captured before posting.
	 */
	private Position2 scheduleHazardUpdate(Position2 position,SensorTask task) {

		double minDistance=task.distance;
		Position2 nearestPoint=task.nearestPoint;
		
        handler.post(new Runnable() {
            @Override
            public void run() {
            	
            	float azimuth=0;
            	if ( task.station!=null ) {
            		azimuth= (float) geom.LatLon.greatCircleAzimuth(position,task.station.anchor).degrees;
            	}
            	
            	boolean imperial=MyApplicationEarth.isImperialUnit();
    			// rangeLimit is scaled by 1000 and, in imperial mode, by 1.609, so a limit of 5
    			// becomes 5000 or about 8045 in the unit of the finder's distance.
    			double simpleCutoff=MyApplicationEarth.rangeLimit*1000.0;
    			if ( imperial ) simpleCutoff*=1.609;
    			
            	// A station qualifies when one was found and either no range limit applies or it
            	// lies within the cutoff.
            	boolean foundIconMeetsCriteria=(task.station!=null && MyApplicationEarth.useRangeLimit && task.distance <=simpleCutoff) || ( task.station!=null && !MyApplicationEarth.useRangeLimit);
            	String status="Unknown";
				if ( foundIconMeetsCriteria ) {
					if ( task.nearestPoint!=null ) {
		            	infoPanel.setAqiDistance(task.distance,MyApplicationEarth.isImperialUnit());
		            	// Adding 360 before the modulo turns a negative azimuth such as −30 into
		            	// 330.
		            	infoPanel.setAqiAzimuth((azimuth + 360) % 360);
            			
						// A category outside 1 to 6 leaves the text "Unknown" while distance and
						// azimuth are still shown.
						if ( Integer.valueOf(String.valueOf(task.station.commentBuffer))==1 ) status="Good";
						if ( Integer.valueOf(String.valueOf(task.station.commentBuffer))==2 ) status="Moderate";
						if ( Integer.valueOf(String.valueOf(task.station.commentBuffer))==3 ) status="USG";
						if ( Integer.valueOf(String.valueOf(task.station.commentBuffer))==4 ) status="Unhealthy";
						if ( Integer.valueOf(String.valueOf(task.station.commentBuffer))==5 ) status="Very Unhealthy";
						if ( Integer.valueOf(String.valueOf(task.station.commentBuffer))==6 ) status="Hazardous";

						System.out.println("debug WorldAirQualityPM25CloudService.()  hazardTxtUpdate/foundiconmeetscriteria/status:"+hazardShown+"/"+foundIconMeetsCriteria+"/"+task.distance+"/"+status);
            		
						infoPanel.setAqiValue(status);
						return;
					}
				}
            		
            	// Reached when no station qualifies or no nearest point was recorded.
            	infoPanel.setAqiValue("Unknown");	
            	
            	infoPanel.setAqiDistance("Unknown");
            	infoPanel.setAqiAzimuth("Unknown");
            	
            }
            		
		});
		
        return nearestPoint;
        
	}
	
    /**
     * Clears stations at once, so queryNearest finds nothing until the new fetch finishes.
     */
    public synchronized void startRefresh() {
    	stations.clear();
        startTime=new Date();
        loaded=false;
        new Thread(new RefreshTask()).start();
    }
    
    class RefreshTask implements Runnable {

        @Override
        public void run() {

            error=false;
            loaded=false;
        	ArrayList monitors=fetchMonitors();
        	// loaded becomes true only when at least one station passed the filter in
        	// fetchMonitors.
        	stations=monitors;
        	if ( stations.size() > 0 ) {
        		loaded=true; 

                MyApplicationEarth.aqiWorldPurpleAirMonitorsLoaded = true;
        	}
        	
            // Without a layer, stations are stored but no markers are built and no nearest-station
            // queries run.
            if ( layer!=null ) updateMarkers(stations);
        }

    }    

	
	/**
	 * Replaces everything on the layer with the single icon collection, then sets each icon's bold
	 * flag from its category.
	 */
	public void showLayer(MyIcons icons) {
		
	if ( layer==null ) return;
		
	layer.removeAllRenderables();
	layer.addRenderable(icons);
	
    applyMagnitudeFilter(magnitudeThreshold);
    worldWindow.redraw(); 
 }

	/**
	 * Negative inputs other than −1 are returned truncated, values above 1000 give −1, and values
	 * between 500.4 and 1000 extrapolate along the top band, so 1000 gives 830.
	 */
	int pm25ToAqi(double pm25) {
		if (Double.isNaN(pm25))
			return -1;
		if (pm25 == -1)
			return -1;
		if (pm25 < 0)
			return (int) pm25;
		if (pm25 > 1000)
			return -1;
		double aqi_low = 0;
		double aqi_high = 0;
		double pm25_high = 0;
		double pm25_low = 0;
		// Band boundaries fall into the lower band, so 35.5 itself is interpolated in the 12.1 to
		// 35.4 band.
		if (pm25 > 350.5D) {
			pm25_low = 350.5D;
			pm25_high = 500.4D;
			aqi_low = 401D;
			aqi_high = 500D;
		} else if (pm25 > 250.5D) {
			pm25_low = 250.5D;
			pm25_high = 350.4D;
			aqi_low = 301D;
			aqi_high = 400D;
		} else if (pm25 > 150.5D) {
			pm25_low = 150.5D;
			pm25_high = 250.4D;
			aqi_low = 201D;
			aqi_high = 300D;
		} else if (pm25 > 55.5D) {
			pm25_low = 55.5D;
			pm25_high = 150.4D;
			aqi_low = 151D;
			aqi_high = 200D;
		} else if (pm25 > 35.5D) {
			pm25_low = 35.5D;
			pm25_high = 55.4D;
			aqi_low = 101D;
			aqi_high = 150D;
		} else if (pm25 > 12.1D) {
			pm25_low = 12.1D;
			pm25_high = 35.4D;
			aqi_low = 51D;
			aqi_high = 100D;
		} else if (pm25 >= 0.0D) {
			pm25_low = 0;
			pm25_high = 12D;
			aqi_low = 0;
			aqi_high = 50D;
		} else {
			return -1;
		}
		return linearInterpolate(pm25, aqi_high, aqi_low, pm25_high, pm25_low);
	}
	

    
	/**
	 * FORCE_NETWORK makes each call skip any cached response; a changed url takes effect only
	 * after this is called again.
	 */
	public void buildRequest() {
		request = new Request.Builder()					
                .url(url)
                .get()
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();
	}

	/**
	 * Maps value linearly from the concentration band onto the AQI band; for 100 in 55.5 to 150.4
	 * the slope is 49 / 94.9 ≈ 0.516, giving 151 + 44.5 × 0.516 ≈ 174.
	 */
	int linearInterpolate(double value, double highAqi, double lowAqi,
			double highConcentration, double lowConcentration) {
		double d = (highAqi - lowAqi) / (highConcentration - lowConcentration);
		double d1 = d * (value - lowConcentration) + lowAqi;
		return (int) Math.round(d1);
	}
	
	/**
	 * Does nothing while stations is empty, so calls made during a refresh have no effect.
	 */
	public synchronized void queryNearest(Waypoint poi,boolean refresh) {
			
		SensorTask task=new SensorTask();
		
		Position2 position=new Position2();
		position.setLatLon((float)poi.getLatitude(),(float)poi.getLongitude());
		
		if ( stations.size() > 0 ) {
			task.configure(refresh,poi,position,stations);
        	// run() is called directly, so the search, any path drawing and the waypoint updates
        	// finish on the caller's thread before this returns.
        	new Thread(task).run();    
		}
    }    
	
 	/**
 	 * Holds one nearest-station query: the point searched from, the station list it searches and,
 	 * after run, the closest station, its position and distance.
 	 */
 	public class SensorTask implements Runnable {   
		public Waypoint query=null;
		public Position2 nearestPoint=null;
		Position2 point;
		ArrayList stations;
		double distance;
		LabelStyle station=null;
		String note="";
		boolean showHazard=false;
			
		/**
		 * refresh decides whether the result is also pushed to the info panel.
		 */
		public void configure(boolean refresh,Waypoint query, Position2 point,ArrayList stations) {
			if ( query!=null ) this.query=query;
			this.point=point;
			this.stations=stations;
			this.showHazard=refresh;			
		}
	
		@Override
		public void run() {
			
        ClosestWaypointFinder finder=new ClosestWaypointFinder();
        gov.nasa.worldwind.globes.Globe globe =worldWindow.getModel().getGlobe();
        
        // Without a range limit the closest station at or above the threshold is taken at any
        // distance; otherwise only one within the cutoff.
        if ( !MyApplicationEarth.useRangeLimit ) {
        	station=finder.findClosestAboveLevel(globe,point,stations,magnitudeThreshold);
        } else {
        	boolean imperial=MyApplicationEarth.isImperialUnit();
			double simpleCutoff=MyApplicationEarth.rangeLimit*1000.0;
			if ( imperial ) simpleCutoff*=1.609;
			station=finder.findClosestInRange(globe,point,stations,magnitudeThreshold,simpleCutoff);
        }
        
		distance=finder.getMinDistance();
		nearestPoint=finder.closestPosition;

		if ( nearestPoint!=null) {
			// Elevation is zeroed so the path end matches the clamp-to-ground mode; the result is
			// also published through the outer nearest field.
			nearestPoint.elevation=0;
			nearest=nearestPoint;
		} else {
			nearest=null;
		}
		
		// a path is drawn only to a station at or above the threshold category
		if ( station!=null && station.commentBuffer!=null && Integer.valueOf(String.valueOf(station.commentBuffer)) >= magnitudeThreshold ) {
		
			// With a range limit, the location text and path appear only when the station is
			// within the cutoff; without one, the path is drawn unconditionally.
			if ( MyApplicationEarth.USAAQIMasterSync() && nearest!=null ) {

				if ( finder.getIndex()!=-1 ) {

					boolean imperial=MyApplicationEarth.isImperialUnit();
					double simpleCutoff=MyApplicationEarth.rangeLimit*1000.0;
					if ( imperial ) simpleCutoff*=1.609;
					
					if ( MyApplicationEarth.useRangeLimit && distance <= simpleCutoff ) {
							WorldWindowFragment.locationTextLayer.text=String.valueOf(station.textBuffer);
							drawPath(point,nearest);
					} 
				}

				if ( !MyApplicationEarth.useRangeLimit ) {
					drawPath(point,nearest);
				}
					
			} else {
				// Reached when the sync check fails or no nearest point exists.
				WorldWindowFragment.locationTextLayer.text="Unknown";
			}
		}		


		// Only calls with refresh true update the panel; updateMarkers passes false.
		if ( showHazard ) scheduleHazardUpdate(point,this);
		
		// Distance, category digit and the station's scaleY are stored as strings on the waypoint.
		if ( finder.getIndex()!=-1 ) {
			
			query.extensions.aqiDistance=String.valueOf(distance);
			query.extensions.aqiValue=String.valueOf(((LabelStyle) stations.get(finder.shortestIndex)).commentBuffer);
			query.extensions.aqiAzimuth=String.valueOf(((LabelStyle) stations.get(finder.shortestIndex)).scaleY);
		}

		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		// aqiUpdated records when the refresh started, not when the station last reported.
		String refreshTimestamp=formatter.format(startTime);			
		query.extensions.aqiUpdated=refreshTimestamp;

		}
		
		
    }
	
	/**
	 * The client is built with no cache, a 2 second connect timeout and a 20 second read timeout,
	 * and the request is built last from url.
	 */
	public void initialize() {
		status.name="World AQI PurpleAir PM2.5 Cloud Service";
		setWorkerRunning(true);
		
		SSLContext sc = null;

		try {
			sc = SSLContext.getInstance("TLS");
		} catch (NoSuchAlgorithmException e) {
		}

		TrustManager[] trustManagers = {new TrustAllManager()};

		try {
			sc.init(null, trustManagers, null);
		} catch (KeyManagementException e) {
		}

		cache = new Cache(cacheDir, 10L * 1024 * 1024);		

		client = new OkHttpClient.Builder()
                .cache(null)
                .connectTimeout(2, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).build();
		
		buildRequest(); 

	}
	
	public void setLayer(RenderableLayer layer){
		this.layer=layer;
	}
	
	public void setView(WorldWindowGLSurfaceView worldWindow) {
		// worldWindow is static, so this sets the view for every instance.
		this.worldWindow=worldWindow;
	}

	public void setInfoPanel(HazardStatusLayer panel) {
		this.infoPanel=panel;
	}
	
	/**
	 * Any earlier thread is interrupted first; true starts a new daemon worker sharing keepRunning
	 * and busy, while false leaves thread null.
	 */
	public void setWorkerRunning(boolean serviceFlag) {
		
		Thread newWorker = null;
		
		    if (serviceFlag) {
		        if (thread != null) thread.interrupt();
		        newWorker = startWorker();
		    } else {
		        if (thread != null) thread.interrupt();
		    }

		    this.thread = newWorker;
	}
	
	protected gov.nasa.worldwind.util.NetworkCheckThread startWorker() {
		worker=new gov.nasa.worldwind.util.NetworkCheckThread(keepRunning, busy,null);
		worker.setDaemon(true);
		worker.start();
		return worker;
	}
	 
	/**
	 * Draws on the shared AQI lines layer with the default attributes.
	 */
	public synchronized void drawPath(Position2 center,Position2 nearest){
		RenderableLayer layer=WorldWindowFragment.aqiWorldLinesLayer;
	    drawPathLayer(center,nearest,layer,defaultAttributes);
	}
	
	/**
	 * Each call adds a new two-point path and appends its LineBuilder to paths.
	 */
	public void drawPathLayer(Position2 center, Position2 nearest, RenderableLayer layer, AppConfig pathAttributes) {
		
	    ArrayList positions= new ArrayList();	
	    
	    positions.add(center);
	    positions.add(nearest);

	    
	    Path path=new Path(); 
	    path.setAltitudeMode("gov.nasa.worldwind.avkey.ClampToGround");
	    path.setFollowTerrain(true);
	    path.visible = true;
	    path.extrude = false;
	    LineBuilder builder = new LineBuilder(worldWindow, layer, path,pathAttributes);
	    
	    builder.setPositions(positions);
	    paths.add(builder);
	    
		// The lines layer follows the enabled state of the station layer, so this.layer must be
		// set before any path is drawn.
		if (this.layer.isEnabled()==false) {
			layer.setEnabled(false);
		} else { 
	    layer.setEnabled(true);
		}
	}
	 
	 
	/**
	 * Labels each station "(AQI) Category" and assigns a render layer from 18 for good up to 23
	 * for hazardous; validCount counts stations with categories 1 to 6.
	 */
	public void updateMarkers(ArrayList list){
		validCount=0;
		
		if ( list.size() > 0 ) {
			
			for (int i = 0; i < list.size(); i++) {
				
			if ( list.get(i)==null || ((LabelStyle) list.get(i)).commentBuffer.equals("") ) continue;	
				
			int magnitude=Integer.parseInt(String.valueOf(((LabelStyle) list.get(i)).commentBuffer));
			String aqi="("+ ((LabelStyle) list.get(i)).priority + ") ";  
			
			if ( magnitude==1 ) {
				magnitude=Integer.parseInt(String.valueOf(((LabelStyle) list.get(i)).commentBuffer));
				((LabelStyle) list.get(i)).text=(aqi+ "Good").toCharArray();
				((LabelStyle) list.get(i)).layer=18;
				validCount++;
			} 
			    
			if ( magnitude==2 ) {
				((LabelStyle) list.get(i)).text=(aqi+ "Moderate").toCharArray();
				((LabelStyle) list.get(i)).layer=19;
				validCount++;
			} 							     			
			if ( magnitude==3 ) {
				((LabelStyle) list.get(i)).text=(aqi+ "USG").toCharArray();
				((LabelStyle) list.get(i)).layer=20;
				validCount++;
			} 					    			
			if ( magnitude==4 ) {
				((LabelStyle) list.get(i)).text=(aqi+ "Unhealthy").toCharArray();
				((LabelStyle) list.get(i)).layer=21;
				validCount++;
			} 					
			if ( magnitude==5 ) {
				((LabelStyle) list.get(i)).layer=22;
				((LabelStyle) list.get(i)).text=(aqi+ "Very Unhealthy").toCharArray();
				validCount++;
			} 							    	
			if ( magnitude==6 ) {
				((LabelStyle) list.get(i)).text=(aqi+ "Hazardous").toCharArray();									    				
				((LabelStyle) list.get(i)).layer=23;
				validCount++;									    				
			} 
			
			}	//end for	
			
				// The icon collection is built from the whole list, including entries that
				// received no label above.
				MyIcons icons=new MyIcons(worldWindow,"gov.nasa.worldwind.avkey.ClampToGround",list,"");
				icons.highlighted=true;
				showLayer(icons);
			    	if (worldWindow!=null)worldWindow.redraw(); 
			    			
		}
		
		// Runs even for an empty list, but queryNearest skips all work while stations is empty.
		for (int i=0; i < MyApplicationEarth.poiList.size(); i++) {
		   	queryNearest(MyApplicationEarth.poiList.get(i),false);
		}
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

	

	
}
