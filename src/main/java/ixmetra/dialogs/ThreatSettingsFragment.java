/*
 * Builds the threat settings page: an AQI reference choice, a range limit, a minimum fire size and
 * a spinner of source locations. It reads a Settings object from a static field that newInstance
 * fills, with AppPreferences.settings as the fallback. The range checkbox writes to the settings
 * on click, the number fields only validate their text when they lose focus, and the AQI choice is
 * kept in selectedAqiType. The spinner lists MyApplicationEarth.poiList sorted by creator, led by
 * the device's last position when there is one. SourceSelectionListener passes each user choice to
 * MyApplicationEarth.threatScreenTextController.
 */
package ixmetra.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.gpx.Waypoint;
import app.preferences.AppPreferences;

import com.ixmetra.data.Settings;

import geom.Position;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ixmetra.MyApplicationEarth;
import ixmetra.R;

public class ThreatSettingsFragment extends Fragment {

	CheckBox	rangeLimitCheck;
	EditText   rangeLimitInput;
	EditText   fireSizeMinInput;
	Spinner sourceSpinner;
	ArrayList locations;
	LocationAdapter locationAdapter;
	CheckBox saveLocationCheck;
	
    private RadioGroup presetGroup;
    
    private RadioGroup aqiTypeGroup;
    public int aqiTypeStart = 1;
    /**
     * Set by the radio listener to 1 through 6 for the six AQI buttons; it starts at 2 and keeps
     * that value if the stored type matches no button.
     */
    public int selectedAqiType = 2;
	
    /**
     * Shared by every instance of this fragment; the listeners read it at event time.
     */
    static Settings settings;
	static ThreatSettingsFragment instance;
	// skips the first selection callback of the spinner
	boolean ignoreSelection = true;
	
	public ThreatSettingsFragment() { }
	
