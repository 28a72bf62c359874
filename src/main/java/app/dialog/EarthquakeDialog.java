/*
 * Shows a full-screen dialog with the details of one earthquake or alert event. A caller first
 * passes every value to setDetails, which stores them in fields and puts the host activity's
 * window into full-screen mode. onCreate later inflates the layout, looks up the views and copies
 * the stored values into them, so setDetails must run before the dialog is shown. onStart
 * reapplies full-screen flags to the dialog's own window each time it becomes visible, and the
 * close button dismisses the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

import threatres.DrawableRes;
import threatres.IdRes;
import threatres.LayoutRes;

public class EarthquakeDialog extends Dialog {
	/**
	 * View references are filled by onCreate and stay null until the dialog is created.
	 */
	TextView titleText 		= null;
	TextView subtitleText 	= null;
	TextView regionText 		= null;
	TextView magnitudeText 	= null;
	TextView depthText 	= null;
	TextView distanceText 	= null;
	TextView sourceText 	= null;
	TextView headerText 	= null;
	TextView latitudeText 	= null;
	TextView longitudeText 	= null;
	ImageView iconView 		= null;
	ImageButton closeButton 		= null;
	TextView placeText 		= null;
	/**
	 * The values below are captured by setDetails and read only in onCreate.
	 */
	Activity owner;
	String placeName;
	String alertText;
	String magnitude;
	String depth;
	String region;
	String subtitle;
	String label;
	String detail;
	int type;
	double latitude;
	double longitude;
	float distanceKm;
	public EarthquakeDialog(Context context) {
	super(context);

	}

    /**
     * host must be non-null because its window is changed here. Values reach the views only in
     * onCreate, so calling this after the dialog has been created does not refresh what is shown.
     */
    public void setDetails(Activity host, int type, String label, String detail, String placeName, String alertText, String magnitude,String depth, double latitude, double longitude,
						   String region, float distanceKm, String subtitle) {
		this.type = type;
			this.label = label;
			this.detail = detail;
    	this.placeName 		= placeName;
    	this.alertText 		= alertText;
    	this.magnitude 		= magnitude;
    	this.depth 		    = depth;
    	this.latitude 		= latitude;
    	this.longitude 		= longitude;
    	this.region 		= region;
    	this.distanceKm 	= distanceKm;
    	this.subtitle 		= subtitle;
		owner	=host;
		// Applies a fixed system UI visibility value and the full-screen flag to the host activity
		// while the dialog is up.
		owner.getWindow().getDecorView().setSystemUiVisibility(4102);
		owner.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

		super.onCreate(savedInstanceState);  
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(LayoutRes.EARTHQUAKE_DIALOG);
        closeButton 	= (ImageButton) findViewById(IdRes.CLOSE_BUTTON);
        placeText 		= (TextView) findViewById(IdRes.PLACE_TEXT);
        headerText 		= (TextView) findViewById(IdRes.HEADER_TEXT);

        titleText 		= (TextView) findViewById(IdRes.TITLE_TEXT);
        subtitleText 	= (TextView) findViewById(IdRes.SUBTITLE_TEXT);
        magnitudeText 	= (TextView) findViewById(IdRes.MAGNITUDE_TEXT);
        depthText 	    = (TextView) findViewById(IdRes.DEPTH_TEXT);
        sourceText 		= (TextView) findViewById(IdRes.SOURCE_TEXT);
		distanceText 	= (TextView) findViewById(IdRes.DISTANCE_TEXT);
		iconView 		= (ImageView) findViewById(IdRes.ICON_VIEW);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

    	// type 5 gets the earthquake icon; every other type gets the alert icon.
    	if (type == 5) {
			iconView.setImageResource(DrawableRes.EARTHQUAKE_ICON);

		} else {
			iconView.setImageResource(DrawableRes.ALERT_ICON);
		}
		// A null value leaves the layout's default text in place instead of blanking the view; the
		// same rule holds for subtitle, depth and region below.
		if (this.magnitude != null ){
			magnitudeText.setText(this.magnitude);
		}

    	// Title and subtitle are made visible only for type 5 with alert text. Type 0 sets the
    	// title text but does not change its visibility.
    	if (alertText != null && type == 5) {
			titleText.setVisibility(View.VISIBLE);
			subtitleText.setVisibility(View.VISIBLE);
    		titleText.setText(alertText);
    	}
		if (type == 0) {
			titleText.setText("Earthquake");
		}
    	if (this.subtitle != null ){
			subtitleText.setText(this.subtitle);
		}
    	sourceText.setText("USGS");
		latitudeText 	= (TextView) findViewById(IdRes.LATITUDE_TEXT);
		longitudeText 	= (TextView) findViewById(IdRes.LONGITUDE_TEXT);

		regionText 		= (TextView) findViewById(IdRes.REGION_TEXT);

    	placeText.setText(placeName);
    	// Float.toString is used, so 12.5f shows as "12.5 km" and a whole value such as 3f keeps
    	// its ".0" ("3.0 km").
    	distanceText.setText(String.valueOf(distanceKm)+ " km");
		if (this.depth != null ){
			depthText.setText(this.depth);
		}

		if (this.region != null ){
			regionText.setText(this.region);
		}
    	// The pattern gives at least two integer digits and exactly five decimals: 7.5 becomes
    	// "07.50000" and -122.41942 stays "-122.41942"; a degree sign is then appended.
    	DecimalFormat form = new DecimalFormat("00.00000");
    	String latitudeStr = form.format(latitude);
			latitudeText.setText(latitudeStr+"\u00b0");
    	String longitudeStr = form.format(longitude);
			longitudeText.setText(longitudeStr+"\u00b0");

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});


	    
    
    }

	@Override
	public void onStart() {
		super.onStart();
		Window window 	= getWindow();
		// The dialog has its own window and decor view, so it gets its own system UI value and
		// full-screen flag on every start. This value differs from the one set on the host in
		// setDetails.
		window.getDecorView().setSystemUiVisibility(4358);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}


}
