/*
 * Builds the general page of the settings dialog: start latitude, longitude and altitude fields, a
 * metric/imperial choice, three save-preference checkboxes and a language spinner with an apply
 * button. newInstance stores the Settings in a static field that every listener here writes to
 * directly, so checkbox and unit changes take effect at once. The coordinate fields are only read,
 * parsed and applied by the dialog's confirm handler. A spinner pick is passed to
 * MyApplicationEarth.internationalization, and the button then loads the string table for the
 * spinner's current item. refreshLabels and restoreCheckBoxes use views bound in onCreateView, so
 * they need it to have run first.
 */
package ixmetra.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixmetra.data.Settings;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.adventure.LanguageItem;
import app.preferences.AppPreferences;
import earth.view.WorldWindowFragment;
import ixmetra.MyApplicationEarth;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import util.KeyboardUtil;

public class GeneralSettingsFragment extends Fragment
{

	EditText latitudeField;
	EditText longitudeField;
	EditText altitudeField;
	private RadioGroup unitGroup;
	RadioButton imperialButton;
	RadioButton metricButton;
	Activity activity;
	public GeneralSettingsListener listener;
	static GeneralSettingsFragment instance;
	static Settings settings;
	private CheckBox saveLocationCheckBox;
	private CheckBox saveLanguageCheckBox;
	private CheckBox saveLayerCheckBox;
	/**
	 * True until the spinner's first onItemSelected call, which is skipped so that binding the
	 * adapter and preselecting the current language does not add that language to
	 * internationalization.
	 */
	boolean initialSelection = true;
	ArrayList languages;
	Spinner languageSpinner;
	LanguageAdapter languageAdapter;
	public Button languageButton;
	/**
	 * Language last added by the listener, so it can be removed before the next one is added; null
	 * until the user's first real pick.
	 */
	LanguageItem previousLanguage = null;
	View rootView;
	public static LanguageItem selectedLanguage;
	/** The page's heading; set to the language title once a language is loaded. */
	public TextView titleView;

