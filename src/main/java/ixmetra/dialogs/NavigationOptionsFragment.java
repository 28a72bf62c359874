/*
 * Presents the track navigation options as a fragment. Its static factory stores the host dialog,
 * animation controller, navigation state and location names in static fields shared by every
 * instance, then the fragment builds a view of buttons, a location spinner, text fields and
 * checkboxes. The button and checkbox listeners write straight into the shared AnimationController
 * and NavigationState, so the fragment itself holds little of the playback state. newInstance must
 * run before the view is created, because onCreateView reads the static controller and state
 * without a null check. Six option flags survive recreation through the saved-state bundle, while
 * the lock flag and text fields are reset on every view creation.
 */
package ixmetra.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import app.adventure.AnimationController;
import earth.view.WorldWindowFragment;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import layers.RenderableLayer;
import app.preferences.NavigationState;
import resources.Drawables;
import resources.Ids;
import resources.Layouts;
import resources.Strings;
import tracks.PathLoader;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;

public class NavigationOptionsFragment extends Fragment {

    /**
     * Set by newInstance and may be null, so the play handler checks it before reporting that
     * navigation started.
     */
    static HelpDialog hostCallback;
    /**
     * Shared animation controller whose useHeading, useTilt, useBearing and finished flags the
     * checkboxes set directly.
     */
    static AnimationController navController;
    /**
     * Shared playback state; onCreateView reads its playing and paused flags to choose the action
     * button's label.
     */
    static NavigationState navState;

    /**
     * Most recent fragment built by newInstance; each call replaces it.
     */
    public static NavigationOptionsFragment instance = null;

    Activity activity;
    Button actionButton;
    Button resetButton;
    Button panelToggleButton;

    /**
     * Mirrors the lock checkbox and is copied into the controller's finished flag. It is not
     * saved, so it starts false after each view creation.
     */
    boolean lock = false;
    boolean forwardHeading = false;
    /**
     * Raised just before a programmatic spinner selection so the listener skips reloading that
     * location once.
     */
    boolean suppressSelect = false;
    boolean pendingRefresh = false;
    boolean dirty = false;
    /**
     * These five file flags start true, so a fresh fragment with no saved state uses the file's
     * values; restoreState overwrites them from the bundle.
     */
    boolean fileHeading = true;
    boolean fileTilt = true;
    boolean fileForwardRate = true;
    boolean fileTiltRate = true;
    boolean fileHdgRate = true;

    int selectionIndex = 0;

    CheckBox lockCheck;
    CheckBox forwardHeadingCheck;
    CheckBox snapCheck;
    CheckBox fileHeadingCheck;
    CheckBox fileTiltCheck;
    CheckBox forwardRateCheck;
    CheckBox tiltRateCheck;
    CheckBox hdgRateCheck;

    EditText latitudeField;
    EditText longitudeField;
    EditText rangeField;
    EditText altitudeField;
    EditText speedField;
    EditText nameField;

    Spinner locationSpinner;

    /**
     * Positions read from the chosen location's file; they are handed to togglePlayback when the
     * action button is pressed.
     */
    ArrayList selectedItem;
    /**
     * Location names shown in the spinner. The field is static, so every instance shares the list
     * last given to newInstance.
     */
    static ArrayList locations = new ArrayList();

    protected WorldWindowGLSurfaceView globeView;

