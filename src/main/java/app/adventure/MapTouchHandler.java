/*
 * For one waypoint, finds the nearest air-quality, earthquake, high-energy, fire and, when
 * enabled, virus items above each category's threshold, and writes the results into that
 * waypoint's extensions. It also turns raw touch coordinates into info dialogs for the map item
 * under the finger. findShortestForAll first marks qualifying items bold, then runs one
 * ShortestPathTask per list on the calling thread; the mode number passed along picks which
 * extension fields receive the distance, label and formatted data time. The touch handlers compare
 * the touch point with each item's stored screen position using fixed pixel margins and open the
 * first match's dialog. Item lists and thresholds are static fields of the data services, read at
 * each call.
 */
package app.adventure;

import android.view.MotionEvent;

import app.airquality.AirQualityCloudService2;
import app.airquality.EarthquakeCloudService;
import app.airquality.FireCloudService;
import app.airquality.HEEventCloudService;
import app.airquality.UsaAirQualityService;
import app.airquality.VirusPointsCloudService;
import app.gpx.LabelStyle;
import app.gpx.Waypoint;
import app.scalebar.GpsLayer;

import earth.view.WorldWindowFragment;

import geom.Position;
import geom.Position2;

import gov.nasa.worldwind.globes.Globe;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import ixmetra.MyApplicationEarth;

import tracks.ClosestWaypointFinder;

public class MapTouchHandler {
	String text1="";
	String text2="";
	String text3="";
	String text4="";	
	String text5="";
	String text6="";
	String text7="";
	String text8="";
	String text9="";
	String text10="";	
	String text11="";
	String text12="";
	String text13="";
	String text14="";
	String text15="";

	public String pointLabel="";
	public String pointSource="";
	public String pointType="";
	public String pointDetail="";
	public String pointTime="";
	ShortestPathTask shortestTask;
	
	/**
	 * Sets bold on each item whose numeric comment is at or above threshold, and returns whether
	 * any was. Items with a null, empty or non-numeric comment keep their bold state.
	 */
	private boolean markInRangeItems(double threshold,ArrayList in) {
		
		
		boolean foundOne=false;
		int countb=in.size();
		
		
	    for (int i=0; i<countb; i++){
	    	LabelStyle w=(LabelStyle)in.get(i);
	    	
	    	
	   	 String val=null;
	   	 double valInt=0;
	   	 
	   	 
	   	 if (w.commentBuffer!=null && w.commentBuffer.length!=0) {
	   				

	   		 val=String.valueOf(w.commentBuffer);
	   		 try { valInt=Double.valueOf(val); } catch (NumberFormatException e) { continue; }
	   		 
	   		 
	   		 
	   		 // With threshold 50, a comment of "50" sets bold and "49.9" clears it, since the test
	   		 // is >=.
	   		 boolean isInRange=valInt>=threshold;
	   		 
	   		 w.bold=isInRange;
	   		 
	   		 if (isInRange==true) foundOne=true;
	   		 
	   	 }
	    }
	    return foundOne;
		
	}
	
	public boolean findShortestForAll(Waypoint me)  {
		  
        // Lists are read from the services' static fields at each call, so marking and searching
        // use whatever the services hold at that moment.
        ArrayList aqiList=MyApplicationEarth.aqiUSAPM25CloudInterface.monitors;
        
        ArrayList quakeList=EarthquakeCloudService.earthquakes;
        ArrayList highEnergyEventList=HEEventCloudService.events;
        ArrayList virusList=VirusPointsCloudService.points;
        ArrayList waypointList=FireCloudService.fires;
        
        
		if (me!=null) {

		// Marking comes before the searches, and both use the same per-category threshold.
		markInRangeItems(UsaAirQualityService.threshold,aqiList);
		
		markInRangeItems(EarthquakeCloudService.magnitudeThreshold,quakeList);
		
		markInRangeItems(HEEventCloudService.minMagnitude,highEnergyEventList);
		
		markInRangeItems(FireCloudService.minAcres,waypointList);
		
		if (MyApplicationEarth.enableVirus) markInRangeItems(VirusPointsCloudService.minMagnitude,virusList);
				

		// The last argument is the mode that ShortestPathTask uses to choose fields: 1 air
		// quality, 2 earthquake, 5 high-energy event, 3 fire, 4 virus.
		findShortest(UsaAirQualityService.threshold, me,aqiList,1);
		findShortest(EarthquakeCloudService.magnitudeThreshold, me,quakeList,2);
		findShortest(HEEventCloudService.minMagnitude, me,highEnergyEventList,5);
		findShortest(FireCloudService.minAcres, me,waypointList,3);
		
		if (MyApplicationEarth.enableVirus) findShortest(VirusPointsCloudService.minMagnitude, me,virusList,4);
		
		return true;
		}
		else return false;
	}
	
