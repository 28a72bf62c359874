package com.ixmetra.android.apps.earthquakelocationsnow;

import com.ixmetra.data.VideoEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ixmetra.MyApplicationEarth;

/**
 * Application subclass that supplies the service endpoints and video list to the earth base class.
 */
public class MyApplication extends MyApplicationEarth 
{

    /**
     * Runs once when the class loads, before onCreate, so url and urlFire are set before any
     * instance code uses them.
     */
    static 
    {
    	url = "http://mapserver.example/jaxrs-MobileMEMap/rest/MapMobileMEResource";
    	// where=1%3D1 is URL-encoded "1=1", which matches every record; f=pjson asks the ArcGIS
    	// REST service for formatted JSON.
    	urlFire = "https://rmgsc.cr.usgs.gov/arcgis/rest/services/geomac_dyn/MapServer/0/query?where=1%3D1&outFields=*&returnGeometry=true&returnIdsOnly=false&returnCountOnly=false&returnZ=false&returnM=false&returnDistinctValues=false&f=pjson";
    }

	@Override
	public void onCreate() {
	    List<VideoEntry> videoList = new ArrayList<VideoEntry>();

	    // Each entry is title, video id and duration as m:ss text; list order is kept in
	    // VIDEO_LIST.
	    videoList.add(new VideoEntry("Preparation - Intro to Topo Maps", "zqPMYGDxCr0", "15:01"));
	    videoList.add(new VideoEntry("Preparation - Map and Compass Navigation Part 1", "ICcnTvADEZY", "15:58"));
	    videoList.add(new VideoEntry("Preparation - How to prepare for a hiking trip. Basic Level", "bF2mTj4vE24", "2:08"));
	    videoList.add(new VideoEntry("Preparation - How to prepare for a hiking trip. Advanced Level", "yd1moZfslWI", "2:08"));
	    videoList.add(new VideoEntry("Preparation - Hiking Equipment - How to choose best hiking boots", "TU5BzZiL8O0", "14:06"));
	    videoList.add(new VideoEntry("Prevention - Prevent Blisters - Lacing Hiking Boots", "cfHvThw2oE4", "1:57"));
	    videoList.add(new VideoEntry("First Aid - How to treat like a Pro", "H6xlECl9ZBg", "1:57"));
	    videoList.add(new VideoEntry("First Aid - Burns", "v2mY1h0BdTw", "10:45"));
	    videoList.add(new VideoEntry("First Aid - Eye Injury", "AP4_rmZ6tOo", "2:25"));
	    videoList.add(new VideoEntry("First Aid - Splint Broken Arm", "Ot7c3syPtr4", "3:14"));
	    videoList.add(new VideoEntry("First Aid - Broken Leg or Ankle", "udB00Ll6hO0", "3:14"));
	    videoList.add(new VideoEntry("First Aid - Treat Bleeding Arm Wound", "mgzQh9uTXPU", "3:00"));
	    videoList.add(new VideoEntry("First Aid - Treat Person in Shock", "NIroqjwzqRA", "1:28"));
	    videoList.add(new VideoEntry("Preparation - How to Survive a Fall Through Ice", "7PA-GzpcgIA", "9:29"));

	    // Assigned before super.onCreate() so it is already set while the base onCreate runs;
	    // read-only afterwards.
	    VIDEO_LIST = Collections.unmodifiableList(videoList);
		super.onCreate();
	}

}
