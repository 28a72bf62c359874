/*
 * Builds a panel for drawing a line on the globe, saving it as a named trek, choosing a saved trek
 * from a spinner to show its first track, and starting a navigation run over those positions. The
 * host activity, cast to DrawingListener in onAttach, holds the drawing and the trek store, so
 * every clear, arm, read-back, add and delete goes through it. The flags startDraw, paused,
 * saveTrek, showLine and showCrosshairs are written to the BaseApplication object when buttons
 * change them, and read back from it each time the view is built. onAttach must run before
 * onCreateView, because the context and listener it sets are used while the view is built. The
 * surface and NavigationState come from newInstance, or from WorldWindowFragment's statics when
 * drawState is still null.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.preferences.NavigationState;
import app.base.BaseApplication;
import com.ixmetra.data.MyApplicationData;
import com.ixmetra.data.TrackImpl;
import com.ixmetra.data.TrekImpl;
import earth.view.WorldWindowFragment;
import ixmetra.dialogs.HelpDialog;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Use the {@link DrawLinesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DrawLinesFragment extends Fragment {

    /**
     * Static and shared by every instance. It is set only by newInstance, and refreshView is
     * called on it after drawing starts, after a reset and after a trek run starts.
     */
    static HelpDialog dialog;

    /**
     * Replaced by each newInstance call and as each fragment attaches, so it refers to the most
     * recent fragment, also one that the system rebuilt.
     */
    public static DrawLinesFragment instance;


    /**
     * Each of these checkboxes has a click handler that copies its checked state into the matching
     * flag below, for example tiltBox into fileTilt and followBox into checkedFlag.
     */
    CheckBox followBox;
    CheckBox forwardHeadingBox;
    CheckBox headingBox;
    CheckBox tiltBox;
    CheckBox forwardRateBox;
    CheckBox tiltRateBox;
    CheckBox hdgRateBox;
    protected WorldWindowGLSurfaceView glView;
    Context context;
    /**
     * Last positions fetched from the host. This is either the drawn line returned by
     * disableDrawGetPositions or the first track of the selected trek. It is null when nothing was
     * drawn or the trek has no tracks.
     */
    ArrayList trackPositions;
    /**
     * Maps trek name to TrekImpl. refreshTrekList replaces it with the host's map when that map is
     * non-null, and a newly saved trek is also put here under its name. Because names are the
     * keys, the save dialog rejects a name already in trekNames.
     */
    public Hashtable treks;
    Button resetButton;
    Button mainButton;
    Button toggleListButton;
    Button newTrekButton;
    Button deleteTrekButton;
    Button drawStartButton;
    Button clearButton;
    Button stopDrawButton;
    Spinner trekSpinner;
    TextView descriptionView;
    /**
     * Rebuilt on every refreshTrekList over trekNames. selectTrek only notifies it, so rows added
     * to trekNames after that rebuild appear through the same adapter.
     */
    ArrayAdapter trekAdapter;
    EditText headingEdit;
    EditText tiltEdit;
    EditText forwardEdit;
    EditText hdgRateEdit;
    EditText tiltRateEdit;
    EditText speedEdit;
    /**
     * Points to this fragment so that anonymous click handlers can hand it to TrekDeleteDialog as
     * the owner.
     */
    DrawLinesFragment self;
    /**
     * Its paused and active fields are set by the main, reset and handler code. Its paused and
     * active values decide whether the main button starts as Resume or Start.
     */
    NavigationState drawState;
    /**
     * Set in onAttach from the host context. It is used throughout onCreateView and the click
     * handlers, so it must be non-null before the view is built.
     */
    DrawingListener drawingListener;

    CheckBox animationElevationsBox;
    CheckBox crosshairsBox;
    CheckBox showLineBox;

    /**
     * Follows followBox. It is forced to true each time the view is built, because followBox
     * starts checked.
     */
    boolean checkedFlag = false;
    boolean forwardHeading = true;
    boolean showCrosshairs = true;
    boolean showLine = true;
    /**
     * Set just before selectTrek calls setSelection, so the next onItemSelected skips calling
     * selectTrek again. The listener clears it on every callback.
     */
    boolean suppressSelect = false;
    /**
     * These two flags and selectionIndex are reset to false, false and 0 by the reset button and
     * by messageHandler.
     */
    boolean ignoreFlag = false;
    boolean pendingFlag = false;
    /**
     * The file* flags follow their checkboxes and are written by onSaveInstanceState, so they
     * survive a rebuild together with forwardHeading.
     */
    boolean fileHeading = false;
    boolean fileTilt = false;
    boolean fileForwardRate = false;
    boolean fileTiltRate = false;
    boolean fileHdgRate = false;
    boolean saveTrek = false;
    boolean startDraw = false;    // false = stopped, true = started
    boolean paused = false;
    /**
     * Spinner data, sorted with a locale Collator. It also serves as the duplicate-name check when
     * saving a trek.
     */
    public ArrayList trekNames = new ArrayList();

    int selectionIndex = 0;

    /**
     * Implemented by the host activity. Positions travel as untyped lists, and treks are looked up
     * by track id through onDrawingTrekGetTrackpoints.
     */
    public interface DrawingListener {
        void clearDrawing();
        void clearDrawingAndArm();
        void showDrawingCrosshair(boolean visible);
        void showDrawingLine(boolean visible);
        ArrayList disableDrawGetPositions();
        void onDrawingAddPositions(ArrayList positions);
        void onDrawingTrekAdd(TrekImpl trek);
        void onDrawingTrekDelete(TrekImpl trek);
        ArrayList onDrawingTrekGetTrackpoints(long id);
        Hashtable getTrekList();
    }


    /**
     * The surface, NavigationState and HelpDialog are handed over here, not through the arguments
     * Bundle. A fragment recreated by the system without this factory takes the map page's globe
     * and NavigationState when its view is built, and has no dialog. Each call replaces the static
     * instance and dialog.
     */
    public static DrawLinesFragment newInstance(HelpDialog td, WorldWindowGLSurfaceView surface, NavigationState ts) {

        dialog = td;
        instance = new DrawLinesFragment();
        // The arguments bundle stays empty. Nothing passed to newInstance can be recovered from it
        // when the system recreates the fragment.
        Bundle args = new Bundle();
        instance.setArguments(args);
        // Stores the surface and state directly on the new object before it is attached. This is
        // what lets onCreateView skip the WorldWindowFragment fallback.
        instance.attachView(surface, ts);
        return instance;
    }

    /**
     * Sets the main button label in white, invalidates the button and asks the globe surface to
     * redraw. The reset handler calls it with the literal "Trek".
     */
    private void setButtonText(String label) {
        mainButton.setText(label);
        mainButton.setTextColor(Color.WHITE);
        mainButton.invalidate();
        glView.redraw();
    }

    /**
     * Writes the eleven flags under keys equal to their field names. restoreState reads exactly
     * these keys, so a rename must change both methods.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("fileHeading", fileHeading);
        savedInstanceState.putBoolean("fileTilt", fileTilt);
        savedInstanceState.putBoolean("forwardHeading", forwardHeading);
        savedInstanceState.putBoolean("fileForwardRate", fileForwardRate);
        savedInstanceState.putBoolean("fileTiltRate", fileTiltRate);
        savedInstanceState.putBoolean("fileHdgRate", fileHdgRate);
        savedInstanceState.putBoolean("saveTrek", saveTrek);
        savedInstanceState.putBoolean("showCrosshairs", showCrosshairs);
        savedInstanceState.putBoolean("showLine", showLine);
        savedInstanceState.putBoolean("startDraw", startDraw);
        savedInstanceState.putBoolean("paused", paused);
    }

    /**
     * Rebuilds trekNames from the keys of treks and installs a new adapter on the spinner. If the
     * host returns null, the previous treks map is kept. trekSpinner and context must already be
     * set, so onCreateView calls this only after finding the spinner.
     */
    void refreshTrekList() {
        trekNames.clear();
        if (drawingListener.getTrekList() != null) treks = drawingListener.getTrekList();
        Set keys = treks.keySet();
        Iterator itr = keys.iterator();
        String keyValue;
        while (itr.hasNext()) {
            keyValue = (String) itr.next();
            trekNames.add(keyValue);
        }
        // Collator orders by locale rather than by char code. For example, keys "Beta" and "alpha"
        // become [alpha, Beta], where String.compareTo would give [Beta, alpha] because 'B' (66)
        // is less than 'a' (97).
        Collections.sort(trekNames, Collator.getInstance());
        trekAdapter = new ArrayAdapter(this.context,
                android.R.layout.simple_spinner_item, trekNames);
        trekAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        trekSpinner.setAdapter(trekAdapter);

    }

    /**
     * Precondition: locationName must be a key in treks. Only the first track of the trek is
     * drawn. Positions are pushed to the listener only when the list is non-empty; otherwise
     * the drawing is cleared.
     */
    void selectTrek(int position, String locationName) {
        String key = locationName;
        TrekImpl selectedTrek = (TrekImpl)treks.get(key);
        ArrayList tracks = selectedTrek.getTracks();
        TrackImpl selectedTrack = null;
        trackPositions = null;
        // put the current selection on the draw line
        if (tracks != null && tracks.size() > 0) {
            selectedTrack = (TrackImpl)tracks.get(0);
            trackPositions = drawingListener.onDrawingTrekGetTrackpoints(selectedTrack.getId());
        }
        if (trackPositions != null && trackPositions.size() > 0) {
            drawingListener.onDrawingAddPositions(trackPositions);
        } else drawingListener.clearDrawing();
        trekAdapter.notifyDataSetChanged(); // notify the adapter the data has changed

        // setSelection may report the new row through TrekSelectedListener. The flag makes that
        // callback update only the description instead of fetching and drawing the same trek
        // twice.
        suppressSelect = true;
        trekSpinner.setSelection(position);

    }

    /**
     * A missing key reads as false, which is Bundle's default for getBoolean. A bundle lacking
     * these keys therefore turns every flag, including forwardHeading, off.
     */
    public void restoreState(Bundle savedInstanceState) {

        fileHeading = savedInstanceState.getBoolean("fileHeading");
        fileTilt = savedInstanceState.getBoolean("fileTilt");
        forwardHeading = savedInstanceState.getBoolean("forwardHeading");
        fileForwardRate = savedInstanceState.getBoolean("fileForwardRate");
        fileTiltRate = savedInstanceState.getBoolean("fileTiltRate");
        fileHdgRate = savedInstanceState.getBoolean("fileHdgRate");
        saveTrek = savedInstanceState.getBoolean("saveTrek");
        showCrosshairs = savedInstanceState.getBoolean("showCrosshairs");
        showLine = savedInstanceState.getBoolean("showLine");
        startDraw = savedInstanceState.getBoolean("startDraw");
        paused = savedInstanceState.getBoolean("paused");
    }

    /**
     * Only stores the references. onCreateView treats a null drawState as the sign that this was
     * not called.
     */
    void attachView(WorldWindowGLSurfaceView glv, NavigationState ts) {

        glView = glv;
        drawState = ts;
    }

    /**
     * Records the context, makes this the static instance, and casts the host to DrawingListener.
     * A host that does not implement it fails here with a ClassCastException, before any view is
     * built.
     */
    @Override
    public void onAttach(@NonNull Context context)  {

        super.onAttach(context);
        this.context = context;
        instance = this;
        try {
            drawingListener = (DrawingListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Builds the view and wires every control. The trek list is filled before the spinner listener
     * is attached, and the checkbox states are applied after their click listeners are set.
     */
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {

        self = this;  // for triggering the list fragment
        if (drawState == null) attachView(WorldWindowFragment.wwd, WorldWindowFragment.navigationState);
        // Values restored from the bundle for startDraw, paused, saveTrek, showLine and
        // showCrosshairs are overwritten just below by the BaseApplication copies. Only
        // the file* flags and forwardHeading actually come from saved state.
        if(savedInstanceState!=null)
            restoreState(savedInstanceState);

        // get the input from the application state
        startDraw = ((BaseApplication) getActivity().getApplicationContext()).startDraw;
        paused = ((BaseApplication) getActivity().getApplicationContext()).paused;
        saveTrek = ((BaseApplication) getActivity().getApplicationContext()).saveTrek;
        showLine = ((BaseApplication) getActivity().getApplicationContext()).showLine;
        showCrosshairs = ((BaseApplication) getActivity().getApplicationContext()).showCrosshairs;


        // Inflate the layout for this fragment
        final View root = inflater.inflate(LayoutRes.fragmentDrawLines, container, false);

        newTrekButton = root.findViewById(IdRes.newTrekButtonId);
        if (saveTrek) { // show the panel while a trek is being saved
            RelativeLayout trekPanel = root.findViewById(IdRes.trekPanelId);
            if (trekPanel != null) trekPanel.setVisibility(View.VISIBLE);
            newTrekButton.setText(getString(StringRes.saveLabel));
        } else {
            newTrekButton.setText(getString(StringRes.newTrekLabel));
        }
        drawStartButton = root.findViewById(IdRes.startDrawButtonId);

        // Has two modes, chosen by saveTrek. Outside save mode it toggles the trek panel, enables
        // the draw, clear and stop buttons, and enters save mode. In save mode it stops drawing,
        // asks for a name and description, and hides the panel. clearButton and stopDrawButton are
        // assigned further down, but before any click can arrive.
        newTrekButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // if not in save mode, toggle the new trek panel
                if (!saveTrek) {

                    RelativeLayout trekPanel = root.findViewById(IdRes.trekPanelId);
                    if (trekPanel != null) {

                        if (trekPanel.isShown()) {
                            trekPanel.setVisibility(View.GONE);
                        }
                        else {
                            trekPanel.setVisibility((View.VISIBLE));
                        }
                    }
                    System.out.println("TrackerDrawLinesFragment.btnNewTrek().click() before settext to save 3");
                    newTrekButton.setText(getString(StringRes.saveLabel));
                    if (drawStartButton != null) drawStartButton.setEnabled(true);
                    clearButton.setEnabled(true);
                    stopDrawButton.setEnabled(true);
                    // Mirrored to BaseApplication, so a rebuilt view opens with the panel visible
                    // and the Save label (see the saveTrek branch above).
                    saveTrek = true;
                    ((BaseApplication) getActivity().getApplicationContext()).saveTrek = saveTrek;
                } else {
                    // stop drawing before saving
                    if (startDraw == true) {
                        startDraw = false;
                        ((BaseApplication) getActivity().getApplicationContext()).startDraw = startDraw;
                    }

                    // Two stacked text fields: the first is for the name and the second for the
                    // description.
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

                    LinearLayout lila1= new LinearLayout(getContext());
                    lila1.setOrientation(LinearLayout.VERTICAL); //1 is for vertical orientation
                    final EditText nbox = new EditText(getContext());
                    nbox.setHint(StringRes.trekNameHint);
                    lila1.addView(nbox); // add the name box to the layout
                    final EditText dbox = new EditText(getContext());
                    dbox.setHint(StringRes.trekDescHint);
                    lila1.addView(dbox);
                    alertDialog.setView(lila1); //finally set the layout to the alertDialog
                    alertDialog.setPositiveButton(StringRes.saveButtonLabel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The duplicate check runs before the empty check. Either
                                    // failure shows a toast and returns; the dialog's button still
                                    // closes it, but saveTrek stays true and the label stays Save,
                                    // so the user can press again. For example, with trekNames
                                    // [Alpha], typing "Alpha" is rejected as a duplicate, and
                                    // typing "" is rejected as empty.
                                    String name = nbox.getText().toString();
                                    String desc = dbox.getText().toString();
                                    if (trekNames.contains(name)) {
                                        Toast.makeText(context, StringRes.duplicateNameMessage, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    if (name == null || name.equals("")) {
                                        Toast.makeText(context, StringRes.nameRequiredMessage, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    TrekImpl drawnTrek = new TrekImpl();
                                    drawnTrek.setName(name);
                                    drawnTrek.setDesc(desc);

                                    TrackImpl drawnTrack = new TrackImpl();
                                    drawnTrack.setName(name);
                                    // The same host call the stop button uses. A null result saves
                                    // the track without positions. Both the trek and its single
                                    // track take the typed name.
                                    trackPositions = drawingListener.disableDrawGetPositions();
                                    if (trackPositions != null) {
                                        drawnTrack.setPositions(trackPositions);
                                    }
                                    ArrayList tracks = new ArrayList<>();
                                    tracks.add(drawnTrack);
                                    drawnTrek.setTracks(tracks);
                                    // The host receives the full trek first. The local entry built
                                    // next reads drawnTrek's id after this call returns.
                                    drawingListener.onDrawingTrekAdd(drawnTrek);
                                    // LOCAL MEMORY UPDATE
                                    TrekImpl newTrekItem = new TrekImpl();
                                    newTrekItem.setName(name);
                                    newTrekItem.setDesc(desc);
                                    newTrekItem.setId(drawnTrek.getId());
                                    TrackImpl newTrackItem = new TrackImpl();
                                    newTrackItem.setName(name);
                                    newTrackItem.setId(drawnTrack.getId());
                                    tracks = new ArrayList<>();
                                    tracks.add(drawnTrack);
                                    newTrekItem.setTracks(tracks);
                                    treks.put(newTrekItem.getName(), newTrekItem);
                                    // put on list and sort
                                    trekNames.add(name);
                                    Collections.sort(trekNames, Collator.getInstance());
                                    int newPosition = trekNames.indexOf(name);
                                    selectTrek(newPosition, name);
                                    newTrekButton.setText(getString(StringRes.newTrekLabel).trim());
                                    // Leaves save mode in the field and in BaseApplication. The
                                    // draw, clear and stop buttons stay disabled until New Trek is
                                    // pressed again.
                                    saveTrek = false;
                                    ((BaseApplication) getActivity().getApplicationContext()).saveTrek = false;
                                    if (drawStartButton != null) {
                                        drawStartButton.setEnabled(false);
                                        drawStartButton.setText(StringRes.startDrawLabel);
                                        drawStartButton.setTextColor(Color.WHITE);
                                    }
                                    clearButton.setEnabled(false);
                                    stopDrawButton.setEnabled(false);
                                    startDraw = false;
                                }
                            });
                    alertDialog.setNegativeButton(StringRes.cancelButtonLabel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancel leaves save mode and disables the drawing buttons
                                    // without reading or clearing the drawn positions.
                                    newTrekButton.setText(getString(StringRes.newTrekLabel).trim());
                                    saveTrek = false;
                                    ((BaseApplication) getActivity().getApplicationContext()).saveTrek = false;
                                    if (drawStartButton != null) drawStartButton.setEnabled(false);
                                    clearButton.setEnabled(false);
                                    stopDrawButton.setEnabled(false);
                                    dialog.cancel();
                                }
                            });
                    // Custom dialog title: centred white text on dark grey, with 10 px padding.
                    // setTextSize(20) uses sp units.
                    TextView textView = new TextView(context);
                    textView.setText(StringRes.newTrekTitle);
                    textView.setBackgroundColor(Color.rgb(50, 50, 50));
                    textView.setTypeface(null, Typeface.NORMAL);
                    textView.setTextColor(Color.WHITE);
                    textView.setPadding(10, 10, 10, 10);
                    // center the title
                    textView.setGravity(Gravity.CENTER);

                    // custom font size
                    textView.setTextSize(20);
                    alertDialog.setCustomTitle(textView);
                    alertDialog.show();

                    // Runs right after show(), so the panel is hidden whichever button is chosen
                    // later. getView() returns the same root once onCreateView has returned.
                    RelativeLayout trekPanel = getView().findViewById(IdRes.trekPanelId);
                    if (trekPanel != null) {
                        trekPanel.setVisibility(View.GONE);
                    }
                }

            }
        });

        // Does nothing when there are no treks. It reuses a TrekDeleteDialog already registered
        // under the tag "trekDeleteList", and sets this fragment as the owner before showing it.
        deleteTrekButton= root.findViewById(IdRes.deleteTrekButtonId);
        deleteTrekButton.setEnabled(true);

        deleteTrekButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (trekNames.size() == 0) return;
                TrekDeleteDialog dialog = (TrekDeleteDialog)
                        getParentFragmentManager().findFragmentByTag("trekDeleteList");
                if (dialog == null) {
                    dialog = new TrekDeleteDialog();
                }
                dialog.setOwner(self);
                dialog.show(getParentFragmentManager(), "trekDeleteList");

            }
        });
        // draw line
        drawStartButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // set to enabled by new trek save
                if (!startDraw) {
                    if (!isAdded()) return;
                    startDraw = true;
                    // The host clears any previous line and arms drawing. paused is cleared, and
                    // startDraw is mirrored so a rebuilt view shows the Stop label.
                    drawingListener.clearDrawingAndArm();
                    paused = false;
                    ((BaseApplication) getActivity().getApplicationContext()).startDraw = startDraw;
                    dialog.refreshView();
                }

            }
        });

        // The label reflects startDraw as read from BaseApplication when the view is created.
        if (startDraw == true) {
            if (drawStartButton != null) {
                drawStartButton.setText(StringRes.stopDrawLabel);
                drawStartButton.setTextColor(Color.RED);
            }
        } else {
            if (drawStartButton != null) {
                drawStartButton.setText(StringRes.startDrawLabel);
                drawStartButton.setTextColor(Color.WHITE);
            }
        }


        // Clears only the host's drawing. startDraw, saveTrek and the trek list are left
        // unchanged.
        clearButton = root.findViewById(IdRes.clearButtonId);
        clearButton.setEnabled(true);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // clear the display
                drawingListener.clearDrawing();

            }
        });

        stopDrawButton = root.findViewById(IdRes.stopDrawButtonId);
        stopDrawButton.setEnabled(true);

        // Acts only while drawing. The list returned by disableDrawGetPositions is discarded here,
        // so stopping does not save anything.
        stopDrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startDraw) {
                    if (drawStartButton != null) {
                        drawStartButton.setText(StringRes.startDrawLabel);
                        drawStartButton.setTextColor(Color.WHITE);
                    }
                    drawingListener.disableDrawGetPositions();
                    startDraw = false; // force off regardless
                    ((BaseApplication) getActivity().getApplicationContext()).startDraw = startDraw;
                }
             }
        });

        trekSpinner = root.findViewById(IdRes.locationSpinnerId);

        descriptionView = root.findViewById(IdRes.descriptionViewId);

        // this is the button that starts trail following
        mainButton = root.findViewById(IdRes.actionButtonId);
        // Always reads back positions and turns drawing off first, even when it then returns
        // early. A null list ends the click there. An empty list also starts nothing, but drawing
        // has already been stopped.
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPositions = drawingListener.disableDrawGetPositions();
                startDraw = false;
                ((BaseApplication) getActivity().getApplicationContext()).startDraw = startDraw;
                if (trackPositions == null) return; // nothing drawn yet

                // this should prepare summary containers if necessary but not force a reset
                NavigationState.prepareTrek();
                if (trackPositions != null && trackPositions.size() > 0) {
                    drawState.active = false;
                    drawState.paused = true;
                    // startTrek returns a string resource id, which setText(int) resolves into the
                    // new label. The state is marked inactive and paused before the call.
                    int label = drawState.startTrek(true, trackPositions);
                    mainButton.setText(label);
                    NavigationState.finishTrek(); // set new ones
                    if (dialog != null) dialog.refreshView();
                }
            }
        });
        // Pauses and deactivates navigation and clears the local selection flags. It stops and
        // saves any recording before prepareTrek resets the trek data. The label is reset only
        // when its text differs from "Trek".
        resetButton = root.findViewById(IdRes.resetButtonId);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawState.paused = true;
                drawState.active = false;
                ignoreFlag = false;
                pendingFlag = false;
                selectionIndex = 0;
                // save final data
                if (NavigationState.isRecording()) NavigationState.stopAndSave();
                // clear position vectors, reset proportions
                NavigationState.prepareTrek();
                if (!mainButton.getText().equals("Trek")) {
                    setButtonText("Trek");
                    dialog.refreshView();
                }
            }
        });
        // Swaps the panel's visibility and the button's label together. isShown also requires
        // every ancestor to be visible, so a panel inside a hidden parent counts as hidden and is
        // set VISIBLE.
        toggleListButton = root.findViewById(IdRes.panelToggleId);
        toggleListButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // toggle the panel
                RelativeLayout togglePanel = getView().findViewById(IdRes.toggleListPanelId);
                if (togglePanel != null) {
                    if (togglePanel.isShown()) {
                        togglePanel.setVisibility(View.GONE);
                        toggleListButton.setText(getString(StringRes.showPanelLabel));
                    } else {
                        togglePanel.setVisibility((View.VISIBLE));
                        toggleListButton.setText(getString(StringRes.hidePanelLabel));
                    }
                }
            }
        });
        // The label starts as Resume when navigation is paused or active, and as Start otherwise.
        // mainButton's click handler and messageHandler change it later.
        if (drawState.paused || drawState.active)
            mainButton.setText(StringRes.resumeLabel);
        else mainButton.setText(StringRes.startLabel);
        mainButton.setTextColor(Color.WHITE);

        // set initial directional text displays
        headingEdit = root.findViewById(IdRes.headingEditId);
        headingEdit.setText(getResources().getString(StringRes.headingHint));
        tiltEdit = root.findViewById(IdRes.tiltEditId);
        tiltEdit.setText(getResources().getString(StringRes.tiltHint));
        forwardEdit = root.findViewById(IdRes.forwardEditId);
        forwardEdit.setText(getResources().getString(StringRes.forwardHint));
        hdgRateEdit = root.findViewById(IdRes.hdgRateEditId);
        hdgRateEdit.setText(getResources().getString(StringRes.hdgRateHint));
        tiltRateEdit = root.findViewById(IdRes.tiltRateEditId);
        tiltRateEdit.setText(getResources().getString(StringRes.tiltRateHint));
        speedEdit = root.findViewById(IdRes.speedEditId);
        speedEdit.setText(getResources().getString(StringRes.speedHint));

        // Starts checked each time the view is built, whatever it showed before, so checkedFlag is
        // reset to true as well.
        followBox = root.findViewById(IdRes.followBoxId);
        followBox.setChecked(true);
        checkedFlag = true;
        followBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedFlag = followBox.isChecked();
            }
        });
        forwardHeadingBox = root.findViewById(IdRes.forwardHeadingBoxId);
        forwardHeadingBox.setChecked(forwardHeading);

        // Checking this box unchecks headingBox and clears fileHeading, so the two heading sources
        // stay exclusive. Unchecking it leaves headingBox alone. headingBox is assigned further
        // down, before any click can arrive.
        forwardHeadingBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardHeading = forwardHeadingBox.isChecked();
                if (forwardHeading) {
                    headingBox.setChecked(false);
                    fileHeading = false;
                }
            }
        });

        // The list is filled before the selection listener is attached just below.
        refreshTrekList();

        trekSpinner.setOnItemSelectedListener(new TrekSelectedListener());

        // Writes a static field shared beyond this fragment. The box is then set from that static,
        // so it reflects the value from any earlier view.
        animationElevationsBox = root.findViewById(IdRes.animationElevationsBoxId);
        animationElevationsBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplicationData.animationUseElevations = animationElevationsBox.isChecked();
            }
        });
        animationElevationsBox.setChecked(MyApplicationData.animationUseElevations);

        // These listeners fire on click, not on check change. The setChecked calls that follow
        // each one therefore restore the box without writing the flag again.
        tiltBox = root.findViewById(IdRes.tiltBoxId);
        tiltBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileTilt = tiltBox.isChecked();
            }
        });
        tiltBox.setChecked(fileTilt);

        forwardRateBox = root.findViewById(IdRes.forwardRateBoxId);
        forwardRateBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileForwardRate = forwardRateBox.isChecked();
            }
        });
        forwardRateBox.setChecked(fileForwardRate);

        headingBox = root.findViewById(IdRes.headingBoxId);
        headingBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileHeading = headingBox.isChecked();
            }
        });
        headingBox.setChecked(fileHeading);

        hdgRateBox = root.findViewById(IdRes.hdgRateBoxId);
        hdgRateBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileHdgRate = hdgRateBox.isChecked();
            }
        });
        hdgRateBox.setChecked(fileHdgRate);

        tiltRateBox = root.findViewById(IdRes.tiltRateBoxId);
        tiltRateBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileTiltRate = tiltRateBox.isChecked();
            }
        });
        tiltRateBox.setChecked(fileTiltRate);

        // A click mirrors the value to BaseApplication and tells the host to show or hide the
        // crosshair. showLineBox below does the same for the line.
        crosshairsBox = root.findViewById(IdRes.crosshairsBoxId);
        crosshairsBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCrosshairs = crosshairsBox.isChecked();
                // control display
                ((BaseApplication) getActivity().getApplicationContext()).showCrosshairs = showCrosshairs;
                drawingListener.showDrawingCrosshair(showCrosshairs);
            }
        });
        crosshairsBox.setChecked(showCrosshairs);

        showLineBox = root.findViewById(IdRes.showLineBoxId);
        showLineBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLine = showLineBox.isChecked();
                // control display
                ((BaseApplication) getActivity().getApplicationContext()).showLine = showLine;
                drawingListener.showDrawingLine(showLine);
            }
        });
        showLineBox.setChecked(showLine);

        // when not drawing and no treks exist, prompt the user to draw one
        if (!startDraw) {
            // trekNames is filled by refreshTrekList above, so an empty list means the host and
            // the local map hold no treks.
            if (trekNames == null || trekNames.size() == 0) {
                Toast.makeText(context, StringRes.noTrekMessage, Toast.LENGTH_LONG).show();
            }
        }

        return root;
    }

    /**
     * A user selection while not drawing draws that trek's first track. The selection made by
     * selectTrek itself is skipped once through suppressSelect. While drawing, a selection updates
     * only the description, leaving the line being drawn in place.
     */
    public class TrekSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {
            if (!suppressSelect && !startDraw) {
                selectTrek(pos, (String)parent.getItemAtPosition(pos));
            }
            suppressSelect = false;
            // An empty or missing selection blanks the description. So does a trek with no
            // description, or a name that is not in treks.
            if (trekSpinner.getSelectedItem() == null || trekSpinner.getSelectedItem().equals("")) {
                descriptionView.setText("");
                return;
            }
            TrekImpl selectedTrek = (TrekImpl)treks.get(trekSpinner.getSelectedItem());
            if (selectedTrek != null && selectedTrek.getDesc() != null) {
                descriptionView.setText(selectedTrek.getDesc());
            } else {
                descriptionView.setText("");
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    /**
     * Bound to the main looper, so runOnUiThread runs its block straight away. Any message pauses
     * and deactivates navigation, clears the local selection flags and sets the main button to
     * Resume in white. The context must be the host Activity.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            msg.getData().getString("message");
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    drawState.paused = true;
                    drawState.active = false;
                    ignoreFlag = false;
                    pendingFlag = false;
                    selectionIndex = 0;
                    mainButton.setText(StringRes.resumeLabel);
                    mainButton.setTextColor(Color.WHITE);
                }
            });
        }
    };

}
