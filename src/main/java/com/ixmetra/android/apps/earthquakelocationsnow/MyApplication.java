/*
 * Points each data feed of the app at its endpoint and builds the read-only list of training
 * videos before handing start-up to MyApplicationEarth. The static block runs once when the class
 * loads and gives url and urlFire their first values. onCreate then calls setFeedUrls, which
 * reassigns url and the other feed fields through feedUrl. It then fills VIDEO_LIST and only after
 * that calls super.onCreate, so the inherited start-up code already finds the URLs and the list in
 * place.
 */
package com.ixmetra.android.apps.earthquakelocationsnow;

import com.ixmetra.data.VideoEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ixmetra.MyApplicationEarth;

public class MyApplication extends MyApplicationEarth 
{

    /**
     * Runs once, on class load, before any onCreate; the url set here is replaced when setFeedUrls
     * runs, while urlFire keeps this value because setFeedUrls never assigns it.
     */
    static 
    {
    	url = "http://mapserver.example/jaxrs-MobileMEMap/rest/MapMobileMEResource";
    	urlFire = "https://rmgsc.cr.usgs.gov/arcgis/rest/services/geomac_dyn/MapServer/0/query?where=1%3D1&outFields=*&returnGeometry=true&returnIdsOnly=false&returnCountOnly=false&returnZ=false&returnM=false&returnDistinctValues=false&f=pjson";
    }

	/**
	 * Sets the feed URL settings: each feed's real URL, moved onto feedBaseUrl when that is set
	 * (in code or by the system property feedBaseUrl), e.g. onto the local feed server.
	 */
	static void setFeedUrls() {
		// feedBaseUrl changes only when the property is present, otherwise it keeps its earlier
		// value; this comes before the feedUrl calls so they all see the same base.
		if (System.getProperty("feedBaseUrl") != null)
			feedBaseUrl = System.getProperty("feedBaseUrl");
		url = feedUrl("http://mapserver.example/jaxrs-MobileMEMap/rest/MapMobileMEResource");
		heEventFeedUrl = feedUrl("https://earthquake.usgs.gov/fdsnws/event/1/query?format=geojson");
		airTempFeedUrl = feedUrl("https://api.purpleair.com/v1/sensors?api_key=YOUR_API_KEY&fields=name,temperature,latitude,longitude,last_seen&location_type=0");
		purpleAirFeedUrl = feedUrl("https://api.purpleair.com/v1/sensors?api_key=YOUR_PURPLEAIR_API_KEY&fields=name,temperature,humidity,pm2.5_cf_1,latitude,longitude,last_seen&location_type=0");
		fireFeedUrl = feedUrl("http://fires.example/jaxrs-MobileWFLMap/rest/MapMobileWFLResource");
		caFireFeedUrl = feedUrl("http://fires.example/jaxrs-MobileWFLCAMap/rest/MapMobileWFLCAResource");
		firePerimeterFeedUrl = feedUrl("http://mapservice.example/jaxrs-MobileWFPMap/rest/MapMobileWFPResource");
		volcanoFeedUrl = feedUrl("https://www.ngdc.noaa.gov/hazel/hazard-service/api/v1/volcanolocs");
		airNowFeedUrl = feedUrl("http://www.airnowapi.org/aq/data/");
		worldAqiFeedUrl = feedUrl("http://aqi-backend.example/jaxrs-MobileAQIMap/rest/MobileAQIMapResource");
		radiationFeedUrl = feedUrl("http://mapserver.example/jaxrs-MobileRLPMap/rest/MapMobileRLPResource");
		virusFeedUrl = feedUrl("http://vpmap.example/jaxrs-MobileVPMap/rest/MapMobileVPResource");
		placeSearchUrl = feedUrl("https://nominatim.openstreetmap.org/search?format=xml&q=");
		planetNamesUrl = feedUrl("https://wms.wr.usgs.gov/cgi-bin/mapserv");
	}

	@Override
	public void onCreate() {
		// Called first so the feed fields hold their final values before the video list is built
		// and before super.onCreate runs.
		setFeedUrls();
	    List<VideoEntry> videoList = new ArrayList<VideoEntry>();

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

	    // Read-only view over the local list; nothing else holds the backing ArrayList, so the 14
	    // entries cannot change after this.
	    VIDEO_LIST = Collections.unmodifiableList(videoList);
		// Placed after VIDEO_LIST is assigned, so the inherited onCreate sees the full list.
		super.onCreate();
	}

}
