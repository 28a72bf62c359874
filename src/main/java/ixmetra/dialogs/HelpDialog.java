/*
 * Shows a full-screen, immersive dialog with two swipeable tabs, a line-drawing page and a
 * navigation-options page, held in a ViewPager2 under a sliding tab strip. The host activity must
 * implement HelpUpdateListener. onAttach keeps it, and dismiss calls it back to show the player
 * bar unless the close button asked otherwise. setup hands over the globe view, layer list,
 * annotation layer and navigation settings. The inner pager adapter passes these to each page when
 * it first builds it, and the pages call back through refreshView and onNavigationStarted.
 */
package ixmetra.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.adventure.AnimationController;
import app.dialog.DrawLinesFragment;
import layers.RenderableLayer;
import app.preferences.NavigationState;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;

import java.util.ArrayList;
import java.util.Vector;

import ixmetra.R;

public class HelpDialog extends DialogFragment {
    Button helpButton;
    Button closeButton;
    HelpUpdateListener listener;
    SlidingTabLayout tabLayout;
    NavigationOptionsFragment firstPage;
    DrawLinesFragment secondPage;
    Context context;
    /**
     * Static fields set by newInstance; each call replaces both, so they always refer to the most
     * recently created dialog and controller.
     */
    static AnimationController threat;
    static HelpDialog instance;
    NavigationState settings;
    protected WorldWindowGLSurfaceView worldView;
    Vector titleList;
    RenderableLayer	dataSource;
    int pageCount = 2;
    /**
     * Tab titles, rebuilt by createPagerAdapter in the same order as the adapter positions and
     * then handed to the tab strip.
     */
    ArrayList titles = new ArrayList();

    /**
     * Set by the close button so that the next dismiss skips showPlayerBar; dismiss clears it
     * again on that same call.
     */
    boolean skipPlayerBar = false;
    private ViewPager2 pager;


    /**
     * Index 0 is the draw-lines title and index 1 the navigation-options title, matching the
     * positions in createFragment. This must run before tabLayout.setTitles, which reads the list
     * rebuilt here.
     */
    private HelpPagerAdapter createPagerAdapter() {

        titles = new ArrayList();
        titles.add(getString(R.string.tab_draw_lines));
        titles.add(getString(R.string.tab_navigation_options));

        // build the pager adapter with the tab titles
        HelpPagerAdapter pageAdapter = new HelpPagerAdapter(this, titles);
        // createFragment passes owner to the pages, so it has to be set before the pager asks for
        // any page.
        pageAdapter.setOwner(this);

        return pageAdapter;
    }

