/*
 * Renders ListItem objects as menu rows with an icon and bold 26sp text, and tracks one selected
 * position. Each call to getView inflates a new menuRow layout rather than reusing convertView;
 * selection and the stable ids taken from ListItem.id work the same way as in ListItemAdapter.
 */
package app.video;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import res.LayerIds;
import res.LayerLayouts;

import java.util.HashMap;

public class MenuItemAdapter extends ArrayAdapter
{
	AssetManager assets;
	/**
	 * Kept so getView can fetch the layout inflater service.
	 */
	Context context;

    private HashMap cache;
    /**
     * INVALID_POSITION (-1) until a valid position is passed to setSelected.
     */
    public int selectedPosition = AdapterView.INVALID_POSITION;
	
    //- constructor
	public MenuItemAdapter(Context context, int textViewResourceId)
	{
		super(context, textViewResourceId);

		assets = context.getAssets(); 
		this.context = context;
		
        initCache();		
	}

    private void initCache()
    {
        cache = new HashMap();
    }

    public long getSelectedItemId()
    {
    	// No selection returns INVALID_POSITION as a long; otherwise the result is the item's own
    	// id, not its position.
    	if (selectedPosition == AdapterView.INVALID_POSITION)
    	{
    		return AdapterView.INVALID_POSITION;
    	}
    	else
    	{
    		return getItemId(selectedPosition);
    	}
    }

    /**
     * The previous item is unflagged before the new one is flagged, leaving at most one selected
     * item. Example: from position 1, setSelected(4) clears item 1, marks item 4 and returns item
     * 4's id.
     */
    public long setSelected(int newSelectedPosition)
    {
    	if (selectedPosition != AdapterView.INVALID_POSITION)
    	{
    		((ListItem)getItem(selectedPosition)).selected = false;
    	}
    	
    	if (newSelectedPosition != AdapterView.INVALID_POSITION)
    	{
    		((ListItem)getItem(newSelectedPosition)).selected = true;
    		selectedPosition = newSelectedPosition;
    	}
    	
    	notifyDataSetChanged();

        return getSelectedItemId();
    }

    @Override
    public boolean hasStableIds()
    {
        // Stable ids hold only if every ListItem id is unique.
        return true;
    }

    @Override
    public long getItemId(int position)
    {
        return ((ListItem)super.getItem(position)).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	 View rowView;
         // The inflater comes from the context saved in the constructor, and a new row is built on
         // every call.
         LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         rowView = inflater.inflate(LayerLayouts.menuRow, parent, false);

         ListItem item = (ListItem)getItem(position);

         TextView textView = (TextView) rowView.findViewById(LayerIds.rowText);
   	     ImageView imageView = (ImageView) rowView.findViewById(LayerIds.rowIcon);
   	     
   	     // The icon comes straight from the item's iconRes.
   	     imageView.setImageResource(item.iconRes);
         rowView.setBackgroundColor(Color.WHITE);
         
	     textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
	     // The font is read from the app's assets each time a row is built.
	     Typeface tf = Typeface.createFromAsset(assets, "OpenSans-Bold.ttf");
	     textView.setTypeface(tf);
  	     textView.setGravity(Gravity.LEFT);
         textView.setTextColor(item.textColor);
         
		 textView.setText(item.text);	              

        // A disabled item keeps its text colour but gets a grey background, and the row is
        // returned at once.
        if (item.disabled == true)
        {
      	  ((TextView)rowView.findViewById(LayerIds.rowText)).setTextColor(item.textColor);
      	  rowView.setBackgroundColor(Color.parseColor("#6d6d6d"));

      	  return rowView;        	  
        }
        else if ((item.iconRes > 0) && (item.flagged == true))
        {        	  
        }
         
        return rowView;
    }
}
