/*
 * Extends the YouTube player support fragment so the video fragments can create it with a starting
 * video, play other videos in it and make it fullscreen. newInstance stores the key statically,
 * starts player initialization and puts the video id in the arguments, which onCreate copies into
 * videoId. When initialization succeeds, the callback keeps the YouTubePlayer in player, cues
 * videoId and attaches two listeners that write the latest event into status; playVideo and
 * setFullscreen act only through that player.
 */
package app.video;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class YouTubePlayerFragment extends YouTubePlayerSupportFragment
{
	/**
	 * Null until initialization succeeds; setPlayerShown checks it before releasing.
	 */
	public YouTubePlayer player;
	String videoId;
	/**
	 * Static and overwritten by every newInstance call, so all instances initialize with the most
	 * recent key.
	 */
	static String apiKey = "YOUR_YOUTUBE_API_KEY";
	static YouTubePlayerFragment instance;
	/**
	 * Holds only the latest event text from either listener; each report overwrites it.
	 */
	String status;
    PlayerStateListener stateListener;
    PlaybackEventListener playbackListener;
    View rootView;
    /**
     * Set in onPause from the player's current time in milliseconds.
     */
    private int savedPosition = 0;

	/**
	 * The keys "videoID" and "devKey" must match what onCreate reads back; only "videoID" is read there.
	 */
	public static YouTubePlayerFragment newInstance(String devKey, String videoId)
	{
		instance = new YouTubePlayerFragment();
		apiKey = devKey;
		// Initialization starts here, before the arguments are set; the success callback reads the
		// videoId field only when it fires.
		instance.initPlayer();

		Bundle b = new Bundle();        
		b.putString("videoID", videoId);
		b.putString("devKey", devKey);
		instance.setArguments(b);     
		
		return instance;
	}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
        // Throws if the fragment was created without arguments, as newInstance always supplies
        // them.
        Bundle b = getArguments();    
          
        // Get the video id from the Bundle 
        videoId = b.getString("videoID", "");
    }

    /*
     * Enter a YouTube video id.
     */
	public void playVideo(String videoId)
	{
		// videoId is stored first. If player is still null, the call throws and the catch logs it.
		this.videoId = videoId;
		System.out.println("debug PlayerYoutubeFrag.playVideo"+ videoId);
		try
		{
			player.loadVideo(this.videoId);
		}
		catch(Exception ex)
		{
			System.out.println("debug PlayerYoutubeFrag.playVideo ex:"+ex);
		}
	}

	/**
	 * Only switching fullscreen on is handled; false, or a player that is not ready, does nothing.
	 */
	public void setFullscreen(boolean value)
	{
		if (value == true)
		{
			if (player != null)
				player.setFullscreen(true);
		}
	}
	
	private final class PlaybackEventListener implements YouTubePlayer.PlaybackEventListener
	{

		private void report(String event)
		{
			// Example: onSeekTo(5000) sets status to "MyPlaybackEventListener\n-onSeekTo():
			// 5000\n\n=====".
			status = "MyPlaybackEventListener\n-"+event+"\n\n=====";
		}

		@Override
		public void onPaused()
		{
			report("onPaused()");
		}

		@Override
		public void onStopped()
		{
			report("onStopped()");
		}

		@Override
		public void onPlaying()
		{
			report("onPlaying()");
		}

		@Override
		public void onSeekTo(int arg0)
		{
			report("onSeekTo(): " + arg0);
		}

		@Override
		public void onBuffering(boolean arg0)
		{
			report("onBuffering(): " + arg0);
		}
	}

	private final class PlayerStateListener implements YouTubePlayer.PlayerStateChangeListener
	{

		private void report(String message)
		{
			// Example: onLoaded("abc") sets status to "MyPlayerStateChangeListener\nonLoaded():
			// abc\n\n=====", with no dash before the message, unlike the playback listener.
			status = "MyPlayerStateChangeListener\n"+message+"\n\n=====";
		}

		@Override
		public void onLoading()
		{
			report("onLoading()");
		}

		@Override
		public void onLoaded(String arg0)
		{
			report("onLoaded(): " + arg0);
		}

		@Override
		public void onAdStarted()
		{
			report("onAdStarted()");
		}

		@Override
		public void onVideoStarted()
		{
			report("onVideoStarted()");
		}

		@Override
		public void onVideoEnded()
		{
			report("onVideoEnded()");
		}

		@Override
		public void onError(YouTubePlayer.ErrorReason arg0)
		{
			report("onError(): " + arg0.toString());
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	View rootView = super.onCreateView(inflater, container, savedInstanceState);
    	
    	// The player's view is stored in the rootView field as well as returned.
    	return this.rootView = rootView;
    }

    @Override
    public void onPause()
    {
    	System.out.println("PlayerYouTubeFrag.onPause()");
    	if (player != null)
    	{
        	System.out.println("PlayerYouTubeFrag.onPause() 1:");
        	
	    	try
	    	{
				// Failures reading the position are logged and leave the previous savedPosition.
				this.savedPosition = player.getCurrentTimeMillis();
			}
			catch(Exception ex)
			{
		    	System.out.println("debug PlayerYouTubeFrag.onPause()  ex:"+ex);
			}
    	}
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

	public void initPlayer()
	{          
        // Initializing video player with developer key
		initialize(apiKey, new YouTubePlayer.OnInitializedListener()
		{
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored)
            {
            	System.out.println("debug PlayerYouTubeFrag.onInitializationSuccess() 1:");
            	
            	YouTubePlayerFragment.this.player = player;
                 
            	// A restored player skips cueing and listener setup and keeps its restored state.
            	if (!wasRestored)
            	{
            	try
            	{
	            		player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
	            		
	            		// Null is skipped, but an empty string from onCreate is still passed on.
	            		if (videoId != null)
	            		{
		            		System.out.println("debug PlayerYouTubeFrag.() before cueVideo videoID:"+videoId);
		            		// cueVideo prepares the video without starting playback, whereas
		            		// playVideo uses loadVideo, which starts it at once.
		            		YouTubePlayerFragment.this.player.cueVideo(videoId);
	            		}

	            		// Programmatically setting listeners so we can be notified of playback changes and state changes.
	            		stateListener = new PlayerStateListener();
	            		playbackListener = new PlaybackEventListener();

	            		YouTubePlayerFragment.this.player.setPlayerStateChangeListener(stateListener);
	            		YouTubePlayerFragment.this.player.setPlaybackEventListener(playbackListener);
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
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason)
            {
            	// A dialog with request code 1 is shown only when isUserRecoverableError() is true; otherwise nothing
            	// is shown.
            	if (errorReason.isUserRecoverableError())
                {
                    Dialog dialog = errorReason.getErrorDialog(YouTubePlayerFragment.this.getActivity(), 1);
                    dialog.show();
                }
                else
                {
                    // Failures the user cannot fix are only logged with the result's text.
                    String error = String.format("YouTube Error (%1$s)", errorReason.toString());
                    System.out.println("debug PlayerYouTubeFrag.onInitializationFailure() " + error);
                }
            }
        });
	}
}
