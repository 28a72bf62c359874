/*
 * Builds the activity's read-only list of reference web pages and its four track file names right
 * after the inherited onCreate has run, writing both into fields inherited from MainActivityEarth.
 */
package com.ixmetra.android.apps.earthquakelocationsnow;

import android.os.Bundle;

import com.ixmetra.data.WebEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ixmetra.MainActivityEarth;

public class MainActivity extends MainActivityEarth {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs first, so WEB_PAGE_LIST and fileNames below are assigned only after the superclass
		// onCreate has returned.
		super.onCreate(savedInstanceState);
	    List<WebEntry> webList = new ArrayList<WebEntry>();

	    webList.add(new WebEntry("Awareness - National Weather Service", "http://www.weather.gov/"));
	    webList.add(new WebEntry("Awareness - US Forest Service", "http://www.fs.fed.us/"));
	    webList.add(new WebEntry("Awareness - National Park Service", "http://www.nps.gov/index.htm"));
	    webList.add(new WebEntry("Awareness - National Parks of Canada", "http://www.pc.gc.ca/eng/progs/pn-np/index.aspx"));
	    webList.add(new WebEntry("Maya Clinic - First Aid", "http://www.mayoclinic.org/first-aid"));

	    // The wrapper makes the list read-only, so add or remove on it throws
	    // UnsupportedOperationException.
	    WEB_PAGE_LIST = Collections.unmodifiableList(webList);
	    fileNames = new String[4];
	    fileNames[0] = "grand_canyon_tracks";
	    fileNames[1] = "mtlassen_mountain_tracks";
	    fileNames[2] = "yosemite_tracks";
	    fileNames[3] = "road_to_sun_tracks";
	    
	}

}
