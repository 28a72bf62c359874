package app.gpx;

import geom.Position2;

public class LabelStyle {
	public char[] text;
	
	public char[] symbolBuffer;
	
	/** A character (unicode) buffer containing the name of the location */
	public char[] labelBuffer;
	
	public char[] commentBuffer;
	
	public char[] detailBuffer;
	
	public char[] textBuffer;
	
	public char[] blankText;

	public boolean bold = false;
	public boolean italic = false;
	
	/** Alignment flags for the label, 0 by default. */
	public short alignment = 0;
	public boolean enabled = true;
	public float offsetY = 0;
	public float offsetX = 0;
	public float width = 0;
	public float height = 0;
	
	public float scaleX;
	public float scaleY;
	
	public Position2 anchor;

	/** Magnitude, time, title, link and note texts of an event marker. */
	public char[] range, time, timeStampText, url, note;
	/** Event time in milliseconds since 1970. */
	public long timeVal;
	public boolean blink = false, marked = false, highlighted = false;
	public int size;
	   /** 
	   * Standard constructor for objects of class LabelStyle
	   * @param text  Location name that is placed on the map as a label
	   * @param lat  float geolocation position 
	   * @param lon  float geolocation position 
	   * @param elev  float elevation of the anchor
	   */
	public LabelStyle(char[] text, float lat, float lon, float elev) {
		// The caller's array is kept, not copied, so later edits to it change this label's text.
		this.text = text;
		blankText = new char[1];
        blankText[0] = ' ';

        // Lat, lon and elev are not stored, so the anchor is the only record of them.
        anchor = Position2.fromDegrees(lat, lon, elev);

    }
	
	public long timestamp = 0;
	
	public boolean visible = true;
	
	/** Vertical rendering order, which defaults to 1. */
    public byte layer = 1;
    
	  /** Priority of this label, 1 by default. */	
	public int priority = 1;
	
} // End of Class
