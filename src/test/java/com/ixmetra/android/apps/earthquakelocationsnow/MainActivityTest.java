package com.ixmetra.android.apps.earthquakelocationsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;

import app.video.WebPageFragment;
import earth.view.WorldWindowFragment;
import ixmetra.MainActivityEarth;
import ixmetra.R;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsOnTheMapAndThePickerSwitchesToEachPage() {
        MainActivity activity = start();
        assertEquals(0, MainActivityEarth.viewPager2.getCurrentItem());
        assertTrue(page(activity, 0) instanceof WorldWindowFragment && page(activity, 0).isResumed());
        assertTrue(activity.getSupportActionBar().isShowing());

        shadowOf(activity).clickMenuItem(R.id.action_overflow);
        choose(activity, R.id.viewsWeb);
        assertEquals(1, MainActivityEarth.viewPager2.getCurrentItem());
        assertFalse(activity.getSupportActionBar().isShowing());
        WebPageFragment web = (WebPageFragment) page(activity, 1);
        ListView list = web.requireView().findViewById(R.id.webList);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("http://www.fs.fed.us/", shadowOf(web.webView).getLastLoadedUrl());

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
}
