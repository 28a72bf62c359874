/*
 * Stand-in for the YouTube Android Player API's player fragment (not served by any registry).
 * Its view is a plain black area; once that view exists it reports a YouTubePlayer stand-in to
 * the listener given to initialize.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider
{
    private YouTubePlayer player;
    private YouTubePlayer.OnInitializedListener pending;

    /** Reports at once if the view exists, else when it is created. */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener)
    {
        pending = listener;
        if (getView() != null)
            reportInitialized();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (pending != null)
            reportInitialized();
    }

    private void reportInitialized()
    {
        if (player == null || player.isReleased())
            player = new YouTubePlayer();
        YouTubePlayer.OnInitializedListener listener = pending;
        pending = null;
        listener.onInitializationSuccess(this, player, false);
    }
}
