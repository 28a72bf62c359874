/*
 * Loads air-quality monitoring stations from a web feed, turns each reading into a level from 1 to
 * 6, shows them as map icons, and finds the nearest qualifying station for the device and for
 * saved waypoints. startRefresh clears the old data, stamps lastRequestTime and starts a
 * RefreshTask thread. That thread calls fetchAqiStations, then applyAqiStyles and showLayer, and
 * then runs NearestStationTask through fetchNearestStation for each waypoint. Static fields such
 * as lastRequestTime, levelThreshold and worldView are shared across these paths. lastRequestTime
 * must be set by startRefresh before fetchAqiStations or a nearest-station search formats it.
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

import com.ixmetra.Jlib.GenericMessage.Message;
import com.ixmetra.data.Settings;

import earth.view.WorldWindowFragment;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.globes.Globe;
import gov.nasa.worldwind.render.Path;
import gov.nasa.worldwind.util.NetworkCheckThread;

import geom.Position2;

import layers.RenderableLayer;

import com.google.gson.Gson;

import config.AppConfig;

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
import ixmetra.data.waqi.AQIList;
import ixmetra.data.waqi.Datum;

public class AirQualityCloudService2 {
	
	  public static String levelLabel = "All World AQI Monitors Level >=";
	  public static Date lastRequestTime;
	  /**
	   * Shared with the NetworkCheckThread built in startWorkerThread, together with running.
	   */
	  public static AtomicBoolean workerBusy = new AtomicBoolean(false);	  
	  public static boolean dataLoaded = false;
	  public static boolean hasError = false;
	  static Cache cache;
	  public static Request cacheRequest = null;
	  public static WorldWindowGLSurfaceView worldView;
	  public static double reservedD=0;
	  public static double reservedE=0;
	  NetworkCheckThread worker;
	  protected Thread activeWorker;
	  OkHttpClient httpClient;
	  public static int matchCount = 0;
	  /**
	   * Minimum level from 1 to 6 a station must reach to be bolded, counted or picked as nearest.
	   */
	  public static int levelThreshold = 2;  
	  /**
	   * retryCount counts consecutive failed loads and is compared with maxRetries before each new
	   * refresh.
	   */
	  int retryCount = 0, maxRetries = 3;
	  public ServiceStatus serviceStatus = new ServiceStatus();
	  int spareInt = 0;
	  File cacheDir;
	  Settings settings;
	  static AppConfig routeAttributes = AppConfig.getInstance();
	  RenderableLayer layer;
	  public Position2 nearestPoint = null;
	  Gson jsonParser = new Gson();
	  protected AtomicBoolean running = new AtomicBoolean(true);
	  /**
	   * Holds the LabelStyle markers from the last load; RefreshTask replaces the reference and
	   * startRefresh clears it.
	   */
	  public ArrayList aqiStations = new ArrayList();
	  String pendingMessage = null;
	  double spareDouble = 0.0;
	  Waypoint currentStation;
	  /**
	   * Built in the constructor, so posted status updates run on the looper of the thread that
	   * created the service.
	   */
	  Handler uiHandler;
	  HazardStatusLayer infoPanel;	
	  /**
	   * Set by refreshAtLocation and only printed in the status debug output.
	   */
	  boolean hazardTextPending = false;
	  /**
	   * Keeps each LineBuilder drawn by drawRoute until startRefresh clears the list.
	   */
	  ArrayList routeLayers = new ArrayList();
	  
	  
		/**
		 * initService needs cacheDir, so the directory is stored before it runs; the path string
		 * is not kept.
		 */
		public AirQualityCloudService2 (String theCacheDirPath, File dir)
		{
		  uiHandler = new Handler();	
		  cacheDir = dir;		
		  initService();
		}
	  
	  /**
	   * Bolds each icon whose level in commentBuffer is at least the given level and unbolds the
	   * rest; with level 2, a "3" icon is bolded and a "1" icon is not. It returns false in every
	   * case.
	   */
	  private boolean filterIconsByMagnitude(double level)
	  {
		  boolean match = false;
		  for (Object renderable : layer.getRenderables()) {
			  if (renderable instanceof MyIcons) {
				  MyIcons eventIcons = (MyIcons) renderable;
				  int iconCount = eventIcons.icons.size();
				  for (int i = 0; i < iconCount; i++) {
					  if (((LabelStyle) eventIcons.icons.get(i)).commentBuffer != null) {
						  // commentBuffer is a char array, so it goes through String.valueOf
						  // before it is parsed as a number.
						  match = (Double.valueOf(String.valueOf(((LabelStyle) eventIcons.icons.get(i)).commentBuffer))) >= level;
						  if (match) {
							  ((LabelStyle) eventIcons.icons.get(i)).bold = true;
						  } else {
							  ((LabelStyle) eventIcons.icons.get(i)).bold = false;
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
		 * Searches one station list for the station closest to one waypoint, then records the
		 * result on the waypoint, draws a line to it and can refresh the status panel.
		 */
		public class NearestStationTask implements Runnable
		{
			public Waypoint targetPoi = null;
			Position2 origin;
			double distanceMeters;
			public Position2 matchPoint = null;
			ArrayList stations;
			LabelStyle nearestStation = null;
			String label = "";
			boolean updateView = false;
			
			
			/**
			 * A null point keeps the previously set targetPoi.
			 */
			public void configure(boolean updateView, Waypoint point, Position2 location, ArrayList stations)
			{
			  if (point != null) {
				  targetPoi = point;
			  }
			  origin = location;
			  this.stations = stations;
			  this.updateView = updateView;
			}
			
			@Override
			public void run()
			{			
				Globe globe = worldView.getModel().getGlobe();

				ClosestWaypointFinder effectiveFinder =  new ClosestWaypointFinder();

				// Without a range limit, the closest station at or above levelThreshold is taken
				// at any distance.
				if (!MyApplicationEarth.useRangeLimit)
				{
					nearestStation = effectiveFinder.findClosestAboveLevel(globe, origin, stations, levelThreshold);
				}
				else 
				{
					boolean check = MyApplicationEarth.isImperialUnit();
					// The limit is entered in miles or kilometres: a limit of 10 gives 16090 m in
					// imperial units and 10000 m in metric.
					Double rangeInMeter = check?(MyApplicationEarth.rangeLimit * 1000) * 1.609 :(MyApplicationEarth.rangeLimit * 1000);
					nearestStation = effectiveFinder.findClosestInRange(globe, origin, stations, levelThreshold, rangeInMeter);
				}

				this.distanceMeters = effectiveFinder.getMinDistance();
				this.matchPoint = effectiveFinder.closestPosition;
				if (this.matchPoint != null) {
					// Elevation is zeroed so the line drawn to the station sits on the ground, and
					// the result is shared through the outer nearestPoint.
					this.matchPoint.elevation = 0;
					AirQualityCloudService2.this.nearestPoint = this.matchPoint;
				} else {
					AirQualityCloudService2.this.nearestPoint=null;          
				}

				// The connecting line and the location text are only touched when the nearest
				// station's level reaches the threshold.
				if (nearestStation != null && nearestStation.commentBuffer != null &&
						(Integer.valueOf(String.valueOf(nearestStation.commentBuffer))) >= AirQualityCloudService2.levelThreshold)
				{
					if (MyApplicationEarth.WorldAQIMasterSync())
					{	
						if ((AirQualityCloudService2.this.nearestPoint != null ))
						{				
							if (effectiveFinder.getIndex() !=-1 )
							{         

								boolean check = MyApplicationEarth.isImperialUnit();
								Double rangeInMeter = check?(MyApplicationEarth.rangeLimit * 1000) * 1.609 :(MyApplicationEarth.rangeLimit * 1000);

								// With a range limit, the line and the location code are set only
								// when the station is inside the range.
								if (MyApplicationEarth.useRangeLimit && distanceMeters <= rangeInMeter)
								{
									WorldWindowFragment.locationTextLayer.aqiValueCode = String.valueOf(nearestStation.commentBuffer);
									drawRouteWithDefaults(origin, AirQualityCloudService2.this.nearestPoint);	
								}
							}  

							if (!MyApplicationEarth.useRangeLimit)
							{
								drawRouteWithDefaults(origin, AirQualityCloudService2.this.nearestPoint);	
							}                                      
						}
						else
						{
							WorldWindowFragment.locationTextLayer.aqiValueCode = "Unknown";
						}
					}
					else
					{
						WorldWindowFragment.locationTextLayer.aqiValueCode = "Unknown";
					}
				}

				// The panel update runs whether or not a line was drawn, so the panel shows
				// "Unknown" when nothing matched.
				if (updateView) {
					updateStatusLayer(origin, this);
				}

				// shortestIndex selects the station in the same list that was searched; scaleY is
				// stored as the azimuth, as the status panel also reads it.
				if (effectiveFinder.getIndex() != -1)
				{
				  targetPoi.extensions.aqiDistance = String.valueOf(distanceMeters);
				  targetPoi.extensions.aqiValue =  String.valueOf(((LabelStyle) stations.get(effectiveFinder.shortestIndex)).commentBuffer);	                                     
				  targetPoi.extensions.aqiAzimuth = String.valueOf(((LabelStyle) stations.get(effectiveFinder.shortestIndex)).scaleY);
				}

				SimpleDateFormat output = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");        
				// The time stored is the time of the refresh request, not the station's own
				// reading time.
				targetPoi.extensions.aqiTime = output.format(lastRequestTime);				    
	      }	
	    }
	   
 	  /**
 	   * Reads the task's result at once and returns its match point right away; the panel itself
 	   * is changed later on the handler's thread.
 	   */
 	  private Position2 updateStatusLayer(Position2 origin, NearestStationTask effectiveTask)
 	  {        
 		  double distanceMeters = effectiveTask.distanceMeters;
 		  Position2 point = effectiveTask.matchPoint;
 		  
					uiHandler.post(new Runnable()
					{
					    NearestStationTask task = effectiveTask;
					    
						@Override
						public void run()
						{
							System.out.println("debug WorldAirQualityPM25CloudService.setStatusLayer.run() 1:");
							if (task.nearestStation != null) {
								float distance = (float) geom.LatLon.greatCircleAzimuth(origin, task.nearestStation.anchor).degrees;
							}

							boolean check = MyApplicationEarth.isImperialUnit();
							Double rangeInMeter = check?(MyApplicationEarth.rangeLimit * 1000) * 1.609 :(MyApplicationEarth.rangeLimit * 1000);

							// A station matches when it lies within range under a range limit, or
							// exists at all when there is no limit.
							boolean matchCriteria = (task.nearestStation != null && MyApplicationEarth.useRangeLimit && task.distanceMeters <= rangeInMeter) || 
									(task.nearestStation!=null && !MyApplicationEarth.useRangeLimit);
							
							String status = "Unknown";              
							
							if (matchCriteria && task.matchPoint != null)
							{
		                        infoPanel.setAqiDistance(task.distanceMeters, MyApplicationEarth.isImperialUnit());	
		                        infoPanel.setAqiAzimuth(task.nearestStation.scaleY); 

		                        // Levels 1 to 6 map to status names; any other level, such as 0,
		                        // leaves "Unknown".
		                        if ((Integer.valueOf(String.valueOf(task.nearestStation.commentBuffer))) == 1) {
		                        	status = "Good";
		                        }

		                        if ((Integer.valueOf(String.valueOf(task.nearestStation.commentBuffer))) == 2) {
		                        	status = "Moderate";
		                        }

		                        if ((Integer.valueOf(String.valueOf(task.nearestStation.commentBuffer))) == 3) {
		                        	status = "USG";  
		                        }

		                        if ((Integer.valueOf(String.valueOf(task.nearestStation.commentBuffer))) == 4) {
		                        	status = "Unhealthy";
		                        }

		                        if ((Integer.valueOf(String.valueOf(task.nearestStation.commentBuffer))) == 5) {
		                        	status = "Very Unhealthy";
		                        }		                        

		                        if ((Integer.valueOf(String.valueOf(task.nearestStation.commentBuffer))) == 6) {
		                        	status = "Hazardous";
		                        }
		                        
		        				System.out.println("debug WorldAirQualityPM25CloudService.()  hazardTxtUpdate/foundiconmeetscriteria/status:" + 
		        			            hazardTextPending + "/" + matchCriteria + "/" + task.distanceMeters + "/" + status);              
	    			            infoPanel.setAqiValue(status); 
							}
							else
							{
	    			        	infoPanel.setAqiValue("Unknown");
	    			        	infoPanel.setAqiDistance("Unknown");
	    			        	infoPanel.setAqiAzimuth("Unknown");
							}
						}
					});
					
			return point;        
		}
 	  
	  /**
	   * Shifts a date by whole hours in the default calendar; a null date gives the current time,
	   * so addHours(now, -1) is one hour before now.
	   */
	  public Date addHours(Date date, int hours) {
		  Calendar cal = Calendar.getInstance();
		if (date == null || cal == null) {
         return new Date();
		}
	    cal.setTime(date);
	    cal.add(Calendar.HOUR_OF_DAY, hours); 
	    return cal.getTime();
	  }   
	  
	  /**
	   * Replaces everything on the station layer with the given icons, re-applies the bold
	   * threshold and redraws; without a layer nothing is drawn.
	   */
	  public void showLayer(MyIcons icons) 
	  {    
		  if(layer==null) {
			  return;
		  }

		  layer.removeAllRenderables();
		  layer.addRenderable(icons);      
		  filterIconsByMagnitude(levelThreshold); 
		  worldView.redraw();
	  }	  
	  
	  /**
	   * Builds the request for the AQI service.
	   */
	  public void buildCacheRequest()
	  {
		  buildDataUrl();
		  // The request targets the feed URL held by the application, read when this runs; if that
		  // URL changes, call this again.
		  String url = buildServiceUrl();      
	      cacheRequest = new Request.Builder()
	              .header("Cache-Control", "max-stale=86400") // accept cached responses up to one day old
	              .url(url)
	              .get()
	              .build();
	  }  
	  
		/**
		 * Executes cacheRequest and turns the reply into LabelStyle markers. A failed call, a
		 * reply that cannot be parsed or one with no stations spends one retry through
		 * startRefresh, which starts a new RefreshTask thread.
		 */
		public ArrayList fetchAqiStations() {
			String endpoint = null;
			serviceStatus.name = "World AQI EPA PM2.5 Cloud Service";    
			DateFormat dateFormat = new SimpleDateFormat("MMM dd HH:mm:ss");
			// DateFormat.format throws on a null date, so startRefresh must have run first.
			serviceStatus.requestTime = dateFormat.format(lastRequestTime);

			ArrayList stations = new ArrayList();
			long requestStartTime = System.currentTimeMillis();
			Response response = null;
			AQIList data = null;
			try {    	  
				long start = System.currentTimeMillis();
				response = httpClient.newCall(cacheRequest).execute();
				// The reply wraps the station list: the first data string of the outer Message is
				// itself JSON and is parsed as AQIList below.
				endpoint = ((Message) jsonParser.fromJson(response.body().string(), Message.class)).getData()[0];
				response.body().close();
			} catch (Exception ex) {
				serviceStatus.errorMessage = ex.getMessage();
				serviceStatus.status = 3;    		 
				// retryCount is reset once a reply holds stations, so at most four retries run in a
				// row (counts 0 to 3). This failure returns at once, so it spends one retry and
				// starts one refresh.
				if (retryCount <= maxRetries) {
					retryCount++;    		    		 
					startRefresh();       	            
				}

				ex.printStackTrace();
				hasError = true;
				return stations;
			} 

			// A 404 or 500 only sets the error flag; parsing is still tried on what was read.
			if (response == null || response.code() == 404 || response.code() == 500) {
				hasError = true;
			}

			try {
				data = (AQIList) jsonParser.fromJson(endpoint, AQIList.class);       
			} catch (Exception ex) {
				System.out.println("debug WorldAirQualityPM25CloudService.executex() ex:" + ex);
				hasError = true;
				if (retryCount <= maxRetries) {
					retryCount++;
					startRefresh();
				}	    
				return stations;
			}

			if (data == null) {
				hasError = true;
			}

			if (data == null || data.getData() == null || data.getData().size() == 0)
			{
				if (retryCount <= maxRetries) {
					retryCount++;
					startRefresh();   
				}
			}
			else retryCount = 0;

			if (data != null && data.getData() != null) {
				LabelStyle marker;
				// Status is set to 1 whenever a list came back, even an empty one.
				serviceStatus.status = 1;
				serviceStatus.requestType = "AQI Monitors";
				serviceStatus.requestSize = data.getData().size();  
				int priority=0;
				for (int i = 0; i < data.getData().size(); i++) {
					Datum datum = (Datum) data.getData().get(i);			

					String title = datum.getStation().getName(); 

					// stays -1 when the AQI value cannot be parsed
					int parseState = -1;
					try {
						priority = Integer.parseInt(datum.getAqi());
						parseState = 0;
					} catch (Exception rangeEx) {
					}

					int level;
					// Raw AQI is bucketed by range: 42 gives 1, 75 gives 2, 120 gives 3, 180 gives
					// 4, 250 gives 5 and 350 gives 6. Zero or negative values are kept as they
					// are, so 0 gives level 0. Each test sees the value left by the one before, so
					// a mapped level never matches a later range.
					if (priority > 0 && priority < 51) {
						level = 1;
					} else {
						level = priority;
					}

					if (level > 50 && level < 101) {
						level = 2;
					}

					if (level > 100 && level < 151) {
						level = 3;
					}

					if (level > 150 && level < 201) {
						level = 4;
					}

					if (level > 200 && level < 301) {
						level = 5;
					}

					if (level > 300) {
						level = 6;
					}    		

					String aqi = Integer.toString(level);
					double lat = datum.getLat();
					double lon = datum.getLon();
					String aDateString = datum.getStation().getTime();

					if (parseState != -1) {
						marker = new LabelStyle(title.toCharArray(), (float) lat, (float) lon, 0.0f);  
						marker.symbolBuffer = datum.getStation().getName().toCharArray();

						marker.commentBuffer = aqi.toCharArray();
						// The raw AQI is kept in priority for the labels built in applyAqiStyles,
						// while commentBuffer holds the level.
						marker.priority = priority;

						// Parses as UTC. An empty, null or unparseable
						// string gives the current time.
						Date aDate = parseUtcDate(aDateString);   
						marker.timestamp = aDate.getTime();

						SimpleDateFormat output = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
						marker.textBuffer = output.format(aDate).toCharArray();  		            	

						stations.add(marker);
					}
				}

			} else { 
				System.out.println("debug AirQualityPM25CloudService.executex data is null");                      
			}

			return stations;
		}
	    
	  /**
	   * Builds a query over a UTC window from the previous hour to the current hour at hour
	   * precision, so at 14:35 UTC it covers hour 13 to hour 14, for PM2.5 in a fixed bounding
	   * box.
	   */
	  public String buildDataUrl()
	  {    
	    DateFormat start = new SimpleDateFormat("yyyy-MM-dd'T'HH");    
	    start.setTimeZone(TimeZone.getTimeZone("UTC"));
	    Date yesterday = addHours(new Date(), -1);    
	    Date today = addHours(new Date(), 0);    
	    String news = "http://www.airnowapi.org/aq/data/?startDate=" + start.format(yesterday) + "&endDate="+ start.format(today) + "&parameters=PM25&BBOX=-168.205070,18.716781,-75.337882,71.0&dataType=A&format=application/json&verbose=1&nowcastonly=0&API_KEY=YOUR_AIRNOW_API_KEY";
	    return news;
	  }
	  
	  public String buildServiceUrl()
	  {
		  String news = MyApplicationEarth.worldAqiFeedUrl;   
		  return news;
	  }
	  
	  
	  /**
	   * Looks up the nearest station for the given position and updates the status panel.
	   */
	  public boolean refreshAtLocation(Position2 point)
	  {     
		  // The flag is set even when the position is null, in which case nothing else happens and
		  // true is still returned.
		  hazardTextPending = true;  
		  if (point != null)
		  {
			  String folder ="0";
			  // The device's position becomes a temporary waypoint so it can go through the same
			  // search as saved waypoints.
			  Waypoint aPOI = new Waypoint(folder, LocationSettings.getDeviceName(), "", point.latitude.degrees, point.longitude.degrees, 0, 0, 0.0, "");	    
			  currentStation = aPOI;				
			  fetchNearestStation(aPOI, true);
		  }

		  return true;
	  }
	  
	  /**
	   * Calling run rather than start runs the search on the calling thread, so it finishes before
	   * this method returns and searches never overlap under this method's lock.
	   */
	  public synchronized void fetchNearestStation(Waypoint poi, boolean updateView)
	  {
		  NearestStationTask searchTask = new NearestStationTask();
		  Position2 poiPosition = new Position2();
		  // Coordinates are narrowed to float before the search.
		  poiPosition.setLatLon((float) poi.getLatitude(),(float) poi.getLongitude());  

		  // Nothing is searched until stations have been loaded.
		  if (aqiStations.size() > 0)
		  {
			  searchTask.configure(updateView, poi, poiPosition, aqiStations);
			  new Thread(searchTask).run();  
		  }
	  }  
	  
	  /**
	   * Parses a "yyyy-MM-dd'T'HH:mm" string as UTC; parse reads from the start of the string, so
	   * text after the minutes is ignored. An empty, null or unparseable input gives the current
	   * time.
	   */
	  public Date parseUtcDate (String input)
	  {		    
	        Date turkeyToUTCDate = new Date();
	        
	        if (input != null && !input.isEmpty())
	        {
	        	SimpleDateFormat dateInputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
	        	dateInputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

	        	try {
	        		turkeyToUTCDate = dateInputFormat.parse(input);
	        	} catch (ParseException e1) {
	        		System.out.println("AirQualityPM25CloudService.getUTCToLocalDate() input date:" + input);
	        	}	       
	        }      
	      
	      return turkeyToUTCDate;
	  }
	  	  
	  /*
	   * Sets the layer on which the AQI stations are drawn.
	   */
	  public void setLayer(RenderableLayer handler)
	  {
		  layer = handler;
	  }  

	  public synchronized void drawRouteWithDefaults(Position2 startPos, Position2 endPos){  
		  // Lines always go to the shared AQI lines layer with the shared route attributes.
		  drawRoute(startPos, endPos, WorldWindowFragment.aqiWorldLinesLayer, routeAttributes);
	  }    
	  
	  /**
	   * Starts a fresh background worker, builds the HTTP client and then the request; cacheDir
	   * must already be set.
	   */
	  public void initService() {
		  serviceStatus.name = "World AQI EPA's PM2.5 Cloud Service";
		  setWorkerEnabled(true);
		  SSLContext ssl = null;
		  try {
			  ssl = SSLContext.getInstance("TLS");
		  } catch (NoSuchAlgorithmException e) {
		  }
		  try {
			  // default trust managers verify server certificates
			  ssl.init(null, null, null);
		  } catch (KeyManagementException e) {
		  }
		  // The cache limit is given in bytes, here 10 MiB.
		  cache = new Cache(cacheDir, 10485760);
		  // A 2 second connect timeout keeps offline starts short, while the 20 second read
		  // timeout allows a large station list.
		  httpClient = new OkHttpClient.Builder().cache(null).connectTimeout(2, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();  		  

		  buildCacheRequest();  
	  }    
	  
	  public void setInfoPanel(HazardStatusLayer panel)
	  {
		  infoPanel = panel;
	  }

	  public void setWorldView(WorldWindowGLSurfaceView tj)
	  {
		  worldView = tj;      
	  }  
	  
	  public void attachView(WorldWindowGLSurfaceView target, Settings config)
	  {
		  worldView = target;  
		  settings = config;
		  
	  }
	  
	  /**
	   * Any running worker is interrupted first; after disabling, activeWorker is null.
	   */
	  public void setWorkerEnabled(boolean enable) {
		  NetworkCheckThread thread = null;
		  if (enable) {
			  if (activeWorker != null) activeWorker.interrupt();
			  thread = startWorkerThread();
		  } else {
			  if (activeWorker != null) activeWorker.interrupt();
		  }
		  activeWorker = thread;    
	  }  
	  
  
	  /**
	   * The worker is a daemon thread, so it does not keep the process alive; it shares the
	   * running and workerBusy flags with this service.
	   */
	  protected NetworkCheckThread startWorkerThread() {
		  worker = new NetworkCheckThread(running, workerBusy, null);
		  worker.setDaemon(true);
		  worker.start();
		  return worker;
	  }   
	  
	  /*
	   * Draws a line from the start to the end position on the given layer.
	   */
	  public void drawRoute(Position2 startPos, Position2 endPos, RenderableLayer l, AppConfig config) {
		  ArrayList<Position2> positions = new ArrayList<Position2>();                
		  positions.add(startPos);
		  positions.add(endPos);    

		  Path lineString = new Path();
		  lineString.setAltitudeMode("gov.nasa.worldwind.avkey.ClampToGround"); 
		  lineString.setFollowTerrain(true); 
		  lineString.visible = true;
		  lineString.extrude = false;

		  LineBuilder lineBuilder = new LineBuilder(worldView, l, lineString, config);
		  lineBuilder.setPositions(positions);  

		  routeLayers.add(lineBuilder);

		  if (!layer.isEnabled()) {
			  l.setEnabled(false);          
		  } else {
			  l.setEnabled(true);
		  }

	  }
	  
	  /**
	   * matchCount counts stations at or above levelThreshold, but every station is still handed
	   * to the icon layer.
	   */
	  public void showStationsAbove(ArrayList stations)
	  {        
		  matchCount = 0;            
		  if(stations.size()>0)
		  {    
			  for (int n = 0; n < stations.size(); n++)
			  {             
				  if ( Double.parseDouble(String.valueOf(((LabelStyle) stations.get(n)).commentBuffer)) >= levelThreshold) {
					  matchCount = matchCount + 1;
				  }
			  }

			  MyIcons quakeIcons = new MyIcons(worldView, "gov.nasa.worldwind.avkey.ClampToGround", stations, "");
			  quakeIcons.highlighted = true;
			  showLayer(quakeIcons);           
		  } 
	  }
	  
	  /**
	   * Labels each station with its raw AQI and status name, for example "(75) Moderate" for
	   * level 2, and sets its layer byte from 0 to 5. matchCount counts the stations with levels 1
	   * to 6; other levels are skipped by the continue.
	   */
	  public void applyAqiStyles(ArrayList waqrSet)
	  {        
		  matchCount = 0;          

		  if(waqrSet.size() > 0)
		  {        
			  for (int i = 0; i < waqrSet.size(); i++)
			  {   
				  if((waqrSet.get(i) != null) && !((LabelStyle) waqrSet.get(i)).commentBuffer.equals(""))
				  {
					  int alert  = Integer.parseInt(String.valueOf(((LabelStyle) waqrSet.get(i)).commentBuffer));
					  String num = "(" + String.valueOf(((LabelStyle) waqrSet.get(i)).priority) + ") ";

					  if (alert  == 1)
					  {
						  // Level 1 is counted here and then reaches the final else, whose
						  // continue skips the second count below.
						  alert  = Integer.parseInt(String.valueOf(((LabelStyle) waqrSet.get(i)).commentBuffer));        

						  ((LabelStyle) waqrSet.get(i)).text = (num + "Good").toCharArray();      
						  ((LabelStyle) waqrSet.get(i)).layer = (byte) 0;

						  matchCount = matchCount + 1;
					  }

					  if (alert  == 2)
					  {
						  ((LabelStyle) waqrSet.get(i)).text = (num + "Moderate").toCharArray();
						  ((LabelStyle) waqrSet.get(i)).layer = (byte) 1;
					  }
					  else if (alert  == 3)
					  {
						  ((LabelStyle) waqrSet.get(i)).text = (num + "USG").toCharArray();
						  ((LabelStyle) waqrSet.get(i)).layer = (byte) 2;
					  }  
					  else if (alert  == 4)
					  {
						  ((LabelStyle) waqrSet.get(i)).text = (num + "Unhealthy").toCharArray();
						  ((LabelStyle) waqrSet.get(i)).layer = (byte) 3;
					  }  
					  else if (alert  == 5)
					  {
						  ((LabelStyle) waqrSet.get(i)).layer = (byte) 4;
						  ((LabelStyle) waqrSet.get(i)).text = (num + "Very Unhealthy").toCharArray();
					  }  
					  else if (alert  == 6)
					  {
						  ((LabelStyle) waqrSet.get(i)).text = (num + "Hazardous").toCharArray();
						  ((LabelStyle) waqrSet.get(i)).layer = (byte) 5;
					  }                                              
					  else
					  {
						  continue;
					  }

					  matchCount = matchCount + 1;	                  
				  }            
			  }

			  MyIcons quakeIcons = new MyIcons(worldView, "gov.nasa.worldwind.avkey.ClampToGround", waqrSet, "");
			  quakeIcons.highlighted = true;
			  showLayer(quakeIcons);
			  
			  // Each waypoint is then searched again without a panel update; fetchNearestStation
			  // searches aqiStations, not the list passed in.
			  if( worldView != null) {
				  worldView.redraw();
			  }			  
		  } 
		  
		  for (int x = 0; x < MyApplicationEarth.poiList.size(); x++)
		  {
			  fetchNearestStation(MyApplicationEarth.poiList.get(x), false);
		  }
	  } 
	  
	  /**
	   * Redraws the loaded stations, for example after levelThreshold has changed.
	   */
	  public void reapplyStations()
	  {    
		  showStationsAbove(aqiStations);
	  }
	  
	  /**
	   * Clears the current data and reloads the AQI stations on a background thread.
	   */
	  public synchronized void startRefresh()
	  {	
		  if (WorldWindowFragment.locationTextLayer != null && 
				  !MyApplicationEarth.useRangeLimit)
		  {
	          WorldWindowFragment.locationTextLayer.setRangeLimit(String.valueOf("Unlimited "));
		  }
		  else if (WorldWindowFragment.locationTextLayer != null && WorldWindowFragment.locationTextLayer != null)
		  {
			  // For example, a limit of 10 shows as "10mi" in imperial units and "10km" in metric.
			  WorldWindowFragment.locationTextLayer.setRangeLimit(MyApplicationEarth.isImperialUnit()?String.valueOf(MyApplicationEarth.rangeLimit) + "mi":String.valueOf(MyApplicationEarth.rangeLimit) + "km");
		  }

		  aqiStations.clear();
		  if (WorldWindowFragment.aqiWorldLinesLayer != null)
		  {
			  WorldWindowFragment.aqiWorldLinesLayer.removeAllRenderables();
		  }
		  routeLayers.clear();
		  lastRequestTime = new Date();	  
		  dataLoaded = false;
		  new Thread(new RefreshTask()).start();
	  }
	  
		/**
		 * Runs one full load: fetch, waypoint searches, styling, and then an optional status
		 * update from the GPS position.
		 */
		class RefreshTask implements Runnable {
			@Override
			public void run() {
				hasError = false;
				dataLoaded = false;
				long start = System.currentTimeMillis();

				// The field is replaced with a new list, so searches that start after this line
				// use the fresh data.
				aqiStations = fetchAqiStations();
				long end = System.currentTimeMillis() - start;

				if (aqiStations.size() > 0) { // assume that only valid data yields a valid feed
					dataLoaded = true;
					MyApplicationEarth.aqiWorldMonitorsLoaded = true;
					if (MyApplicationEarth.WorldAQIMasterSync()) {
						for (int i = 0; i < MyApplicationEarth.poiList.size(); i++) {
							Waypoint aPOI = MyApplicationEarth.poiList.get(i);
							Position2 poiPosition = new Position2();
							poiPosition.setLocation(geom.Angle.fromDegrees((float) aPOI.getLatitude()),
									geom.Angle.fromDegrees((float) aPOI.getLongitude()));
							// Only the waypoint is passed on; fetchNearestStation builds its own
							// position from it.
							fetchNearestStation(aPOI, false);
						}
					}
				}
				
				// Styling and the hazard dialog reload wait for a layer to be set; applyAqiStyles
				// also searches each waypoint again.
				if (layer != null)
				{ 			
					applyAqiStyles(aqiStations);
					if (WorldWindowFragment.mapHazardDialog != null) {
						WorldWindowFragment.mapHazardDialog.reloadData();
					}
				}
				
				if (infoPanel != null && aqiStations.size() > 0)
				{
					Position2 reference;
					int counter = 0;
					// wait for a GPS position or until the retry limit is reached
					while (true) 
					{
						// Polls every 200 ms and gives up after getMaxAttempts() + 1 polls, so
						// with 10 attempts it waits at most about 2.2 s; reference can then still
						// be null.
						reference = MyApplicationEarth.gpsController.getLocationSource().lastPosition;
						SystemClock.sleep(200L);
						if (reference != null || counter == MyApplicationEarth.gpsController.getMaxAttempts())
						{
							break;
						}
						counter++;
					}

					if (MyApplicationEarth.WorldAQIMasterSync() && WorldWindowFragment.gpsLayer != null && WorldWindowFragment.gpsLayer.isEnabled())
					{
						// A null reference only sets hazardTextPending inside refreshAtLocation.
						refreshAtLocation(reference);	
					}
				}			
			}
		}
}
