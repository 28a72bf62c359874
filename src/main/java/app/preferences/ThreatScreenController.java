/*
 * Turns the nearest air-quality, earthquake, wildfire and virus points around a waypoint into the
 * text lines of the map's static location text layer. lookupNearest bolds each list's points whose
 * comment value reaches that hazard's threshold. It then starts one NearestWaypointTask thread per
 * non-empty list and sleeps two seconds. Finally it calls updateDisplay, which formats the
 * distance, bearing and label strings the threads wrote into the waypoint's extensions. The many
 * set methods pass single values straight to the text layer, most only while uiEnabled is true,
 * and setSource stores the alert origin in LocationSettings.
 */
package app.preferences;

import android.os.SystemClock;

import app.gpx.LabelStyle;
import app.gpx.Waypoint;

import app.airquality.EarthquakeCloudService;
import app.airquality.FireCloudService;
import app.airquality.UsaAirQualityService;
import app.airquality.VirusPointsCloudService;

import earth.view.WorldWindowFragment;

import geom.Position2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import ixmetra.MyApplicationEarth;

import tracks.ClosestWaypointFinder;

public class ThreatScreenController  {
	
    /**
     * Holds only the most recently started task; each startNearestSearch call replaces it, so
     * earlier threads keep running with no reference kept here.
     */
    NearestWaypointTask nearestTask;
    int count = 0;
    /**
     * While true, lookupNearest does nothing and the plain setters write to the panel; while false
     * the searches run and those setters are skipped. setTitle and the methods from setAqiUsaText
     * on ignore it.
     */
    public boolean uiEnabled = true;
    /** True when threats are measured from the phone's own position, not from a saved place. */
    public boolean sourceDirect;

    /** The alert source picked in the threat settings: the phone (priority 1) or the place given. */
    public void setSource(Waypoint source) {
        // Must run after sourceDirect is set for this choice; the place's coordinates are stored
        // as the selected fix even when the phone is the source.
        LocationSettings.setPriority(sourceDirect ? 1 : 0);
        LocationSettings.setSelectedFix(new geom.Position2(source.latitude, source.longitude));
    }

