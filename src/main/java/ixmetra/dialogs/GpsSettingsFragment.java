/*
 * Builds the GPS settings page from a Settings object kept in a static field, which newInstance
 * fills and onCreateView reads, with AppPreferences.settings as the fallback. When the stored
 * save-GPS flag is set, each control starts from the settings; otherwise the number fields start
 * from MyApplicationEarth.gpsController and two of the checkboxes start unchecked. The three
 * checkboxes write to the settings as soon as they are clicked. Each number field checks its text
 * only when it loses focus, and resets it to a default when the value is out of range.
 */
package ixmetra.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.preferences.AppPreferences;
import com.ixmetra.data.Settings;

import ixmetra.MyApplicationEarth;
import ixmetra.R;

public class GpsSettingsFragment extends Fragment {

	/**
	 * Shared by every instance of this fragment, and read again by the click listeners when a
	 * click happens, so a later newInstance call sends the clicks of an already built view to the
	 * newer settings.
	 */
	static Settings settings;
	/**
	 * Holds the fragment most recently made by newInstance.
	 */
	static GpsSettingsFragment instance;
	
	CheckBox followGpsCheck;
	CheckBox zoomAltitudeCheck;
	EditText zoomAltitudeInput;
	CheckBox saveGpsCheck;
	
	EditText gpsTimeoutInput;
	EditText updateTimeInput;
	EditText distanceInput;
	
    public GpsSettingsFragment() { }

