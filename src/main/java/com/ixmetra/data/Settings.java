/*
 * Holds the user's preference values in one mutable object: which preference groups to save, a
 * language code, start and threat views, GPS timing, reference and indicator options, range and
 * fire-size limits, and units. Every getter returns its field as is and every setter stores its
 * argument with no check, so ranges and null handling are left to callers.
 */
package com.ixmetra.data;

import locations.Location;

import geom.Position2;

import java.util.ArrayList;

public class Settings 
{
	/**
	 * Flags that record whether each group of preferences should be saved; all start false.
	 */
	private boolean saveLayerPrefs=false, saveFilterPrefs=false, saveStartingLocationPrefs=false, 
                    saveStartingLanguagePrefs=false;
	/**
	 * Exposed as getSaveStartingIsoPrefs and setSaveStartingIsoPrefs, which return and take this
	 * String rather than a flag.
	 */
	private String isoCode = "en";
	private boolean animationUseFileElevations = false;
	/**
	 * Start and threat positions have their own fields with equal defaults, so setting one set
	 * leaves the other unchanged.
	 */
	private double startLatitude = 40, startLongitude = -117, startAltitude = 2.6e6;
	private double threatLatitude = 40, threatLongitude = -117, threatAltitude = 2.6e6;
	/**
	 * Separate from the GPS timing fields below; changing this flag here leaves their values as
	 * they are.
	 */
	private boolean saveGpsPrefs=false;
	/**
	 * These fields and those below without a modifier are package-visible, so classes in
	 * com.ixmetra.data can change them without the setters.
	 */
	int gpsTimeout = 20, gpsUpdateDistance = 30, gpsUpdateTime = 3000;
	String videoDeveloperKey;
	/**
	 * Setters accept any int, so the valid values are decided by the code that reads them.
	 */
	int referenceLocationType = 1, referenceAQIType = 1;
	/**
	 * Null until setReferencePosition is called; the getter returns the stored Position2 itself,
	 * so callers share it.
	 */
	Position2 referencePosition = null;
	/**
	 * Both flags start false and are independent fields, so either can be on without the other.
	 */
	boolean followGpsLocationIndicator = false, useZoomToAltitudeLocationIndicator = false;
	int zoomToAltitudeLocationIndicator = 1000;
	/**
	 * Same trio as the location indicator above, for the orienteering indicator, with the same
	 * defaults of false, false and 1000.
	 */
	boolean followGpsLocationOrienteeringIndicator = false, useZoomToAltitudeOrienteeringIndicator = false;
	int zoomToAltitudeOrienteeringIndicator = 1000;
	boolean saveLocationPrefs=false;
	int findLocationDialogMode = 1;
	String locationName = "";
	/**
	 * Null until set, so getPosLocation can return null.
	 */
	Position2 posLocation = null;
	boolean useRangeLimit = false;
	/**
	 * Private, unlike useRangeLimit above, so only getRangeLimit and setRangeLimit reach it.
	 */
	private int rangeLimit = 200;
	/**
	 * Read and written through getFireSizeMin and setFireSizeMin.
	 */
	private int minFireSize = 200;
	/**
	 * No initializer, so it stays null until setVecLocations; the list passed in is stored and
	 * returned by reference, not copied.
	 */
	private ArrayList<Location> vecLocations;
	/**
	 * No initializer, so it reads 0.0 until setZoomDownToAltitude is called.
	 */
	private double zoomDownToAltitude;
	/**
	 * Starts true; setImperialUnit is the only setter for it.
	 */
	private boolean imperialUnit = true;
	public int getFindLocationDialogMode()
	{
		return findLocationDialogMode;
	}
	public int getFireSizeMin()
	{
		return minFireSize;
	}
	/**
	 * Returns 20 unless changed by setGpsTimeout or by direct package access to gpsTimeout.
	 */
	public int getGpsTimeout()
	{
		return gpsTimeout;
	}
	public int getGpsUpdateDistance()
	{
		return gpsUpdateDistance;
	}
	public int getGpsUpdateTime()
	{
		return gpsUpdateTime;
	}
	public String getLocationName()
	{
		return locationName;
	}
	public Position2 getPosLocation()
	{
		return posLocation;
	}
	public int getRangeLimit()
	{
		return rangeLimit;
	}
	public int getReferenceAQIType()
	{
		return referenceAQIType;
	}
	public int getReferenceLocationType()
	{
		return referenceLocationType;
	}
	public Position2 getReferencePosition()
	{
		return referencePosition;
	}
	/**
	 * Returns the language code held in isoCode, not a save flag.
	 */
	public String getSaveStartingIsoPrefs() 
	{
		return isoCode;
	}
	public double getStartAltitude() 
	{
		return startAltitude;
	}
	public double getStartLatitude() 
	{
		return startLatitude;
	}
	public double getStartLongitude() 
	{
		return startLongitude;
	}
	public double getThreatAltitude() 
	{
		return threatAltitude;
	}
	public double getThreatLatitude() 
	{
		return threatLatitude;
	}
	public double getThreatLongitude() 
	{
		return threatLongitude;
	}
	/**
	 * Returns the stored list itself, so changes a caller makes to it show up here; null before
	 * setVecLocations.
	 */
	public ArrayList<Location> getVecLocations() 
	{
		return vecLocations;
	}
	public String getVideoDeveloperKey() 
	{
		return videoDeveloperKey;
	}
	public double getZoomDownToAltitude()
	{
		return zoomDownToAltitude;
	}
	public int getZoomToAltitudeLocationIndicator()
	{
		return zoomToAltitudeLocationIndicator;
	}
	public int getZoomToAltitudeOrienteeringIndicator()
	{
		return zoomToAltitudeOrienteeringIndicator;
	}
	public boolean isAnimationUseFileElevations() {
		return animationUseFileElevations;
	}
	public boolean isFollowGpsLocationIndicator()
	{
		return followGpsLocationIndicator;
	}
	public boolean isFollowGpsLocationOrienteeringIndicator()
	{
		return followGpsLocationOrienteeringIndicator;
	}
	public boolean isImperialUnit()
	{
		return imperialUnit;
	}
	public boolean isSaveFilterPrefs() {
		return saveFilterPrefs;
	}
	public boolean isSaveGpsPrefs() 
	{
		return saveGpsPrefs;
	}
	public boolean isSaveLayerPrefs() {
		return saveLayerPrefs;
	}
	public boolean isSaveLocationPrefs()
	{
		return saveLocationPrefs;
	}
	public boolean isSaveStartingLanguagePrefs() {
		return saveStartingLanguagePrefs;
	}
	public boolean isSaveStartingLocationPrefs() {
		return saveStartingLocationPrefs;
	}
	public boolean isUseRangeLimit()
	{
		return useRangeLimit;
	}
	public boolean isUseZoomToAltitudeLocationIndicator()
	{
		return useZoomToAltitudeLocationIndicator;
	}
	public boolean isUseZoomToAltitudeOrienteeringIndicator()
	{
		return useZoomToAltitudeOrienteeringIndicator;
	}
	public void setAnimationUseFileElevations(boolean animationUseFileElevations) {
		this.animationUseFileElevations = animationUseFileElevations;
	}
	public void setFindLocationDialogMode(int findLocationDialogMode)
	{
		this.findLocationDialogMode = findLocationDialogMode;
	}
	/**
	 * Writes minFireSize with no lower or upper bound applied.
	 */
	public void setFireSizeMin(int minFireSize)
	{
		this.minFireSize = minFireSize;
	}
	public void setFollowGpsLocationIndicator(boolean followLocationIndicator)
	{
		this.followGpsLocationIndicator = followLocationIndicator;
	}
	public void setFollowGpsLocationOrienteeringIndicator(boolean followOrienteeringIndicator)
	{
		this.followGpsLocationOrienteeringIndicator = followOrienteeringIndicator;
	}
	public void setGpsTimeout(int gpsTimeout)
	{
		this.gpsTimeout = gpsTimeout;
	}
	public void setGpsUpdateDistance(int gpsUpdateDistance)
	{
		this.gpsUpdateDistance = gpsUpdateDistance;
	}
	public void setGpsUpdateTime(int gpsUpdateTime)
	{
		this.gpsUpdateTime = gpsUpdateTime;
	}
	public void setImperialUnit(boolean imperialUnit)
	{
		this.imperialUnit = imperialUnit;
	}
	public void setLocationName(String locationName)
	{
		this.locationName = locationName;
	}
	public void setPosLocation(Position2 posLocation)
	{
		this.posLocation = posLocation;
	}
	/**
	 * Stores any value, including zero or negative; nothing here ties it to useRangeLimit.
	 */
	public void setRangeLimit(int rangeLimit)
	{
		this.rangeLimit = rangeLimit;
	}
	public void setReferenceAQIType(int referenceAQIType)
	{
		this.referenceAQIType = referenceAQIType;
	}
	public void setReferenceLocationType(int referenceLocationType)
	{
		this.referenceLocationType = referenceLocationType;
	}
	/**
	 * Stores the reference given; no copy is made.
	 */
	public void setReferencePosition(Position2 referencePosition)
	{
		this.referencePosition = referencePosition;
	}
	public void setSaveFilterPrefs(boolean saveFilterPrefs) {
		this.saveFilterPrefs = saveFilterPrefs;
	}
	public void setSaveGpsPrefs(boolean saveGpsPrefs) 
	{
		this.saveGpsPrefs = saveGpsPrefs;
	}
	public void setSaveLayerPrefs(boolean saveLayerPrefs) {
		this.saveLayerPrefs = saveLayerPrefs;
	}
	public void setSaveLocationPrefs(boolean saveLocationPrefs)
	{
		this.saveLocationPrefs = saveLocationPrefs;
	}
	/**
	 * Stores the language code; a null argument is kept and later returned as null.
	 */
	public void setSaveStartingIsoPrefs(String isoCode) {
		this.isoCode = isoCode;
	}
	public void setSaveStartingLanguagePrefs(boolean saveStartingLanguagePrefs) {
		this.saveStartingLanguagePrefs = saveStartingLanguagePrefs;
	}
	public void setSaveStartingLocationPrefs(boolean saveStartingLocationPrefs) {
		this.saveStartingLocationPrefs = saveStartingLocationPrefs;
	}
	/**
	 * Each start-view setter changes one coordinate, and the threat fields are untouched.
	 */
	public void setStartAltitude(double startAltitude) 
	{
		this.startAltitude = startAltitude;
	}

