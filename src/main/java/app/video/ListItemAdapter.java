/*
 * Renders ListItem objects as single TextView rows in bold 26sp text and tracks one selected
 * position. setSelected moves the selected flag between items and refreshes the list, and item ids
 * come from each ListItem's own id, declared stable.
 */
package app.video;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.HashMap;

public class ListItemAdapter extends ArrayAdapter {
    private HashMap cache;

    /**
     * Stays INVALID_POSITION (-1) until setSelected gets a valid position.
     */
    public int selectedPosition = AdapterView.INVALID_POSITION;
    AssetManager assets;

    //- constructor
    public ListItemAdapter(Context context, int textViewResourceId)
    {
        super(context, textViewResourceId);

        assets = context.getAssets(); 
        initCache();
    }

    private void initCache()
    {
        cache = new HashMap();
    }

    public long getSelectedItemId()
    {
        // Returns INVALID_POSITION widened to long when nothing is selected, otherwise the
        // selected item's own id rather than its position.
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
     * Clears the old item's flag before marking the new one, so only one item is selected.
     * Example: with position 2 selected, setSelected(5) sets item 2 false and item 5 true, then
     * returns item 5's id.
     */
    public long setSelected(int newSelectedPosition)
    {
        if(selectedPosition != AdapterView.INVALID_POSITION)
        {
            ((ListItem)getItem(selectedPosition)).selected = false;
        }

        if(newSelectedPosition != AdapterView.INVALID_POSITION)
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
        // Stable ids rely on every ListItem id being unique and staying with its item.
        return true;
    }

    @Override
    public long getItemId(int position)
    {
        return ((ListItem)super.getItem(position)).id;
    }

    public void refresh()
    {
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row;

        // ArrayAdapter's own view comes from the resource given to the constructor, filled with
        // the item's toString, which is its text; the cast below needs that resource to be a bare
        // TextView.
        row = super.getView(position, convertView, parent);
        

        ListItem item = (ListItem)getItem(position);

        row.setBackgroundColor(Color.WHITE);

        TextView tv = (TextView)row;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        // The font is loaded from the app's assets on every row bind.
        Typeface tf = Typeface.createFromAsset(assets, "OpenSans-Bold.ttf");
         tv.setTypeface(tf);
        tv.setGravity(Gravity.LEFT);
        tv.setTextColor(item.textColor);

         // The item's background replaces the white set above; for a disabled item the grey below
         // overrides both.
         row.setBackgroundColor(item.backgroundColor);

        if (item.disabled == true)
        {
              row.setBackgroundColor(Color.parseColor("#6d6d6d"));
            return row;
        }
        else if ((item.iconRes > 0) && (item.flagged == true))
        {
        }

        return row;
    }
}