	/**
	 * Stores the settings in a static field read by onCreateView, so this must be called before
	 * the view is built; without a call, the view reads the app's settings.
	 */
	public static ThreatSettingsFragment newInstance(Settings settings1) {
        
        instance = new ThreatSettingsFragment();
        Bundle bundle = new Bundle();
        instance.setArguments(bundle);
        settings = settings1;
        
        return instance;
    }	

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) 
    {   
		if (settings == null) settings = AppPreferences.settings;
		
	   View view = inflater.inflate(R.layout.fragment_settings_threats, null);
		
    	      presetGroup = (RadioGroup)view.findViewById(R.id.select_aqi_preset);
    	      // The preset choice always starts on manual, whatever the settings hold.
    	      presetGroup.check(R.id.select_aqi_preset_manual);
	              
    	      aqiTypeGroup = (RadioGroup)view.findViewById(R.id.select_aqi_type_radio_buttons);
    	    
		      // Registered before the check calls below, so checking the stored type also runs
		      // this listener and copies the type into selectedAqiType.
		      aqiTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			        public void onCheckedChanged(RadioGroup group, int checkedId) {					      
					      if (checkedId == R.id.select_aqi_euro) {
					    	  selectedAqiType = 1;
						  }
					      else if (checkedId == R.id.select_aqi_us) {
					    	  selectedAqiType = 2;
						  }
					      else if (checkedId == R.id.select_aqi_chinese) {
					    	  selectedAqiType = 3; 
						  }
					          else if (checkedId == R.id.select_aqi_hong_kong) {
					        	  selectedAqiType = 4;
					          }
					          else if (checkedId == R.id.select_aqi_indian) {
					        	  selectedAqiType = 5;
					          }
					          else if (checkedId == R.id.select_aqi_uk) {
						        	  selectedAqiType = 6;
						      }
			        }
			    });
			      
		      // Stored types 1 to 6 map to the same buttons that the listener maps back; any other
		      // value leaves every button unchecked.
		      if (settings.getReferenceAQIType() == 1) {
		    	     aqiTypeGroup.check(R.id.select_aqi_euro);
		           
		      } else if (settings.getReferenceAQIType() == 2) {
		    	  aqiTypeGroup.check(R.id.select_aqi_us);
		      } else if (settings.getReferenceAQIType() == 3) {
		    	  aqiTypeGroup.check(R.id.select_aqi_chinese);
		      }
		      
		      else if (settings.getReferenceAQIType() == 4) {
		    	  aqiTypeGroup.check(R.id.select_aqi_hong_kong);
		      } else if (settings.getReferenceAQIType() == 5) {
		    	  aqiTypeGroup.check(R.id.select_aqi_indian);
		      } else if (settings.getReferenceAQIType() == 6) {
		    	  aqiTypeGroup.check(R.id.select_aqi_uk);
		      }
		      
		  	  rangeLimitCheck = (CheckBox) view.findViewById(R.id.use_range_limit_check);
			  rangeLimitCheck.setChecked(settings.isUseRangeLimit());
			  rangeLimitCheck.setOnClickListener(new View.OnClickListener() {		 
				  public void onClick(View v) {
					  settings.setUseRangeLimit(rangeLimitCheck.isChecked());
				  }	  		
			  });
			  
		        rangeLimitInput = (EditText) view.findViewById(R.id.range_limit_input);
		        // Only the checkbox label follows the unit; the number is shown as stored.
		        if (MyApplicationEarth.isImperialUnit() ) { 
		        	rangeLimitCheck.setText(R.string.show_after_miles);
		         } else { 
		        	 rangeLimitCheck.setText(R.string.show_after_km);
		         }
		        
		        fireSizeMinInput = (EditText) view.findViewById(R.id.fire_size_min_input);
		        fireSizeMinInput.setText(String.valueOf(settings.getFireSizeMin()));

		        String rangeStr;
				// With the limit off, the field offers 50 rather than the stored limit.
				if (settings.isUseRangeLimit()) {
					rangeStr= String.valueOf(settings.getRangeLimit());
					rangeLimitInput.setText(rangeStr);
					} else {
			        rangeLimitInput.setText("50");
			    }

				 rangeLimitInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			            public void onFocusChange(View v, boolean hasFocus) {
			                if (!hasFocus) {
			                	String alertRangeStr = rangeLimitInput.getText().toString();
			                	int range = 50;
			                	// Empty text becomes 0, and so does text that Integer.parseInt
			                	// rejects, such as "-" or "1.5", so both fail the range check; the
			                	// starting 50 is overwritten on every path.
			                	if ((alertRangeStr.isEmpty()) || (alertRangeStr.equals(""))) {
			                		range = 0;		
			                	} else {
			                		try { range = Integer.parseInt(alertRangeStr); } catch (NumberFormatException e) { range = 0; }
			                	}
			    				// Accepts 1 to 1500; "2000" shows the toast and resets the field
			    				// to "50", and nothing is stored in the settings.
			    				if  ((range < 1) || (range > 1500)) {
			        			    	Toast.makeText(ThreatSettingsFragment.this.getActivity(), getString(R.string.range_limit_invalid), Toast.LENGTH_LONG).show();		 
			        			    
			        			    rangeLimitInput.setText("50");
			    				} 
			                }
			            }
			        });
				 
				 fireSizeMinInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			            public void onFocusChange(View v, boolean hasFocus) {
			                if (!hasFocus) {
			                	String alertRangeStr = fireSizeMinInput.getText().toString();
			                	int fireSize = 200;
			                	if ((alertRangeStr.isEmpty()) || (alertRangeStr.equals(""))) {
			                		fireSize = 0;		
			                	} else {
			                		try { fireSize = Integer.parseInt(alertRangeStr); } catch (NumberFormatException e) { fireSize = 0; }
			                	}
			    				// Accepts 50 to 100000; "10" shows the toast and resets the field
			    				// to "200".
			    				if  ((fireSize < 50) || (fireSize > 100000)) {
			        			   	Toast.makeText(ThreatSettingsFragment.this.getActivity(), getString(R.string.fire_size_min_invalid), Toast.LENGTH_LONG).show();		 
			        				    
			        			    fireSizeMinInput.setText("200");
			    				} 
			                }
			            }
			        });		 
				 
					// Sorts the app-wide list itself, not a copy, by creator using
					// String.compareTo, which is case-sensitive: "Base" sorts before "alpha"
					// because uppercase letters come first.
					Collections.sort(MyApplicationEarth.poiList, new Comparator() {
												public int compareWaypoints(Waypoint wp1, Waypoint wp2) {
								return wp1.getCreator().compareTo(wp2.getCreator());
							}
							@Override
							public int compare(Object p1, Object p2) {
								return compareWaypoints((Waypoint)p1, (Waypoint)p2);
							}
					});
					// A copy of MyApplicationEarth.poiList, so the insert below leaves the
					// app-wide list to the user's places.
					locations = new ArrayList(MyApplicationEarth.poiList);
			         
							// the device's own position is offered as the first source
							if (MyApplicationEarth.gpsController.getLocationSource().lastPosition != null) {
							Position livePosition = MyApplicationEarth.gpsController.getLocationSource().lastPosition;
							Waypoint liveWaypoint = new Waypoint((new Integer(0)).toString(),
					    			"My Smartphone Location", "",
					    			livePosition.latitude.degrees, livePosition.longitude.degrees,
					    			0,0,
					    			0,"");

							// The creator is the text the adapter shows and the exact string that
							// SourceSelectionListener matches after trimming, so the two must stay
							// identical.
							liveWaypoint.setCreator("This Smartphone Location");
							liveWaypoint.setName("My Smartphone Location");
							// At index 0 the live position is the spinner's initial item.
							locations.add(0,liveWaypoint);
				    	    
				       } 
			
			         sourceSpinner = (Spinner) view.findViewById(R.id.source_spinner);
			         sourceSpinner.setOnItemSelectedListener(new SourceSelectionListener());
				      locationAdapter = new LocationAdapter(this.getActivity(), R.layout.spinner_location_item, locations);
				      // Setting the adapter makes the spinner select position 0 and report it;
				      // that is the callback ignoreSelection skips.
				      sourceSpinner.setAdapter(locationAdapter);

				 saveLocationCheck = (CheckBox) view.findViewById(R.id.save_location_prefs_check);
				     saveLocationCheck.setChecked(settings.isSaveLocationPrefs());
				  
			
	      return view;
    }		

	
		 /**
		  * Shows each Waypoint's creator, using the same item layout in the closed spinner and in
		  * its drop-down.
		  */
		 public static class LocationAdapter extends ArrayAdapter {
			  
		     private final Context context;
				 private final LayoutInflater inflater;
		     private final int layoutResId;
			  private final ArrayList items;

				 public LocationAdapter(Context context, int layoutResId, ArrayList items) {
				     // Passing 0 as the text view id leaves the item views to createItemView,
				     // which both overridden methods use.
				     super(context, layoutResId, 0, items);
			         this.context = context;
			         inflater = LayoutInflater.from(context);
			         this.layoutResId = layoutResId;
				     this.items = items;
			     }
				 
	     	private View createItemView(int position, View convertView, ViewGroup parent){
		        // Inflates a fresh view on every call instead of reusing convertView; a null item
		        // leaves the layout's default text.
		        final View view = inflater.inflate(layoutResId, parent, false);
			     TextView name = (TextView) view.findViewById(R.id.location_name);
			     	Waypoint wp = (Waypoint) items.get(position);
			     	if (wp!= null) {
		            name.setText( wp.getCreator());
			     	}

		         return view;
		    }
		 
  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent){
      return createItemView(position, convertView, parent);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent){
      return createItemView(position, convertView, parent);
  }
    }

		    /**
		     * Only the first callback after the fragment object is created is skipped, because
		     * ignoreSelection is set to true only at construction; a view rebuilt for the same
		     * fragment reports its first selection. Spinner does not report re-selecting the
		     * current item, so the first entry reaches the controller only after another entry has
		     * been picked.
		     */
		    public class SourceSelectionListener implements android.widget.AdapterView.OnItemSelectedListener {

				   @Override
						 public void onItemSelected(AdapterView<?> parent, View view, 
						         int pos, long id) {
				    
				   
				     if ( ThreatSettingsFragment.this.ignoreSelection) {
				    	 
				    	 	ThreatSettingsFragment.this.ignoreSelection = false;
				     } else {
					      // pos indexes locations, the same list the adapter holds, so positions
					      // match the order built in onCreateView.
					      Waypoint wp = (Waypoint) locations.get(pos);
					       // Recognises the live entry only by its creator text, so a saved place
					       // whose creator is also "This Smartphone Location" sets the direct flag
					       // too.
					       if ((wp != null) && (wp.getCreator().trim().equals("This Smartphone Location"))) 
					       {
					    	   System.out.println("SettingsThreatsFragment sourceDirect true");
					    	   MyApplicationEarth.threatScreenTextController.sourceDirect = true;
					       } else {
					    	   MyApplicationEarth.threatScreenTextController.sourceDirect = false;
					    	   System.out.println("SettingsThreatsFragment sourceDirect false");
					       }	
					      // On both paths the flag is set before setSource is called.
					      MyApplicationEarth.threatScreenTextController.setSource(wp);
		    	   }
				   }
		
				   /**
				    * Leaves the controller's source and flag as they were.
				    */
				   @Override
				      public void onNothingSelected(AdapterView<?> parent) {
				    
				   }
				}
	
}
