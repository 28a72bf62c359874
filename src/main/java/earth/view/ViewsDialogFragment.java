package earth.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import ixmetra.MainActivityEarth;
import ixmetra.R;

/**
 * The page picker, the only way between the pager's pages (swiping is off): map, web links,
 * videos, training videos. It also opens the activity's dialogs that nothing else opens (about,
 * privacy policy, disclaimer, FAQ, help topics, view mode) and the map page's tools (tracker,
 * places of interest, threats near them), which go to the map page first.
 */
public class ViewsDialogFragment extends DialogFragment implements View.OnClickListener {

    static final int[] PAGES = {R.id.viewsMap, R.id.viewsWeb, R.id.viewsVideos, R.id.viewsTraining};
    static final int[] ITEMS = {R.id.viewsAbout, R.id.viewsPrivacy, R.id.viewsDisclaimer, R.id.viewsFaq,
            R.id.viewsHelp, R.id.viewsViewMode, R.id.viewsTracker, R.id.viewsPoi, R.id.viewsPoiThreats, R.id.viewsStatus, R.id.viewsLegends, R.id.viewsClose};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.views_dialog, container, false);
        for (int id : PAGES)
            root.findViewById(id).setOnClickListener(this);
        for (int id : ITEMS)
            root.findViewById(id).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        MainActivityEarth activity = (MainActivityEarth) getActivity();
        dismiss();
        for (int page = 0; page < PAGES.length; page++) {
            if (id == PAGES[page]) {
                MainActivityEarth.viewPager2.setCurrentItem(page);
                return;
            }
        }
        if (id == R.id.viewsAbout) {
            activity.showAboutDialog();
        } else if (id == R.id.viewsPrivacy) {
            activity.showPrivacyPolicyDialog();
        } else if (id == R.id.viewsDisclaimer) {
            activity.showDisclaimerDialog();
        } else if (id == R.id.viewsFaq) {
            activity.showFAQDialog();
        } else if (id == R.id.viewsHelp) {
            activity.showHelpDialog();
        } else if (id == R.id.viewsViewMode) {
            activity.showQuickViewSetDialog();
        } else if (id != R.id.viewsClose && activity.ft1 != null) {
            MainActivityEarth.viewPager2.setCurrentItem(0);
            if (id == R.id.viewsTracker) {
                activity.ft1.showTrackerDialog();
            } else if (id == R.id.viewsPoi) {
                activity.ft1.showPoiDialog();
            } else if (id == R.id.viewsPoiThreats) {
                activity.ft1.showPoiThreatListDistanceDialog();
            } else if (id == R.id.viewsStatus) {
                activity.ft1.showAppStatusDialog();
            } else if (id == R.id.viewsLegends) {
                activity.ft1.showLegendsDialog();
            }
        }
    }
}
