/*
 * Holds the data for one row of the list and menu adapters: text, stable id, icon resource, state
 * flags and colours; toString returns the text, which ArrayAdapter shows by default.
 */
package app.video;

import android.graphics.Color;

public class ListItem
{
	public String text;
	/**
	 * Changed by the adapters' setSelected.
	 */
	public Boolean selected;
	public long id;
	public int iconRes;
	public boolean disabled;
	public Boolean flagged;
	public int backgroundColor;
	public int textColor;
	
	public ListItem(String text, long id)
	{
		flagged = false;
		disabled = false;
		// -1 marks "no icon"; the adapters' flagged branch only considers iconRes above zero.
		iconRes = -1;
		backgroundColor = Color.WHITE;
		textColor = Color.BLACK;
		
		this.text = text;
		this.selected = false;
		this.id = id;
	}

	public ListItem(String text, long id, int iconRes)
	{
		flagged = false;
		disabled = false;
		backgroundColor = Color.WHITE;
		textColor = Color.BLACK;
		
		this.text = text;
		this.selected = false;
		this.id = id;
		this.iconRes = iconRes;
	}

	public String toString()
	{
		return text;
	}
}