	/**
	 * Although it is a Runnable, findShortest calls run directly, so the search and the writes to
	 * target happen on the caller's thread.
	 */
	static class ShortestPathTask implements Runnable {
		
		/**
		 * Receives the category threshold from setParams, and computeShortest passes it to the
		 * finder as its level.
		 */
		double distance;
		Position2 origin;
		Position2 endPoint=null;
		private Waypoint target=null;
	    ClosestWaypointFinder result;
		int mode=0;

        ArrayList wayPoints;
        
        double shortestDistance;
        double nearestDistance;




		int i=0;

		/**
		 * Returns null only for a null start. Otherwise the finder searches by level alone or,
		 * when useRangeLimit is on, also within the range limit.
		 */
		private ClosestWaypointFinder computeShortest(Position2 start,double i_distance) {
			i=0;
	        final Globe globe = WorldWindowFragment.wwd.getModel().getGlobe();
	        final ClosestWaypointFinder finder = new ClosestWaypointFinder();
	        if (start==null) return null;
	        
	        if (!MyApplicationEarth.useRangeLimit) finder.findClosestAboveLevel(globe,start, wayPoints,i_distance);
	        else {
	        	
				boolean imperialUnit=MyApplicationEarth.isImperialUnit();
				// rangeLimit is multiplied by 1000, and by 1.609 more in imperial mode: a limit of
				// 50 becomes 50,000, or 80,450.
				double rangeLimitKm=MyApplicationEarth.rangeLimit*1000d;
				if (imperialUnit) rangeLimitKm=rangeLimitKm*1.609d;
	        	
	        	finder.findClosestInRange(globe,start, wayPoints,i_distance,rangeLimitKm);
	        	
	        }
	        return finder;

		}



		
		public void setParams(double distance,Position2 start,Waypoint i_target,ArrayList i_waypoints,int i_mode) {
			this.distance=distance;
			
			this.origin=start;
			
			wayPoints=i_waypoints;
			mode=i_mode;
			target=i_target;
			
		}
		
		
		public void run(){
			// A null result, which comes only from a null origin, leaves target untouched.
			result=computeShortest(origin,distance);
			if (result!=null) {
				// The finder's minimum distance goes into each mode's value field and its bearing
				// into the distance field.
				shortestDistance=result.getMinDistance();
				endPoint=result.closestPosition; //destination
				nearestDistance=result.bearing;
				
				
				if (mode==1 || mode==6)  {	
				target.extensions.aqiValue=String.valueOf(shortestDistance);
				target.extensions.aqiLabel=result.label;
				target.extensions.aqiDistance=String.valueOf(nearestDistance);
								
				 Format formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				 // Mode 1 falls back to "unknown" when no refresh time exists yet; the other modes
				 // format their time without that check.
				 String s = UsaAirQualityService.lastRefresh!=null ? formatter.format(UsaAirQualityService.lastRefresh) : "unknown";
				
				target.extensions.aqiDate=s;
				
				}
				
				// Mode 6 first passes through the mode 1 block, then rewrites the same fields and
				// takes its date from AirQualityCloudService2's last request time.
				if (mode==6) {
					
										
					target.extensions.aqiValue=String.valueOf(shortestDistance);
					target.extensions.aqiLabel=result.label;
					target.extensions.aqiDistance=String.valueOf(nearestDistance);
									
					 Format formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					 String s = formatter.format(AirQualityCloudService2.lastRequestTime);
					
					target.extensions.aqiDate=s;
					
					
				}
		        if (mode==2) {
		        	
		        	target.extensions.quakeValue=String.valueOf(shortestDistance);
		        	target.extensions.quakeLabel=result.label;
		        	target.extensions.quakeDistance=String.valueOf(nearestDistance);
											
					 Format formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					 String s = formatter.format(EarthquakeCloudService.lastUpdate);
					
					target.extensions.quakeDate=s;
										
		        }
		        if (mode==5) {
		        	
		        	target.extensions.heValue=String.valueOf(shortestDistance);
		        	target.extensions.heLabel=result.label;
		        	target.extensions.heDistance=String.valueOf(nearestDistance);
											
					 Format formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					 String s = formatter.format(HEEventCloudService.queryTime);
					
					target.extensions.heDate=s;
										
		        }
		        
		        // Mode 4 writes nothing unless enableVirus is on at run time.
		        if (MyApplicationEarth.enableVirus) {
		        if (mode==4) {
		        	
				 	target.extensions.virusValue=String.valueOf(shortestDistance);
		        	target.extensions.virusLabel=result.label;
		        	target.extensions.virusDistance=String.valueOf(nearestDistance);
											
					 Format formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					 String s = formatter.format(VirusPointsCloudService.lastRequestTime);
					
					target.extensions.virusDate=s;
										
		        }
		        }
		        if (mode==3) {
		        	
		        	target.extensions.fireValue=String.valueOf(shortestDistance);
		        	target.extensions.fireLabel=result.label;
		        	target.extensions.fireDistance=String.valueOf(nearestDistance);
											
					 Format formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					 String s = formatter.format(FireCloudService.requestDate);
					
					target.extensions.fireDate=s;
										
		        }   
				
			}
		}
	}
	