	public class LanguageSelectedListener implements android.widget.AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) 
		{
			
			 // Swallows the first callback only; every later pick, including re-picking the
			 // preselected row, goes through.
			 if (initialSelection == true)
			 {
				 initialSelection = false;
				 return;
			 }
			
			  // Indexes the same sorted list the adapter shows, so position matches the row the
			  // user tapped.
			  selectedLanguage = (LanguageItem) languages.get(position);
			  // Removing before adding keeps at most one language added from this page at a time.
			  if (previousLanguage != null)
			  {
				  MyApplicationEarth.internationalization.removeLanguage(previousLanguage);
			  }
			  MyApplicationEarth.internationalization.addLanguage(selectedLanguage);
			  previousLanguage = selectedLanguage;
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapter) 
		{
		}
		
	}
	
	   /**
	    * Linear scan comparing each item's code with value. Example: items coded de, en, fr and
	    * value "fr" give 2; a value matching none, such as "xx", falls back to 0.
	    */
	   private int findSpinnerPosition(Spinner spinner, String value) 
	   {
	        for (int i = 0; i < spinner.getCount(); i++) 
	        {
	            LanguageItem item = (LanguageItem) spinner.getItemAtPosition(i);
	            if (item.getCode().equals(value)) 
	            {
	                return i;
	            }
	        }
	        return 0; // default to first item if value not found
	    }
	    
	    
	/**
	 * Both static fields are shared by every instance, so the Settings passed last is the one all
	 * pages and listeners write to.
	 */
	public static GeneralSettingsFragment newInstance(Settings p1) 
	{
		GeneralSettingsFragment fragment = new GeneralSettingsFragment();
		instance = fragment;
		settings = p1;
		new Bundle();
	    return fragment;
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		
		// Keys must match the ones read back in restoreCheckBoxes.
		savedInstanceState.putBoolean("saveLayerPrefs", saveLayerCheckBox.isChecked());
		savedInstanceState.putBoolean("saveLanguagePrefs", saveLanguageCheckBox.isChecked());
		savedInstanceState.putBoolean("saveLocationPrefs", saveLocationCheckBox.isChecked());
	}
	
	/**
	 * Bundle.getBoolean returns false for a missing key, so an absent entry unticks its box.
	 */
	public void restoreCheckBoxes(Bundle savedInstanceState)
	{
		saveLocationCheckBox.setChecked(savedInstanceState.getBoolean("saveLocationPrefs"));
		saveLanguageCheckBox.setChecked(savedInstanceState.getBoolean("saveLanguagePrefs"));
		saveLayerCheckBox.setChecked(savedInstanceState.getBoolean("saveLayerPrefs"));
	}
	

	/**
	 * Sets the page's labels again from the resources, so they show in the language just loaded.
	 */
	public void refreshLabels()
	{
		// setText with a resource id resolves the string against the current resources at call
		// time.
		saveLocationCheckBox.setText(StringRes.saveLocationLabel);
		saveLanguageCheckBox.setText(StringRes.saveLanguageLabel);
		saveLayerCheckBox.setText(StringRes.saveLayerLabel);
		imperialButton.setText(StringRes.imperialLabel);
		metricButton.setText(StringRes.metricLabel);
	}

	/**
	 * Has no methods; onAttach only checks that the host context implements it.
	 */
	public interface GeneralSettingsListener
	{
	}

	public void hideKeyboard()
	{
		if (activity != null)
		{
			KeyboardUtil.hideKeyboard(activity.getWindow().getDecorView().findViewById(android.R.id.content));
		}
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context instanceof Activity){
			this.activity = (Activity) context;
		}
		
        try 
        {
            // The context must implement GeneralSettingsListener, or attaching fails with a
            // ClassCastException carrying the context's text and the original exception.
            listener = (GeneralSettingsListener) context;
    	}
        catch (ClassCastException e) 
        {
            throw new ClassCastException(context.toString() + e);
        }
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Falls back to the app-wide settings when newInstance was not used to create this
		// fragment and the static field is still null.
		if (settings == null) settings = AppPreferences.settings;
		// Inflated with a null parent, so the layout root's own layout parameters are not applied.
		rootView = inflater.inflate(LayoutRes.generalSettings, null);
		titleView = (TextView) rootView.findViewById(IdRes.generalTitle);
		latitudeField = (EditText) rootView.findViewById(IdRes.latitudeInput);
		longitudeField = (EditText) rootView.findViewById(IdRes.longitudeInput);
		altitudeField = (EditText) rootView.findViewById(IdRes.altitudeInput);
		languageButton = (Button) rootView.findViewById(IdRes.languageButton);
		languageButton.setOnClickListener
		(
				new View.OnClickListener()
				{
					//select language
					@Override
					public void onClick(View v)
					{
							// Source and target must be set before load, which reads strings.xml
							// from the classpath and translates into the spinner's current
							// language code.
							MyApplicationEarth.internationalization.ready = true;
							MyApplicationEarth.internationalization.setSourceLanguage("en");
							MyApplicationEarth.internationalization.setTargetLanguage(((LanguageItem) languageSpinner.getSelectedItem()).getCode());
							InputStream stream = getClass().getResourceAsStream("/assets/strings.xml");
							MyApplicationEarth.internationalization.load(stream);
							languageButton.setText(StringRes.languageSelected);
							Toast.makeText(getContext(), getString(StringRes.languageChanged), Toast.LENGTH_LONG).show();
					}
				}
		);				
									
		unitGroup = (RadioGroup) rootView.findViewById(IdRes.unitGroup);
		imperialButton = (RadioButton) rootView.findViewById(IdRes.imperialButton);
		metricButton = (RadioButton) rootView.findViewById(IdRes.metricButton);
		
		// Only the two button ids are handled; any other id, such as a cleared group, changes
		// nothing.
		unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			  @Override
			  public void onCheckedChanged(RadioGroup group, final int checkedId) 
			  {
			     if (checkedId == IdRes.metricButton)
			     {
			    	   // Pushes the unit to the settings, the application and both map layers held
			    	   // statically by WorldWindowFragment, so those layers must exist when the
			    	   // unit changes.
			    	   settings.setImperialUnit(false);
			    	   MyApplicationEarth.setImperialUnit(false);
			    	   WorldWindowFragment.scalebarLayer.setImperial(false);
			    	   WorldWindowFragment.unitsLayer.setImperial(false);
			    	   settings.setImperialUnit(false);
			     }
			     else if (checkedId == IdRes.imperialButton)
			     {
			    	   settings.setImperialUnit(true);
			    	   MyApplicationEarth.setImperialUnit(true);
			    	   WorldWindowFragment.scalebarLayer.setImperial(true);
			    	   WorldWindowFragment.unitsLayer.setImperial(true);
			    	   settings.setImperialUnit(true);
			     }
			  }
		});
		
		saveLocationCheckBox = (CheckBox) rootView.findViewById(IdRes.saveLocationCheck);
		
		saveLocationCheckBox.setOnClickListener
			(
			 new View.OnClickListener() 
			 {
				 @Override
				 public void onClick(View v) 
				 {
			    	// Each checkbox writes its state into settings on every click rather than
			    	// waiting for the dialog's confirm button.
			    	GeneralSettingsFragment.settings.setSaveStartingLocationPrefs(saveLocationCheckBox.isChecked());
			    }
			});
		
		saveLanguageCheckBox = (CheckBox) rootView.findViewById(IdRes.saveLanguageCheck);
		
		saveLanguageCheckBox.setOnClickListener
			(
			 new View.OnClickListener() 
			 {
				 @Override
				 public void onClick(View v) 
				 {
					 GeneralSettingsFragment.settings.setSaveStartingLanguagePrefs(saveLanguageCheckBox.isChecked());
			    }
			});
		
		saveLayerCheckBox = (CheckBox) rootView.findViewById(IdRes.saveLayerCheck);
		
		saveLayerCheckBox.setOnClickListener
			(
			 new View.OnClickListener() 
			 {
				 @Override
				 public void onClick(View v) 
				 {
					 	settings.setSaveLayerPrefs(saveLayerCheckBox.isChecked());
			    }
			});
		
		if (savedInstanceState != null)
		{
			// The values restored here are replaced further down by the ones read from settings.
			restoreCheckBoxes(savedInstanceState);
		}																	
		
		latitudeField.setText(String.valueOf(settings.getStartLatitude()));
		longitudeField.setText(String.valueOf(settings.getStartLongitude()));
		altitudeField.setText(String.valueOf(settings.getStartAltitude()));
		boolean unit = settings.isImperialUnit();
		
		// The change listener is already attached, so checking imperial here runs its imperial
		// branch and pushes the unit to the app and map layers again.
		if (unit == true)
		{
			imperialButton.setChecked(true);
		}
		else
		{
			imperialButton.setChecked(false);
		}
																			
		// Settings is the final source for these boxes; since their click listeners write settings
		// at once, the two normally agree.
		saveLocationCheckBox.setChecked(settings.isSaveStartingLocationPrefs());
		saveLayerCheckBox.setChecked(settings.isSaveLayerPrefs());
		saveLanguageCheckBox.setChecked(settings.isSaveStartingLanguagePrefs());

		languages = MyApplicationEarth.internationalization.getAvailableLanguages();

		// Sorts by display name with String.compareTo, which is case-sensitive and ordered by
		// character code, so "Zulu" sorts before "abc".
		Collections.sort(languages, new Comparator()
		{
			private int compareItems(LanguageItem item1, LanguageItem item2) 
			{
				return (item1.getDisplayName2().compareTo(item2.getDisplayName2()));
			}

			@Override
			public int compare(Object o1, Object o2) 
			{
				return compareItems((LanguageItem) o1, (LanguageItem) o2);
			}
		});


		languageSpinner = (Spinner) rootView.findViewById(IdRes.languageSpinner);
		// Listener is set before the adapter and the selection, which is why the first callback is
		// skipped via initialSelection.
		languageSpinner.setOnItemSelectedListener(new LanguageSelectedListener());
		languageAdapter = new LanguageAdapter(getContext(), LayoutRes.languageItem, languages);
		languageSpinner.setAdapter(languageAdapter);
		String isoCode = MyApplicationEarth.isoCode;
		// Preselects the row whose code equals the app's current ISO code, or the first row when
		// none matches.
		int langIndex = findSpinnerPosition(languageSpinner, isoCode);
		languageSpinner.setSelection(langIndex);

		return (rootView);
	}
	
	/**
	 * Rows for the language spinner, showing getDisplayName2. Each bind inflates a new view and
	 * writes the bound item into static selectedLanguage; the language button reads the spinner's pick.
	 */
	public static class LanguageAdapter extends ArrayAdapter<LanguageItem> 
	{
		private final Context context;
		private final LayoutInflater inflater;
		private final int resourceId;
		/**
		 * Kept alongside the superclass copy so getItemView can index the same list the fragment
		 * sorted.
		 */
		private final ArrayList items;
		
		public LanguageAdapter(Context context, int resourceId, ArrayList items) 
		{
			// Text view id 0 is passed because getView and getDropDownView are overridden and bind
			// the row text themselves.
			super(context, resourceId, 0, items);
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.resourceId = resourceId;
			this.items = items;
		}

		private View getItemView(int position, View convertView, ViewGroup parent) 
		{
			// convertView is ignored, so a recycled row is never reused.
			View view = inflater.inflate(resourceId, parent, false);
			TextView countryName = (TextView) view.findViewById(IdRes.languageName);
			LanguageItem country = (LanguageItem) items.get(position);
			selectedLanguage = country;
			
			// A null entry still yields a row, just with the layout's default text.
			if (country != null) 
			{
				countryName.setText(country.getDisplayName2());
			}

			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) 
		{
			return getItemView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			return getItemView(position, convertView, parent);
		}
	}

}
