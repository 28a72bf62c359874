/*
 * The tests open each dialog the way a user would, from the overflow menu or a toolbar item, or by
 * the static call the map makes. Each then finds the DialogFragment by its tag, reads and clicks
 * views inside its dialog, and checks by tag that a close removes it. The activity field is shared
 * by the helpers. open starts the app on its first call and reuses it after that, while other
 * tests assign it from start() themselves. Most dialogs live in ft1's child fragment manager, not
 * the activity's own, so the tests look each one up in the manager that holds it.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.ixmetra.android.apps.earthquakelocationsnow.AppTestBase;
import com.ixmetra.android.apps.earthquakelocationsnow.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.preferences.AppPreferences;
import app.video.ListItem;
import earth.view.WorldWindowFragment;
import ixmetra.MyApplicationEarth;
import ixmetra.R;
import ixmetra.data.ServiceStatus;
import layers.Layer;

/** The stand-alone dialogs, each opened from where the app opens it. */
public class DialogsTest extends AppTestBase {

    /**
     * Stays null until a test starts the app, either through open or by assigning start()
     * directly.
     */
    private MainActivity activity;

    /**
     * Returns null when no fragment has that tag, so a wrong tag shows up as a
     * NullPointerException in the calling test.
     */
    private DialogFragment open(int pickerItem, String tag) {
        if (activity == null)
            activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_overflow);
        choose(activity, pickerItem);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The idle after the click lets work posted by the click, such as a dismiss, run before the
     * caller looks in the fragment manager.
     */
    private static void click(DialogFragment dialog, int id) {
        dialog.requireDialog().findViewById(id).performClick();
        idle();
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.requireDialog().findViewById(id)).getText().toString();
    }

    /**
     * Only the activity's own fragment manager is counted; fragments inside ft1's child manager
     * are not counted.
     */
    private int count(Class<?> type) {
        int n = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            n += type.isInstance(f) ? 1 : 0;
        return n;
    }

    @Test
    public void aboutShowsTheAppLabelAndVersionAndCloses() {
        DialogFragment about = open(R.id.viewsAbout, "aboutDialog");
        assertEquals(activity.getString(R.string.app_name), text(about, R.id.titleText));
        assertTrue(text(about, R.id.linksText).startsWith("Version 11.41.4\n\n" + activity.getString(R.string.aboutText)));
        // Asking for the About dialog while it is already open must not stack a second copy, so
        // the count below stays at 1.
        activity.showAboutDialog();
        idle();
        assertEquals(1, count(AboutDialog.class));
        // The fragment is looked up again by tag so that the close click goes to the instance the
        // manager holds now.
        about = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("aboutDialog");
        click(about, R.id.closeButton);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("aboutDialog"));
    }

    @Test
    public void textPagesShowTheirTextCloseAndOpenAgainFresh() {
        // Each row holds the menu item, the text resource, the view that shows it and the close
        // button, in that order; tags runs in parallel, indexed the same way.
        int[][] pages = {{R.id.viewsPrivacy, R.string.info_html, R.id.info_text, R.id.dismiss_button},
                {R.id.viewsDisclaimer, R.string.EXIT_MESSAGE, R.id.MESSAGE, R.id.CLOSE_BUTTON},
                {R.id.viewsFaq, R.string.NOTICE_MESSAGE, R.id.NOTICE_TEXT, R.id.CLOSE_BUTTON}};
        String[] tags = {"privacyPolicyDialog", "disclaimerDialog", "FAQDialog"};
        for (int i = 0; i < pages.length; i++) {
            DialogFragment page = open(pages[i][0], tags[i]);
            // The resource is HTML, so the expected value is the text after Html.fromHtml with its
            // markup dropped, which is what the TextView's text turns into as a string.
            String expected = Html.fromHtml(activity.getString(pages[i][1]), 0).toString();
            assertEquals(expected, text(page, pages[i][2]));
            click(page, pages[i][3]);
            assertNull(activity.getSupportFragmentManager().findFragmentByTag(tags[i]));
            DialogFragment again = open(pages[i][0], tags[i]);
            // Opening the page a second time must create a new fragment, not bring back the one
            // that was closed.
            assertNotSame(page, again);
            assertEquals(expected, text(again, pages[i][2]));
            click(again, pages[i][3]);
        }
    }

    @Test
    public void helpTopicsShowTheTappedTopicWithLinks() {
        TopicsFragment topics = (TopicsFragment) open(R.id.viewsHelp, "helpDialog");
        click(topics, R.id.topic1Button);
        DialogFragment topic = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("topicDialog");
        TextView content = topic.requireDialog().findViewById(R.id.info_text);
        assertEquals(Html.fromHtml(activity.getString(R.string.topic1), 0).toString(), content.getText().toString());
        assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);
        click(topic, R.id.button_close);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("topicDialog"));
        // A topic number with no text behind it shows a toast naming the number instead of opening
        // a dialog.
        topics.showTopic(-3);
        assertEquals("No information is available for topic: -3", ShadowToast.getTextOfLatestToast());
        click(topics, R.id.closeButton);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("helpDialog"));
    }

    @Test
    public void viewModeChoiceSwitchesTheMapsHazardLayers() {
        DialogFragment viewMode = open(R.id.viewsViewMode, "quickViewSetFragment");
        click(viewMode, R.id.view_mode_0);
        assertFalse(WorldWindowFragment.earthquakesLayer.isEnabled());
        click(viewMode, R.id.view_mode_2);
        assertTrue(WorldWindowFragment.earthquakesLayer.isEnabled() && WorldWindowFragment.volcanoLayer.isEnabled());
        WorldWindowFragment.aqiUsaLayer.setEnabled(true);
        RadioGroup group = viewMode.requireDialog().findViewById(R.id.view_mode_group);
        // The listener is reached by reflection, through RadioGroup's private field, and called
        // with -1, the id RadioGroup passes when no button is checked. The hazard layers must then
        // stay as they are.
        ReflectionHelpers.<RadioGroup.OnCheckedChangeListener>getField(group, "mOnCheckedChangeListener").onCheckedChanged(group, -1);
        assertTrue(WorldWindowFragment.aqiUsaLayer.isEnabled());
        click(viewMode, R.id.button_ok);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("quickViewSetFragment"));
    }

    @Test
    public void locationPopupShowsTheLevelColourSourceAndPosition() {
        activity = start();
        // Level 1 with value "152" gives a red background and white text. Latitude 5.1 is shown
        // with two integer digits and five decimals, as "05.10000°".
        WorldWindowFragment.showLocationInfoDialog(1, "EPA", "4", "Oakland", "12345", "PM2.5", "152", 5.1, -122.4194, null);
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView value = popup.findViewById(R.id.valueText);
        assertEquals(0xFFFF0000, ((ColorDrawable) value.getBackground()).getColor());
        assertEquals("152", value.getText().toString());
        assertEquals(0xFFFFFFFF, value.getCurrentTextColor());
        assertEquals("US/EPA", ((TextView) popup.findViewById(R.id.sourceText)).getText().toString());
        assertEquals("05.10000\u00B0", ((TextView) popup.findViewById(R.id.latitudeText)).getText().toString());
        popup.findViewById(R.id.infoCloseButton).performClick();
        assertFalse(popup.isShowing());
        // A null second argument must still open the popup and show the identifier in the primary
        // text.
        WorldWindowFragment.showLocationInfoDialog(2, "NIFC", null, "Fire", "CA123", "Wildfire", "90", 38, -120, null);
        assertEquals("CA123", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.primaryText)).getText().toString());
    }

    @Test
    public void eventPopupShowsTheQuakeAndKeepsTheLayoutForMissingValues() {
        activity = start();
        // Type 0 is shown as a USGS earthquake: 12.5f becomes "12.5 km", and the null depth leaves
        // an empty depth text while the layout keeps that field.
        WorldWindowFragment.showEventInfoDialog(0, "", "", "10 km N of Town", "alert", "M 4.5", null, 5.1, -122.4, null, 12.5f, null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Earthquake", ((TextView) popup.findViewById(R.id.TITLE_TEXT)).getText().toString());
        assertEquals("12.5 km", ((TextView) popup.findViewById(R.id.DISTANCE_TEXT)).getText().toString());
        assertEquals("USGS", ((TextView) popup.findViewById(R.id.SOURCE_TEXT)).getText().toString());
        assertEquals("M 4.5", ((TextView) popup.findViewById(R.id.MAGNITUDE_TEXT)).getText().toString());
        assertEquals("", ((TextView) popup.findViewById(R.id.DEPTH_TEXT)).getText().toString());
        popup.findViewById(R.id.CLOSE_BUTTON).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void statusPageListsEachServiceSortedWithItsStatus() {
        activity = start();
        ServiceStatus failed = MyApplicationEarth.planetPointNameCloudService.status;
        // One service is made to fail with a message. The other keeps its status and only gets a
        // stale message, which the row must not show.
        failed.status = 3;
        failed.errorMessage = "timeout";
        ServiceStatus fine = MyApplicationEarth.ixmetraCloudInterface.status;
        fine.errorMessage = "old";
        shadowOf(activity).clickMenuItem(R.id.action_overflow);
        choose(activity, R.id.viewsStatus);
        // The status dialog is hosted by ft1's child fragment manager, so looking it up in the
        // activity's manager would find nothing.
        DialogFragment status = (DialogFragment) activity.ft1.getChildFragmentManager().findFragmentByTag("appStatusListDialog");
        ListView list = status.requireDialog().findViewById(R.id.servicesList);
        assertTrue(text(status, R.id.appInfoText).startsWith(activity.getString(R.string.app_name)));
        ListAdapter rows = list.getAdapter();
        int shown = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            ServiceStatus service = (ServiceStatus) rows.getItem(i);
            // Every row's name must be no less than the one before it, so equal names are allowed.
            assertTrue(i == 0 || ((ServiceStatus) rows.getItem(i - 1)).name.compareTo(service.name) <= 0);
            // Only the two prepared services are checked in full; the other rows are checked for
            // order only.
            if (service != failed && service != fine)
                continue;
            shown++;
            View row = rows.getView(i, null, list);
            assertEquals(service.name, ((TextView) row.findViewById(R.id.serviceName)).getText().toString());
            assertEquals(service == failed ? "Error:timeout" : "", ((TextView) row.findViewById(R.id.errorMessage)).getText().toString());
            assertEquals(service == failed ? R.drawable.statusError : R.drawable.statusOk,
                    shadowOf(((ImageButton) row.findViewById(R.id.statusIcon)).getDrawable()).getCreatedFromResId());
        }
        // Both prepared services must appear, so neither one was left out of the list.
        assertEquals(2, shown);
        click(status, R.id.closeButton);
        assertNull(activity.ft1.getChildFragmentManager().findFragmentByTag("appStatusListDialog"));
    }

    @Test
    public void lowMemoryWarningShowsUntilTheUserTicksDontShowAgain() {
        activity = start();
        // The low-memory warning is opened at start-up without any user action.
        DialogFragment warning = (DialogFragment) activity.ft1.getChildFragmentManager().findFragmentByTag("systemAlertDialog");
        assertNotNull(warning);
        click(warning, R.id.options_check);
        click(warning, R.id.button_ok);
        assertNull(activity.ft1.getChildFragmentManager().findFragmentByTag("systemAlertDialog"));
        // After the app is left, the ticked box must have cleared the static preference, and the
        // next start must not show the warning.
        leave();
        assertFalse(AppPreferences.showSystemWarning);
        activity = start();
        assertNull(activity.ft1.getChildFragmentManager().findFragmentByTag("systemAlertDialog"));
    }

    @Test
    public void layerManagerGroupsLayersByCategoryAndItsBoxesSwitchThem() {
        activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_layers);
        idle();
        DialogFragment manager = (DialogFragment) activity.ft1.getChildFragmentManager().findFragmentByTag("layerManagerDialog");
        ExpandableListView groups = manager.requireDialog().findViewById(R.id.layerGroups);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        assertTrue(adapter.getGroupCount() > 1);
        // Group names must rise strictly, so two categories cannot have the same name.
        for (int g = 1; g < adapter.getGroupCount(); g++)
            assertTrue(((NamedList) adapter.getGroup(g - 1)).getName().compareTo(((NamedList) adapter.getGroup(g)).getName()) < 0);
        Layer layer = ((LayerItem) adapter.getChild(0, 0)).getLayer();
        assertTrue(WorldWindowFragment.wwd.getModel().getLayers().contains(layer));
        boolean enabled = layer.isEnabled();
        View row = adapter.getChildView(0, 0, false, null, groups);
        CheckBox box = row.findViewById(R.id.layerCheckBox);
        assertEquals(layer.getName(), box.getText().toString());
        box.performClick();
        assertEquals(!enabled, layer.isEnabled());
        // The layer always ends up enabled: a click that turned it off is undone by a second
        // click.
        if (!layer.isEnabled())
            box.performClick();
        SeekBar opacity = row.findViewById(R.id.opacitySlider);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly.
        // Progress 4 gives an opacity of 0.4, a tenth per step.
        opacity.setProgress(4);
        shadowOf(opacity).getOnSeekBarChangeListener().onStopTrackingTouch(opacity);
        assertEquals(0.4, layer.getOpacity(), 1e-9);
        click(manager, R.id.closeButton);
        assertNull(activity.ft1.getChildFragmentManager().findFragmentByTag("layerManagerDialog"));
    }

    @Test
    public void legendsListKeepsOneSelection() {
        activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_overflow);
        choose(activity, R.id.viewsLegends);
        LayerListFragment legends = (LayerListFragment) activity.ft1.getChildFragmentManager().findFragmentByTag("legendsDialog");
        ListView list = legends.requireDialog().findViewById(R.id.layerList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Drought Monitor", ((ListItem) list.getAdapter().getItem(0)).text);
        // Before any tap, the second legend is the selected one.
        assertEquals(1, legends.adapter.selectedPosition);
        // Tapping row 0 moves the selection there and clears the flag on row 1, so only one item
        // is marked selected.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(0, legends.adapter.selectedPosition);
        assertTrue(((ListItem) list.getAdapter().getItem(0)).selected);
        assertFalse(((ListItem) list.getAdapter().getItem(1)).selected);
        click(legends, R.id.closeButton);
        assertNull(activity.ft1.getChildFragmentManager().findFragmentByTag("legendsDialog"));
    }

    @Test
    public void settingsTabBarShowsTheTitlesAndATapTurnsThePage() {
        activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
        DialogFragment settings = (DialogFragment) activity.ft1.getChildFragmentManager().findFragmentByTag("settingsDialog");
        // The tab views sit in the first child of slidingTabs: three tabs, and the second one is
        // the GPS tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) settings.requireView().findViewById(R.id.slidingTabs)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals(activity.getString(R.string.tabGps), ((TextView) strip.getChildAt(1)).getText().toString());
        strip.getChildAt(1).performClick();
        idle();
        // Tapping the tab at index 1 turns the pager to page 1.
        assertEquals(1, ((ViewPager2) settings.requireView().findViewById(R.id.viewPager)).getCurrentItem());
    }
}
