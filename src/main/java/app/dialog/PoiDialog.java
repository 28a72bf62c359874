/*
 * Presents a full-screen form and a checkable list for adding, editing and deleting points of
 * interest (POIs) held by the host activity. onAttach takes the host as the Listener. onCreateView
 * reads the host's POI map into poiItems for the list rows, and through populateNames into the
 * sorted poiNames, then wires the buttons. Each add, update or delete is passed to the listener,
 * mirrored in poiMap, poiNames and poiItems, and reflected as a Waypoint in the shared
 * MyApplicationEarth.poiList, which WorldWindowFragment.showPoiList redraws. The savePending and
 * editing flags decide what the save button does. savePending is also kept in the application
 * object, and onCreateView reads it back from there.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixmetra.data.Settings;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import earth.view.WorldWindowFragment;
import app.gpx.Waypoint;
import app.base.BaseApplication;
import appres.IdRes;
import appres.LayoutRes;
import appres.StringRes;
import geom.Position;
import model.Place;
import ixmetra.MainActivityEarth;
import ixmetra.MyApplicationEarth;

public class PoiDialog extends DialogFragment {

    protected WorldWindowGLSurfaceView worldView;

    static PoiDialog instance;

    /**
     * The Settings goes into a static field shared by every PoiDialog, not into the arguments
     * bundle, which stays empty. A null value is only logged and is still stored, and
     * fillLocationFields later reads it.
     */
    public static PoiDialog newInstance(Settings var){

        instance = new PoiDialog();
        Bundle args = new Bundle();
        instance.setArguments(args);
        if(var == null){
            System.out.println("PoiDialog.newInstance var is null");
        }
        settings = var;
        return instance;
    }

    /**
     * Form fields. latitudeField and longitudeField are looked up near the end of onCreateView,
     * after the save, edit and delete handlers are wired, so those handlers only run once all four
     * are set.
     */
    EditText nameField;
    EditText locationField;
    EditText latitudeField;
    EditText longitudeField;


    ListView poiListView;
    ArrayAdapter nameAdapter;

    static Settings settings;

    /**
     * POI store taken from the listener, keyed by POI name, with Place values, as the casts and
     * puts below show.
     */
    public Hashtable poiMap;

    /**
     * The Place objects behind the list rows, through poiAdapter. Changes only show after
     * notifyDataSetChanged.
     */
    ArrayList poiItems;

    Button saveButton;
    Button clearButton;
    Button editButton;
    Button infoButton;
    Button closeButton;
    Button deleteButton;
    Button refreshButton;



    /**
     * True while the form holds a new POI that has not been saved. The save, cancel and new-entry
     * paths copy it to BaseApplication.savePoi, and onCreateView restores it from there.
     */
    boolean savePending = false;
    /**
     * Set only by Edit, after editedPlace is assigned, so editedPlace is non-null whenever this is
     * true. Clear, Refresh and deleting the POI shown in the form reset it.
     */
    boolean editing = false;
    // The POI loaded by Edit; the update renames and moves it.
    Place editedPlace;
    private ArrayAdapter poiAdapter;

    /**
     * Sorted with the default-locale Collator rather than String order. For example, "apple" sorts
     * before "Banana", although plain char-code order would put "Banana" first.
     */
    public ArrayList poiNames = new ArrayList<>();

    @Override
    public void onStart(){

        super.onStart();

        Window window = getDialog().getWindow();

        // Set the width and height
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Set the gravity
        window.setGravity(Gravity.CENTER);

    }

    @Override
    public void onSaveInstanceState(Bundle state){

        super.onSaveInstanceState(state);

        // Stored under "savePoi", the key that restoreState reads.
        state.putBoolean("savePoi", savePending );

    }

    @Override
    public void onResume() {

        super.onResume();

        Window window = getDialog().getWindow();

        // Hide both the navigation bar and the status bar.
        View decorView = window.getDecorView();

        // The same immersive flags as in onStart's window, reapplied whenever the dialog returns
        // to the front.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        );

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title is removed at creation, before any content is set, because window features
        // can't be requested later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Rebuilds poiNames from the listener's map keys, sorts them, and wraps them in nameAdapter.
     * If the listener returns null, the poiMap loaded earlier is kept.
     */
    void populateNames(){

        poiNames.clear();

        if( listener.getPoiList() != null ){

            poiMap =  listener.getPoiList();
        }

        Set<String> keys =  poiMap.keySet();
        for (String key: keys) {

                poiNames.add(key);

        }

        Collections.sort(poiNames, Collator.getInstance());

        nameAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, poiNames);

        nameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    }

    /**
     * Bundle.getBoolean gives false when the key is absent.
     */
    public void restoreState( Bundle savedInstanceState ){

        savePending = savedInstanceState.getBoolean(  "savePoi" );

    }

    public void setWorldView( WorldWindowGLSurfaceView wv) {

        worldView = wv;
    }

    /**
     * Copies the stored settings' location name and reference position into the form, formatting
     * the degrees with String.valueOf, so 45.5 shows as "45.5". It needs non-null settings from
     * newInstance and fields created by onCreateView.
     */
    public void fillLocationFields(){

        locationField.setText(settings.getLocationName(), TextView.BufferType.EDITABLE );
        Position rl = settings.getReferencePosition();
        latitudeField.setText( String.valueOf(rl.latitude.degrees) );
        longitudeField.setText( String.valueOf(rl.longitude.degrees) );

    }

    /**
     * Callbacks the host activity implements. getPoiList supplies the name-keyed map that the
     * dialog reads and adds entries to.
     */
    public interface Listener {

        void  onDrawingPoiAdd(Place poi);

        void  onDrawingPoiDelete(Place poi);

        void  onDrawingPoiUpdate(Place poi);

        Hashtable getPoiList();

    }

    Listener listener;

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host that doesn't implement Listener fails here, and the ClassCastException is
            // rethrown with the host's toString in its message.
            listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set full screen dialog options
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View view = inflater.inflate( LayoutRes.dialog_poi, null);

        nameField = view.findViewById( IdRes.poi_name );

        nameField.addTextChangedListener( new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Typing a name switches the form to new-entry mode, except in edit mode, where it is
            // the edited POI's new name. setText calls elsewhere also fire this watcher, so
            // callers set their own flags after changing the text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                  if( editing ) return;

                  savePending = true;
                  editing = false;
                  saveButton.setText( getString( StringRes.save_poi ) );

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        } );

        nameField.setOnFocusChangeListener( new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Runs when the name field loses focus. An empty name only shows a warning. A name
                // already in poiNames is cleared, unless it is the unchanged name of the POI being
                // edited: editing "Home" and leaving "Home" passes, but typing "Work" when "Work"
                // exists clears the field. Clearing fires the text watcher, which outside edit
                // mode switches the form to new-entry mode.
                if( !hasFocus ){

                    String poiName = nameField.getText().toString().trim();

                    if( poiName == null || poiName.equals(""))
                    {
                        Toast.makeText(getActivity(), StringRes.poi_name_missing, Toast.LENGTH_LONG).show();
                        return;
                    }

                    for( int k = 0; k < poiNames.size(); k++) {

                        if (poiName.equals(poiNames.get(k)) && !(editing && poiName.equals(editedPlace.getName()))) {

                            Toast.makeText(getActivity(), StringRes.poi_name_taken, Toast.LENGTH_LONG).show();
                            nameField.setText("");
                            return;

                        }
                    }

                }

            }
        });

        locationField = view.findViewById(IdRes.poi_location);

        closeButton = view.findViewById( IdRes.close_button );

        closeButton.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                        , WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // Closing also clears the three layers held statically by MyApplicationEarth
                // before dismissing.
                MyApplicationEarth.fireCloudInterface.clearLayer();
                MyApplicationEarth.earthquakeCloudInterface.clearLayer();
                MyApplicationEarth.aqiUSAPM25CloudInterface.clearLayer();

                PoiDialog.this.dismiss();

            }
        });

        infoButton = view.findViewById( IdRes.info_button );

        // The host must be a MainActivityEarth for this cast to succeed.
        infoButton.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                ((MainActivityEarth)getActivity()).ft1.showInfo( StringRes.poi_help );

            }
        });

        poiListView = view.findViewById(IdRes.poi_list);

        // Toggles the model first and then copies it to the row's box, so the Place's checked
        // flag, which Edit and Delete read, stays the source of truth.
        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long rowid) {

                Place place = (Place) poiAdapter.getItem( position );

                place.toggleChecked();

                RowHolder holder = (RowHolder) view.getTag();

                // checkBox state determined by model

                holder.getCheckBox().setChecked( place.isChecked() );

            }
        });

        // poiItems holds the map's Place values in keySet order, which is unspecified, while
        // poiNames is sorted separately.
        poiMap =  listener.getPoiList();

        poiItems = new ArrayList();

        Set<String> keys =  poiMap.keySet();

        for (String key: keys) {

            Place place = (Place) poiMap.get( key );
            poiItems.add( (Place) poiMap.get( key ) );

        }

        poiAdapter = new PoiListAdapter( getActivity(), poiItems);

        poiListView.setAdapter(poiAdapter);

        // restoreState runs before the application's savePoi is read on the next line, so the
        // application value decides savePending.
        if( savedInstanceState != null ) {

            restoreState( savedInstanceState ) ;

        }

        savePending = ((BaseApplication) getActivity().getApplicationContext()).savePoi;

        saveButton = view.findViewById( IdRes.save_button );

        // The label shows the mode: Save while a new entry is pending, otherwise New.
        saveButton.setText( getString( savePending ? StringRes.save_poi : StringRes.new_poi ) );

        saveButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With a pending new entry or an edit, one of the paths below runs. Otherwise the
                // click only clears the form and starts a new entry.
                if( savePending || editing ) {

                    // This prompt is built on every such click but shown only from the check
                    // below.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext()) ;

// Create an EditText and set it to the AlertDialog
                    LinearLayout layout = new LinearLayout(getContext()) ;

                    layout.setOrientation(LinearLayout.VERTICAL) ;

                    final EditText nameInput = new EditText(getContext()) ;

                    nameInput.setHint( StringRes.hint_name );

                    layout.addView(nameInput) ;

                    EditText locationInput  = new EditText(getContext()) ;

                    locationInput.setHint( StringRes.hint_location );

                    layout.addView( locationInput ) ;

                    builder.setView(layout) ;

// Set up the buttons
                    builder.setPositiveButton( StringRes.dialog_save , new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, int which) {

                            String name = nameInput.getText().toString();

                            String location = locationInput.getText().toString();

                            // indexOf uses equals, so the match is exact and case-sensitive:
                            // "Park" and "park" count as different names. The prompt is only shown
                            // outside edit mode, so the !editing part holds whenever it runs.
                            if( name != null && poiNames != null && poiNames.indexOf( name ) >= 0 && !editing )
                            {
                                Toast.makeText( getActivity() , StringRes.poi_name_duplicate , Toast.LENGTH_LONG ).show();
                                return;
                            }

                            if( name == null || name.equals("")) {

                                Toast.makeText(getActivity(), StringRes.poi_name_empty, Toast.LENGTH_LONG).show();
                                return;

                            }

                            Place place = new Place();

                            place.setName( name );

                            // A coordinate that doesn't parse is dropped by the empty catch. If
                            // latitude fails, longitude is not set either.
                            if( locationField.getText() != null && latitudeField.getText().toString().trim() != null
                                    && longitudeField.getText().toString().trim() != null ){

                                place.setLocation( location );

                                try {

                                    place.setLatitude( Float.valueOf(latitudeField.getText().toString().trim() ));

                                    place.setLongitude( Float.valueOf(longitudeField.getText().toString().trim() ));

                                }
                                catch( Exception e ){

                                }

                            }

                            listener.onDrawingPoiAdd( place );

                            // The local map and list receive a second Place with only name, location
                            // and key, not the Place passed to the listener. The POI layer gets a waypoint.
                            Place item = new Place();
                            item.setName( name );
                            item.setLocation( location );
                            // The copy takes the id of the Place passed to the listener.
                            item.setId( place.getId() );

                            poiMap.put( item.getName(), item );
                            poiNames.add( name );
                            Collections.sort( poiNames, Collator.getInstance() );

                            poiItems.add( item );

                            // Delete and update later find this waypoint by comparing its
                            // getCreator() with the POI name.
                            Waypoint waypoint = new Waypoint(String.valueOf(0), name.trim(), place.getLocation(),
                                    place.getLatitude(), place.getLongitude(), null, null, 0.0, "Unknown");
                            waypoint.setName(name.trim());
                            MyApplicationEarth.poiList.add(waypoint);
                            WorldWindowFragment.showPoiList(MyApplicationEarth.poiList);

                            poiAdapter.notifyDataSetChanged();

                            // The prompt path resets the mode but leaves the form fields filled.
                            saveButton.setText( getString( StringRes.new_poi).trim() );

                            savePending = false;

                            ((BaseApplication) getActivity().getApplicationContext()).savePoi = false;

                        }

                    } );

                    builder.setNegativeButton( StringRes.dialog_cancel , new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // Cancelling also ends new-entry mode. With both flags false, the next
                            // click on the button clears the form and starts over.
                            saveButton.setText( getString( StringRes.new_poi ).trim() );
                            savePending = false;
                            ((BaseApplication) getActivity().getApplicationContext()).savePoi = false;

                            dialog.cancel();
                        }
                    });

                    // With no name in the form, the prompt above asks for one and checks it instead.
                    if( savePending && !editing && nameField.getText().toString().trim().isEmpty() ) { builder.show(); return; }

                    // Direct save from the form fields. The listener is called first, then the
                    // map, names and list, then the shared waypoint list and layers. An exception
                    // at any step skips the remaining steps. The mode is still reset below.
                    // Coordinates that don't parse are refused first, and the form stays as it is.
                    if( savePending && !editing ){

                        // Parsed here only as a check, and again below. An empty field throws
                        // NumberFormatException too, so it is refused. The range is enforced only
                        // by the focus listeners (±90 and ±180).
                        try { Float.valueOf(latitudeField.getText().toString().trim()); }
                        catch( NumberFormatException e ){ Toast.makeText(getActivity(), StringRes.invalid_latitude, Toast.LENGTH_SHORT).show(); return; }
                        try { Float.valueOf(longitudeField.getText().toString().trim()); }
                        catch( NumberFormatException e ){ Toast.makeText(getActivity(), StringRes.invalid_longitude, Toast.LENGTH_SHORT).show(); return; }

                        try {


                            // Unlike the prompt path, the same Place goes to the listener and into
                            // poiMap and poiItems.
                            Place place = new Place();

                            place.setName( nameField.getText().toString() );

                            place.setLocation( locationField.getText().toString() );

                            place.setLatitude( Float.valueOf(latitudeField.getText().toString().trim() ));

                            place.setLongitude( Float.valueOf(longitudeField.getText().toString().trim() ));

                            listener.onDrawingPoiAdd( place );

                            poiMap.put( place.getName(), place );
                            poiNames.add( place.getName() );

                            Collections.sort( poiNames, Collator.getInstance() );

                            poiItems.add( place );

                            poiAdapter.notifyDataSetChanged();

                            Waypoint waypoint = new Waypoint(String.valueOf(0),
                                    place.getName().trim(), place.getLocation(), place.getLatitude(), place.getLongitude(),
                                    null, null, 0.0, "Unknown");

                            waypoint.setName(place.getName().trim());
                            // Only this path copies the location into the waypoint's description.
                            waypoint.description = place.getLocation();

                            MyApplicationEarth.poiList.add(waypoint);

                            WorldWindowFragment.showPoiList(MyApplicationEarth.poiList);

                        }
                        catch( Exception e ){


                        }

                        // The form keeps its text. Because both flags are now false, the next
                        // click clears it for a new entry.
                        saveButton.setText( getString( StringRes.new_poi).trim() );

                        savePending = false;

                        ((BaseApplication) getActivity().getApplicationContext()).savePoi = false;

                    }



                    // The POI loaded by Edit takes the form's name, location and coordinates, in the
                    // list, the store (by its key) and its waypoint on the POI layer.
                    if( editing && !savePending ){

                        // The same parse checks as for a new entry, so a bad coordinate leaves the
                        // edited POI untouched.
                        try { Float.valueOf(latitudeField.getText().toString().trim()); }
                        catch( NumberFormatException e ){ Toast.makeText(getActivity(), StringRes.invalid_latitude, Toast.LENGTH_SHORT).show(); return; }
                        try { Float.valueOf(longitudeField.getText().toString().trim()); }
                        catch( NumberFormatException e ){ Toast.makeText(getActivity(), StringRes.invalid_longitude, Toast.LENGTH_SHORT).show(); return; }

                        // place collects the new values and editedPlace's id, and it is what the
                        // listener receives. If editedPlace is no longer in poiItems, for example
                        // after a delete, the listener gets a Place with none of these set.
                        Place place = new Place();

                        for (int k = 0; k < poiItems.size(); k++) {

                            // Compared by reference rather than by name, because the name is about
                            // to change.
                            if( poiItems.get(k) == editedPlace ){

                                String oldName = editedPlace.getName();
                                editedPlace.setName( nameField.getText().toString().trim() );
                                // The new name takes the old name's slot without a re-sort.
                                // Renaming "Alpha" to "Zed" leaves it first in poiNames until the
                                // next add or delete sorts the list.
                                poiNames.set( poiNames.indexOf( oldName ), editedPlace.getName() );

                                ((Place)poiItems.get(k)).setLocation( locationField.getText().toString() );

                                ((Place)poiItems.get(k)).setLatitude( Float.valueOf(latitudeField.getText().toString().trim() ));

                                ((Place)poiItems.get(k)).setLongitude( Float.valueOf(longitudeField.getText().toString().trim() ));

                                place.setId( editedPlace.getId() );
                                place.setName(  ((Place)poiItems.get(k)).getName() );
                                place.setLocation( locationField.getText().toString() );
                                place.setLatitude( Float.valueOf(latitudeField.getText().toString().trim() ));
                                place.setLongitude( Float.valueOf(longitudeField.getText().toString().trim() ));

                                // Waypoints are matched by the old name, and every match is
                                // renamed and moved. Their description is left as it was.
                                for (Waypoint w : MyApplicationEarth.poiList) {
                                    if (oldName.equals(w.getCreator())) {
                                        w.setCreator(place.getName());
                                        w.setName(place.getName());
                                        w.latitude = place.getLatitude();
                                        w.longitude = place.getLongitude();
                                    }
                                }
                            }
                        }

                        listener.onDrawingPoiUpdate( place );
                        WorldWindowFragment.showPoiList(MyApplicationEarth.poiList);

                        poiAdapter.notifyDataSetChanged();
                    }

                } else {

                    // nameField.setText fires the watcher. savePending is set true here either way
                    // and copied to the application, so a recreated dialog shows the Save label.
                    locationField.setText("");
                    latitudeField.setText("");
                    latitudeField.setText("");
                    nameField.setText("");
                    latitudeField.setText("");
                    longitudeField.setText("");

                    saveButton.setText( getString( StringRes.save_poi ) );

                    savePending = true;

                    ((BaseApplication) getActivity().getApplicationContext()).savePoi = true;

                }

            }
        }) ;

        clearButton = view.findViewById( IdRes.clear_button );

        clearButton.setEnabled( true );

        clearButton.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // The flags are set after the texts because clearing nameField outside edit mode
                // makes the watcher set savePending and the Save label, which the next lines undo.
                // The application's savePoi is not changed here.
                nameField.setText("");
                locationField.setText("");
                latitudeField.setText("");
                longitudeField.setText("");

                saveButton.setText( getString( StringRes.new_poi) .trim() );

                savePending = false;

                editing = false;

            }
        });

        editButton = view.findViewById( IdRes.edit_button );

        // Each checked row is loaded in turn, so with several checked, the last one in poiItems
        // order ends up in the form. On the first load the watcher fires before editing is set and
        // briefly sets savePending, which the flags below reset.
        editButton.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                        , WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // Find checked item and populate the edit fields with it

                if( poiItems != null ){

                    for (int k = 0; k < poiItems.size(); k++) {

                        if( ((Place)poiItems.get(k)).isChecked() ){

                            Place place = (Place)poiItems.get(k);

                            if( place != null ){

                                editedPlace = place;
                                nameField.setText(place.getName());
                                locationField.setText(place.getLocation());
                                latitudeField.setText( String.valueOf( place.getLatitude() ));
                                longitudeField.setText(  String.valueOf(place.getLongitude()));

                                saveButton.setText( getString( StringRes.update_poi) );
                                editing = true;
                                savePending = false;

                            }

                        }
                    }

                }

            }
        });

        deleteButton = view.findViewById( IdRes.delete_button );

        // Deletes every checked POI in three passes. The first notifies the listener and collects
        // the Places. The second removes a matching waypoint and name for each. The third removes
        // its row from poiItems by name.
        deleteButton.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                        , WindowManager.LayoutParams.FLAG_FULLSCREEN);

                if( poiItems != null ){

                    ArrayList poiMapKeys = new ArrayList();

                    for (int k = 0; k < poiItems.size(); k++) {

                        if( ((Place)poiItems.get(k)).isChecked() ){

                            Place place = (Place)poiItems.get(k);

                            poiMapKeys.add( place );

                            listener.onDrawingPoiDelete( place );

                        }
                    }

                    // remove the waypoints and names of the checked POIs

                    for( int k = 0; k < poiMapKeys.size(); k++ ){

                        Place point = ((Place)poiMapKeys.get( k ));

                        // Only the first waypoint whose creator equals the POI's name is removed.
                        // The name leaves poiNames only when such a waypoint exists.
                        for( int n = 0; n < MyApplicationEarth.poiList.size(); n++ ){

                            Waypoint pev = MyApplicationEarth.poiList.get( n );

                            if(pev.getCreator().equals( point.getName() )){

                                double ld = pev.getLatitude();
                                double lg = pev.getLongitude();

                                MyApplicationEarth.poiList.remove( n );

                                // With a String argument this is remove(Object), which drops the
                                // first equal entry rather than an index.
                                poiNames.remove( point.getName() );

                                // If the deleted POI is the one shown in the form, the form is
                                // cleared and both flags reset. The watcher fires on the cleared
                                // name first, and the flags set after it win.
                                if( point.getName().equals( nameField.getText().toString().trim() )){

                                      nameField.setText("");
                                      locationField.setText("");
                                      latitudeField.setText("");
                                      longitudeField.setText("");

                                      saveButton.setText( getString( StringRes.new_poi) .trim() );

                                      savePending = false;

                                      editing = false;

                                }

                                break;

                            }

                        }

                    }

                    // next find and remove checked POI objects

                    for( int k = 0; k < poiMapKeys.size(); k++ ){

                        for ( int k1 = 0; k1 < poiItems.size(); k1++ ) {

                            // Matched by name, so when two rows share a name, only the first is
                            // removed for each checked Place.
                            if( ((Place)poiItems.get(k1)).getName()
                                    .equals(  ((Place)poiMapKeys.get(k)).getName() )) {

                                // The break stops after one removal, so the shifted indexes are
                                // never visited in this pass.
                                poiItems.remove( k1 );

                                break;

                            }
                        }

                    }

                    poiAdapter.notifyDataSetChanged();

                    if( poiNames != null && poiNames.size() > 0 ) {

                        Collections.sort( poiNames, Collator.getInstance() );
                    }

                    WorldWindowFragment.showPoiList(MyApplicationEarth.poiList);

                }

            }
        });

        // Builds the name list from the listener's map each time the view is created, before the
        // coordinate fields are looked up.
        populateNames();

        latitudeField =  view.findViewById( IdRes.poi_latitude );

        latitudeField.setOnFocusChangeListener( new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if( !hasFocus ){


                    // Empty or unparsable text, or a value outside -90 to 90, is replaced by
                    // "0.00000" with a warning. "91" is reset, while "-90" is kept.
                    String lval = latitudeField.getText().toString();

                    if( lval == null || lval.equals("") ){

                        Toast.makeText( getActivity(), PoiDialog.this.getString( StringRes.invalid_latitude), Toast.LENGTH_SHORT ).show();
                        latitudeField.setText( "0.00000" );
                        return;
                    }

                    double latitude;
                    try {
                        latitude = new Double( lval );
                    } catch( NumberFormatException e ) {
                        Toast.makeText( getActivity(), PoiDialog.this.getString( StringRes.invalid_latitude), Toast.LENGTH_SHORT ).show();
                        latitudeField.setText( "0.00000" );
                        return;
                    }

                    if( latitude < -90d || latitude > 90d ) {

                        latitudeField.setText( "0.00000" );
                        Toast.makeText( getActivity(), PoiDialog.this.getString( StringRes.invalid_latitude), Toast.LENGTH_SHORT ).show();

                    }

                }

            }
        });

        longitudeField =  view.findViewById( IdRes.poi_longitude );

        longitudeField.setOnFocusChangeListener( new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if( !hasFocus ){

                    String lval = longitudeField.getText().toString();

                    // Empty text leaves 0 and passes, so the field stays empty, and the save's
                    // parse check then refuses it. Unparsable text becomes NaN, which fails both
                    // comparisons and is reset like an out-of-range value: "abc" and "180.5"
                    // become "0.00000", while "180" is kept.
                    double longitude = 0d;

                    if( lval != null && !lval.equals("") ){

                        try { longitude = new Double( lval ); } catch( NumberFormatException e ) { longitude = Double.NaN; }

                    }

                    if( !(longitude <= 180.0d) || !(longitude >= -180.0d) ) {

                        longitudeField.setText( "0.00000" );
                        Toast.makeText( getActivity(), PoiDialog.this.getString( StringRes.invalid_longitude), Toast.LENGTH_SHORT ).show();

                    }

                }

            }
        });


        refreshButton = view.findViewById( IdRes.refresh_button );

        refreshButton.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Resets the form and flags as Clear does, then calls showFindLocationDialog(2) on
                // the host's ft1.
                nameField.setText("");
                locationField.setText("");
                latitudeField.setText("");
                longitudeField.setText("");

                saveButton.setText( getString( StringRes.new_poi).trim() );

                savePending = false;

                editing = false;

                ((MainActivityEarth) PoiDialog.this.getActivity()).ft1
                        .showFindLocationDialog(2);

            }
        });


        return view;
    }


    /**
     * Caches a row's views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class RowHolder {

        private CheckBox checkBox;
        private TextView textView;

        public RowHolder( TextView textView,CheckBox checkBox ) {
            this.checkBox = checkBox;
            this.textView = textView;
        }
        public CheckBox getCheckBox() {
            return checkBox;
        }
        public TextView getTextView() {
            return textView;
        }

    }

    /**
     * Shows each Place's name and checked state. Checks flow both ways: getView sets the box from
     * the model, and clicking the box writes back to the Place.
     */
    private static class PoiListAdapter extends ArrayAdapter {

        private LayoutInflater inflater;

        public PoiListAdapter(Context context, List poiItems) {

            super(context, LayoutRes.row_poi, IdRes.row_name, poiItems );

            inflater = LayoutInflater.from(context);

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            CheckBox checkBox;

            TextView textView;
            RowHolder rowHolder;

            Place item = (Place) getItem(position);

            if (view == null) {

                view = inflater.inflate( LayoutRes.row_poi, null);

                textView = (TextView) view.findViewById(IdRes.row_name);
                checkBox = (CheckBox) view.findViewById(IdRes.row_check);

                rowHolder = new RowHolder( textView, checkBox );

                view.setTag( rowHolder );

                // The listener is added once per new row and reads its Place from the box's tag.
                // getView updates that tag on every bind, so a recycled row writes to the Place it
                // now shows.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        Place place = (Place) cb.getTag();
                        place.setChecked( cb.isChecked() );
                    }
                });
            }else{

                rowHolder = (RowHolder) view.getTag();
                checkBox = rowHolder.getCheckBox();
                textView = rowHolder.getTextView();
            }

            // setChecked does not trigger the click listener, so binding a row never writes back
            // to the model.
            checkBox.setTag(item);
            checkBox.setChecked( item.isChecked() );
            textView.setText( item.getName() );

            return view;
        }
    }
}
