/*
 * Shows a details popup for one map site. configure copies the site's values into fields and puts
 * the activity window into full-screen mode, and onCreate, run when the dialog is first shown,
 * binds the views and fills them from those fields. The integer category picks the source label,
 * the icon and which optional rows appear; categories 1, 6 and 9 also colour the value by a level
 * code "1" to "6". The dialog's own window gets a system UI value and the full-screen flag on each
 * start, and a close reapplies them to the activity's window.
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
import java.util.Objects;

import dialogs.DrawableRes;
import dialogs.IdRes;
import dialogs.LayoutRes;

public class InfoDialog extends Dialog {

    /**
     * These views belong to this dialog and are set when its onCreate runs.
     */
    TextView titleText, valueText, noteText, primaryText,
            secondaryText, latitudeText, longitudeText, sourceText;
    ImageView iconView;
    ImageButton closeButton;
    TextView nameText = null;
    /**
     * configure fills these and onCreate reads them, so configure must run before the dialog is
     * first shown. colorCode is compared with equals for categories 1, 6 and 9, and siteId is read
     * for categories 2, 7, 8 and 9, so each must be non-null in those cases.
     */
    String title, sourceName, siteId, name, value, colorCode, note;
    double latitude;
    double longitude;
    /**
     * Stays 0 until configure runs, and 0 selects the USGS branch in onCreate.
     */
    int category;
    Activity activity;

    public InfoDialog(Context context) {
        super(context);
    }

    /**
     * Stores the arguments and then changes the activity's window, not the dialog's.
     * requireNonNull throws NullPointerException for a null activity, after the fields are already
     * set and before any window call.
     */
    public void configure(Activity activity, int category, String sourceName,
                          String colorCode, String name, String siteId, String title,
                          String value, double latitude, double longitude, String note) {
        this.category = category;
        this.sourceName = sourceName;
        this.colorCode = colorCode;
        this.name = name;
        this.siteId = siteId;
        this.title = title;
        this.value = value;
        this.latitude = latitude;
        this.longitude = longitude;
        this.note = note;
        this.activity = activity;
        Objects.requireNonNull(this.activity).getWindow().getDecorView()
                .setSystemUiVisibility(4102);
        this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.infoDialog);
        closeButton = this.findViewById(IdRes.infoCloseButton);
        nameText = this.findViewById(IdRes.nameText);
        secondaryText = this.findViewById(IdRes.secondaryText);
        primaryText = this.findViewById(IdRes.primaryText);
        titleText = this.findViewById(IdRes.titleText);
        valueText = this.findViewById(IdRes.valueText);
        sourceText = this.findViewById(IdRes.sourceText);
        iconView = this.findViewById(IdRes.iconView);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The primary and secondary rows start hidden; only categories 2, 7, 8 and 9 make them
        // visible again.
        primaryText.setVisibility(View.GONE);
        secondaryText.setVisibility(View.GONE);
        // set defaults
        valueText.setTextColor(0xFF000000);

        if (category == 0) {
            iconView.setImageResource(DrawableRes.usgsIcon);
            sourceText.setText("USGS");
        }

        // categories 1, 6 and 9 show a colour-coded air quality level
        if (category == 1 || category == 6
                || category == 9) {
            if (category == 1) {
                sourceText.setText("US/EPA");
            }
            if (category == 6) {
                sourceText.setText("WAQI/EPA's");
            }
            if (category == 9) {
                sourceText.setText("PurpleAir");
            }
            // Codes are matched one at a time. A code outside "1" to "6" leaves the icon as laid
            // out and the value text black on its layout background. Levels 4 to 6 switch the text
            // to white over the darker backgrounds.
            if (colorCode.equals("1")) {
                iconView.setImageResource(DrawableRes.aqiLevel1Icon);
                valueText.setBackgroundColor(0xFF00FF00);
            }
            if (colorCode.equals("2")) {
                iconView.setImageResource(DrawableRes.aqiLevel2Icon);
                valueText.setBackgroundColor(0xFFFFFF00);
            }
            if (colorCode.equals("3")) {
                valueText.setBackgroundColor(0xFFFF9800);
                iconView.setImageResource(DrawableRes.aqiLevel3Icon);
            }
            if (colorCode.equals("4")) {
                valueText.setBackgroundColor(0xFFFF0000);
                valueText.setTextColor(0xFFFFFFFF);
                iconView.setImageResource(DrawableRes.aqiLevel4Icon);
            }
            if (colorCode.equals("5")) {
                valueText.setBackgroundColor(0xFF7B1FA2);
                valueText.setTextColor(0xFFFFFFFF);
                iconView.setImageResource(DrawableRes.aqiLevel5Icon);
            }
            if (colorCode.equals("6")) {
                valueText.setBackgroundColor(0xFFB93221);
                valueText.setTextColor(0xFFFFFFFF);
                iconView.setImageResource(DrawableRes.aqiLevel6Icon);
            }
        } else {
            // Every other category gets background colour 0, which is fully transparent in ARGB.
            valueText.setBackgroundColor(0);
        }

        if (category == 2) {
            iconView.setImageResource(DrawableRes.layer2Icon);
            secondaryText.setVisibility(View.VISIBLE);
            primaryText.setVisibility(View.VISIBLE);
            // format id
            String displayId = siteId;
            // Keeps only the part before the first dash: "1234-AB" becomes "1234", and an id
            // without a dash is shown whole.
            if (siteId.indexOf("-") != -1) {
                displayId = siteId.substring(0, siteId.indexOf("-"));
            }
            primaryText.setText(displayId);
            sourceText.setText(sourceName);
        }

        // Unlike categories 2, 8 and 9, this one shows the id untrimmed.
        if (category == 7) {
            iconView.setImageResource(DrawableRes.layer7Icon);
            secondaryText.setVisibility(View.VISIBLE);
            primaryText.setVisibility(View.VISIBLE);
            primaryText.setText(siteId);
            sourceText.setText(sourceName);
        }

        if (category == 8) {
            iconView.setImageResource(DrawableRes.layer8Icon);
            secondaryText.setVisibility(View.VISIBLE);
            primaryText.setVisibility(View.VISIBLE);
            // format id
            String displayId = siteId;
            if (siteId.indexOf("-") != -1) {
                displayId = siteId.substring(0, siteId.indexOf("-"));
            }
            primaryText.setText(displayId);
            sourceText.setText(sourceName);
        }

        // Runs after the air quality block, so for category 9 sourceName replaces the "PurpleAir"
        // label set there, while the icon still comes from colorCode.
        if (category == 9) {
            secondaryText.setVisibility(View.VISIBLE);
            primaryText.setVisibility(View.VISIBLE);
            String displayId = siteId;
            if (siteId.indexOf("-") != -1) {
                displayId = siteId.substring(0, siteId.indexOf("-"));
            }
            primaryText.setText(displayId);
            sourceText.setText(sourceName);
        }

        latitudeText = this.findViewById(IdRes.latitudeText);
        longitudeText = this.findViewById(IdRes.longitudeText);
        noteText = this.findViewById(IdRes.noteText);

        nameText.setText(name);
        titleText.setText(title);
        // A null value or note leaves whatever text the layout holds.
        if (this.value != null) {
            valueText.setText(value);
        }
        if (this.note != null) {
            noteText.setText(note);
        }

        // Gives at least two integer digits and exactly five decimals, rounded half-even: 5.123456
        // gives "05.12346" and -122.4 gives "-122.40000", each followed by a degree sign.
        DecimalFormat df = new DecimalFormat("00.00000");
        String lat = df.format(latitude);
        latitudeText.setText(lat + "\u00B0");
        String longitude1 = df.format(longitude);
        longitudeText.setText(longitude1 + "\u00B0");
        // Replaces the listener set earlier in this method, so a close also reapplies the activity
        // window's system UI value and full-screen flag before dismiss runs.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Objects.requireNonNull(activity).getWindow().getDecorView()
                        .setSystemUiVisibility(4102);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Acts on the dialog's own window on every start, whereas configure and the close listener
        // act on the activity's window.
        Window window = this.getWindow();
        // immersive full-screen system UI
        window.getDecorView().setSystemUiVisibility(4358);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
