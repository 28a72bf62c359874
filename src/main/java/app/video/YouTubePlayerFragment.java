package app.video;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hosts one player. player stays null until the success callback in initPlayer assigns it.
 */
public class YouTubePlayerFragment extends b4.d_2
{
	public b4.c_2 player;
	String videoId;
	static String apiKey = "YOUR_YOUTUBE_API_KEY";
	/**
	 * Holds only the most recently created fragment.
	 */
	static YouTubePlayerFragment instance;
	String status;
    PlayerStateListener stateListener;
    PlaybackEventListener playbackListener;
    View rootView;
    private int savedPosition = 0;

	/**
	 * The keys "videoID" and "devKey" must match what m0 reads back; only "videoID" is read there.
	 */
	public static YouTubePlayerFragment newInstance(String devKey, String videoId)
	{
		instance = new YouTubePlayerFragment();
		// initPlayer runs before the bundle is built, so the success callback sees whatever
		// videoId holds when it fires.
		instance.initPlayer();

		Bundle b = new Bundle();        
		b.putString("videoID", videoId);
		b.putString("devKey", devKey);
		instance.u1(b);     
		
		return instance;
	}

    @Override
    public void I0(Bundle savedInstanceState)
    {
        super.I0(savedInstanceState);
    }

    @Override
    public void m0(Bundle savedInstanceState)
    {
    	super.m0(savedInstanceState);
    	
        // A missing "videoID" gives an empty string, not null, so the null check in initPlayer's
        // callback lets it through.
        Bundle b = n();    
          
        // Get the video id from the Bundle 
        videoId = b.getString("videoID", "");
    }

    /*
     * Enter a YouTube video id.
     */
	public void playVideo(String videoId)
	{
		// videoId is stored first. If player is still null, the call throws and the catch drops it
		// silently.
		this.videoId = videoId;
		System.out.println("debug PlayerYoutubeFrag.playVideo"+ videoId);
		try
		{
			player.b(this.videoId);
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Only true has an effect, and only once player exists; false never leaves fullscreen.
	 */
	public void setFullscreen(boolean value)
	{
		if (value == true)
		{
			if (player != null)
				player.e(true);
		}
	}
	
	/**
	 * Each event overwrites status, so it holds only the latest playback event.
	 */
	private final class PlaybackEventListener implements b4.c_2.c_3
	{

		private void report(String event)
		{
			status = "MyPlaybackEventListener\n-"+event+"\n\n=====";
		}

		@Override
		public void c()
		{
			report("onPaused()");
		}

		@Override
		public void d()
		{
			report("onStopped()");
		}

		@Override
		public void a()
		{
			report("onPlaying()");
		}

		@Override
		public void e(int arg0)
		{
			report("onSeekTo(): " + arg0);
		}

		@Override
		public void b(boolean arg0)
		{
			report("onBuffering(): " + arg0);
		}
	}

	/**
	 * Like the playback listener, this keeps only the latest state message in status.
	 */
	private final class PlayerStateListener implements b4.c_2.d_2
	{

		private void report(String message)
		{
			status = "MyPlayerStateChangeListener\n"+message+"\n\n=====";
		}

		@Override
		public void c()
		{
			report("onLoading()");
		}

		@Override
		public void e(String arg0)
		{
			report("onLoaded(): " + arg0);
		}

		@Override
		public void b()
		{
			report("onAdStarted()");
		}

		@Override
		public void f()
		{
			report("onVideoStarted()");
		}

		@Override
		public void a()
		{
			report("onVideoEnded()");
		}

		@Override
		public void d(b4.c_2.a_2 arg0)
		{
			report("onError(): " + arg0.toString());
		}
	}

    @Override
    public View q0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	View rootView = super.q0(inflater, container, savedInstanceState);
    	
    	// Keeps the returned view in the rootView field as well as returning it.
    	return this.rootView = rootView;
    }

    @Override
    public void C0()
    {
    	System.out.println("PlayerYouTubeFrag.onPause()");
    	if (player != null)
    	{
        	System.out.println("PlayerYouTubeFrag.onPause() 1:");
        	
	    	// On failure the error is logged and savedPosition keeps its previous value, which
	    	// starts at 0.
	    	try
	    	{
				this.savedPosition = player.h();
			}
			catch(Exception ex)
			{
		    	System.out.println("debug PlayerYouTubeFrag.onPause()  ex:"+ex);
			}
    	}
        super.C0();
    }

    @Override
    public void H0()
    {
        super.H0();
    }

	public void initPlayer()
	{          
        // Initializing video player with developer key
		L1(apiKey, new b4.c_2.b_2()
		{
            @Override
            public void a(b4.c_2.f_2 provider, b4.c_2 player, boolean wasRestored)
            {
            	System.out.println("debug PlayerYouTubeFrag.onInitializationSuccess() 1:");
            	
            	YouTubePlayerFragment.this.player = player;
                 
            	// For a restored player, the style, the cued video and the listeners below are all
            	// skipped.
            	if (!wasRestored)
            	{
            	try
            	{
	            		player.g(b4.c_2.e_2.DEFAULT);
	            		
	            		// Null is skipped, but an empty string from m0 is still passed on.
	            		if (videoId != null)
	            		{
		            		System.out.println("debug PlayerYouTubeFrag.() before cueVideo videoID:"+videoId);
		            		YouTubePlayerFragment.this.player.f(videoId);
	            		}

	            		// Programmatically setting listeners so we can be notified of playback changes and state changes.
	            		stateListener = new PlayerStateListener();
	            		playbackListener = new PlaybackEventListener();

	            		YouTubePlayerFragment.this.player.c(stateListener);
	            		YouTubePlayerFragment.this.player.d(playbackListener);
            	} 
            	catch(Exception ex)
            	{
            		System.out.println("debug PlayerYouTubeFrag.init() 5:"+ex);
            	}
            	}
            	else
            	{
            		System.out.println("debug PlayerYouTubeFrag.onInitializationSuccess() after wasRestored 2:");
            	}
            }

            @Override
            public void b(b4.c_2.f_2 provider, b4.b_2 errorReason)
            {
            	// A dialog with request code 1 is shown only when c() is true; otherwise nothing
            	// is shown.
            	if (errorReason.c())
                {
                    Dialog dialog = errorReason.a(YouTubePlayerFragment.this.i(), 1);
                    dialog.show();
                }
                else
                {
                    String error = String.format("YouTube Error (%1$s)", errorReason.toString());
                }
            }
        });
	}
}
