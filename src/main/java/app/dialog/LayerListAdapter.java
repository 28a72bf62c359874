/*
 * Backs an expandable list in which each group is a NamedList and each child a LayerItem. The raw
 * ArrayList is cast to these types on every access, so the groups must hold only them. Each child
 * row binds a checkbox that enables or disables its layer and a 0 to 10 slider for opacity, with
 * fresh listeners attached on every bind. Opacity is applied only when the user releases the
 * slider, followed by a redraw of the shared world window. Toggling the checkbox fires a property
 * change on the layer and enables or disables the slider to match.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;

import java.util.ArrayList;

import layerresources.LayerIds;
import layerresources.LayoutLayouts;

public class LayerListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList layerGroups;
	WorldWindowGLSurfaceView worldWindow;

	public LayerListAdapter(WorldWindowGLSurfaceView worldWindow, Context context,
			ArrayList groups) {
		this.worldWindow = worldWindow;
		this.context = context;
		this.layerGroups = groups;
	}

	@Override
	public Object getChild(final int groupPosition, final int childPosition) {
		return ((NamedList) layerGroups.get(groupPosition)).getItems()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		LayerItem child = (LayerItem) getChild(groupPosition, childPosition);
		// A recycled row is reused as is. A new one is inflated without a parent only when there
		// is nothing to recycle.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(LayoutLayouts.layerItem,
					null);
		}

		layers.Layer layer = child.getLayer();


		SeekBar slider = (SeekBar) convertView
				.findViewById(LayerIds.opacitySlider);

		// New listeners are attached on every bind and replace those from the row's previous use.
		// This way a recycled row never changes the layer it showed before.
		LayerOpacityListener listener = new LayerOpacityListener();
		listener.setLayer(layer);
		slider.setOnSeekBarChangeListener(listener);

		CheckBox chkLayer = (CheckBox) convertView
				.findViewById(LayerIds.layerCheckBox);
		LayerVisibilityListener vListener = new LayerVisibilityListener();
		vListener.setLayer(layer);
		vListener.setOpacityBar(slider);
		// The listener is attached before setChecked below. So when a recycled checkbox's state
		// differs from the layer's, binding calls onCheckedChanged, which writes the same enabled
		// state back and fires a property change.
		chkLayer.setOnCheckedChangeListener(vListener);
		chkLayer.setText(layer.getName());

		chkLayer.setChecked(layer.isEnabled());
		// Opacity 0..1 is shown on a slider from 0 to 10
		slider.setProgress((int) (layer.getOpacity() * 10.0));
		slider.setEnabled(layer.isEnabled());

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((NamedList) layerGroups.get(groupPosition)).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return layerGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return layerGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		NamedList group = (NamedList) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					LayoutLayouts.layerGroup, null);
		}
		TextView item = (TextView) convertView
				.findViewById(LayerIds.groupName);
		item.setText(group.getName().trim());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}


	class LayerOpacityListener implements SeekBar.OnSeekBarChangeListener{

		layers.Layer layer;
		/**
		 * Holds the last slider progress in slider units from 0 to 10. It is divided by 10 only on
		 * release.
		 */
		double opacity;

		public void setLayer(layers.Layer layer)
		{
			this.layer = layer;
		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
			// Every move, from the user or from code, just records the value; nothing reaches the
			// layer until tracking stops.
			this.opacity = progress;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Apply the opacity once the user releases the slider
			if (this.layer.isEnabled())
			{
				double opacity = this.opacity;
				opacity /= 10;
				this.layer.setOpacity(opacity);
				worldWindow.redraw();
			}
		}
	}

	/**
	 * Being static, this listener has no adapter or world window reference and does not redraw by
	 * itself. It signals the change through the layer's property change instead.
	 */
	static class LayerVisibilityListener implements CompoundButton.OnCheckedChangeListener {

		layers.Layer layer;
		SeekBar opacityBar = null;

		public void setLayer(layers.Layer reference) {
			this.layer = reference;
		}

		public void setOpacityBar(SeekBar bar)
		{
			this.opacityBar = bar;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			this.layer.setEnabled(buttonView.isChecked());
			// Fires with the given key string, null as the old value and the layer itself as the
			// new value.
			this.layer.firePropertyChange("gov.nasa.worldwind.avkey.Layer", null, this.layer);
			final View bar = this.opacityBar;
			// The bar is null when setOpacityBar was never called, and then only the layer is
			// updated.
			if (bar != null)
			{
				bar.setEnabled(buttonView.isChecked());
			}


		}
	}

}
