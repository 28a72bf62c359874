/*
 * Lets the user search for a place by name, runs the lookup on a background thread and lists the
 * places it returns. Tapping a listed name either stores the place as the reference position and
 * closes the dialog (when the dialog opened on tab 2), or may publish the results to the app-wide
 * list and the listener and then points the globe view at the place. The `locations` list is
 * shared by the adapter, setResults and publishLocations, while `searching` and `searchResults`
 * pass between the click handler, SearchThread and the runnable it posts to the UI thread. attach
 * must run before a result is tapped, because navigateToLocation uses the settings it stores.
 */
package ixmetra.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.adventure.AdventureCatalog;

import com.ixmetra.data.Settings;

import earth.view.WorldWindowFragment;

import app.airquality.PlaceFinder;

import geom.Position2;

import gov.nasa.worldwind.BasicView;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.globes.Globe;
import geom.Angle;

import java.util.ArrayList;
import java.util.List;

import ixmetra.MyApplicationEarth;
import ixmetra.R;

import model.Place;

public class LocationSearchFragment extends Fragment {
    EditText searchInput;
    CheckBox findLocationsCheckBox;
    CheckBox databaseCheckBox;

    Button searchButton;
    private ListView resultsList;

    /**
     * Backing list handed to the adapter in onCreateView, so filling it in setResults, clearing it
     * in clearResults and copying it in publishLocations all act on the rows shown.
     */
    ArrayList locations = new ArrayList();

    Settings settings = null;//needed to put location into the position preference

    PlaceFinder locationSearcher = new PlaceFinder();
    String query;

    public LocationSearchFragment.LocationAdapter adapter;

    /**
     * Read by the click handler on the UI thread and written by SearchThread, so it is volatile
     * and the UI sees the worker lowering it.
     */
    volatile boolean searching = false;
    /**
     * Written on the worker thread and read only inside the runnable that thread later posts to
     * the UI thread.
     */
    List searchResults = null;

    /**
     * Mirrors the two check boxes; navigateToLocation reads both flags when a result is tapped.
     */
    boolean addToFindLocations = false;
    boolean addToDatabase = false;

    /**
     * May stay null if attach is never called; every use below checks for null first.
     */
    FindLocationDialog mainActivity;

    public LocationSearchFragment() {
        adapter = null;
    }

    /**
     * Keeps the settings and dialog for navigateToLocation, which calls settings without a null
     * check.
     */
    public void attach(WorldWindowGLSurfaceView wwd, FindLocationDialog ma, Settings sc) {
        this.settings = sc; //needed to set the location when user selects an item
        this.mainActivity = ma;
    }

