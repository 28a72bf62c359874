/*
 * Shows a notice as a full-screen dialog fragment whose text is a string resource rendered as
 * HTML. newInstance records the newest fragment in a static field, and onDestroy clears that field
 * only if it still refers to the fragment being destroyed. onStart stretches the window over the
 * screen with a colored background, and onResume reapplies full-screen flags each time the dialog
 * returns. The close button puts the host activity back into full-screen mode and then dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import mainres.ColorRes;
import mainres.IdRes;
import mainres.LayoutRes;
import mainres.StringRes;

public class NoticeFragment extends DialogFragment {
	/**
	 * Newest fragment from newInstance, reset to null when that fragment is destroyed.
	 */
	static NoticeFragment instance;
	Button closeButton;

	public  NoticeFragment() { }
	public static NoticeFragment newInstance() {
		instance = new NoticeFragment();
        return instance;
	}


	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = requireDialog();
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), ColorRes.DIALOG_BACKGROUND)));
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
	public void onDestroy() {
		super.onDestroy();
		// The identity check keeps a newer instance from being cleared when an older one is
		// destroyed.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Dialog dialog = requireDialog();

		// The dialog already exists when onCreateView runs, so its title bar can be removed here.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(LayoutRes.NOTICE, container, false);
		closeButton 		= (Button) view.findViewById(IdRes.CLOSE_BUTTON);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The host's full-screen state is reset before dismissing, because the dialog
				// window's flags belong only to the dialog.
				getActivity().getWindow().getDecorView().setSystemUiVisibility(4102);
				getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

				dismiss();
			}
		});

		TextView textView = view.findViewById(IdRes.NOTICE_TEXT);
		// FROM_HTML_MODE_LEGACY parses the resource text as HTML, so tags in it show as
		// formatting.
		textView.setText(Html.fromHtml(getString(StringRes.NOTICE_MESSAGE),Html.FROM_HTML_MODE_LEGACY));
		return view;
	}
}
