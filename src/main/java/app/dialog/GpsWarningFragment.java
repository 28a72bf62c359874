/*
 * Warns that location is off and lets the user continue or quit. A caller hands over a shared
 * DataTransferObject through setData, which sets its first boolean flag to true. The acknowledge
 * checkbox then sets that flag to false when checked and back to true when unchecked. Continue
 * restores full-screen mode on the host activity, enables the object's layer when one exists, and
 * dismisses. Exit ends the process. The context saved in onAttach must be an Activity, because
 * Continue casts it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixmetra.data.DataTransferObject;

import threatres.ColorRes;
import threatres.IdRes;
import threatres.LayoutRes;
import threatres.StringRes;

public class GpsWarningFragment extends DialogFragment {
	/**
	 * Saved in onAttach and cast to Activity by the Continue handler.
	 */
	Context hostContext;

	Button continueButton;
	Button exitButton;
	CheckBox acknowledgeBox;
	TextView gpsMessage;
	/**
	 * The shared object whose flag and layer this dialog changes. It stays null if setData is
	 * never called, and the click handlers check for that.
	 */
	public DataTransferObject data;

	public GpsWarningFragment() { }


	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = requireDialog();
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
	}

	@Override
	public void onResume() {
		super.onResume();
		Dialog dialog = requireDialog();
		Window window = dialog.getWindow();
		window.getDecorView().setSystemUiVisibility(4358);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The title feature is requested on the new dialog before any content is set on it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}


	/**
	 * data must be non-null here. true is the same value the checkbox handler writes for an
	 * unchecked box.
	 */
	public void setData(DataTransferObject data) {
		this.data = data;
		this.data.setBool1(true);
	}


	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		hostContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view 			= inflater.inflate(LayoutRes.GPS_WARNING, container, false);
		continueButton 	    = (Button) view.findViewById(IdRes.CONTINUE_BUTTON);
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((Activity) hostContext).getWindow().getDecorView().setSystemUiVisibility(4102);
				((Activity) hostContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

				// The layer is enabled only when both data and its layer exist; otherwise Continue
				// only resets full-screen mode and dismisses.
				if (data != null && data.getLayer() != null) {
					data.getLayer().setEnabled(true);
				}
				dismiss();
			}
		});
		continueButton.setText("Continue");

		exitButton 	= (Button) view.findViewById(IdRes.EXIT_BUTTON);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends the app process at once, so no lifecycle callbacks run after this.
				Process.killProcess(Process.myPid());
				System.exit(1);
			}
		});
		exitButton.setText(getString(StringRes.EXIT));


		gpsMessage 	= (TextView) view.findViewById(IdRes.GPS_MESSAGE);
		gpsMessage.setText("Your GPS is turned off. Your will not see the distance and direction to threats." +
				"You can choose to Exit and enable GPS in your Settings then restart your cell phone or Continue " +
				"and not be able to determine distances and direction to threats.");

		acknowledgeBox	= (CheckBox) view.findViewById(IdRes.ACKNOWLEDGE);
		acknowledgeBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data == null) {
					return;
				}
				// The flag is the inverse of the box: checked writes false and unchecked writes
				// true. With no data, a click changes nothing.
				if (!acknowledgeBox.isChecked()) {
					data.setBool1(true);
				} else {
					data.setBool1(false);
				}
			}
		});

		TextView headerTextView = view.findViewById(IdRes.HEADER);

		// Header text and divider use one color resource; passing a null theme returns the
		// resource color as defined.
		headerTextView.setTextColor(getResources().getColor(ColorRes.TEXT, null));
		headerTextView.setGravity(Gravity.CENTER);
		headerTextView.setText(getString(StringRes.HEADER_TEXT));

		View line = view.findViewById(IdRes.DIVIDER);
		line.setBackgroundColor(getResources().getColor(ColorRes.TEXT, null));

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