    /**
     * Stores the collaborators in static fields before the fragment exists, so any later instance
     * and its listeners can reach them.
     */
    public static NavigationOptionsFragment newInstance(final HelpDialog helpDialog,
                                                        final WorldWindowGLSurfaceView earthView,
                                                        final ArrayList array,
                                                        final RenderableLayer layer,
                                                        final NavigationState navigationState) {
        NavigationOptionsFragment.hostCallback = helpDialog;
        NavigationOptionsFragment.navController = HelpDialog.threat;
        NavigationOptionsFragment.navState = navigationState;
        NavigationOptionsFragment.instance = new NavigationOptionsFragment();
        NavigationOptionsFragment.instance.setArguments(new Bundle());
        // setup builds a new AnimationController from the view and layer and stores it in
        // navController, replacing the value assigned just above.
        NavigationOptionsFragment.instance.setup(earthView, layer, navigationState);
        // The static field keeps the caller's list itself, so the in-place sort in populateSpinner
        // also reorders the caller's list.
        NavigationOptionsFragment.locations = array;
        return NavigationOptionsFragment.instance;
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        // Only these six flags are saved, under the same keys restoreState reads back. The lock
        // flag is left out, which is why onCreateView resets it.
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("fileHeading", this.fileHeading);
        bundle.putBoolean("fileTilt", this.fileTilt);
        bundle.putBoolean("forwardHeading", this.forwardHeading);
        bundle.putBoolean("fileForwardRate", this.fileForwardRate);
        bundle.putBoolean("fileTiltRate", this.fileTiltRate);
        bundle.putBoolean("fileHdgRate", this.fileHdgRate);
    }

    void populateSpinner() {
        // Collator orders the names by the default locale's rules rather than by raw character
        // codes. The sort must come before selectLocation's indexOf, so that indices match the
        // spinner's rows.
        Collections.sort(NavigationOptionsFragment.locations, Collator.getInstance());
        final ArrayAdapter adapter = new ArrayAdapter(this.getActivity(), android.R.layout.simple_spinner_item, NavigationOptionsFragment.locations);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.locationSpinner.setAdapter(adapter);
    }

    void selectLocation(final String s) {
        // indexOf gives the name's row in the sorted adapter list, which is the position the
        // spinner is moved to below.
        final int index = NavigationOptionsFragment.locations.indexOf(s);
        final PathLoader pathLoader = new PathLoader(this.getActivity());
        this.selectedItem = pathLoader.readPositions(true, s);
        // Raised before setSelection so the onItemSelected callback that this selection can
        // trigger does not call selectLocation again.
        this.suppressSelect = true;
        this.locationSpinner.setSelection(index);
    }

    /**
     * getBoolean returns false for a missing key, so a bundle lacking these entries turns every
     * flag off. The first three flags go straight into the controller, while the three rate flags
     * stay in this fragment.
     */
    public void restoreState(final Bundle bundle) {
        NavigationOptionsFragment.navController.useHeading = (this.fileHeading = bundle.getBoolean("fileHeading"));
        NavigationOptionsFragment.navController.useTilt = (this.fileTilt = bundle.getBoolean("fileTilt"));
        NavigationOptionsFragment.navController.useBearing = (this.forwardHeading = bundle.getBoolean("forwardHeading"));
        this.fileForwardRate = bundle.getBoolean("fileForwardRate");
        this.fileTiltRate = bundle.getBoolean("fileTiltRate");
        this.fileHdgRate = bundle.getBoolean("fileHdgRate");
    }

