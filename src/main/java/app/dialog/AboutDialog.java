/*
 * A full-screen DialogFragment that shows a title, then a version line followed by an about text
 * whose links are made clickable. newInstance stores the title and version both in fields and in
 * the argument bundle. onCreateView reads them back from the bundle only when both fields are
 * null, which is the state of a fragment the framework recreates through its no-argument
 * constructor. onStart hides the system bars on the dialog window, and onResume stretches the
 * window to fill the screen over a colored background. The close button reapplies immersive flags
 * to the host activity's window and then dismisses the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Objects;

import resources.ColorRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class AboutDialog extends androidx.fragment.app.DialogFragment {

    /**
     * Points at the dialog most recently built by newInstance. onDestroy clears it only while it
     * still refers to the dialog being destroyed, so an older dialog cannot null out a newer one.
     */
    public static AboutDialog instance;
    String title;
    Button closeButton;
    String version;
    TextView linksView = null;
    TextView titleView = null;

    /**
     * Creates a new instance showing the given title and version.
     *
     * @return the dialog instance
     */
    public static AboutDialog newInstance(String title, String version) {
        // Each call replaces the shared static instance; title and version are kept in fields and
        // in the argument bundle.
        instance = new AboutDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("version", version);
        instance.setArguments(args);
        instance.setTitleAndVersion(title, version);
        return instance;
    }


    @Override
    public void onResume() {
        super.onResume();

        Window window = requireDialog().getWindow();
        int w = ViewGroup.LayoutParams.FILL_PARENT;
        int h = ViewGroup.LayoutParams.FILL_PARENT;
        // With FILL_PARENT in both dimensions the dialog window covers the whole screen, and the
        // solid background replaces the default dialog frame.
        window.setLayout(w, h);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(
                getActivity(),ColorRes.dialogBackground)));

    }

    @Override
    public void onStart() {
        super.onStart();

        // Keep the dialog in immersive full screen mode
        Window window = requireDialog().getWindow();
        // LAYOUT_STABLE keeps the content from resizing when the user swipes the hidden bars back
        // in. IMMERSIVE_STICKY lets those bars hide again on their own.
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.getDecorView().setSystemUiVisibility(flags);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    public void setTitleAndVersion(String title, String version) {
        this.title = title;
        this.version = version;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        Window window = requireDialog().getWindow();
        Objects.requireNonNull(window);
        // The no-title feature is requested here, before the inflated view becomes the window's
        // content.
        window.requestFeature(Window.FEATURE_NO_TITLE);


        View view = inflater.inflate(LayoutRes.aboutDialog,
                container, false);
        Bundle args = getArguments();
        // The bundle is consulted only when neither field was set on this object. If just one of
        // them was set, both arguments are ignored.
        if (args != null && title == null && version == null) {
            title = args.getString("title");
            version = args.getString("version");
        }
        this.titleView = view.findViewById(IdRes.titleText);
        this.titleView.setText(title);
        this.closeButton = view.findViewById(IdRes.closeButton);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restore immersive full screen mode on the activity before closing
                Activity activity = getActivity();
                // Throws NullPointerException here when the activity is null, before any window is
                // touched.
                Objects.requireNonNull(activity);
                final Window window = activity.getWindow();
                // These are the same flags as in onStart minus LAYOUT_STABLE, applied to the
                // activity's window, which stays on screen after this dialog is gone.
                int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                window.getDecorView().setSystemUiVisibility(flags);
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
                AboutDialog.this.dismiss();
            }
        });

        // For version v the text reads "Version v", then a blank line, then the about text from
        // resources. A SpannableString is used so Linkify can attach link spans to it.
        SpannableString viewText = new SpannableString("Version " + version + "\n\n" + getResources().getText(StringRes.aboutText));
        try {
            this.linksView = view.findViewById(IdRes.linksText);
        } catch (InflateException e) {

        }
        this.linksView.setText(viewText);
        // Linkify.ALL turns recognized patterns such as web URLs, email addresses and phone
        // numbers into clickable spans in the view.
        Linkify.addLinks(this.linksView, Linkify.ALL);

        return view;
    }
}
