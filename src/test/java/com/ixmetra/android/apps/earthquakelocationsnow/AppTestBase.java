package com.ixmetra.android.apps.earthquakelocationsnow;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import com.ixmetra.data.Settings;

import app.airquality.AirQualityCloudService2;
import app.airquality.CloudService;
import app.airquality.EarthquakeCloudService;
import app.airquality.FireCloudService;
import app.airquality.HEEventCloudService;
import app.airquality.LocationCloudService;
import app.airquality.UsaAirQualityService;
import app.airquality.VirusPointsCloudService;
import app.airquality.VolcanoCloudService;
import app.preferences.AppPreferences;
import earth.view.ViewsDialogFragment;
import earth.view.WorldWindowFragment;
import feedserver.FeedServer;
import ixmetra.MyApplicationEarth;
import localization.LocaleContextHelper;

/**
 * Starts the app as a user does, its feeds served by the local feed server (stubs/feedserver):
 * the feed URL setting (system property feedBaseUrl) points every feed at it before MyApplication
 * starts. Each test's activity is closed at its end, as the user leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityController<MainActivity> controller;

    @BeforeClass
    public static void pointFeedsAtFeedServer() throws Exception {
        if (System.getProperty("feedBaseUrl") == null) {
            FeedServer server = new FeedServer();
            server.start();
            System.setProperty("feedBaseUrl", server.baseUrl());
        }
    }

    /** App statics that outlive the test before (a new process starts with them cleared). */
    @Before
    public void resetAppStatics() {
        EarthquakeCloudService.loaded = false;
        EarthquakeCloudService.magnitudeThreshold = 0.5;
        MyApplicationEarth.sentRequests = UsaAirQualityService.hasMonitors = AirQualityCloudService2.dataLoaded = false;
        for (java.util.List<?> list : java.util.Arrays.asList(EarthquakeCloudService.earthquakes, HEEventCloudService.events,
                FireCloudService.fires, VolcanoCloudService.waypoints, VirusPointsCloudService.points,
                CloudService.gpxWayPointList, LocationCloudService.locations))
            list.clear();
        LocaleContextHelper.applyLocale(null);
        // the process's one Settings, as MyApplication's AppPreferences fills it
        AppPreferences.settings = new Settings();
        new AppPreferences(RuntimeEnvironment.getApplication(), MyApplicationEarth.DEVELOPER_KEY);
        ReflectionHelpers.setStaticField(AppPreferences.class, "startLocationApplied", false);
        FireCloudService.minAcres = 500;
        MyApplicationEarth.poiList.clear();
        MyApplicationEarth.poiFindLocationList.clear();
        // the camera's heading and tilt, kept by the map page across recreations
        ReflectionHelpers.setStaticField(WorldWindowFragment.class, "heading", 0.0);
        ReflectionHelpers.setStaticField(WorldWindowFragment.class, "tilt", 0.0);
        UsaAirQualityService.lastRefresh = null;
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    @After
    public void leave() {
        if (controller != null) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        controller = null;
        idle();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The phone reports a GPS fix at latitude, longitude, 10 s after the last. */
    protected static void fix(MainActivity activity, double latitude, double longitude) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The pager's page at position (FragmentStateAdapter tags its pages "f" + position). */
    protected static Fragment page(MainActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /** The view picker on screen (the menu shows it as "ViewsDialog", the pages as "ViewsFragment"). */
    protected static ViewsDialogFragment picker(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof ViewsDialogFragment && fragment.isAdded())
                return (ViewsDialogFragment) fragment;
        return null;
    }

    /** Taps the item id in the view picker on screen. */
    protected static void choose(MainActivity activity, int id) {
        idle();
        picker(activity).requireDialog().findViewById(id).performClick();
        idle();
    }
}