    /**
     * Replaces the whole app-wide list with every current result, not only the tapped one, before
     * the listener is told to read it.
     */
    void publishLocations(){
        MyApplicationEarth.poiFindLocationList.clear();
        if (locations != null) {
            MyApplicationEarth.poiFindLocationList.addAll(locations);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =   inflater.inflate(R.layout.fragment_locationsearch, container, false);

        searchInput = (EditText)view.findViewById(R.id.locationSearch_SearchText);
        searchButton = (Button)view.findViewById(R.id.locationSearch_SearchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is raised here before SearchThread starts, so a second tap while a
                // search runs only shows a toast.
                if(!searching) {
                    query = searchInput.getText().toString();
                    // An empty field shows a toast and starts no thread, so `searching` stays
                    // false.
                    if (query == null || query.length() <= 0) {
                        Toast.makeText(getActivity(), getString(R.string.locationSearch_EnterName), Toast.LENGTH_SHORT).show();
                    } else {
                        if (query != null && query.length() > 0) {
                            // Old rows are cleared before the worker starts, so the list stays
                            // empty while the search runs.
                            adapter.clearResults();
                            searchButton.setText(R.string.searchingButtonText);
                            searchButton.setBackgroundColor(0xFF323232);
                            searching = true;
                            SearchThread sThread = new SearchThread();
                            sThread.start();
                        }else{
                            Toast.makeText(getActivity(), getString(R.string.locationSearch_InvalidName), Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    Toast.makeText(getActivity(), getString(R.string.locationSearch_Running), Toast.LENGTH_SHORT).show();
                }
            }
        });

        findLocationsCheckBox = (CheckBox)view.findViewById(R.id.locationSearch_FindverCheck);
        findLocationsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToFindLocations = findLocationsCheckBox.isChecked();
            }
        });
        databaseCheckBox = (CheckBox)view.findViewById(R.id.locationSearch_AdventureCatalogCheck);
        databaseCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToDatabase = databaseCheckBox.isChecked();
            }
        });


        resultsList = (ListView)view.findViewById(R.id.locationSearch_List);
        // The adapter wraps `locations` itself, which is why setResults can fill that field and
        // clearResults can clear locationItems and both refresh the same rows.
        adapter = new LocationAdapter(getActivity(), locations);
        resultsList.setAdapter(adapter);

        return view;
    }
    class LocationAdapter extends ArrayAdapter{

        private final List locationItems;
        private LayoutInflater inflater;

        public LocationAdapter(Context context, List locationItems) {
            super(context, R.layout.location_list_item, locationItems);
            this.locationItems = locationItems;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Each result is cast to Place as it is copied, so any other element type throws
         * ClassCastException. A null or empty result leaves the list cleared and shows a
         * no-results toast.
         */
        public void setResults(List results){
            locations.clear();
            if(results != null && results.size() >= 1){
                if(results.size() > 0){
                    for(int i=0; i<results.size(); i++){
                        Place nxtResult = (Place)results.get(i);
                        locations.add(nxtResult);
                    }
                    notifyDataSetChanged();
                }
            }else{
                Toast.makeText(getActivity(), getString(R.string.locationSearch_NoResults), Toast.LENGTH_SHORT).show();
            }
        }
        public void clearResults(){
            locationItems.clear();
            notifyDataSetChanged();
        }

        /**
         * On tab 2 the position is saved and the method returns early only when a dialog is
         * attached. With tab 2 and no dialog, it goes on to the publish steps and the fly-to
         * below.
         */
        private void navigateToLocation(String name, int location){

            Place sel = (Place)locations.get(location);
            settings.setLocationName(sel.getName());

            if(FindLocationDialog.initialTabIndex == 2){//set default location position in settings

                Position2 threatPosition = new Position2();
                threatPosition.setLocation(
                        Angle.fromDegrees(sel.getLatitude()),
                        Angle.fromDegrees(sel.getLongitude()));
                settings.setReferencePosition(threatPosition);
                if(mainActivity != null){
                    mainActivity.closeDialog();//dismiss the dialog
                    return;//skip the fly to
                }
            }

            // The two check boxes act independently, so with both ticked the results are published
            // twice and both listener calls run.
            if(addToFindLocations && mainActivity != null){
                publishLocations();
                mainActivity.listener.addToFindLocationsLayer();
            }

            if(addToDatabase && mainActivity != null){
                publishLocations();
                mainActivity.listener.addToDatabase();
            }

            // Uses the static globe window held by WorldWindowFragment rather than the window
            // passed to attach.
            BasicView bv = (BasicView) WorldWindowFragment.wwd.getView();
            Globe globe = WorldWindowFragment.wwd.getModel().getGlobe();

            // Looks up terrain elevation at the place so the look-at point sits on the ground
            // rather than at altitude zero.
            double tlAlt = globe.getElevation(
                    Angle.fromDegrees(sel.getLatitude()),
                    Angle.fromDegrees(sel.getLongitude()));

            bv.setLookAtPosition(
                    Position2.fromDegrees(
                            sel.getLatitude(),
                            sel.getLongitude(),
                            tlAlt));
            // The camera is placed a fixed range of 3000.0 from that ground point, whatever the
            // place's size.
            bv.setRange(3000.0);
            if(mainActivity != null){
                mainActivity.closeDialog();//dismiss the dialog
            }
        }

        /**
         * Listeners are attached only when a row is first inflated; they read tags that are reset
         * on every bind, so a recycled row acts on the place it currently shows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Place locationItem = (Place) getItem(position);
            CheckBox checkBox;
            TextView textView;

            if(convertView == null) {
                convertView = inflater.inflate(R.layout.checkbox_list_item, null);
                checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                textView = (TextView) convertView.findViewById(R.id.itemtext);


                // check boxes are hidden on page 2
                checkBox.setVisibility(
                        FindLocationDialog.initialTabIndex != 2 ? View.VISIBLE : View.INVISIBLE);

                // The holder lets recycled rows reuse their views without another findViewById.
                convertView.setTag(new ViewHolder(textView, checkBox));
                checkBox.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        // The tag is the Place bound to this row, so ticking it sets that place's
                        // selected flag.
                        if(cb.getTag() != null)
                            ((Place)cb.getTag()).setSelected(cb.isChecked());
                    }
                });
                //SET location TO POSITION SETTINGS
                textView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if(v != null){
                            // The position comes from the tag set during the latest bind, not from
                            // the value captured when the row was inflated.
                            int position = (Integer)v.getTag();
                            String locName = ((Place)locationItems.get(position)).getName();
                            navigateToLocation(locName, position);
                        }
                    }
                });
            }
            else {
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                checkBox = viewHolder.getCheckBox();
                textView = viewHolder.getTextView();
            }
            // Both tags must be refreshed on every bind, or a recycled row's listeners would act
            // on the place it showed before.
            textView.setTag(position);
            checkBox.setTag(locationItem);
            // The box is set from the model each time, so a recycled row does not keep the
            // previous place's tick.
            checkBox.setChecked(locationItem.isSelected());
            textView.setText(locationItem.getName());

            return convertView;
        }
    }

    private static class ViewHolder {
        private CheckBox checkBox;
        private TextView textView;
        public ViewHolder(TextView textView, CheckBox checkBox) {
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
     * Runs the place lookup off the UI thread, then posts the results back to the UI thread, since
     * only that thread may touch the adapter and views.
     */
    class SearchThread extends Thread{
        @Override
        public void run() {

            if(query != null) {
                searching = true;
                searchResults = locationSearcher.findPlaces(query);
            }
            // The flag drops on the worker before the results are shown, so a new search can start
            // before this search's runnable runs.
            searching = false;
            // If the fragment is detached, getActivity returns null and the results are dropped
            // without resetting the button text.
            if(LocationSearchFragment.this.getActivity() != null) {
                LocationSearchFragment.this.getActivity().runOnUiThread(new Runnable() {//may have been closed!
                    @Override
                    public void run() {
                        if(adapter != null) {
                            if(searchResults != null){
                                adapter.setResults(searchResults);
                            }

                            // A null result only shows the toast here. An empty list goes through
                            // setResults, which shows its own toast.
                            if(searchResults == null) {
                                Toast.makeText(getActivity(), getString(R.string.locationSearch_NoResults), Toast.LENGTH_SHORT).show();
                            }
                            LocationSearchFragment.this.searchButton.setText("Search");
                        }
                    }
                });
            }
        }
    }

}
