/*
 * Keeps a list of threats sorted by distance and shows each as a button that opens a detail
 * dialog. updateList receives label objects, keeps the bold ones (and, when a range limit is on,
 * only those close enough), sorts them nearest first and refreshes the list. The fragment and its
 * adapter share one list object, so clearing or filling items changes what the adapter shows.
 * setParentDialog must be called before the view is created, because onCreateView reads the map
 * view from the parent dialog and each row's detail dialog reports back to it.
 */
package ixmetra.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.gpx.LabelStyle;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ixmetra.MyApplicationEarth;

/**
 * Displays a list of active threats.
 */

public class ThreatDistanceListFragment extends Fragment {
    Activity activity;
    protected WorldWindowGLSurfaceView worldWindow;

    MapHazardDialog parentDialog;
    public ThreatDetailDialog locationDialog;
    ThreatDistanceFragment.ThreatDialogCallback callback;

    /**
     * Holds only LabelStyle objects; scaleX is read as the distance in meters and scaleY as a
     * bearing in degrees. The adapter is built on this same list object.
     */
    ArrayList items = new ArrayList();
    public int selectedPosition = 0;

    private ListView listView;
    public ThreatListAdapter adapter=null;

    /**
     * Rebuilds items from inLabels and then refreshes the list if a view exists; it may be called
     * before onCreateView, in which case it only fills items.
     */
    public void updateList(ArrayList inLabels) {
        items.clear();
        if(listView!=null && adapter!=null) {
            // The adapter holds the same list as items, so this clears the same list that
            // items.clear() has just emptied.
            adapter.clearItems();
        }
        for(int i=0;i<inLabels.size();i++) {
            // Labels that are not bold are dropped before any range check.
            if(!((LabelStyle)inLabels.get(i)).bold) continue;
            LabelStyle threat = (LabelStyle)inLabels.get(i);
            if(MyApplicationEarth.useRangeLimit) {
                // Distances are in meters
                if(MyApplicationEarth.isImperialUnit()) {
                    // rangeLimit is read as miles here, so a limit of 10 keeps threats up to
                    // 16093.4 m away.
                    if(threat.scaleX<=(MyApplicationEarth.rangeLimit*1609.34)) items.add(threat);
                } else {
                    // Here rangeLimit is read as kilometers, so a limit of 10 keeps threats up to
                    // 10000 m away.
                    if(threat.scaleX<=(MyApplicationEarth.rangeLimit*1000.0)) items.add(threat);
                }
            } else {
                items.add(inLabels.get(i));
            }
        }
        // Sorts in ascending order of scaleX, so the nearest threat comes first. For example,
        // threats at 800 m, 120 m and 5000 m end up in the order 120, 800, 5000.
        Collections.sort(items, new Comparator<LabelStyle>() {
            @Override
            public int compare(LabelStyle o1, LabelStyle o2) {
                return Double.compare(o1.scaleX, o2.scaleX);
            }
        });
        if(listView!=null) {
            if(adapter!=null) {
                adapter.notifyDataSetChanged();
            }
            listView.clearFocus();
            // The scroll is posted so it runs after the list has processed the data change. The
            // isAdded check skips it if the fragment has been detached in the meantime.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // Scroll back to the first row
                    if(isAdded()) listView.setSelection(0);
                }
            });
        }
    }

    public void setParentDialog(MapHazardDialog  inParentDialog) {
        parentDialog = inParentDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is assumed to be an Activity; any other context fails this cast.
        activity = (Activity) context;
        try {
            // The host activity must implement ThreatDialogCallback. If it does not, attaching
            // fails at once with a ClassCastException that names the context.
            callback = (ThreatDistanceFragment.ThreatDialogCallback)getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()+ " must implement FragmentThreatDistanceTab1.DialogFragmentCallbackInterface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // parentDialog must already be set here, or this line throws.
        worldWindow = parentDialog.worldWindow;
        // Inflate the layout for this fragment.
        View rootView = inflater.inflate(res.LayoutRes.threat_distance_list, container, false);
        listView = (ListView)rootView.findViewById(res.IdRes.threat_list);
        adapter = new ThreatListAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Wraps the fragment's items list; getCount and getItem read that list directly.
     */
    class ThreatListAdapter extends ArrayAdapter {
        private LayoutInflater inflater;
        private List items = new ArrayList();

        public ThreatListAdapter(Context inContext, List inItems) {
            super(inContext, res.LayoutRes.threat_distance_row, inItems);
            items = inItems;
            inflater = LayoutInflater.from(inContext);
        }

        public void clearItems() {
            items.clear();
        }

        @Override
        public LabelStyle getItem(int i) {
            return (LabelStyle)items.get(i);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public class ItemHolder {
            Button button;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and builds its text from the item's distance, bearing
            // and symbolBuffer.
            LabelStyle item = (LabelStyle)items.get(position);
            View view;

            view = inflater.inflate(res.LayoutRes.threat_distance_row, null);
            // Create a holder that can be attached to the view
            ItemHolder holder = new ItemHolder();
            holder.button = (Button)view.findViewById(res.IdRes.threat_button);
            holder.button.setMaxLines(2);
            String text;
            byte title = item.layer;
            int arrayIndex = items.size();
            if(MyApplicationEarth.isImperialUnit()) {
                // In imperial mode, 1609 m or more is shown in miles, e.g. 3218 m gives 2.00.
                // Shorter distances are shown in feet, e.g. 500 m gives 1640.00.
                if(item.scaleX>=1609.0f) {
                    text = getResources().getString(res.StringRes.distance_prefix) + String.format("%.2f", item.scaleX/1609.0f) +
                            getResources().getString(res.StringRes.miles_unit) + ", " + String.format("%4.0f", item.scaleY) + "\u00B0\n" +
                            (item.symbolBuffer != null ? String.valueOf(item.symbolBuffer) : "Unknown");
                } else {
                    text = getResources().getString(res.StringRes.distance_prefix) + String.format("%.2f", item.scaleX*3.28) +
                            getResources().getString(res.StringRes.feet_unit) + ", " + String.format("%4.0f", item.scaleY) + "\u00B0\n" +(item.symbolBuffer != null ? String.valueOf(item.symbolBuffer) : "Unknown");
                }
            } else {
                // In metric mode, 1000 m or more is shown in km, e.g. 2500 gives "2.50km"; shorter
                // distances stay in meters, e.g. "800.00m".
                if(item.scaleX>=1000.0f) {
                    text = getResources().getString(res.StringRes.distance_prefix) + String.format("%.2f", item.scaleX/1000.0f) +
                            "km, " + String.format("%4.0f", item.scaleY) + "\u00B0\n" +
                            (item.symbolBuffer != null ? String.valueOf(item.symbolBuffer) : "Unknown");
                } else {
                    text = getResources().getString(res.StringRes.distance_prefix) + String.format("%.2f", item.scaleX) +
                            "m, " + String.format("%4.0f", item.scaleY) + "\u00B0\n" +
                            (item.symbolBuffer != null ? String.valueOf(item.symbolBuffer) : "Unknown");
                }
            }
            holder.button.setText(text);
            // The position is stored on the button as its tag and also captured by the click
            // listener.
            holder.button.setTag(Integer.valueOf(position));
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LabelStyle threat;
                    // Reads the threat at click time, so if the list has been rebuilt since the
                    // row was drawn, the same position may give a different threat.
                    threat = (LabelStyle)items.get(position);
                    locationDialog = new ThreatDetailDialog();
                    // The detail dialog reports to the parent hazard dialog, not to this fragment.
                    locationDialog.setListener(parentDialog);
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    locationDialog.setThreat(threat);
                    locationDialog.show(fm, "threatDetailDialog");

                }
            });
            view.setTag(holder);
            return view;
        }
    }
}
