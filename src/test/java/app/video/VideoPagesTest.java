/*
 * Two tests each move the pager to a video page (position 2 or 3), tap the second row of that
 * page's video list, and check the video id now held by the page's YouTubePlayerFragment player.
 */
package app.video;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.ixmetra.android.apps.earthquakelocationsnow.AppTestBase;
import com.ixmetra.android.apps.earthquakelocationsnow.MainActivity;

import org.junit.Test;

import ixmetra.MainActivityEarth;
import ixmetra.R;

/** Each video page plays the video of the row the user taps. */
public class VideoPagesTest extends AppTestBase {

    @Test
    public void videosPagePlaysTheTappedVideo() {
        EarthquakeVideoFragment page = (EarthquakeVideoFragment) tapSecondRow(2);
        assertEquals("cavq2HFBa-U", ((YouTubePlayerFragment) page.playerFragment).player.getVideoId());
    }

    @Test
    public void trainingVideosPagePlaysTheTappedVideo() {
        WildfireVideoFragment page = (WildfireVideoFragment) tapSecondRow(3);
        assertEquals("zoGk1_bcxGQ", ((YouTubePlayerFragment) page.playerFragment).player.getVideoId());
    }

    private androidx.fragment.app.Fragment tapSecondRow(int position) {
        MainActivity activity = start();
        MainActivityEarth.viewPager2.setCurrentItem(position);
        // Idling lets the pager create the page and tag it "f" + position so that page() can find
        // it.
        idle();
        androidx.fragment.app.Fragment page = page(activity, position);
        ListView list = page.requireView().findViewById(R.id.videoList);
        // Position 1 with child 1 is the list's second row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        return page;
    }
}