	public synchronized void findShortest(double threshold,Waypoint me,ArrayList i_wayPointList,int mode) {
		
			// Coordinates are narrowed to float for Position2.
			Position2 start=new Position2();
			start.setLatLon((float)me.getLatitude(),(float)me.getLongitude());
			 // An empty list only logs a message, so the target keeps whatever this mode's fields
			 // held before.
			 if (i_wayPointList.size()>0) {
				  // Synchronized, so searches and their writes into the waypoint run one at a
				  // time; shortestTask keeps the most recent task.
				  shortestTask=new ShortestPathTask();
				  shortestTask.setParams(threshold, start,me,i_wayPointList,mode);
				  shortestTask.run();
				 }
			 else System.out.println("POIThreatDistanceListDialog.getShortest() wayPointList.size too small expect over 100 was:"+i_wayPointList.size());
		
	}
	
	/*THREAT SECTION */

	public boolean onThreatTouch(MotionEvent motion, int type,ArrayList itemList) {
		int x = (int) motion.getRawX();
		int y = (int) motion.getRawY();
		
		int countb=itemList.size();
		
	    for (int i=0; i<countb; i++){
	    	LabelStyle w=(LabelStyle)itemList.get(i);
	  		    // Since && binds tighter than ||, types 1 and 6 pass only when the comment, read
	  		    // as an integer, is at or above their threshold. Types 0, 2, 3, 7, 8, 9 and 10
	  		    // pass for any item, and other types never do.
	  		    if (w!=null && type==1
	  		          && w.commentBuffer!=null && UsaAirQualityService.threshold<=Integer.valueOf(String.valueOf(w.commentBuffer))
	  		          || type==6
	  		        		  && w.commentBuffer!=null && AirQualityCloudService2.levelThreshold <=Integer.valueOf(String.valueOf(w.commentBuffer))
	  		          || type==2
	  		          || type==3
	  		          || type==7
	  		        || type==8
	  		        || type==9
	  		        || type==10
	  		        || type==0) {
	  		    			
	  		    		// An item still at (0,0) is skipped. Otherwise the box spans offsetX-96 to
	  		    		// offsetX+160; vertically, with windowHeight 2000 and offsetY 1000, it
	  		    		// accepts y from 860 to 1292.
	  		    		if (!(w.offsetX==0 && w.offsetY==0)) {
	  		    			
	  		    			
	  		    			
	  		    			//todo compute actual sprite width and height
	  		    			if (w.offsetX-96<=x && w.offsetX+64+96>=x && 
	  		    					(Math.abs(MyApplicationEarth.windowHeight)-(int)w.offsetY)<=y+140 
	  		    					&& (Math.abs(MyApplicationEarth.windowHeight)-(int)(w.offsetY-32)+140+120)>=y) {
	  		    				
	  		    				
	  		    				// Null buffers become empty strings here, so
	  		    				// String.valueOf(char[]) is never given null.
	  		    				String val=w.symbolBuffer!=null ? String.valueOf(w.symbolBuffer) : "";
	  		    				double val2=w.anchor.latitude.degrees;
	  		    				double val3=w.anchor.longitude.degrees;
	  		    				String val1=w.text!=null ? String.valueOf(w.text) : "";
	  		    				
	  		    				// This is only a default title. For every type except 9 it is
	  		    				// replaced by threat below, so types 0 and 3 get an empty title
	  		    				// and source.
	  		    				String type2="PM2.5 Air Quality Index";
	  		    				String threat="";
	  		    				String detail="";
	  		    				String detail2="";
	  		    				
	  		    				if (type==1 || type==6 || type==9) {
	  		    					detail=w.text!=null ? String.valueOf(w.text) : "";
	  		    					threat="PM2.5 Air Quality Index";
	  		    				}
	  		    				
	  		    				
	  		    				if (type==2) {
	  		    					
	  		    					threat="Wildfire";
	  		    				
	  		    				if (w.commentBuffer!=null){ 
	  		    					// alignment tells the fire feeds apart: 2 gives CWFIS and 1
	  		    					// gives NIFC, while any other value leaves detail and source
	  		    					// empty.
	  		    					if (w.alignment==2) {
	  		    					detail=String.valueOf(w.commentBuffer)+" acres";
	  		    					detail2="CWFIS";
	  		    					
	  		    					}
	  		    					else if (w.alignment==1){
	  			  		    					detail=String.valueOf(w.commentBuffer)+" acres";
	  			  		    					detail2="NIFC";
	  			  		    					
	  			  		    				}
	  		    					
	  		    					}
	  		    			}//fire
	  		    				
	  		    				if (type==7) {
		  		    					
		  		    					threat="Volcano";
		  		    				
		  		    				// Only alignment 0 gets a source and detail; other volcanoes
		  		    				// show empty ones.
		  		    				if (w.alignment==0) {
		  		    					detail2="Smithsonian";
		  		    					detail="unknown acres";
		  		    				}
		  		    				 
		  		    				}//volcano
	  		    				
	  		    				
	  		    				if (type==8) {
	  		    					detail=(w.commentBuffer!=null ? String.valueOf(w.commentBuffer) : "")+" F";
	  		    					threat="Air Temp";
	  		    					detail2="PurpleAir";
	  		    				}
	  		    				
	  		    				// aggregated AQI keeps the PM2.5 title with PurpleAir as source
	  		    				String source="PurpleAir";
	  		    				// For types 1 and 6, detail2 stays empty, so their source is
	  		    				// blank.
	  		    				if (type!=9) {
	  		    					source=detail2;
	  		    					type2=threat;
	  		    				}
	  		    				
	  		    				// Type 10 overrides the title and source after the general
	  		    				// assignment.
	  		    				if (type==10) {
	  		    					detail=(w.commentBuffer!=null ? String.valueOf(w.commentBuffer) : "")+" CMP";
	  		    					type2="Background Radiation Level";
	  		    					source="Safecast";
	  		    				}
	  		    				
	  		    				
	  		    		// Items whose width exceeds 3,000,000 still consume the touch by returning
	  		    		// true, just without a dialog.
	  		    		if (w.width<=(3*1000*1000)) 
		  		    			{
		  		    		      // Missing buffers are filled on the item itself, so the stored
		  		    		      // item changes after a tap.
		  		    		      if (w.textBuffer==null) w.textBuffer="".toCharArray();
		  	        			  if (w.commentBuffer==null) w.commentBuffer="".toCharArray();
		  		    			WorldWindowFragment.showLocationInfoDialog(type,source,String.valueOf(w.commentBuffer),type2,val1,val,detail,val2,val3,String.valueOf(w.textBuffer));
		  		    			}
	  		    		return true;
	  		    			}//if
	  		    			}//if
	  		    		}//if
	    }
		    
		
		// Every path returns true, whether an item was hit or not.
		return true;
	}
	public boolean onHomeTouch(MotionEvent motion, int type,ArrayList itemList) {
		int x = (int) motion.getRawX();
		int y = (int) motion.getRawY();
		
		 GpsLayer me=WorldWindowFragment.gpsLayer;
		
		
			
			//todo compute actual sprite width and height
			if (!(me.screenX==0 && me.screenY==0)) {
			// The box runs from screenX-96 to screenX+160; with windowHeight 2000 and screenY
			// 1000, it accepts y from 936 to 1128.
			if (me.screenX-96<=x && me.screenX+64+96>=x && 
					(Math.abs(MyApplicationEarth.windowHeight)-(int)me.screenY)<=y+64 
					&& (Math.abs(MyApplicationEarth.windowHeight)-(int)(me.screenY-64)+64)>=y) {
				
				
				
				Waypoint wayPoint=null;
				
				
				// Only type 4 builds a waypoint; for other types no dialog opens.
				if (type==4) {
					if (itemList.size()>0) {
						Waypoint wayPoint2=(Waypoint)itemList.get(0);
						// An existing first item named "Me" is reused as is, without recomputing
						// its nearest hazards.
						if (wayPoint2.name.equals("Me")) wayPoint = wayPoint2;
					}
					if (wayPoint==null) {
					// Otherwise a waypoint is made from the last GPS position, and
					// findShortestForAll fills its extensions before the dialog shows.
					Position state=MyApplicationEarth.gpsController.getLocationSource().lastPosition;
					wayPoint=new Waypoint(String.valueOf(0),"My Smartphone Location","",state.latitude.degrees,state.longitude.degrees,0,0,0d,"");
					wayPoint.setCreator("This Smartphone Location");
					wayPoint.setName("Me");
					findShortestForAll(wayPoint);
					}
				}
				
				
				
				if (wayPoint!= null ) {
					
					WorldWindowFragment.showPoiInfoDialog(type, wayPoint);

				}
			
			

			return true;
			}//if
			}//if
		
		return true;
	}
	
public boolean onQuakeTouch(MotionEvent motion, int type,ArrayList itemList) {
		int x = (int) motion.getRawX();
		int y = (int) motion.getRawY();
		
		int countb=itemList.size();
		
	    for (int i=0; i<countb; i++){
	    	LabelStyle w=(LabelStyle)itemList.get(i);
  		    // By precedence this reads (w!=null && type==5) || type==0, so only types 5 and 0 are
  		    // handled.
  		    if (w!=null && type==5
  		      || type==0  ) {
  		    			
  		    		// Uses the same (0,0) skip and hit box as onThreatTouch.
  		    		if (!(w.offsetX==0 && w.offsetY==0)) {
  		    			
  		    			
  		    			//todo compute actual sprite width and height
  		    			if (w.offsetX-96<=x && w.offsetX+64+96>=x && 
  		    					(Math.abs(MyApplicationEarth.windowHeight)-(int)w.offsetY)<=y+140 
  		    					&& (Math.abs(MyApplicationEarth.windowHeight)-(int)(w.offsetY-32)+140+120)>=y) {
  		    				
	  		    			// A USGS quake holds its place in text and its time in time, where an event
	  		    			// holds them in symbolBuffer and textBuffer; String.valueOf(char[]) throws on
	  		    			// null.
	  		    			if (w.symbolBuffer==null) w.symbolBuffer=w.text!=null ? w.text : "".toCharArray();
	  		    			if (w.textBuffer==null) w.textBuffer=w.time!=null ? w.time : "".toCharArray();
	  		    			if (w.detailBuffer==null) w.detailBuffer="".toCharArray();
	  		    			String val=String.valueOf(w.symbolBuffer);
	  		    			double val2=w.anchor.latitude.degrees;
	  		    			double val3=w.anchor.longitude.degrees;
	  		    			String val1=w.labelBuffer!=null ? String.valueOf(w.labelBuffer) : "";
	  		    			float heightMeters=w.anchor.altitude;
	  		    			
	  		    			String threat;
	  		    			String type2;
	  		    			
	  		    			
	  		    			// threat serves both as the magnitude label and as the detail passed
	  		    			// to the dialog.
	  		    			if (w.commentBuffer==null) threat="unknown";
	  		    			else threat=String.valueOf(w.commentBuffer)+" Richter";
	  		    					
	  		    					
	  		    			// Type 0 is titled Earthquake and type 5 High Energy Event.
	  		    			if (type==0) type2="Earthquake";
	  		    			else type2="High Energy Event";
	  		    					
	  		    			
				  		     // Same 3,000,000 width cutoff as in onThreatTouch; a hit returns true
				  		     // with or without the dialog.
				  		     if (w.width<=(3*1000*1000)) {
				  		    	 String detail=String.valueOf(w.detailBuffer);
				  		    	 WorldWindowFragment.showEventInfoDialog(type,"",threat,type2,val1,val,threat,val2,val3,String.valueOf(w.textBuffer),heightMeters,detail);
				  		     }
	  		    		return true;
	  		    			
  		    			}
  		    		
  		    		}
			}
	    }
		
	
	return true;
}
	