    /**
     * The arguments bundle is empty; the controller goes into the static field rather than into
     * the bundle.
     */
    public static HelpDialog newInstance(AnimationController anim) {

        instance = new HelpDialog();

        Bundle args = new Bundle();
        instance.setArguments(args);

        threat = anim;

        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = requireDialog().getWindow();
        // Stretches the dialog window over the whole screen each time the fragment resumes.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();

        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Bars only show temporarily after a swipe.
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    public void dismiss() {
        ((Activity)context).getWindow().getDecorView().setSystemUiVisibility(
                // Hide the nav bar and status bar
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);


        ((Activity)context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Example: the close button sets skipPlayerBar, so this call skips the listener and resets
        // the flag. onNavigationStarted leaves the flag false, so the host is told to show the
        // player bar.
        if(listener != null && !skipPlayerBar)
            listener.showPlayerBar();
        else
            skipPlayerBar = false;

        super.dismiss();

    }


    @Override
    public Dialog onCreateDialog(Bundle bundle) {

        return super.onCreateDialog(bundle);
    }

    /**
     * Must be called before the navigation-options page is created, because createFragment copies
     * layerList with addAll, which throws on null.
     */
    public void setup(WorldWindowGLSurfaceView windowView, RenderableLayer anotate, Vector layerList, NavigationState navSettings) {

        worldView = windowView;
        titleList = layerList;
        dataSource = anotate;
        settings = navSettings;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for dismiss, which casts it to Activity.
        this.context = context;


        try {
            // the host receives the help events
            listener = (HelpUpdateListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement HelpUpdateListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View decorView = getActivity().getWindow().getDecorView();
        // Window features have to be requested before the dialog receives its content view, which
        // the fragment attaches only after onCreateView returns.
        requireDialog().getWindow().requestFeature(1);


        decorView.setSystemUiVisibility(
                // Hide the nav bar and status bar
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

       getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Inflated with no parent, so the root's XML layout params are not applied; the dialog
        // fragment installs the returned view itself.
        View myCustomView = inflater.inflate(R.layout.helppager, null);

        pager = myCustomView.findViewById(R.id.helppager);
        // With two pages, a limit of 2 keeps both pages alive while either one is shown, so
        // switching tabs does not rebuild them.
        pager.setOffscreenPageLimit(2);

        pager.setAdapter(createPagerAdapter());

        helpButton = (Button) myCustomView.findViewById(R.id.help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show the help display
                int selected = 17;

                // Forwards a fixed control value to the host; the dialog stays open.
                listener.showHelpDisplay(selected);


            }
        });

        closeButton = (Button) myCustomView.findViewById(R.id.finished);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss the dialog without showing the player bar
                skipPlayerBar = true;
                dismiss();

            }
        });

        tabLayout = (SlidingTabLayout)myCustomView.findViewById(R.id.slidingpagerids);
        // Uses the list createPagerAdapter has just built, so the tab titles line up with the
        // pager positions.
        tabLayout.setTitles(titles);
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer(){
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tab_indicator, null);
            }
            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.tab_indicator, null);
            }
        });

        tabLayout.setDividerColors(getResources().getColor(R.color.tab_divider, null));
        tabLayout.setTabsBackgroundColor(getResources().getColor(R.color.tab_background, null));
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tab_indicator, null));

        // Linked last, after the titles and colours are set.
        tabLayout.setViewPager(pager);


        return myCustomView;
    }

    /** Redraws the globe after a page changed what it shows (drawing armed, trek started). */
    public void refreshView() {
        // Does nothing until setup has supplied the view.
        if (worldView != null) worldView.redraw();
    }

    /** Playback has started: the dialog closes so the globe and the player bar show. */
    public void onNavigationStarted() {
        // Goes through dismiss with skipPlayerBar normally false, so the listener shows the player
        // bar.
        dismiss();
    }

    public interface HelpUpdateListener {
        void showHelpDisplay(int control);
        void showPlayerBar();

    }

    /**
     * Inner class, so it reads the dialog's page fields and setup values directly. Pages are
     * cached in firstPage and secondPage, so each one is built once per dialog.
     */
    public class HelpPagerAdapter extends FragmentStateAdapter {
        ArrayList titles;
        HelpDialog owner;

        public HelpPagerAdapter(Fragment fragment, ArrayList titleStrings) {
            super(fragment);
            titles = titleStrings;
        }

        @Override
        public Fragment createFragment(int position) {

            // pages are created once and reused
            Fragment opt;
            // Position 1 is the navigation-options page, kept in firstPage, and position 0 is the
            // draw-lines page, kept in secondPage. Any other position returns null, although
            // getItemCount limits the pager to 0 and 1.
            if(position==1) {

                if(firstPage == null){
                    ArrayList layerList = new ArrayList();
                    // Gives the page its own copy of the layer list; titleList must be non-null by
                    // this point.
                    layerList.addAll(titleList);
                    firstPage = NavigationOptionsFragment.newInstance(owner, worldView, layerList, dataSource, settings);
                }

                opt = firstPage;
            }
            else
            if(position==0){

                if(secondPage == null){
                    secondPage = DrawLinesFragment.newInstance(owner,worldView,settings);
                }

                opt = secondPage;
            }
            else
                opt = null;

            return opt;
        }


        @Override
        public int getItemCount() {
            // Fixed at two, matching the number of titles.
            return 2;
        }

        public void setOwner(HelpDialog me){owner = me;}

    }
}
