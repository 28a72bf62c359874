/*
 * Stand-in for the YouTube Android Player API's player (not served by any registry; the real one
 * plays video from an outside service). It plays nothing: it keeps the video id it is given and
 * reports loading, loaded and playing to the listeners the app sets.
 */
package com.google.android.youtube.player;

public class YouTubePlayer
{
    public interface Provider
    {
    }

    public interface OnInitializedListener
    {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface PlayerStateChangeListener
    {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    public interface PlaybackEventListener
    {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    /** The stand-in meets no playback errors, so it has none to report. */
    public enum ErrorReason
    {
    }

    public enum PlayerStyle
    {
        DEFAULT
    }

    private String videoId;
    private PlayerStyle style = PlayerStyle.DEFAULT;
    private boolean fullscreen;
    private boolean released;
    private PlayerStateChangeListener stateListener;
    private PlaybackEventListener playbackListener;

    public void setPlayerStyle(PlayerStyle style)
    {
        this.style = style;
    }

    public void setFullscreen(boolean fullscreen)
    {
        this.fullscreen = fullscreen;
    }

    public void setPlayerStateChangeListener(PlayerStateChangeListener listener)
    {
        stateListener = listener;
    }

    public void setPlaybackEventListener(PlaybackEventListener listener)
    {
        playbackListener = listener;
    }

    /** Loads the video without playing it. */
    public void cueVideo(String videoId)
    {
        load(videoId, false);
    }

    /** Loads the video and plays it. */
    public void loadVideo(String videoId)
    {
        load(videoId, true);
    }

    private void load(String videoId, boolean play)
    {
        if (released)
            throw new IllegalStateException("This YouTubePlayer has been released");
        this.videoId = videoId;
        if (stateListener != null)
        {
            stateListener.onLoading();
            stateListener.onLoaded(videoId);
            if (play)
                stateListener.onVideoStarted();
        }
        if (play && playbackListener != null)
            playbackListener.onPlaying();
    }

    /** Nothing really plays, so the position stays at the start. */
    public int getCurrentTimeMillis()
    {
        return 0;
    }

    public void release()
    {
        released = true;
        stateListener = null;
        playbackListener = null;
    }

    boolean isReleased()
    {
        return released;
    }

    /** The id of the video the player was last given. */
    public String getVideoId()
    {
        return videoId;
    }
}