    /**
     * Builds the controller from the activity, globe view and track layer, and gives it the
     * navigation state as its overlay controller.
     */
    void setup(final WorldWindowGLSurfaceView globeView, final RenderableLayer trackLayer, final NavigationState navigationState) {
        this.globeView = globeView;
        NavigationOptionsFragment.navState = navigationState;
        (NavigationOptionsFragment.navController = new AnimationController(this.getActivity(), this.globeView, trackLayer)).setOverlayController(navigationState);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.activity = this.getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // Restoring first means the checkboxes below start from the saved flags rather than the
        // defaults.
        if (bundle != null) {
            this.restoreState(bundle);
        }
        final View inflate = layoutInflater.inflate(Layouts.navigationLayout, viewGroup, false);
        this.locationSpinner = (Spinner)inflate.findViewById(Ids.locationSpinnerId);
        (this.actionButton = (Button)inflate.findViewById(Ids.actionButtonId)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Stops any running animation before togglePlayback changes the playback state.
                // togglePlayback returns a string resource id, which becomes the button's new
                // label.
                NavigationOptionsFragment.navController.stopAnimation();
                final int label = NavigationOptionsFragment.navState.togglePlayback(true, NavigationOptionsFragment.this.selectedItem);
                NavigationOptionsFragment.this.actionButton.setText(label);
                WorldWindowFragment.playButton.setImageResource(Drawables.arrowIcon);
                // Clears both flags on the globe fragment's shared playback state, so its panel
                // shows neither playing nor paused. The panel is then made visible with the arrow
                // icon, and the controller's looper is started.
                final NavigationState playbackState = WorldWindowFragment.navigationState;
                playbackState.playing = false;
                playbackState.paused = false;
                WorldWindowFragment.playbackPanel.setVisibility(View.VISIBLE);
                NavigationOptionsFragment.navController.startLooper();
                if (NavigationOptionsFragment.hostCallback != null) {
                    NavigationOptionsFragment.hostCallback.onNavigationStarted();
                }
            }
        });
        (this.resetButton = (Button)inflate.findViewById(Ids.resetButtonId)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // resetPlayback returns the label resource for the action button, as
                // togglePlayback does.
                NavigationOptionsFragment.this.actionButton.setText(NavigationOptionsFragment.navState.resetPlayback());
            }
        });
        (this.panelToggleButton = (Button)inflate.findViewById(Ids.panelToggleId)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Looked up from the fragment's root view on each click; if the layout lacks the
                // panel, the click does nothing.
                final RelativeLayout relativeLayout = (RelativeLayout)NavigationOptionsFragment.this.getView().findViewById(Ids.optionsPanelId);
                if (relativeLayout != null) {
                    // isShown is false when the panel or any ancestor is hidden, so in that case
                    // the click makes the panel visible and switches the label to hide.
                    if (relativeLayout.isShown()) {
                        relativeLayout.setVisibility(View.GONE);
                        NavigationOptionsFragment.this.panelToggleButton.setText(NavigationOptionsFragment.this.getString(Strings.showPanelLabel));
                    }
                    else {
                        relativeLayout.setVisibility(View.VISIBLE);
                        NavigationOptionsFragment.this.panelToggleButton.setText(NavigationOptionsFragment.this.getString(Strings.hidePanelLabel));
                    }
                }
            }
        });
        final NavigationState navState = NavigationOptionsFragment.navState;
        // A running and a paused playback both count as active, so the button offers to stop;
        // otherwise it offers to play.
        if (navState.paused || navState.playing) {
            this.actionButton.setText(Strings.stopLabel);
        }
        else {
            this.actionButton.setText(Strings.playLabel);
        }
        (this.nameField = (EditText)inflate.findViewById(Ids.nameFieldId)).setText(this.getResources().getString(Strings.defaultName));
        (this.altitudeField = (EditText)inflate.findViewById(Ids.altitudeFieldId)).setText(this.getResources().getString(Strings.defaultAltitude));
        (this.rangeField = (EditText)inflate.findViewById(Ids.rangeFieldId)).setText(this.getResources().getString(Strings.defaultRange));
        (this.speedField = (EditText)inflate.findViewById(Ids.speedFieldId)).setText(this.getResources().getString(Strings.defaultSpeed));
        (this.latitudeField = (EditText)inflate.findViewById(Ids.latitudeFieldId)).setText(this.getResources().getString(Strings.defaultLatitude));
        (this.longitudeField = (EditText)inflate.findViewById(Ids.longitudeFieldId)).setText(this.getResources().getString(Strings.defaultLongitude));
        (this.lockCheck = (CheckBox)inflate.findViewById(Ids.lockCheckId)).setChecked(false);
        // The lock always starts cleared with a new view, and the controller's finished flag is
        // cleared with it so the two agree.
        this.lock = false;
        NavigationOptionsFragment.navController.finished = false;
        this.lockCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // On each click the lock state is copied straight into the controller's finished
                // flag.
                NavigationOptionsFragment.this.lock = NavigationOptionsFragment.this.lockCheck.isChecked();
                NavigationOptionsFragment.navController.finished = NavigationOptionsFragment.this.lock;
            }
        });
        (this.forwardHeadingCheck = (CheckBox)inflate.findViewById(Ids.forwardHeadingCheckId)).setChecked(this.forwardHeading);
        // Turning forward heading off only clears useBearing; the file-heading option stays off
        // until its own checkbox is ticked again.
        this.forwardHeadingCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                NavigationOptionsFragment.this.forwardHeading = NavigationOptionsFragment.this.forwardHeadingCheck.isChecked();
                // Forward heading and the file's heading exclude each other
                if (NavigationOptionsFragment.navController.useBearing = NavigationOptionsFragment.this.forwardHeading) {
                    NavigationOptionsFragment.this.fileHeadingCheck.setChecked(false);
                    NavigationOptionsFragment.this.fileHeading = false;
                    NavigationOptionsFragment.navController.useHeading = false;
                }
            }
        });
        // Sorts the names and sets the adapter; the listener attached next loads positions when a
        // name is picked.
        this.populateSpinner();
        this.locationSpinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener)new LocationSelectedListener());
        (this.snapCheck = (CheckBox)inflate.findViewById(Ids.snapCheckId)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // These checkboxes use click listeners, so the setChecked calls that initialise
                // them after registration do not write back into the state; only user clicks do.
                NavigationOptionsFragment.navState.snapEnabled = NavigationOptionsFragment.this.snapCheck.isChecked();
            }
        });
        this.snapCheck.setChecked(NavigationOptionsFragment.navState.snapEnabled);
        (this.fileTiltCheck = (CheckBox)inflate.findViewById(Ids.fileTiltCheckId)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                NavigationOptionsFragment.this.fileTilt = NavigationOptionsFragment.this.fileTiltCheck.isChecked();
                NavigationOptionsFragment.navController.useTilt = NavigationOptionsFragment.this.fileTilt;
            }
        });
        this.fileTiltCheck.setChecked(this.fileTilt);
        (this.forwardRateCheck = (CheckBox)inflate.findViewById(Ids.forwardRateCheckId)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                NavigationOptionsFragment.this.fileForwardRate = NavigationOptionsFragment.this.forwardRateCheck.isChecked();
            }
        });
        this.forwardRateCheck.setChecked(this.fileForwardRate);
        (this.fileHeadingCheck = (CheckBox)inflate.findViewById(Ids.fileHeadingCheckId)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                NavigationOptionsFragment.this.fileHeading = NavigationOptionsFragment.this.fileHeadingCheck.isChecked();
                NavigationOptionsFragment.navController.useHeading = NavigationOptionsFragment.this.fileHeading;
            }
        });
        this.fileHeadingCheck.setChecked(this.fileHeading);
        (this.hdgRateCheck = (CheckBox)inflate.findViewById(Ids.hdgRateCheckId)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                NavigationOptionsFragment.this.fileHdgRate = NavigationOptionsFragment.this.hdgRateCheck.isChecked();
            }
        });
        this.hdgRateCheck.setChecked(this.fileHdgRate);
        (this.tiltRateCheck = (CheckBox)inflate.findViewById(Ids.tiltRateCheckId)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                NavigationOptionsFragment.this.fileTiltRate = NavigationOptionsFragment.this.tiltRateCheck.isChecked();
            }
        });
        this.tiltRateCheck.setChecked(this.fileTiltRate);
        return inflate;
    }

    /**
     * Loads the picked location's positions unless the selection came from selectLocation itself.
     */
    public class LocationSelectedListener implements AdapterView.OnItemSelectedListener
    {
        public void onItemSelected(final AdapterView adapterView, final View view, final int n, final long n2) {
            if (!NavigationOptionsFragment.this.suppressSelect) NavigationOptionsFragment.this.selectLocation((String)adapterView.getItemAtPosition(n));
            // The flag is cleared on every callback, so it suppresses exactly one selection event.
            NavigationOptionsFragment.this.suppressSelect = false;
        }

        public void onNothingSelected(final AdapterView adapterView) {
        }
    }
}
