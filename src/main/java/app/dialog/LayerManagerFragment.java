/*
 * Shows a full-screen layer manager over a WorldWind globe, with two lists. addLayers sorts
 * CategoryLayerItem entries by category and then by layer name, and files each one into a named
 * group that the expandable list shows through LayerListAdapter. The flat list shows the globe
 * model's layers, and each row has a checkbox for enabled state and a seek bar for opacity.
 * newInstance stores the globe view, which must be set before onCreateView or the flat list gets
 * no adapter. Closing resets the flat adapter and the activity's system UI before dismissing.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.ixmetra.data.CategoryLayerItem;

import layers.Layer;
import layers.LayerList;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import layers.LayerIds;
import layers.LayerLayouts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class LayerManagerFragment extends DialogFragment {

    private LayerListAdapter expandableAdapter;
    private ExpandableListView expandableList;
    private LayerAdapter layerAdapter = null;
    public static LayerManagerFragment instance;

    private ListView listView;
    /**
     * Maps each category name to its group. Insertion order keeps groups in the order categories
     * were first added, and groups holds the same objects in that order for index lookups by the
     * expandable list.
     */
    private LinkedHashMap groupsByName = new LinkedHashMap();
    private ArrayList groups = new ArrayList();
    Button closeButton;
    WorldWindowGLSurfaceView worldWindow;

    /**
     * Finds or creates the group for the category and appends the layer under a name equal to its
     * 1-based position in the group, so the third layer added to a group is named "3". Adding the
     * same layer twice gives two items. Returns the group's index in groups.
     */
    private int addLayer(String category, Layer layer) {
        NamedList group = (NamedList) this.groupsByName.get(category);
        if (group == null) {
            group = new NamedList();
            group.setName(category);
            this.groupsByName.put(category, group);
            this.groups.add(group);
        }

        ArrayList items = group.getItems();
        int number = items.size() + 1;
        LayerItem item = new LayerItem();
        item.setName(String.valueOf(number));
        item.setLayer(layer);
        items.add(item);
        group.setItems(items);
        return this.groups.indexOf(group);
    }

    private void initListAdapter() {
        // Needs both the globe view and the list view. If either is missing it logs an error and
        // leaves layerAdapter null, which onResume and the close listener check for.
        if (this.worldWindow == null) {
            Log.e("LayerManagerDialog", "Trying to initialize layer adapter with not valid WorldWind context!!");
        } else if (this.listView == null) {
            Log.e("LayerManagerDialog", "Trying to initialize layer list view, but list view is null!!");
        } else {
            // The adapter wraps the model's own LayerList, so checkbox and opacity changes act on
            // the globe's layers.
            LayerList layerList = this.worldWindow.getModel().getLayers();
            this.layerAdapter = new LayerManagerFragment.LayerAdapter(this.getActivity(), layerList);
            this.listView.setAdapter(this.layerAdapter);
        }
    }

    /**
     * Each call overwrites the static instance with the new fragment. The globe view goes into a
     * field, and the arguments bundle stays empty.
     */
    public static LayerManagerFragment newInstance(WorldWindowGLSurfaceView worldWindow) {
        Bundle args = new Bundle();
        instance = new LayerManagerFragment();
        instance.setArguments(args);
        instance.setWorldWindow(worldWindow);
        return instance;
    }

    /**
     * Sorts in place by category, then by layer name, both with case-sensitive String.compareTo:
     * (B,x), (A,z), (A,y) become (A,y), (A,z), (B,x). Each item needs a non-null category and a
     * non-null layer name.
     */
    private static void sortLayers(ArrayList items) {
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                CategoryLayerItem firstItem = (CategoryLayerItem) first;
                String firstCategory = firstItem.getCategory();
                CategoryLayerItem secondItem = (CategoryLayerItem) second;
                int result = firstCategory.compareTo(secondItem.getCategory());
                return result != 0 ? result : firstItem.getLayer().getName().compareTo(secondItem.getLayer().getName());
            }
        });
    }

    private void setWorldWindow(WorldWindowGLSurfaceView worldWindow) {
        this.worldWindow = worldWindow;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the rows on each resume so the checkboxes and seek bars match layer changes
        // made while the dialog was hidden.
        if (this.layerAdapter != null) {
            this.layerAdapter.notifyDataSetChanged();
        }

        Window window = this.requireDialog().getWindow();
        window.setLayout(-1, -1);
        window.setGravity(17);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = this.requireDialog().getWindow();
        // immersive full-screen system UI
        window.getDecorView().setSystemUiVisibility(4358);
        window.setFlags(1024, 1024);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * When the groups start empty, sorting first puts the groups in category order and the items
     * in name order within each group, so the numeric item names follow that order.
     */
    public void addLayers(ArrayList items) {
        sortLayers(items);

        for (int index = 0; index < items.size(); ++index) {
            this.addLayer(((CategoryLayerItem) items.get(index)).getCategory(), ((CategoryLayerItem) items.get(index)).getLayer());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getActivity().getWindow().getDecorView().setSystemUiVisibility(4102);
        View view = inflater.inflate(LayerLayouts.layerManagerDialog, (ViewGroup) null);
        this.expandableList = (ExpandableListView) view.findViewById(LayerIds.layerGroups);
        // The adapter receives the groups list itself, so it shows whatever addLayers has put
        // there.
        this.expandableAdapter = new LayerListAdapter(this.worldWindow, this.getActivity(), this.groups);
        this.expandableList.setAdapter(this.expandableAdapter);
        // Both click listeners return false, leaving the click unhandled so the list's default
        // behaviour, such as expanding a group, still runs.
        this.expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View child, int groupPosition, int childPosition, long id) {
                NamedList group = (NamedList) LayerManagerFragment.this.groups.get(groupPosition);
                LayerItem item = (LayerItem) group.getItems().get(childPosition);
                return false;
            }
        });
        this.expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View groupView, int groupPosition, long id) {
                NamedList group = (NamedList) LayerManagerFragment.this.groups.get(groupPosition);

                return false;
            }
        });
        // The list view must be found before initListAdapter runs, because that method gives up
        // when listView is null.
        this.listView = (ListView) view.findViewById(LayerIds.layerList);
        this.initListAdapter();
        this.closeButton = (Button) view.findViewById(LayerIds.closeButton);
        // Closing points the flat adapter at an empty list before resetting system UI and calling
        // dismiss.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (LayerManagerFragment.this.layerAdapter != null) {
                    LayerManagerFragment.this.layerAdapter.reset();
                }

                LayerManagerFragment.this.getActivity().getWindow().getDecorView().setSystemUiVisibility(4102);
                LayerManagerFragment.this.dismiss();
            }
        });
        return view;
    }

    /**
     * Builds the flat list's rows. layers starts as the same list passed to ArrayAdapter, and
     * getView reads layers from this field.
     */
    private class LayerAdapter extends ArrayAdapter {
        private List layers;

        public LayerAdapter(Activity activity, List layers) {
            super(activity, LayerLayouts.layerRow, layers);
            this.layers = layers;
        }

        /**
         * Swaps the field for an empty LayerList. getView then sees size zero and returns each row
         * without binding it to a layer.
         */
        public void reset() {
            this.layers = new LayerList();
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayerManagerFragment.this.getActivity().getLayoutInflater().inflate(LayerLayouts.layerRow, (ViewGroup) null);
            }

            // Guards positions past the end of layers, and after reset that means every position.
            if (position + 1 > this.layers.size()) {
                return convertView;
            } else {
                Layer layer = (Layer) this.layers.get(position);
                SeekBar seekBar = (SeekBar) convertView.findViewById(LayerIds.opacitySeekBar);
                // Fresh listeners are made on every bind, each fixed to this position and list, so
                // a recycled row never acts on the layer it showed before.
                LayerAdapter.OpacitySeekListener seekListener = new LayerAdapter.OpacitySeekListener();
                seekListener.setLayers(this.layers);
                seekListener.setPosition(position);
                seekBar.setOnSeekBarChangeListener(seekListener);
                CheckBox checkBox = (CheckBox) convertView.findViewById(LayerIds.layerCheckBox);
                LayerAdapter.VisibilityCheckListener checkListener = new LayerAdapter.VisibilityCheckListener();
                checkListener.setPosition(position);
                checkListener.setLayers(this.layers);
                checkListener.setSeekBar(seekBar);
                // The new listener is attached before setChecked, so if a recycled box changes
                // state the callback writes to this row's layer, setting it to its own current
                // enabled value.
                checkBox.setOnCheckedChangeListener(checkListener);
                checkBox.setText(layer.getName());
                checkBox.setChecked(layer.isEnabled());
                // Opacity maps to progress in tenths, truncated: 0.75 becomes 7, and the seek
                // listener later stores it back as 0.7.
                seekBar.setProgress((int) (layer.getOpacity() * 10.0D));
                seekBar.setEnabled(layer.isEnabled());
                return convertView;
            }
        }

        /**
         * Records the latest progress while the user drags and applies it only when the touch
         * ends.
         */
        class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {
            double progress;
            List layers;
            int position;

            public void setLayers(List layers) {
                this.layers = layers;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                this.progress = progressValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only an enabled layer takes the new opacity: progress 7 gives 0.7, and then the
                // globe is redrawn.
                if (((Layer) this.layers.get(this.position)).isEnabled()) {
                    double opacity = this.progress / 10.0D;
                    ((Layer) this.layers.get(this.position)).setOpacity(opacity);
                    LayerManagerFragment.this.worldWindow.redraw();
                }
                ((Layer) this.layers.get(this.position)).getName();
                ((Layer) this.layers.get(this.position)).isEnabled();
                ((Layer) this.layers.get(this.position)).getOpacity();
            }
        }

        /**
         * Keeps a layer's enabled flag in step with its row checkbox.
         */
        class VisibilityCheckListener implements CompoundButton.OnCheckedChangeListener {
            int position;
            List layers;
            SeekBar seekBar = null;

            public void setLayers(List layers) {
                this.layers = layers;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public void setSeekBar(SeekBar seekBar) {
                this.seekBar = seekBar;
            }

            /**
             * Sets the enabled flag from the box and fires a property change with the layer as the
             * new value so listeners hear of it. It then enables or disables the seek bar to
             * match, so opacity can only be changed while the layer is enabled.
             */
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ((Layer) this.layers.get(this.position)).setEnabled(compoundButton.isChecked());
                ((Layer) this.layers.get(this.position)).firePropertyChange("gov.nasa.worldwind.avkey.Layer", null, this.layers.get(this.position));
                if (this.seekBar != null) {
                    this.seekBar.setEnabled(compoundButton.isChecked());
                }
            }
        }
    }
}
