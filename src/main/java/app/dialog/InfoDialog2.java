/*
 * Shows a full-screen, title-less dialog with an HTML info text and one dismiss button.
 * newInstance records the new dialog in a static field, and onDestroy clears that field only while
 * it still points at the same dialog. onCreateView inflates the layout and wires the button.
 * onStart sizes and colours the window. onResume hides the system bars each time the dialog comes
 * to the front. Dismissing puts the host activity's window back into full-screen mode first.
 */
package app.dialog;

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

import layerres.LayerColors;
import layerres.LayerIds;
import layerres.LayerLayouts;
import layerres.LayerStrings;

public class InfoDialog2 extends DialogFragment {

    Button dismissButton;

    /**
     * Holds the most recently created instance until it is destroyed.
     */
    static InfoDialog2 instance;

    /**
     * Keeps the new dialog in instance as well as returning it, so a second call replaces the
     * reference to the earlier dialog.
     */
    public static InfoDialog2 newInstance(){

        instance = new InfoDialog2();

        return instance;
    }


    @Override
    public void onStart(){

        super.onStart();

        Window window = getDialog().getWindow();

        // Set the width and height
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Set the gravity
        window.setGravity(Gravity.CENTER);
        // Set the background color
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), LayerColors.dialog_background)));

    }

    @Override
    public void onResume() {

        super.onResume();

        Window window = getDialog().getWindow();

        // Hide both the navigation bar and the status bar.
        View decorView = window.getDecorView();

        // IMMERSIVE_STICKY lets a swipe reveal the bars for a moment before they hide again.
        // Repeating this in onResume reapplies it after the dialog returns from the background.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        );

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps the destruction of an older dialog from clearing the reference to a
        // newer one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title feature has to be requested before any content is set, so this comes before
        // inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

// Inflate the view
        View view = inflater.inflate( LayerLayouts.dialog_info, container,false);

        dismissButton = view.findViewById( LayerIds.dismiss_button );

        dismissButton.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Set full screen dialog options
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                        , WindowManager.LayoutParams.FLAG_FULLSCREEN);

                InfoDialog2.this.dismiss();

            }
        });

        TextView link = (TextView)view.findViewById( LayerIds.info_text );

        // Flag 0 is Html.FROM_HTML_MODE_LEGACY. The string resource is parsed as HTML so its
        // markup shows as styled text.
        link.setText(Html.fromHtml( getString( LayerStrings.info_html), 0));


        return view;
    }
}