	/**
	 * Keeps the settings in a static field that onCreateView reads, so this must run before the
	 * view is created. A fragment built with the empty constructor finds whatever settings the
	 * last call stored, or the app's settings when none was stored.
	 */
	public static GpsSettingsFragment newInstance(Settings settings1) {
        GpsSettingsFragment f = new GpsSettingsFragment();
        GpsSettingsFragment. instance = f;
        settings = settings1;
        return f;
    }	
	 
		
		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) 
	    {
			// Only fills in a missing value, so settings passed to newInstance take precedence
			// over the app's settings.
			if (settings == null) settings = AppPreferences.settings;
			
	    	 View view = inflater.inflate(R.layout.fragment_settings_gps, null);
			
			  gpsTimeoutInput = (EditText) view.findViewById(R.id.gps_timeout_input);
			  
				 // Validation runs only when focus is lost, and setText does not trigger it. A
				 // stored value outside the range, as set a few lines below, is therefore shown
				 // unchanged until the user leaves the field. The listener only corrects the text
				 // and stores nothing.
				 gpsTimeoutInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			            public void onFocusChange(View v, boolean hasFocus) {
			                if (!hasFocus) {
			                	String gpsTimeoutStr = gpsTimeoutInput.getText().toString();
			                	int gpsTimeout = 1;
			                	// An empty field or a lone minus sign becomes 0, which falls into
			                	// the range check below; the starting value of 1 is overwritten on
			                	// every path.
			                	if (gpsTimeoutStr.isEmpty() || gpsTimeoutStr.equals("-")) {
			                		gpsTimeout = 0;
			                	} else {
			                		try { gpsTimeout = Integer.parseInt(gpsTimeoutStr); } catch (NumberFormatException e) { gpsTimeout = 0; }
			                	}
			    				// Accepts 1 to 120 inclusive; for example "150", or "abc" (parsed
			    				// as 0), shows the toast and puts back "20".
			    				if  ((gpsTimeout < 1) || (gpsTimeout > 120)) {
			        			    Toast.makeText(getActivity(), getString(R.string.gps_timeout_invalid), Toast.LENGTH_LONG).show();	
			        			    gpsTimeoutInput.setText("20");
			    				}
			                }
			            }
			        });
			
			  
			  
		     // Read once per view creation, so ticking the save checkbox later does not change
		     // where these fields got their values until the view is built again.
		     boolean saving = GpsSettingsFragment.settings.isSaveGpsPrefs();
			  long timeout;
		     if (saving) {
		        timeout = GpsSettingsFragment.settings.getGpsTimeout();
		     } else {
		    	 timeout = MyApplicationEarth.gpsController.getMinInterval();
		     }
			  
			  gpsTimeoutInput.setText(String.valueOf(timeout));
			  
			  updateTimeInput = (EditText) view.findViewById(R.id.gps_update_time_input);
			  
			  updateTimeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			            public void onFocusChange(View v, boolean hasFocus) {
			                if (!hasFocus) {
			                	String updateTimeStr = updateTimeInput.getText().toString();
			                	int updateTime = 1;
			                	if (updateTimeStr.isEmpty() || updateTimeStr.equals("-")) {
			                		updateTime = 0;
			                	} else {
			                		try { updateTime = Integer.parseInt(updateTimeStr); } catch (NumberFormatException e) { updateTime = 0; }
			                	}
			                	

			    				// Accepts 3 to 999; "2" or an empty field shows the toast and
			    				// resets to "3", the lowest accepted value.
			    				if  ((updateTime < 3) || (updateTime > 999)) {
			        			    Toast.makeText(getActivity(), getString(R.string.gps_update_time_invalid), Toast.LENGTH_LONG).show();	
			    				    updateTimeInput.setText("3");
			    				}
			                }
			            }
			        });
			  
		     long time;
		     if (saving) {
		        time = GpsSettingsFragment.settings.getGpsUpdateTime();
			    updateTimeInput.setText(String.valueOf(time));
		     } else {
			    // the controller keeps the interval in milliseconds, the field shows seconds
			    time = MyApplicationEarth.gpsController.getMaxAge() / 1000;
			    // Integer division truncates, so 2500 shows as "2", below this field's minimum,
			    // and stays until focus leaves the field.
			    updateTimeInput.setText(String.valueOf(time));
		     }

			  distanceInput = (EditText) view.findViewById(R.id.gps_update_distance_input);
		     long distance;
		     if (saving) {
		    	 distance = GpsSettingsFragment.settings.getGpsUpdateDistance();
			  distanceInput.setText(String.valueOf(distance));
		     } else {
		    	 // Shown as returned, with no unit conversion, unlike the update time above.
		    	 distance = MyApplicationEarth.gpsController.getFastInterval();
				  distanceInput.setText(String.valueOf(distance));
		     }
			  
			  distanceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			            public void onFocusChange(View v, boolean hasFocus) {
			                if (!hasFocus) {
			                	String distanceStr = distanceInput.getText().toString();
			                	int distance = 1;
			                	if (distanceStr.isEmpty() || distanceStr.equals("-")) {
			                		distance = 0;
			                	} else {
			                		try { distance = Integer.parseInt(distanceStr); } catch (NumberFormatException e) { distance = 0; }
			                	}
			    				// Accepts 10 to 9999; "5" shows the toast and resets to "30".
			    				if  ((distance < 10) || (distance > 9999)) {
			        			    Toast.makeText(getActivity(), getString(R.string.gps_distance_invalid), Toast.LENGTH_LONG).show();	
			        			    distanceInput.setText("30");
			    				}
			                }
			            }
			        });
			  
			  followGpsCheck = (CheckBox) view.findViewById(R.id.follow_gps_check);
		     // Without saving, the box starts unchecked whatever the settings hold, but a click
		     // still writes to the settings.
		     if (saving) {
		    	 followGpsCheck.setChecked(GpsSettingsFragment.settings.isFollowGpsLocationIndicator());
		     } else {
		    	 followGpsCheck.setChecked(false);
		     }

			  
			  followGpsCheck.setOnClickListener(new View.OnClickListener() {		 
				  public void onClick(View v) {		
					  settings.setFollowGpsLocationIndicator(followGpsCheck.isChecked());
				 }	  
			  });
			  
    	     zoomAltitudeCheck = (CheckBox) view.findViewById(R.id.zoom_to_altitude_check);
			     if (saving) {
			    	 zoomAltitudeCheck.setChecked(GpsSettingsFragment.settings.isUseZoomToAltitudeLocationIndicator());
			     } else {
			    	 zoomAltitudeCheck.setChecked(false);
			     }
    		 
    		 zoomAltitudeCheck.setOnClickListener(new View.OnClickListener() {		 
				  public void onClick(View v) {		
					  settings.setUseZoomToAltitudeLocationIndicator(zoomAltitudeCheck.isChecked());
				 }	  
			  });
    		 
			  zoomAltitudeInput = (EditText) view.findViewById(R.id.zoom_to_altitude_input);
				 // Without saving, 1000 is shown rather than the stored altitude.
				 if (saving) {
				     zoomAltitudeInput.setText(String.valueOf(GpsSettingsFragment.settings.getZoomToAltitudeLocationIndicator()));
		     	 } else {
				     zoomAltitudeInput.setText("1000");
				 }

			  zoomAltitudeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			            public void onFocusChange(View v, boolean hasFocus) {
			                if (!hasFocus) {
			                	String zoomAltitudeStr = zoomAltitudeInput.getText().toString();
			                	// Zero and negative numbers such as "-50" pass; only parse
			                	// failures and the empty or lone-minus text reset the field to
			                	// "1000".
			                	if (!zoomAltitudeStr.isEmpty() && !zoomAltitudeStr.equals("-")) {
			                		// only checks that the text is a number
			                		try {
			                			Integer.parseInt(zoomAltitudeStr);
			                		} catch (NumberFormatException e) {
			                			Toast.makeText(getActivity(), getString(R.string.zoom_altitude_invalid), Toast.LENGTH_LONG).show();
			                			zoomAltitudeInput.setText("1000");
			                		}
			                	} else {
			        			    Toast.makeText(getActivity(), getString(R.string.zoom_altitude_invalid), Toast.LENGTH_LONG).show();
			        			    zoomAltitudeInput.setText("1000");
			                	}
			                }
			            }
			        });
			  
			  saveGpsCheck = (CheckBox) view.findViewById(R.id.save_gps_prefs_check);
			  // Unlike the other controls, this box always shows the stored flag, even though that
			  // flag decides whether the others show stored values.
			  saveGpsCheck.setChecked(GpsSettingsFragment.settings.isSaveGpsPrefs());
			  saveGpsCheck.setOnClickListener(new View.OnClickListener() {		 
					  public void onClick(View v) {
						  // Changes the flag at once, while the current fields keep the values
						  // chosen when the view was built.
						  settings.setSaveGpsPrefs(saveGpsCheck.isChecked());
					  }	  		
				  });
			  
			  return view;
	    }


		   }
