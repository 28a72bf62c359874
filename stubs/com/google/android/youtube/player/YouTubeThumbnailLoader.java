/*
 * Stand-in for the YouTube Android Player API's thumbnail loader (not served by any registry).
 * It fetches nothing: for each video it shows a plain placeholder picture in its view and
 * reports the video as loaded.
 */
package com.google.android.youtube.player;

import android.graphics.drawable.ColorDrawable;

public class YouTubeThumbnailLoader
{
    public interface OnThumbnailLoadedListener
    {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason reason);
    }

    /** The stand-in meets no loading errors, so it has none to report. */
    public enum ErrorReason
    {
    }

    /** Blue-grey, apart from the app's own loading and no-thumbnail pictures. */
    private static final int PLACEHOLDER = 0xFF455A64;

    private YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;

    YouTubeThumbnailLoader(YouTubeThumbnailView view)
    {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener)
    {
        this.listener = listener;
    }

    public void setVideo(String videoId)
    {
        if (view == null)
            throw new IllegalStateException("This YouTubeThumbnailLoader has been released");
        view.setImageDrawable(new ColorDrawable(PLACEHOLDER));
        if (listener != null)
            listener.onThumbnailLoaded(view, videoId);
    }

    public void release()
    {
        view = null;
        listener = null;
    }
}