    /**
     * Marks each LabelStyle bold when its comment, read as a number, is at least the threshold,
     * and plain when below; returns whether any reached it. For threshold 5.0 and comments "4.2",
     * "6.1" and "", the first turns plain, the second bold, the third keeps its old flag, and the
     * result is true. Every element must be a LabelStyle and each non-empty comment a number, or
     * the cast or parse throws.
     */
    private boolean flagWithinDistance(double value, ArrayList wpts) {
        boolean result = false;

        for (int i = 0; i < wpts.size(); i++) {
            if (((LabelStyle) wpts.get(i)).commentBuffer != null) {
                if (!((LabelStyle) wpts.get(i)).commentBuffer.equals("")) {
                    boolean test = Double.valueOf(String.valueOf(((LabelStyle) wpts.get(i)).commentBuffer)).doubleValue() >= value;
                    ((LabelStyle) wpts.get(i)).bold = test;
                    if (test) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    public void updateDisplay(Waypoint gwaypoint) 

    {

        // Each stored field is either the literal "unknown" or a number in text form; a distance
        // of 1.2742E07 or more is shown as unknown for every hazard.
        String monitorDistanceText = "Unk";

        if (( ! gwaypoint.extensions.monitorDistance.equals("unknown")) && 
        		(Double.valueOf(gwaypoint.extensions.monitorDistance).doubleValue() < 1.2742E07))
        {
            // Imperial switches at 1609 metres: 2500 becomes 2500 / 1609 = "1.55mi", while 800
            // becomes 800 × 3.28084 = "2624.67ft".
            if (MyApplicationEarth.isImperialUnit()) {
               if (Double.valueOf(((Waypoint) gwaypoint).extensions.monitorDistance).doubleValue() >= 1609.0D && 
            		   Double.valueOf(gwaypoint.extensions.monitorDistance).doubleValue() < 1.2742E07)
                { 
                    monitorDistanceText = (String.format("%.2f", new Object[] {Double.valueOf(Double.valueOf(gwaypoint.extensions.monitorDistance).doubleValue() / 1609.0D)}) + "mi");
                }
                else if ((Double.valueOf(gwaypoint.extensions.monitorDistance) < 1609D) 
                		&&  (Double.valueOf(gwaypoint.extensions.monitorDistance).doubleValue() < 1.2742E07))
                {
                    monitorDistanceText = String.format("%.2f", new Object[] { Double.valueOf(Double.valueOf(gwaypoint.extensions.monitorDistance).doubleValue() * 3.28083999999999989D)}) + "ft";
                } 
            }
            else if ((Double.valueOf(gwaypoint.extensions.monitorDistance).doubleValue() < 1.2742E07)) {
                // Metric switches at 1000 metres: 2500 gives "2.50km" and 800 gives "800.00m".
                if (Double.valueOf(gwaypoint.extensions.monitorDistance).doubleValue() >= 1000.0D) 
                {
                    monitorDistanceText = String.format("%.2f", new Object[] {
                                Double.valueOf(Double.valueOf(gwaypoint.extensions.monitorDistance).doubleValue() / 1000.0D)
                            }) + "km";
                } 
                else {
                    monitorDistanceText = String.format("%.2f", new Object[] { Double.valueOf(gwaypoint.extensions.monitorDistance) }) + "m";
                }
            } 
        } 
        else {
            monitorDistanceText = "Unk";

        }

        String monitorBearingText = "Unk°";

        // The bearing needs its own value and an air-quality distance below the limit; "%3.1f"
        // keeps one decimal, so 123.456 shows as "123.5°".
        if ((( ! gwaypoint.extensions.monitorBearing.equals("unknown")) && 
        		(Double.valueOf(gwaypoint.extensions.monitorDistance).doubleValue() < 1.2742E07))) 
        {

            monitorBearingText = String.format("%3.1f", new Object[] { Double.valueOf(gwaypoint.extensions.monitorBearing) }) + "°";
        }

        String monitorText3;
        // Categories "1" to "6" map to the six names below; any other value that is not "unknown"
        // leaves an empty text, while null or "unknown" gives "Unk Category".
        if ((gwaypoint.extensions.monitorCategory != null) && (!gwaypoint.extensions.monitorCategory.equals("unknown"))) {
            monitorText3 = "";
            if (gwaypoint.extensions.monitorCategory.equals("1")) {
                monitorText3 = "Good";
            }
            if (gwaypoint.extensions.monitorCategory.equals("2")) {
                monitorText3 = "Moderate";
            }
            if (gwaypoint.extensions.monitorCategory.equals("3")) {
                monitorText3 = "USG";
            }
            if (gwaypoint.extensions.monitorCategory.equals("4")) {
                monitorText3 = "Unhealthy";
            }
            if (gwaypoint.extensions.monitorCategory.equals("5")) {
                monitorText3 = "Very Unhealthy";
            }
            if (gwaypoint.extensions.monitorCategory.equals("6")) {
                monitorText3 = "Hazardous";
            }

        }
        else {
            monitorText3 = "Unk Category";
        }

        String quakeDistanceText = "Unk";  

        // Earthquake distance has no feet or metres case: 800 metres shows as 800 / 1609 =
        // "0.50mi", or "0.80km" in metric.
        if (MyApplicationEarth.isImperialUnit())
        {
            if ((gwaypoint.extensions.quakeDistance.equals("unknown")) || (
            		!(Double.valueOf(gwaypoint.extensions.quakeDistance).doubleValue() < 1.2742E07)))
            {
                quakeDistanceText = "Unk mi";
            } else {
            	quakeDistanceText = String.format("%.2f", new Object[] { Double.valueOf(Double.valueOf(gwaypoint.extensions.quakeDistance).doubleValue() / 1609.0D) }) + "mi";
            }
            
        } else if ((gwaypoint.extensions.quakeDistance.equals("unknown") ) || (
        		!(Double.valueOf(gwaypoint.extensions.quakeDistance).doubleValue() < 1.2742E07)))
        {
            quakeDistanceText = "Unk km";
        }
        else {
        	 quakeDistanceText = String.format("%.2f", new Object[] { Double.valueOf(Double.valueOf(gwaypoint.extensions.quakeDistance).doubleValue() / 1000.0D) }) + "km";
 		}


        String quakeBearingText ="Unk°";

        if ((( ! gwaypoint.extensions.quakeBearing.equals("unknown")) && ( ! gwaypoint.extensions.quakeDistance.equals("unknown")) 
        		&& (Double.valueOf(gwaypoint.extensions.quakeDistance).doubleValue() < 1.2742E07)))
        {
        	// "%4.0f" rounds to whole degrees padded to four characters, so 45.6 shows as "  46°".
        	quakeBearingText = String.format("%4.0f", new Object[] { Double.valueOf(gwaypoint.extensions.quakeBearing) }) + "°";
        }

        String quakeMagnitudeText;

        if ((gwaypoint.extensions.quakeMagnitude != null) && (!gwaypoint.extensions.quakeMagnitude.equals("unknown")) && ( ! gwaypoint.extensions.quakeDistance.equals("unknown")) && (
        		Double.valueOf(gwaypoint.extensions.quakeDistance).doubleValue() < 1.2742E07))
        { 
            // The label from the nearest search is shown as it stands, followed by " Richter".
            quakeMagnitudeText = gwaypoint.extensions.quakeMagnitude + " Richter";
        }
        else 
        {
        	quakeMagnitudeText = "Unk Richter";
        }

        String fireDistanceText="";

        // Fire distances use "%6.2f", padded to six characters: 12346 metres shows as "  7.67mi"
        // or " 12.35km".
        if (MyApplicationEarth.isImperialUnit()) {
        	System.out.println("debug fire distance imperial:" +gwaypoint.extensions.fireDistance );
        	if ((gwaypoint.extensions.fireDistance.equals("unknown") ) || 
        				(!(Double.valueOf(gwaypoint.extensions.fireDistance).doubleValue() < 1.2742E07)))
        	{
        		fireDistanceText ="Unk mi";
        	}
        	else { 
        		System.out.println("debug fire distance imperial:" + gwaypoint.extensions.fireDistance);
        		fireDistanceText = String.format("%6.2f", new Object[]{ Double.valueOf(Double.valueOf( 
        			gwaypoint.extensions.fireDistance).doubleValue() / 1609.0D)}) + "mi";
            }
        }
        else 
        {
            System.out.println("debug fire distance metric:" +gwaypoint.extensions.fireDistance );
           if ((gwaypoint.extensions.fireDistance.equals("unknown")) 
        		   || ( ! (Double.valueOf(gwaypoint.extensions.fireDistance).doubleValue() < 1.2742E07)))
        {
            fireDistanceText = "Unk km";
        } 
        else {
        	System.out.println("debug fire distance metric:" +gwaypoint.extensions.fireDistance );
            fireDistanceText = String.format("%6.2f", new Object[]{ Double.valueOf(Double.valueOf(gwaypoint.extensions.fireDistance).doubleValue() / 1000.0D) }) + "km";
        }

        }
       
        String fireBearingText ="";

        if ((( ! gwaypoint.extensions.fireBearing.equals("unknown")) && ( ! gwaypoint.extensions.fireDistance.equals("unknown"))
        		&&  (Double.valueOf(gwaypoint.extensions.fireDistance).doubleValue() < 1.2742E07)))
        {
        	fireBearingText = String.format("%4.0f", new Object[] {
        		 Double.valueOf(gwaypoint.extensions.fireBearing)}) + "°";
        }
          else { 
        	fireBearingText = "Unk°" ;
                   }


    
        String fireAreaText ="";

        // The area is a bare number with no unit, and it is shown only while fireDistance is a
        // number below the limit.
        if ((gwaypoint.extensions.fireArea != null) && (!gwaypoint.extensions.fireArea.equals("unknown")) 
        									&& (Double.valueOf(gwaypoint.extensions.fireDistance).doubleValue() < 1.2742E07))
        {	
        	fireAreaText = String.format("%6.2f", new Object[] {Double.valueOf(gwaypoint.extensions.fireArea)});
        }
        else {
           fireAreaText ="unknown";
        }
               
        String virusDistanceText ="";
        // Virus distance has no feet or metres case and falls back to plain "Unk" with no unit.
        if (MyApplicationEarth.isImperialUnit()) {
            if (( ! gwaypoint.extensions.virusDistance.equals("unknown")) && (
            		Double.valueOf(gwaypoint.extensions.virusDistance).doubleValue() < 1.2742E07))
            {
            	
                virusDistanceText = String.format("%.2f", new Object[] {
                            Double.valueOf(Double.valueOf(gwaypoint.extensions.virusDistance).doubleValue() / 1609.0D) }) + "mi";
            } else {
                virusDistanceText = "Unk";
            }
        }
        else  {
             if (( ! gwaypoint.extensions.virusDistance.equals("unknown")) && (
            		 Double.valueOf(gwaypoint.extensions.virusDistance).doubleValue() < 1.2742E07))
            { 
                virusDistanceText =  String.format("%.2f", new Object[] { 
                		Double.valueOf(Double.valueOf(gwaypoint.extensions.virusDistance).doubleValue() / 1000.0D) }) + "km";
            }else {
                virusDistanceText = "Unk";
         }
        }

  
        String virusBearingText ="Unk°";
        if  ((( ! gwaypoint.extensions.virusBearing.equals("unknown")) && 
        		( ! gwaypoint.extensions.virusDistance.equals("unknown")) && 
        		(Double.valueOf(gwaypoint.extensions.virusDistance).doubleValue() < 1.2742E07)))
        {
        	virusBearingText = String.format("%4.0f", new Object[] { Double.valueOf(gwaypoint.extensions.virusBearing) }) + "°";	
        }


    
        String virusConfirmedText;

        // The confirmed count is the nearest point's label, shown only with a usable virus
        // distance.
        if ((gwaypoint.extensions.virusConfirmed != null) && (!gwaypoint.extensions.virusConfirmed.equals("unknown")) && 
        	( ! gwaypoint.extensions.virusDistance.equals("unknown")) &&  
        	(Double.valueOf(gwaypoint.extensions.virusDistance).doubleValue() < 1.2742E07))
        { 
        	virusConfirmedText = gwaypoint.extensions.virusConfirmed + " confirmed" ;    
        }
        else 
        { 
            virusConfirmedText = "Unk Confirmed";
        }

        // The creator and twelve hazard texts go to the layer in one pass; a hazard whose search
        // has not written its fields yet shows whatever those fields held before.
        WorldWindowFragment.locationTextLayer.setCreator(gwaypoint.getCreator());
        WorldWindowFragment.locationTextLayer.setAqiValue(monitorText3);

        WorldWindowFragment.locationTextLayer.setAqiDistance(monitorDistanceText);
        WorldWindowFragment.locationTextLayer.setAqiAzimuth(monitorBearingText);
        WorldWindowFragment.locationTextLayer.setEarthquakeAzimuth(quakeBearingText);
        WorldWindowFragment.locationTextLayer.setEarthquakeDistance(quakeDistanceText);
        WorldWindowFragment.locationTextLayer.setEarthquakeRichter(quakeMagnitudeText);
        WorldWindowFragment.locationTextLayer.setVirusAzimuth(virusBearingText);
        WorldWindowFragment.locationTextLayer.setVirusDistance(virusDistanceText);
        WorldWindowFragment.locationTextLayer.setVirusInfected(virusConfirmedText);
        WorldWindowFragment.locationTextLayer.setWildfireDistance(fireDistanceText);
        WorldWindowFragment.locationTextLayer.setWildfireAzimuth(fireBearingText);
        WorldWindowFragment.locationTextLayer.setWildfireAcres(fireAreaText);
     }

    public boolean lookupNearest(Waypoint gwaypoint)
    {
        // returns true when the nearest searches were started for the waypoint
        boolean result = false; 
        // With uiEnabled true this returns false, and no bolding, search or display update
        // happens.
        if (this.uiEnabled)
        {
            return result;
        }

        // The threads are handed these same static list objects that the cloud services fill, so
        // they search whatever the lists hold while running.
        ArrayList monitorWaypoints = MyApplicationEarth.aqiUSAPM25CloudInterface.monitors;
        ArrayList quakeWaypoints = EarthquakeCloudService.earthquakes;
        ArrayList virusWaypoints = VirusPointsCloudService.points;
        ArrayList fireWaypoints = FireCloudService.fires;
        
        if (gwaypoint != null)
        {
            // Bolding runs first, on this thread, against the same thresholds the searches use.
            flagWithinDistance(UsaAirQualityService.threshold, monitorWaypoints);
            flagWithinDistance(EarthquakeCloudService.magnitudeThreshold, quakeWaypoints);
            flagWithinDistance(FireCloudService.minAcres, fireWaypoints);
            flagWithinDistance(VirusPointsCloudService.minMagnitude, virusWaypoints);

            // Each search gets its own thread and writes into this same waypoint; the last
            // argument picks the hazard as numbered in NearestWaypointTask.sourceKind.
            startNearestSearch(UsaAirQualityService.threshold, ((Waypoint)gwaypoint), monitorWaypoints, 1);
            startNearestSearch(EarthquakeCloudService.magnitudeThreshold, ( (Waypoint)gwaypoint), quakeWaypoints, 2);
            startNearestSearch(FireCloudService.minAcres, ((Waypoint)gwaypoint), fireWaypoints, 3);
            startNearestSearch(VirusPointsCloudService.minMagnitude, ((Waypoint)gwaypoint), virusWaypoints, 4);

            // give the search threads time to fill in the waypoint
           try {
                // The fixed pause is the only wait for the four threads; none is joined, so a
                // search that takes longer writes its result after updateDisplay has read the
                // fields.
                SystemClock.sleep(2000L);
            }
           catch (Exception exc) {
            }
            System.out.println("debug ThreatScreenTextController.getFirstGpsNearestWaypoint() 6:");
            updateDisplay((Waypoint)gwaypoint);
             result = true;
        }
        else
        {
            result = false;
        }

        return result;
    }


    /**
     * Copies the waypoint's coordinates into a Position2 as floats. When the list has at least one
     * point, it runs a NearestWaypointTask on a new thread. An empty list starts nothing and
     * leaves that hazard's fields on the waypoint as they were.
     */
    public void startNearestSearch(double searchRadius,  Waypoint waypoint, ArrayList searchList, int index)
    {
        if (waypoint == null) {
            System.out.println("POIThreatDistanceListDialog.getShortest() gwp is null");
        }
        Position2 p2 = new Position2();
        p2.setLatLon((float)waypoint.getLatitude(), (float)waypoint.getLongitude());
        if (searchList.size() > 0)
        {
            this.nearestTask = new NearestWaypointTask();
            this.nearestTask.setup(searchRadius, p2, waypoint, searchList, index);
          
            Thread t1 = new Thread(nearestTask);
            t1.start();
        } else {
            System.out.println("POIThreatDistanceListDialog.getShortest() wayPointList.size too small expect over 100 was:" + searchList.size());
        }
    }
    
    
	/**
	 * Unlike the setters below, this writes the range text whatever uiEnabled is.
	 */
	public void setTitle(String aText)    
	{
		WorldWindowFragment.locationTextLayer.setRangeLimit(aText);  
	}
	
	/**
	 * Each setter from here through setTemperatureText forwards only while uiEnabled is true.
	 * Several feed a line whose layer method differs from their own name; for example,
	 * setTemperature writes the AQI azimuth line and setFireBearing the wildfire acres line.
	 */
	public void setLatitude(double aValue)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setLatitude(aValue);
		}	
	}
	
	public void setBearingText(String aText)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setEarthquakeAzimuth(aText);
		}	
	}
	
