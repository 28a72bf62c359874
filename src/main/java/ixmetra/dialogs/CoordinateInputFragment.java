/*
 * Reads a latitude and longitude typed into two fields, checks them, and then either stores the
 * point as the reference position or moves the globe's look-at position to it. The hosting
 * FindLocationDialog must call setReferences before submit is pressed; until then globeView is
 * null and a valid submit does nothing. Each failed check shows a toast and returns early. A
 * missing value clears nothing, a parse failure clears both fields, and an out-of-range value
 * clears only its own field.
 */
package ixmetra.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixmetra.data.Settings;

import gov.nasa.worldwind.BasicView;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;

import java.util.ArrayList;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class CoordinateInputFragment extends Fragment {

	EditText latitudeInput;
	EditText longitudeInput;
	Button submitButton;
	FindLocationDialog dialog;
	
	Settings settings;
	ArrayList items = new ArrayList();
	
	protected WorldWindowGLSurfaceView globeView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.coordinateinput, container,
				false);

		latitudeInput = (EditText) view.findViewById(IdRes.latitudeField);
		longitudeInput = (EditText) view.findViewById(IdRes.longitudeField);
		submitButton = (Button) view.findViewById(IdRes.submitButton);

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String latT = latitudeInput.getText().toString();
				String lonT = longitudeInput.getText().toString();

				double latitude = 0;
				double longitude = 0;

				// An empty field is reported on its own before parsing, so the user sees which
				// coordinate is missing instead of the generic number message.
				if (latT == null || latT.length() == 0) {
					Toast.makeText(getActivity(),
							getString(StringRes.missingLatitudeMessage),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (lonT == null || lonT.length() == 0) {
					Toast.makeText(getActivity(),
							getString(StringRes.missingLongitudeMessage),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// new Double(String) throws NumberFormatException for text such as "abc", and the
				// catch cannot tell which field failed, so it clears both. "NaN" parses, but the
				// negated range tests below still reject it, since every comparison with NaN is
				// false.
				try {
					latitude = new Double(latT);
					longitude = new Double(lonT);
				} catch (Exception ex) {
					latitudeInput.setText("");
					longitudeInput.setText("");
					Toast.makeText(getActivity(),
							getString(StringRes.invalidNumberMessage),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Latitude is accepted in [-90, 90]; longitude in [-180, 180), so 180 is rejected.
				if (!(latitude >= -90.0 && latitude <= 90)) {
					latitudeInput.setText("");
					Toast.makeText(getActivity(),
							getString(StringRes.invalidLatitudeMessage),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!(longitude < 180 && longitude >= -180)) {
					longitudeInput.setText("");
					Toast.makeText(getActivity(),
							getString(StringRes.invalidLongitudeMessage),
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Only reached once both values are in range.
				setLocation(latitude, longitude);
			}
		});

		return view;
	}
	
	/**
	 * Returns silently when setReferences has not supplied a globe.
	 */
	private void setLocation(double latitude, double longitude) {
		
		if (globeView == null) {
			return;
		}
		
		// In mode 2 the entered point becomes the reference position
		if (settings.getFindLocationDialogMode() == 2){
			// Mode 2 saves the point under the name "Manual". If a dialog is attached it closes
			// without moving the camera; with no dialog, control falls through and the view is
			// moved as well.
			geom.Position2 point = new geom.Position2();
			point.setLocation(geom.Angle.fromDegrees((float) latitude), geom.Angle.fromDegrees(
                    (float) longitude));
			settings.setLocationName("Manual");
			settings.setReferencePosition(point);
		
	    	if (dialog != null){
	    		dialog.dismiss();
	    		return;
	    	}
		}
		
		// Assumes the globe's view is a BasicView; any other view type throws ClassCastException
		// here.
		BasicView lookAtView = (BasicView) globeView.getView();

		gov.nasa.worldwind.globes.Globe globe = globeView.getModel().getGlobe();
		
		// The look-at altitude is the terrain elevation at the point, sampled with float angles
		// while the latitude and longitude passed in stay double.
		lookAtView.setLookAtPosition(geom.Position2
				.fromDegrees(
						latitude,
						longitude,
						globe
								.getElevation(
										geom.Angle
												.fromDegrees((float) latitude),
										geom.Angle.fromDegrees((float) longitude))));

		// We must initialize the view range to be reasonably close to the look-at position.
		lookAtView
				.setRange(globe
						.getElevation(
								geom.Angle.fromDegrees((float) latitude),
								geom.Angle.fromDegrees((float) longitude))
						+ dialog.settings
								.getZoomDownToAltitude());
    	// Reached outside mode 2, or in mode 2 when no dialog was set.
    	if (dialog != null){
    		dialog.dismiss();
    	}

	}
	
	/**
	 * The pager adapter calls this every time it hands out this page, so a reused fragment is
	 * refreshed with the current references.
	 */
	public void setReferences(WorldWindowGLSurfaceView globeView, FindLocationDialog dialog, Settings settings) {
		this.settings = settings;
		this.globeView = globeView;
		this.dialog = dialog;
	}
	
}