	public void setStartLatitude(double startLatitude) 
	{
		this.startLatitude = startLatitude;
	}
	
	public void setStartLongitude(double startLongitude) 
	{
		this.startLongitude = startLongitude;
	}
	
	public void setThreatAltitude(double threatAltitude) 
	{
		this.threatAltitude = threatAltitude;
	}

	public void setThreatLatitude(double threatLatitude) 
	{
		this.threatLatitude = threatLatitude;
	}
	
	public void setThreatLongitude(double threatLongitude) 
	{
		this.threatLongitude = threatLongitude;
	}
	public void setUseRangeLimit(boolean useRangeLimit)
	{
		this.useRangeLimit = useRangeLimit;
	}
	public void setUseZoomToAltitudeLocationIndicator(boolean useZoomToAltitudeLocationIndicator)
	{
		this.useZoomToAltitudeLocationIndicator = useZoomToAltitudeLocationIndicator;
	}
	public void setUseZoomToAltitudeOrienteeringIndicator(boolean useZoomToAltitudeOrienteeringIndicator)
	{
		this.useZoomToAltitudeOrienteeringIndicator = useZoomToAltitudeOrienteeringIndicator;
	}
	/**
	 * Keeps the caller's list by reference, so later edits to it are visible through
	 * getVecLocations.
	 */
	public void setVecLocations(ArrayList<Location> vecLocations) 
	{
		this.vecLocations = vecLocations;
	}
	public void setVideoDeveloperKey(String videoDeveloperKey) 
	{
		this.videoDeveloperKey = videoDeveloperKey;
	}
	public void setZoomDownToAltitude(double zoomDownToAltitude)
	{
		this.zoomDownToAltitude = zoomDownToAltitude;
	}
	public void setZoomToAltitudeLocationIndicator(int zoomToAltitudeLocationIndicator)
	{
		this.zoomToAltitudeLocationIndicator = zoomToAltitudeLocationIndicator;
	}
	public void setZoomToAltitudeOrienteeringIndicator(int zoomToAltitudeOrienteeringIndicator)
	{
		this.zoomToAltitudeOrienteeringIndicator = zoomToAltitudeOrienteeringIndicator;
	}
}
