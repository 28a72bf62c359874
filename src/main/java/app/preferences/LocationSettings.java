/*
 * Holds location-tracking preferences, mostly in static fields, so every instance and every static
 * caller read and write the same values. The setters for tracking, recording and update delay also
 * push the new value to the GpsLayer given through setListener, if one is set. A listener set
 * later is not sent the values stored before it. The tracker source, listener and compass callback
 * belong to each instance.
 */
package app.preferences;

import android.location.LocationManager;

import app.scalebar.CompassLayer;
import app.scalebar.GpsLayer;

import geom.Position2;

import app.airquality.LocationTracker;

public class LocationSettings
{
	LocationTracker locationSource;
	GpsLayer listener;
	/**
	 * The interval, age and attempt getters are instance methods but return these static values,
	 * so a setter called on one instance changes what every instance reports.
	 */
	private static long pollIntervalSec = 20;
	private static long fastIntervalSec = 30;
	private static long maxAgeMs = 3000;
	private static boolean trackingEnabled =false;
	CompassLayer  callback;
	private static int priority =1;
	private static Position2 selectedFix;
	private static String deviceName ="My Smartphone";
	private static boolean recordingEnabled = false;
	private static long updateDelayMs = 1000;
	public static boolean alertsEnabled = false;
	private static int maxAttempts = 10;
	  
	public static String getDeviceName()
	{
		return deviceName;
	}
	  
	public static int getPriority()
	{
		return priority;
	}

	public static Position2 getSelectedFix()
	{
		return selectedFix;
	}
	
    public static void setDeviceName(String aName)
    {
    	deviceName = aName;
    }
	
	public static void setPriority(int prio)
	{
		priority = prio;
	}
	
	/**
	 * Null is stored as given; ThreatScreenController.setSource fills this with the chosen alert
	 * place.
	 */
	public static void setSelectedFix(Position2 aPosition)
	{
		selectedFix=aPosition;
	}
	
	public long getFastInterval()
	{
		return fastIntervalSec;
	}

	public long getMaxAge()
	{
		return maxAgeMs;
	}
	
	public long getMinInterval()
	{
		return pollIntervalSec;
	}
	
	public LocationTracker getLocationSource()
	{
		return locationSource;
	}

	/** How many times the services read the location source for a fix before going on without one. */
	public int getMaxAttempts()
	{
		return maxAttempts;
	}
     
	public void setTrackingEnabled(boolean enabled)
	{
		// The flag is kept even when no listener is set yet, but setListener does not forward it
		// afterwards.
		trackingEnabled = enabled;
		if (listener != null)
		{
			listener.setTrackingEnabled(enabled);
		} 	
	}
	
	public void setCallback(CompassLayer compassLayer)
	{
		callback = compassLayer;
	}
	
	public void setUpdateDelay(long delay)
	{
		updateDelayMs = delay;
		if (listener != null)
		{
			listener.setUpdateDelay(delay);
		} 
	}
	
	public void setListener(GpsLayer listener)
	{
		this.listener = listener;
		
	}
	
	public void setFastInterval(long interval)
	{
		fastIntervalSec= interval; 
	}
	
	public void setMaxAge(long age)
	{
		maxAgeMs= age;
	}
	
	public void setMinInterval(long interval)
	{
		pollIntervalSec = interval;
	}
	
	public void setLocationSource(LocationTracker locationSource)
	{
		this.locationSource = locationSource;
	}
	
    public void setRecordingEnabled(boolean enabled)
    {
    	recordingEnabled = enabled;
    	if (listener != null)
    	{
    		listener.setRecordingEnabled(enabled);
    	}
     }

	public String describeProvider(LocationManager manager)
	{
		// Needs setLocationSource first; the provider text comes from the tracker.
		return this.locationSource.findProvider(manager);
	}


}
