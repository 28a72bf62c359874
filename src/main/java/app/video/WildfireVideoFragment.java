/*
 * Shows a fixed list of app training videos with thumbnails and plays the tapped one in a YouTube
 * player child fragment. newInstance sets the static list and default video id; onCreateView then
 * creates the player fragment from them, builds the adapter over the same list and wires the row
 * click and action button. The adapter keeps thumbnail loaders in a map keyed by thumbnail view
 * and hands each new row's video id to its loader through the view's tag; releaseLoaders stops and
 * frees them. The host activity must implement ItemClickedListener, and setPlayerShown plus the
 * orientation handler show, hide and enlarge the player.
 */
package app.video;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import res.LayerDrawables;
import res.LayerIds;
import res.LayerLayouts;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.ixmetra.data.VideoEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WildfireVideoFragment extends Fragment {
    /**
     * Static reference to the fragment most recently built by newInstance.
     */
    static WildfireVideoFragment instance;
    View rootView;
    /**
     * A fresh player fragment is assigned on every onCreateView.
     */
    Fragment playerFragment;
    private ListView listView;
    private WildfireVideoAdapter adapter;

    public FragmentManager fragmentManager;

    ImageView actionButton;

    /**
     * The host activity cast in onAttach; the action button calls it.
     */
    ItemClickedListener listener;

    static String apiKey = "YOUR_YOUTUBE_API_KEY";
    static String videoId;
    /**
     * Static and rebuilt by every newInstance, so every instance shows the same list and clicks
     * index it by row position.
     */
    private static List videoList;

    /**
     * The host activity must implement this interface or onAttach throws ClassCastException.
     */
    public interface ItemClickedListener
    {
        void OnTrainingItemClicked();
    }

    /**
     * Sets the static video list and the default videoId. It must run before onCreateView, which reads both.
     */
    public static WildfireVideoFragment newInstance(List menuItems, String item1, String item2)
    {
        // Equals the first entry's id, so the player initially cues the top video in the list.
        videoId = "kr5uaMx3lXQ";

        List listItems = new ArrayList();
        listItems.add(new VideoEntry("Using Layer Manager", "kr5uaMx3lXQ", "1:16"));
        listItems.add(new VideoEntry("Getting Current Wildfires", "zoGk1_bcxGQ", "3:01"));
        listItems.add(new VideoEntry("Using Hand Gestures for the Map View", "HXlmyiPoFH0", "1:24"));
        listItems.add(new VideoEntry("Your distance and direction from Earthquakes", "97tjr0WXFH8", "1:59"));
        // Read-only view of the list; the adapter and click handler only read it.
        videoList = Collections.unmodifiableList(listItems);

        instance = new WildfireVideoFragment();

        return instance;
    }

    /**
     * Tracks the latest setUserVisibleHint value, which gates the fullscreen switch on rotation.
     */
    boolean userVisible = false;

    /**
     * When hiding, the player is released and its fragment removed only if a player was created;
     * when showing, the fragment replaces whatever is in the player container and then player
     * initialization starts. Nothing happens while playerFragment is null.
     */
    public void setPlayerShown(boolean show)
    {
        if (this.playerFragment != null)
        {
            if (show == false)
            {
                if (((YouTubePlayerFragment)this.playerFragment).player != null)
                {
                    ((YouTubePlayerFragment)this.playerFragment).player.release();

                    this.getChildFragmentManager().beginTransaction().remove((YouTubePlayerFragment)this.playerFragment).commit();
                }
            }

            if ((show == true) && (this.playerFragment != null))
            {
                this.getChildFragmentManager().beginTransaction().replace(LayerIds.playerContainer, this.playerFragment).commit();

                ((YouTubePlayerFragment)this.playerFragment).initPlayer();
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity is cast here; a host without the interface makes the fragment fail to
        // attach.
        try
        {
            // Instantiate the listener so we can send events to the host
            listener = (ItemClickedListener)getActivity();
        }
        catch (ClassCastException e) {
            // The hosting activity didn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
        }
        catch(Exception ex)
        {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.userVisible = isVisibleToUser;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only entering landscape is handled, and only while this fragment is marked visible to
        // the user; no action is taken on the way back to portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if (this.userVisible)
                ((YouTubePlayerFragment)playerFragment).setFullscreen(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Puts the host window into immersive sticky fullscreen whenever this view is created.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        rootView = inflater.inflate(LayerLayouts.videoFragment, container, false);

        // Depends on newInstance having set the static videoId beforehand.
        playerFragment = YouTubePlayerFragment.newInstance(apiKey, videoId);

        // The previous adapter's loaders are freed, and marking it inactive makes its pending
        // initializations release their loaders as they arrive.
        if (adapter != null)
        {
            adapter.releaseLoaders();
        }
        // The application, not the activity, is passed as the adapter's context.
        adapter = new WildfireVideoAdapter(getActivity().getApplication(), videoList);
        listView = (ListView) rootView.findViewById(LayerIds.videoList);
        listView.setAdapter(adapter);

        // Set up item click listener on list view
        listView.setOnItemClickListener(new ItemClickListener());

        // The activity's fragment manager; the player itself is managed through the child fragment
        // manager in setPlayerShown.
        fragmentManager = getActivity().getSupportFragmentManager();

        actionButton = (ImageView)rootView.findViewById(LayerIds.actionButton);
        actionButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // notify the host activity
                listener.OnTrainingItemClicked();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (adapter != null)
        {
            // Only loaders whose thumbnail view finished initializing are in the map; pending
            // ones are released as they arrive.
            adapter.releaseLoaders();
        }
    }


    private class ItemClickListener implements AdapterView.OnItemClickListener
    {
        /**
         * Because the adapter wraps videoList, the row position picks the same entry that row
         * displays. Exceptions from the cast or the call are swallowed, so a tap with no player
         * fragment has no effect.
         */
        public void onItemClick(AdapterView parent, View view, int position, long id)
        {
            VideoEntry entry = (VideoEntry)videoList.get(position);

            try
            {
                ((YouTubePlayerFragment)playerFragment).playVideo(entry.videoId);
            }
            catch(Exception ex)
            {
            }
        }
    }


    /**
     * Adapter for the videos list view.
     */
    class WildfireVideoAdapter extends ArrayAdapter
    {
        /**
         * Maps each thumbnail view to its loader; only onInitializationSuccess adds entries.
         */
        private final Map thumbnailLoaders;
        private final LayoutInflater inflater;
        private final ThumbnailListener thumbnailListener;
        private final List items;
        private final List pending;
        /**
         * Turned off by releaseLoaders, after which new loaders are released on arrival.
         */
        private boolean active;


        public WildfireVideoAdapter(Context context, List objects)
        {
            // Rows are built in getView from videoListItem, so the layout passed here is not what
            // the list shows.
            super(context, LayerLayouts.videoFragment, objects);

            items = objects;
            pending = new ArrayList();
            thumbnailLoaders = new HashMap();
            inflater = LayoutInflater.from(getActivity().getApplicationContext());
            thumbnailListener = new ThumbnailListener();
            active = true;
        }

        public VideoEntry getItem(int position)
        {
            return (VideoEntry)items.get(position);
        }

        /**
         * The active flag is cleared first, so a loader finishing initialization after this call
         * is released in onInitializationSuccess instead of being stored.
         */
        public void releaseLoaders()
        {
            active = false;
            for (Iterator iterator = thumbnailLoaders.values().iterator(); iterator.hasNext();)
            {
                YouTubeThumbnailLoader it = (YouTubeThumbnailLoader) iterator.next();
                it.release();
            }

        }


        public int getCount()
        {
            // Zero rows when the list is null.
            return items == null ? 0 : items.size();
        }

        public long getItemId(int position)
        {
            // Each row's position is used as its id.
            return (long)position;
        }

        /**
         * New rows store the entry's video id on the thumbnail view and begin initialization; the
         * callback reads that tag once it is ready. A recycled row whose loader is not in the map
         * yet only gets a new tag, so the pending callback loads the row's current entry. Example:
         * a row inflated for position 1 and reused for position 2 before initialization completes
         * ends up showing entry 2's thumbnail. A recycled row with a loader shows the placeholder
         * and switches its loader to the new video.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            VideoEntry entry = (VideoEntry)items.get(position);
            View view;
            if (convertView == null)
            {
                view = inflater.inflate(LayerLayouts.videoListItem, parent, false);
                YouTubeThumbnailView youTubeThumbnailView = (YouTubeThumbnailView)view.findViewById(LayerIds.thumbnail);
                youTubeThumbnailView.setTag(entry.videoId);
                youTubeThumbnailView.initialize(apiKey, thumbnailListener);
            } else
            {
                view = convertView;
                YouTubeThumbnailView youTubeThumbnailView = (YouTubeThumbnailView)view.findViewById(LayerIds.thumbnail);
                YouTubeThumbnailLoader thumbnailLoader = (YouTubeThumbnailLoader) thumbnailLoaders.get(youTubeThumbnailView);
                if (thumbnailLoader == null)
                {
                    youTubeThumbnailView.setTag(entry.videoId);
                }
                else
                {
                    // The placeholder replaces the old thumbnail until the new one loads.
                    youTubeThumbnailView.setImageResource(LayerDrawables.loadingThumbnail);
                    try
                    {
                        thumbnailLoader.setVideo(entry.videoId);
                    }
                    catch(Exception ex)
                    {
                        System.out.println("VideoPlayerFragment.getView() exception while setting video:"+ex);
                    }
                }
            }

            TextView nameText = (TextView)view.findViewById(LayerIds.videoTitle);
            nameText.setText(entry.text);

            TextView durationText = (TextView)view.findViewById(LayerIds.videoDuration);
            durationText.setText(entry.duration);

            return view;
        }

        private final class ThumbnailListener implements YouTubeThumbnailView.OnInitializedListener, YouTubeThumbnailLoader.OnThumbnailLoadedListener
        {
            /**
             * A loader arriving after releaseLoaders is released at once. Otherwise it is stored
             * for reuse by recycled rows and asked for the video id now on the view's tag, which
             * getView may have changed since initialization started.
             */
            public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader)
            {
                if (!WildfireVideoAdapter.this.active)
                {
                    loader.release();
                    return;
                }
                loader.setOnThumbnailLoadedListener(this);
                WildfireVideoAdapter.this.thumbnailLoaders.put(view, loader);
                view.setImageResource(LayerDrawables.loadingThumbnail);
                String videoId = (String)view.getTag();
                try
                {
                    loader.setVideo(videoId);
                }
                catch(Exception ex)
                {
                }
            }


            /**
             * A failed thumbnail load leaves the noThumbnail drawable on the view.
             */
            public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason)
            {
                int errorid = LayerDrawables.noThumbnail;
                view.setImageResource(errorid);
            }


            /**
             * Empty; the loader listener is set so that onThumbnailError gets failure reports.
             */
            public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String videoId)
            {
            }

            /**
             * No loader is stored for this view, so recycled rows using it only update the tag.
             */
            public void onInitializationFailure(YouTubeThumbnailView thumbnailView, YouTubeInitializationResult errorReason)
            {
                int id = LayerDrawables.noThumbnail;
                thumbnailView.setImageResource(id);
            }

        }
    }
}
