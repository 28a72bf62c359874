/*
 * These tests start MainActivity as a user would and cover three things: moving through the pager
 * with the view picker, keeping the GPS-off warning hidden once the user declines it, and starting
 * location updates when the location permission result arrives. Each page's state is read through
 * the pager tags that AppTestBase.page looks up.
 */
package com.ixmetra.android.apps.earthquakelocationsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.video.WebPageFragment;
import earth.view.WorldWindowFragment;
import ixmetra.MainActivityEarth;
import ixmetra.MyApplicationEarth;
import ixmetra.R;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsOnTheMapAndThePickerSwitchesToEachPage() {
        MainActivity activity = start();
        // The app opens on pager position 0, the resumed WorldWindowFragment.
        assertEquals(0, MainActivityEarth.viewPager2.getCurrentItem());
        assertTrue(page(activity, 0) instanceof WorldWindowFragment && page(activity, 0).isResumed());
        assertTrue(activity.getSupportActionBar().isShowing());

        shadowOf(activity).clickMenuItem(R.id.action_overflow);
        // The overflow click opens the view picker, and choose taps an item in it.
        choose(activity, R.id.viewsWeb);
        assertEquals(1, MainActivityEarth.viewPager2.getCurrentItem());
        // The action bar shows on the map page and is hidden on the other pages.
        assertFalse(activity.getSupportActionBar().isShowing());
        WebPageFragment web = (WebPageFragment) page(activity, 1);
        ListView list = web.requireView().findViewById(R.id.webList);
        // Tapping the web list's second row loads that row's URL into the page's WebView.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("http://www.fs.fed.us/", shadowOf(web.webView).getLastLoadedUrl());

        // On each page other than the map, actionButton opens the picker again so that choose can
        // find it on screen.
        web.requireView().findViewById(R.id.actionButton).performClick();
        choose(activity, R.id.viewsVideos);
        assertEquals(2, MainActivityEarth.viewPager2.getCurrentItem());
        page(activity, 2).requireView().findViewById(R.id.actionButton).performClick();
        choose(activity, R.id.viewsTraining);
        assertEquals(3, MainActivityEarth.viewPager2.getCurrentItem());
        page(activity, 3).requireView().findViewById(R.id.actionButton).performClick();
        choose(activity, R.id.viewsMap);
        assertEquals(0, MainActivityEarth.viewPager2.getCurrentItem());
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void gpsOffWarningShowsUntilTheUserTicksDontShowAgain() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With the GPS provider disabled at start, the warning appears under the tag
        // "gpsAlertDialog".
        DialogFragment warning = (DialogFragment) start().getSupportFragmentManager().findFragmentByTag("gpsAlertDialog");
        assertNotNull(warning);
        warning.requireDialog().findViewById(R.id.ACKNOWLEDGE).performClick();
        // Ticking ACKNOWLEDGE before CONTINUE records the choice, so the restart below finds no
        // warning even though GPS is still off.
        warning.requireDialog().findViewById(R.id.CONTINUE_BUTTON).performClick();
        leave();
        assertNull(start().getSupportFragmentManager().findFragmentByTag("gpsAlertDialog"));
    }

    @Test
    public void grantingTheLocationPermissionStartsLocationUpdates() {
        MainActivity activity = start();
        // The app asks for the permission with request code 200, and the result below must use the
        // same code.
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting alone does not answer the request, so the result callback is called by hand
        // with the grant.
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5);
        fix.setLongitude(-122.25);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        // The fix reaches the gpsController's location source, whose last position is checked.
        assertEquals(37.5, MyApplicationEarth.gpsController.getLocationSource().lastPosition.latitude.degrees, 1e-6);
    }
}
