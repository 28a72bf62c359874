/*
 * Shows a modal summary of one hazard waypoint: its name or creator, its description, formatted
 * coordinates, an icon picked by severity level, and four summary lines built from the waypoint's
 * string extension fields. Distances are stored in meters, bearings in degrees, and "unknown"
 * marks a missing value. The caller first passes the activity, level and waypoint to
 * show(Activity, int, Waypoint), which stores them in fields and puts the activity window into
 * immersive full-screen. onCreate reads those fields when Dialog first creates the dialog, so that
 * call has to come before the dialog is first displayed. The imperial-unit preference decides
 * whether distances appear in miles or kilometres.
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

import ixmetra.R;
import app.gpx.Waypoint;
import app.preferences.AppPreferences;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class HazardDialog extends Dialog {

    /**
     * Set by show(Activity, int, Waypoint). The close listener installed at the end of onCreate
     * uses it to put the activity back into full-screen, so it must be non-null before the close
     * button can be pressed.
     */
    Activity activity;
    /**
     * Read only in onCreate to pick the icon: below 4 gives the general hazard icon and exactly 4
     * gives the life hazard icon. Any value above 4 leaves the image view as the layout inflated
     * it.
     */
    int level;

    /**
     * These views belong to this dialog and are set when its onCreate runs.
     */
    TextView titleView, nameView, subtitleView, latitudeView, longitudeView;
    TextView summaryOne,summaryTwo,summaryThree,summaryFour;
    ImageView iconView;
    ImageButton closeButton;

    /**
     * Copies of the waypoint's coordinates, name and description, taken in show so that onCreate
     * can fill the views without going back to the caller.
     */
    double latitude;
    double longitude;
    String name;
    String subtitle;
    Waypoint location;

    public HazardDialog(Context context) {
        super(context);
    }

    /**
     * Records the data and changes the activity's window, but does not call Dialog.show(), so the
     * caller still has to display the dialog. Calling it after the dialog has already been created
     * changes the fields, but the views keep their old text until onCreate runs again.
     */
    public void show(Activity activity, int level, Waypoint location) {
        this.level = level;
        // The waypoint must be non-null; reading its latitude here throws NullPointerException
        // otherwise.
        latitude = location.latitude;
        longitude = location.longitude;
        name = location.name;
        subtitle = location.description;
        this.location = location;

        this.activity = activity;
        // Hides the status and navigation bars on the activity. With the sticky immersive flag, a
        // swipe shows the bars only briefly, and then they hide again without resetting these
        // flags.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features requested after the content has been set.
        super.onCreate(savedInstanceState);



        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hazards);

        // These lookups only work after setContentView has inflated the layout; before that they
        // return null.
        closeButton = findViewById(R.id.dialog_hazard_close);
        nameView = findViewById(R.id.poi_name);
        titleView = findViewById(R.id.dialog_hazard_type);
        iconView = findViewById(R.id.dialog_hazard_icon);

        summaryOne = findViewById(R.id.dialog_hazard_summary_one);
        summaryTwo = findViewById(R.id.dialog_hazard_summary_two);
        summaryThree = findViewById(R.id.dialog_hazard_summary_three);
        summaryFour = findViewById(R.id.dialog_hazard_summary_four);

        // This listener only dismisses the dialog. The listener set at the end of onCreate
        // replaces it on the same button, so it takes effect only if onCreate stops before
        // reaching that point.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }

        });

        if(level<4){
            iconView.setImageResource(R.drawable.icon_hazard);
        }
        if(level==4){
            iconView.setImageResource(R.drawable.icon_life_hazard);
        }
        subtitleView = findViewById(R.id.dialog_hazard_subtitle);
        latitudeView = findViewById(R.id.dialog_hazard_latitude);
        longitudeView = findViewById(R.id.dialog_hazard_longitude);

        nameView.setText(name);
        // A waypoint with no description shows an empty subtitle rather than the text left by the
        // layout.
        if(subtitle!=null){
            subtitleView.setText(subtitle);
        }else{
            subtitleView.setText("");
        }
        // The pattern forces at least two integer digits and exactly five decimals, rounding
        // half-even, with the default locale's separator. For example, 7.123456 becomes "07.12346"
        // and -3.5 becomes "-03.50000".
        NumberFormat latLongFormat = new DecimalFormat("00.00000");

        String latitudeString = latLongFormat.format(latitude);
        latitudeView.setText(latitudeString+"°");

        String longitudeString = latLongFormat.format(longitude);
        longitudeView.setText(longitudeString+"°");
        // Each flag records whether one summary line has a distance below the cut-off. Only then
        // does that line add its bearing and third item after the distance. The virus distance
        // further down sets no flag.
        boolean hasVolcanoIcon = false;

        boolean hasPressure=false;

        boolean hasTsunamiIcon = false;

        boolean hasLocation = false;
        // Distances are in meters; values of 12742 km or more are shown as out of range.
        String locationString = "";
        // Every summary string is built inside this block, so the four summary views keep their
        // layout text when there is no waypoint.
        if(location!=null) {

            // The unit preference is read on each onCreate, so AppPreferences.settings must
            // already be initialised. A change in the preference shows up only the next time the
            // dialog is created.
            if (AppPreferences.settings.isImperialUnit()) {
                if (location.extensions == null) {
                    locationString = "Out of Range";
                } else {
                    if (location.extensions.aqiDistance == null || location.extensions.aqiDistance.equals("unknown")) {
                        locationString = "Out of Range";

                    } else {
                        // 1609 meters count as one mile. Example: "3218" gives 3218 / 1609 = 2.00,
                        // shown as "2.00mi". Any value other than "unknown" must be numeric text,
                        // otherwise parsing throws NumberFormatException.
                        if (Double.valueOf(location.extensions.aqiDistance) < 1.2742E07) {
                            // The parse and the division by 1609 run in float arithmetic before
                            // widening to double, so very large meter values lose some precision.
                            // "%.2f" uses the default locale's decimal separator.
                            locationString = String.format("%.2f", (double) (Float.parseFloat(location.extensions.aqiDistance) / 1609)) + "mi";
                            hasLocation = true;
                        } else {
                            locationString = "Out of Range";
                        }
                    }
                }
            } else {

                if (location.extensions == null) {
                    locationString = "Out of Range";
                } else {
                    if (location.extensions.aqiDistance == null || location.extensions.aqiDistance.equals("unknown")) {
                        locationString = "Out of Range";

                    } else {
                        if (Double.valueOf(location.extensions.aqiDistance) < 1.2742E07) {
                            // Metric branch: meters are divided by 1000. For example, "2500"
                            // becomes 2500 / 1000 = 2.50, shown as "2.50km".
                            locationString = String.format("%.2f", (double) (Float.parseFloat(location.extensions.aqiDistance) / 1000)) + "km";
                            hasLocation = true;
                        } else {
                            locationString = "Out of Range";
                        }
                    }
                }
            }
            String headingString = "";
            // The conditions short-circuit, so Double.valueOf only sees a non-null value other
            // than "unknown". Any such value must be numeric text, or parsing throws
            // NumberFormatException. "%3.1f" keeps one decimal; for example, "45" gives "45.0°".
            if (location.extensions != null && location.extensions.aqiBearing != null && !location.extensions.aqiBearing.equals("unknown")) {
                headingString = String.format("%3.1f", Double.valueOf(location.extensions.aqiBearing)) + "°";
            } else {
                headingString = "Unk°";
            }

            String category = "";

            // Category codes "1" to "6" map to the six labels below. Any other code leaves the
            // category empty, so the line ends with a trailing space.
            if (location.extensions == null || location.extensions.aqiCategory==null||location.extensions.aqiCategory.equals("unknown")) {
                category = "Unk Category";
            } else {
                category = "";
                if (location.extensions.aqiCategory.equals("1")) {
                    category = "Good";
                }
                if (location.extensions.aqiCategory.equals("2")) {
                    category = "Moderate";
                }
                if (location.extensions.aqiCategory.equals("3")) {
                    category = "USG";
                }
                if (location.extensions.aqiCategory.equals("4")) {
                    category = "Unhealthy";
                }
                if (location.extensions.aqiCategory.equals("5")) {
                    category = "Very Unhealthy";
                }
                if (location.extensions.aqiCategory.equals("6")) {
                    category = "Hazardous";
                }
            }
            String altitudeString = "";
            if (AppPreferences.settings.isImperialUnit()) {
                // The null, "unknown" and cut-off checks are combined in one condition, so any
                // failure, including a too-large distance, gives "Out of Range". "%6.2f" pads to
                // six characters; for example, "5000" in metric gives "  5.00km".
                if (location.extensions != null && location.extensions.quakeDistance!=null && !location.extensions.quakeDistance.equals("unknown") && Double.valueOf(location.extensions.quakeDistance) < 1.2742E07) {
                    altitudeString = String.format("%6.2f", (double) (Float.parseFloat(location.extensions.quakeDistance) / 1609)) + "mi";
                    hasPressure = true;
                } else {
                    altitudeString = "Out of Range";
                }
            }else{
                if (location.extensions != null && location.extensions.quakeDistance!=null && !location.extensions.quakeDistance.equals("unknown") && Double.valueOf(location.extensions.quakeDistance) < 1.2742E07) {
                    altitudeString = String.format("%6.2f", (double) (Float.parseFloat(location.extensions.quakeDistance) / 1000)) + "km";
                    hasPressure = true;
                } else {
                    altitudeString = "Out of Range";
                }
            }
            String bearingString = "";
            if (location.extensions!=null && location.extensions.quakeBearing!=null && !location.extensions.quakeBearing.equals("unknown")) {
                // "%4.0f" rounds to whole degrees and pads to four characters; for example, "90.4"
                // gives "  90°".
                bearingString = String.format("%4.0f", Double.valueOf(location.extensions.quakeBearing)) + "°";
            } else {
                bearingString = "Unk°";
            }

            String scale = "";
            if (location.extensions==null || location.extensions.quakeMagnitude==null || location.extensions.quakeMagnitude.equals("unknown")) {
                scale = "Unk Richter";
            } else {
                // The magnitude text is shown exactly as stored and is never parsed, so it is not
                // checked for being numeric.
                scale = location.extensions.quakeMagnitude + " Richter";
            }
            // The third summary line uses the he* fields in the same way: distance in meters, then
            // bearing and magnitude.
            String locationStringQuake ="";
            if(AppPreferences.settings.isImperialUnit()) {
                if (location.extensions == null) {
                    locationStringQuake = "Out of Range";
                } else {
                    if (location.extensions.heDistance == null || location.extensions.heDistance.equals("unknown")) {
                        locationStringQuake = "Out of Range";

                    } else {
                        if (Double.valueOf(location.extensions.heDistance) < 1.2742E07) {
                            locationStringQuake = String.format("%6.2f", (double) (Float.parseFloat(location.extensions.heDistance) / 1609)) + "mi";
                            hasTsunamiIcon = true;
                        } else {
                            locationStringQuake = "Out of Range";
                        }
                    }
                }
            }else{
                if(location.extensions==null){
                    locationStringQuake = "Out of Range";
                }else {
                    if (location.extensions.heDistance == null || location.extensions.heDistance.equals("unknown")) {
                        locationStringQuake = "Out of Range";

                    } else {
                        if (Double.valueOf(location.extensions.heDistance) < 1.2742E07) {
                            locationStringQuake = String.format("%6.2f", (double) (Float.parseFloat(location.extensions.heDistance) / 1000)) + "km";
                            hasTsunamiIcon = true;
                        } else {
                            locationStringQuake = "Out of Range";
                        }
                    }
                }
            }
            String bearingStringQuake = "";
            if(location.extensions!=null && location.extensions.heBearing!=null&&!location.extensions.heBearing.equals("unknown")) {
                bearingStringQuake = String.format("%4.0f", Double.valueOf(location.extensions.heBearing)) + "°";
            }else{
                bearingStringQuake = "Unk°";
            }
            // Starts at the unknown label and is replaced only when a usable magnitude is present.
            String scaleQuake = "Unk Richter";
            if(location.extensions!=null && location.extensions.heMagnitude!=null&&!location.extensions.heMagnitude.equals("unknown")) {
                scaleQuake = location.extensions.heMagnitude + " Richter";
            }

            // The fourth summary line uses the fire* fields: distance in meters, then bearing and
            // burned area.
            String locationStringVolcano ="";
            if(AppPreferences.settings.isImperialUnit()) {
                if (location.extensions == null) {
                    locationStringVolcano = "Out of Range";
                } else {
                    if (location.extensions.fireDistance == null || location.extensions.fireDistance.equals("unknown")) {
                        locationStringVolcano = "Out of Range";

                    } else {
                        if (Double.valueOf(location.extensions.fireDistance) < 1.2742E07) {
                            locationStringVolcano = String.format("%6.2f", (double) (Float.parseFloat(location.extensions.fireDistance) / 1609)) + "mi";
                            hasVolcanoIcon = true;
                        } else {
                            locationStringVolcano = "Out of Range";
                        }
                    }
                }
            }else{
                if (location.extensions == null) {
                    locationStringVolcano = "Out of Range";
                } else {
                    if (location.extensions.fireDistance == null || location.extensions.fireDistance.equals("unknown")) {
                        locationStringVolcano = "Out of Range";

                    } else {
                        if (Double.valueOf(location.extensions.fireDistance) < 1.2742E07) {
                            locationStringVolcano = String.format("%6.2f", (double) (Float.parseFloat(location.extensions.fireDistance) / 1000)) + "km";
                            hasVolcanoIcon = true;
                        } else {
                            locationStringVolcano = "Out of Range";
                        }
                    }
                }
            }
            String bearingStringVolcano = "";
            if(location.extensions!=null && location.extensions.fireBearing!=null&&!location.extensions.fireBearing.equals("unknown")) {
                bearingStringVolcano = String.format("%4.0f", Double.valueOf(location.extensions.fireBearing)) + "°";
            }else{
                bearingStringVolcano = "Unk°";
            }
            String acreageString ="";
            if(location.extensions!=null&&location.extensions.fireAcres!=null&&!location.extensions.fireAcres.equals("unknown")) {
                // The area is parsed as a number and formatted with two decimals, with no space
                // before the unit; for example, "12.5" gives " 12.50acres".
                acreageString = String.format("%6.2f", Double.valueOf(location.extensions.fireAcres)) + "acres";
            } else {
                acreageString = "Unk acres";
            }
            String locationStringDamage = "";
            if(AppPreferences.settings.isImperialUnit()) {
                if (location.extensions == null) {
                    locationStringDamage = "Out of Range";
                } else {
                    if (location.extensions.virusDistance == null || location.extensions.virusDistance.equals("unknown")) {
                        locationStringDamage = "Out of Range";

                    } else {
                        if (Double.valueOf(location.extensions.virusDistance) < 1.2742E07) {
                            // Unlike the other distances, this one is divided in double
                            // arithmetic. The mile unit comes from a string resource rather than a
                            // literal.
                            locationStringDamage = String.format("%6.2f", (Double.valueOf(location.extensions.virusDistance)/ 1609)) + getContext().getString(R.string.unit_miles);
                        } else {
                            locationStringDamage = "Out of Range";
                        }
                    }
                }
            }else{
                if (location.extensions == null) {
                    locationStringDamage = "Out of Range";
                } else {
                    if (location.extensions.virusDistance == null || location.extensions.virusDistance.equals("unknown")) {
                        locationStringDamage = "Out of Range";

                    } else {
                        if (Double.valueOf(location.extensions.virusDistance) < 1.2742E07) {
                            locationStringDamage = String.format("%6.2f", (Double.valueOf(location.extensions.virusDistance)/ 1000)) + "km";
                        } else {
                            locationStringDamage = "Out of Range";
                        }
                    }
                }
            }
            String isolationStringDamage = "";
            // A missing bearing here falls back to "Out of Range", while the other bearings above
            // fall back to "Unk°".
            if(location.extensions==null || location.extensions.virusBearing==null || location.extensions.virusBearing.equals("unknown")) {
                isolationStringDamage = "Out of Range";

            }else{
                isolationStringDamage = String.format("%4.0f", Double.valueOf(location.extensions.virusBearing)) + "°";
            }

            String confirmedStringDamage ="";
            if(location.extensions==null){
                confirmedStringDamage = "Unk confirmed";
            } else {
                if (location.extensions.virusConfirmed == null || location.extensions.virusConfirmed.equals("unknown")) {
                    confirmedStringDamage = "Unk confirmed";

                } else {
                    // The confirmed count is shown as stored, followed by " confirmed".
                    confirmedStringDamage = location.extensions.virusConfirmed + " confirmed";
                }
            }
            String title;
            // When present, the creator replaces the waypoint name set on nameView above. With no
            // creator, the waypoint name set above is kept.
            if(location.getCreator()!=null){
                title = location.getCreator();
            }else{
                title=null;
            }
            if(title!=null){
                nameView.setText(title);
            }

            String fullOne = "";
            // When the distance was valid, the line reads distance, bearing and category separated
            // by spaces, for example "2.00mi 45.0° Good". Otherwise it is just the fallback text,
            // such as "Out of Range".
            if (hasLocation) {
                fullOne = fullOne + locationString + " " + headingString + " " + category;

            }else{
                fullOne = fullOne + locationString;

            }
            if (!hasLocation) {
                fullOne = locationString;
            }


            String fullTwo = "";
            // Same pattern as the first line, using the quake distance, bearing and Richter text,
            // for example "  5.00km   90° 4.5 Richter".
            if (hasPressure) {
                fullTwo = fullTwo + altitudeString + " " + bearingString + " " + scale;
            }else{
                fullTwo = fullTwo + altitudeString;
            }
            if (!hasPressure) {
                fullTwo = altitudeString;
            }


            String fullThree = "";
            if (hasTsunamiIcon) {
                fullThree = fullThree + locationStringQuake + " " + bearingStringQuake + " " + scaleQuake;
            }else{
                fullThree = fullThree + locationStringQuake;
            }
            if (!hasTsunamiIcon) {
                fullThree = locationStringQuake;
            }

            String fullFour = "";

            if (hasVolcanoIcon) {
                fullFour = fullFour + locationStringVolcano + " " + bearingStringVolcano + " " + acreageString;
            }else{
                fullFour = fullFour + locationStringVolcano;
            }
            if (!hasVolcanoIcon) {
                fullFour = locationStringVolcano;
            }

            // Each summary view receives its own line; the order of these calls does not matter
            // because each sets a separate view.
            summaryFour.setText(fullFour);
            summaryTwo.setText(fullTwo);
            summaryThree.setText(fullThree);
            summaryOne.setText(fullOne);
        }
        // Replaces the listener set earlier on the same button. Before dismissing, it reapplies
        // the immersive flags to the activity, so the bars stay hidden once the dialog's window is
        // gone. It relies on the activity stored by show.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dismiss();
            }

        });
    }

    /**
     * Runs each time the dialog becomes visible, after onCreate. The dialog has its own window, so
     * without these flags the system bars would appear while it is shown.
     */
    @Override
    public void onStart() {
        super.onStart();

        Window dialogWindow = getWindow();
        // LAYOUT_STABLE keeps the content laid out as if the bars were present, so hiding or
        // briefly revealing them does not shift the dialog's views.
        dialogWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

}