	public void setHeading(double aValue,boolean measure)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setHeading(aValue,measure);	
		}
	}
	
	public void setAirDistance(String aText)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setEarthquakeDistance(aText);
		}	
	}
	
	public void setMagnitude(String aText)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setEarthquakeRichter(aText);
		}	
	}
	
	public void setAreaSize(String aText)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setAreaSize(aText);
		}	
	}
		
	public void setAltitude(String aText)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setAltitude(aText);
		}	
	}
	
	public void setCategory(String aText)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setAqiValue(aText);	
		}
	}
	
	public void setTemperature(String aText)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setAqiAzimuth(aText);
		}	
	}
	
	public void setDistance(String aText)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setAqiDistance(aText);
		}	
	}
	
	public void setRangeText(String aText)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setRangeLimit(aText);
		}	
	}
	
	public void setLongitude(double aValue)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setLongitude(aValue);
		}	
	}
	
	public void setBearingRange(String aText)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setVirusAzimuth(aText);
		}	
	}
	
	public void setSpeed(double aValue,boolean measure)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setSpeed(aValue,measure);
		}	
	}
	
	public void setFireDistance(String aText)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setVirusDistance(aText);
		}	
	}
	
	public void setConfirmation(String aText)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setVirusInfected(aText);
		}	
	}
	
	public void setFireBearing(String aText)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setWildfireAcres(aText);
		}	
	}
	
	public void setElevation(double aValue)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setElevation(aValue);
		}	
	}
	
	public void setFireDistanceText(String aText)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setWildfireDistance(aText);
		}	
	}
	
	public void setWindSpeed(double aValue, boolean aFlag)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setWindSpeed(aValue,aFlag);
		}	
	}
	
	public void setTemperatureText(String aText)
	{
		if (uiEnabled)
		{
			WorldWindowFragment.locationTextLayer.setWildfireAzimuth(aText);
		}
	}  

	/**
	 * The texts the map page resets when the GPS is switched off: each puts the text into the
	 * panel line of its hazard. Volcanoes, high-energy events, fire perimeters, the threat level
	 * and the nearest threat have no line of their own on the panel.
	 */
	public void setAqiUsaText(String aText)
	{
		setAqiLine(aText);
	}

	public void setAqiWorldText(String aText)
	{
		setAqiLine(aText);
		// Besides the three AQI lines, the text is also stored directly in the layer's
		// aqiValueCode field.
		WorldWindowFragment.locationTextLayer.aqiValueCode = aText;
	}

	public void setPurpleAirText(String aText)
	{
		setAqiLine(aText);
		// The text also goes straight into the layer's text field.
		WorldWindowFragment.locationTextLayer.text = aText;
	}

	public void setRadiationText(String aText)
	{
		// The radiation text goes to the wildfire last-updated line.
		WorldWindowFragment.locationTextLayer.setWildfireLastUpdated(aText);
	}

	public void setEarthquakeText(String aText)
	{
		// One text fills all three earthquake lines.
		WorldWindowFragment.locationTextLayer.setEarthquakeDistance(aText);
		WorldWindowFragment.locationTextLayer.setEarthquakeAzimuth(aText);
		WorldWindowFragment.locationTextLayer.setEarthquakeRichter(aText);
	}

	public void setFireText(String aText)
	{
		// Fills all four wildfire lines, including last-updated, which setRadiationText also
		// writes.
		WorldWindowFragment.locationTextLayer.setWildfireDistance(aText);
		WorldWindowFragment.locationTextLayer.setWildfireAzimuth(aText);
		WorldWindowFragment.locationTextLayer.setWildfireAcres(aText);
		WorldWindowFragment.locationTextLayer.setWildfireLastUpdated(aText);
	}

	public void setVirusText(String aText)
	{
		WorldWindowFragment.locationTextLayer.setVirusDistance(aText);
		WorldWindowFragment.locationTextLayer.setVirusAzimuth(aText);
		WorldWindowFragment.locationTextLayer.setVirusInfected(aText);
	}

	public void setVolcanoText(String aText)
	{
	}

	public void setHeEventText(String aText)
	{
	}

	public void setFirePerimeterText(String aText)
	{
	}

	public void setThreatLevelText(String aText)
	{
	}

	public void setNearestThreatText(String aText)
	{
	}

	/**
	 * Fills the distance, azimuth and value of the AQI line with one text; shared by the three
	 * air-quality setters.
	 */
	private void setAqiLine(String aText)
	{
		WorldWindowFragment.locationTextLayer.setAqiDistance(aText);
		WorldWindowFragment.locationTextLayer.setAqiAzimuth(aText);
		WorldWindowFragment.locationTextLayer.setAqiValue(aText);
	}
	
    /**
     * Finds, on its own thread, the point of one hazard list nearest an origin. It writes
     * distance, bearing, label and the service's refresh time as strings into the waypoint given
     * to setup, so setup must be called before run.
     */
    static class NearestWaypointTask implements Runnable
    {
        Position2 origin; 
        ArrayList waypoints;
        double searchRadius;
        Position2 nearestPoint =null;
        double distance;
        double nearestDistance;
        ClosestWaypointFinder searchResult;
        /**
         * The waypoint whose extensions receive the result, whatever hazard kind the task
         * searches.
         */
        private Waypoint fireRecord = null;
        int sourceKind = 0;  // makes distance table in waypoint work different .1AQI .2quake .3fire .4virus
        int rangeCount = 0;

        private ClosestWaypointFinder search(Position2 aCenter, Double aSearchRadius)
        {
        	rangeCount = 0;
            // The globe comes from the static world window, so the map view must exist before a
            // task runs.
            gov.nasa.worldwind.globes.Globe globe = WorldWindowFragment.wwd.getModel().getGlobe();
            ClosestWaypointFinder result = new ClosestWaypointFinder();

            if (aCenter == null )
            {
            	 return null;
            }
            
                // With a range limit on, only points within it count. rangeLimit is scaled by
                // 1000, and also by 1.609 in imperial, then truncated to int, so 50 gives 80450
                // imperial or 50000 metric. Without the limit, the threshold alone filters the
                // points.
                if (MyApplicationEarth.useRangeLimit)
                { 
                    boolean isUSA = MyApplicationEarth.isImperialUnit();
                    result.findClosestInRange(globe, 
                    		aCenter, waypoints, 
                    		aSearchRadius.doubleValue(), 
                    		(isUSA) ? (int)(MyApplicationEarth.rangeLimit * 1000.0D * 1.609D) : (int)(MyApplicationEarth.rangeLimit * 1000.0D));
                }
                else { 
                    result.findClosestAboveLevel(globe, aCenter, waypoints, aSearchRadius);
                }
           
            return result;
        }

        public void setup(double aSearchRadius, Position2 aGpsPosition, 
        		Waypoint firerecord2, ArrayList alist, int index)
        {
            searchRadius = aSearchRadius;
            origin = aGpsPosition; 
            waypoints = alist;
            sourceKind =index;
            fireRecord = firerecord2;
        }

        public void run()
        {
            // A null result, from a null origin, leaves every field on the waypoint unchanged.
            searchResult = search(origin, Double.valueOf(searchRadius));
            if (searchResult != null)
            {
            	distance = searchResult.getMinDistance();
            	nearestPoint = searchResult.closestPosition;
            	// nearestDistance holds the finder's bearing, which goes to the bearing fields
            	// below; distance holds the minimum distance.
            	nearestDistance = searchResult.bearing;
            	String temp1;
            	if (sourceKind==1)
            	{
            		// Numbers are stored with String.valueOf so updateDisplay can parse them back;
            		// the label goes to the category field, which updateDisplay matches against
            		// "1" to "6".
            		fireRecord.extensions.monitorDistance = String.valueOf(distance);
            		fireRecord.extensions.monitorCategory = searchResult.label;
            		fireRecord.extensions.monitorBearing = String.valueOf(nearestDistance);
            		// Times use month/day/year and 24-hour time in the device's default time zone.
            		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            		// Only air quality checks for a missing refresh time and writes "unknown"; the
            		// other kinds format their service time directly, so that time must be set
            		// before their search ends.
            		temp1 = UsaAirQualityService.lastRefresh != null ? df.format(UsaAirQualityService.lastRefresh) : "unknown";
            		fireRecord.extensions.monitorTime = temp1;
               }
            	if (sourceKind==2)
            	{
            		fireRecord.extensions.quakeDistance = String.valueOf(distance);
            		fireRecord.extensions.quakeMagnitude = searchResult.label;
            		fireRecord.extensions.quakeBearing = String.valueOf(nearestDistance);
            		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            		temp1 = df.format(EarthquakeCloudService.lastUpdate);
            		fireRecord.extensions.quakeTime = temp1;
            	}
             
            	if (sourceKind==4)
            	{
            		fireRecord.extensions.virusDistance = String.valueOf(distance);
            		fireRecord.extensions.virusConfirmed = searchResult.label;
            		fireRecord.extensions.virusBearing = String.valueOf(nearestDistance);
            		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            		temp1 = df.format(VirusPointsCloudService.lastRequestTime);
            		fireRecord.extensions.virusTime = temp1;
                }
            	if (sourceKind==3)
            	{
            		fireRecord.extensions.fireDistance = String.valueOf(distance);
            		// The fire label goes into fireArea, which updateDisplay parses as a number,
            		// so a fire label must be numeric.
            		fireRecord.extensions.fireArea = searchResult.label;
            		fireRecord.extensions.fireBearing = String.valueOf(nearestDistance);
            		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            		temp1 = df.format(FireCloudService.requestDate);
            		fireRecord.extensions.fireTime =temp1;
                	}
            	
                }
            
        }
    }

}