	public boolean onWayPointTouch(MotionEvent motion, int type,ArrayList itemList) {
		int x = (int) motion.getRawX();
		int y = (int) motion.getRawY();
		
		int countb=itemList.size();
		
	    for (int i=0; i<countb; i++){
	    	Waypoint w=(Waypoint)itemList.get(i);
			if (w!=null) {
	  	    		// Only type 3 is handled, and precision and speed are used as the waypoint's
	  	    		// screen x and y.
	  	    		if (type==3) {
	  		    			
	  	    			// The box runs from precision-96 to precision+160; with windowHeight 2000
	  	    			// and speed 1000, it accepts y from 936 to 1128.
	  	    			if (!(w.precision==0 && w.speed==0)) {
	  		    			
	  		    			
	  		    			
	  		    			//todo compute actual sprite width and height
	  		    			if (w.precision-96<=x && w.precision+64+96>=x && 
	  		    					(Math.abs(MyApplicationEarth.windowHeight)-(int)w.speed)<=y+64 
	  		    					&& (Math.abs(MyApplicationEarth.windowHeight)-(int)(w.speed-64)+64)>=y) {
	  		    				
		  		    			// Waypoints with a distance beyond 10,000,000 are still hit and
		  		    			// consume the touch, but show no dialog.
		  		    			if (w.distance<=(10*1000*1000)) WorldWindowFragment.showPoiInfoDialog(type,w);
		  		    			return true;
	  		    			}
	            }
	  		    		}//if w!=null
			}
	    }
		    
		
		return true;
	}
	
	
}
