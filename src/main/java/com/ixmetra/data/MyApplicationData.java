/*
 * Carries app-wide state: a static table of named point lists and an elevation flag, plus
 * per-instance start view, video, animation and location values.
 */
package com.ixmetra.data;

import locations.Location;

import geom.Position2;

import java.util.ArrayList;
import java.util.Hashtable;

public class MyApplicationData 
{
	/**
	 * Static, so every instance shares one table; Hashtable rejects null keys and values.
	 */
	public static Hashtable<String, ArrayList <Position2>> lines = new Hashtable<String, ArrayList <Position2>>();
	public static boolean animationUseElevations = true;

	public boolean startuplocation=false, layerPrefs = false, filterPrefs = false;
    public double startlatitude=43, startlongitude=-116, startaltitude=8.2e6;
    public String videoID="", DEVELOPER_KEY = "";
    public boolean animationPaused = false, animationStopped = true, animationWasPlaying = false;
    public ArrayList<Location> vecLocations = new ArrayList<Location>();
    public double zoomDownToAltitude = 50000;
}
