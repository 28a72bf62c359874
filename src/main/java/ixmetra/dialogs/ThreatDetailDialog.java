/*
 * Builds a styled, multi-line description of one threat from the LabelStyle given to setThreat.
 * scaleX is read as the distance in metres, scaleY as the heading in degrees, and anchor as the
 * position and elevation. The listener's selectedThreatType chooses the extra detail line.
 * onCreateView inflates the layout, wires the close button, bails out if either setter was
 * skipped, then fills the detail text and a clickable link that asks the listener to move the map.
 * Units follow MyApplicationEarth.isImperialUnit, which is read again each time it is needed.
 */
package ixmetra.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import androidx.fragment.app.DialogFragment;

import app.gpx.LabelStyle;

import ixmetra.MyApplicationEarth;
import ixmetra.R;

/**
 * Dialog fragment showing one threat's type, comment, distance, heading, position and elevation,
 * plus a link that moves the map to it. setThreat and setListener must both be called before the
 * view is created; a copy the framework recreates without them dismisses itself.
 */
public class ThreatDetailDialog extends DialogFragment {


    private Bundle dialogBundle;
    private String firstParam;
    private String secondParam;
    Activity 	activity;
    TextView detailText;
    Button closeButton;
    TextView linkText;
    MapHazardDialog listener;
    private LabelStyle threat;
    // viewing distance handed to the listener when navigating to the threat
    double distance = 442000.0d;


    /**
     * Must be called before the view is created: showThreatDetails reads selectedThreatType from
     * it, and the link calls navigateToPosition on it.
     */
    public void setListener(MapHazardDialog dialogListener){

        this.listener = dialogListener;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
    // Keeps the saved state only to pass it on to the default dialog.
    dialogBundle = savedInstanceState;

        return super.onCreateDialog(dialogBundle);
    }


    /**
     * Must come before onCreateView; every value the details show is read from this object.
     */
    public void setThreat(LabelStyle newThreat){
        threat = newThreat;

    }

    /**
     * Fills detailText, so it can only run after onCreateView has found that view. The dialog
     * title becomes the threat_details_title string followed by symbolBuffer, or Unknown when that
     * is null. Each line is a bold label span followed by a plain value.
     */
    void showThreatDetails(){

        double buf,distTo;

        System.out.println("debug ThreatDetailDialog.setWaypointText() 1:");

        int id = android.R.id.title;
        // The dialog's standard title view may not exist, so it is styled only when found.
        TextView titleText = (TextView) requireDialog().findViewById(id);

        if (titleText != null) {
            titleText.setGravity(Gravity.CENTER);
            titleText.setBackgroundColor(Color.DKGRAY);
            titleText.setPadding(10, 10, 10, 10);
            titleText.setTextSize(20.0f);
        }

        double elev;
        String ht;

        requireDialog().setTitle(getResources().getString(R.string.threat_details_title) + (threat.symbolBuffer != null ? String.valueOf(threat.symbolBuffer) : "Unknown"));


        // The formatting below treats distTo as metres and buf as degrees.
        distTo = threat.scaleX;
        buf = threat.scaleY;
        elev = threat.anchor.elevation;

        SpannableString spanSpacer;
        String spaceLine = getResources().getString(R.string.distance_label);
        spanSpacer = new SpannableString(spaceLine);
        spanSpacer.setSpan(new StyleSpan(Typeface.BOLD), 0, spanSpacer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // spanSpacer is reassigned for each label, so each saved span keeps its own
        // SpannableString while the variable moves on.
        SpannableString spanDist = spanSpacer;

        // Unit suffixes default to km and m, and switch to the localized miles and feet strings in
        // imperial mode.
        spaceLine = "km";
        if(MyApplicationEarth.isImperialUnit()){
            System.out.println("debug ThreatDetailDialog is imperial");
            spaceLine = getResources().getString(R.string.unit_miles);
        }
        else
            System.out.println("debug ThreatDetailDialog is metric");

        SpannableString spanDistUOM = new SpannableString(spaceLine);

        spaceLine = "m";
        if(MyApplicationEarth.isImperialUnit()){

            spaceLine = getResources().getString(R.string.unit_feet);
        }
        SpannableString spanAltUOM = new SpannableString(spaceLine);


        spaceLine = getResources().getString(R.string.heading_label);
        spanSpacer = new SpannableString(spaceLine);
        spanSpacer.setSpan(new StyleSpan(Typeface.BOLD), 0, spanSpacer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spanHdng = spanSpacer;

        spaceLine = getResources().getString(R.string.position_label);
        spanSpacer = new SpannableString(spaceLine);
        spanSpacer.setSpan(new StyleSpan(Typeface.BOLD), 0, spanSpacer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spanPos = spanSpacer;

        spaceLine = getResources().getString(R.string.altitude_label);
        spanSpacer = new SpannableString(spaceLine);
        spanSpacer.setSpan(new StyleSpan(Typeface.BOLD), 0, spanSpacer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spaceLine = getResources().getString(R.string.elevation_label);
        spanSpacer = new SpannableString(spaceLine);
        spanSpacer.setSpan(new StyleSpan(Typeface.BOLD), 0, spanSpacer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spanElev = spanSpacer;

        spaceLine = getResources().getString(R.string.age_label);
        spanSpacer = new SpannableString(spaceLine);
        spanSpacer.setSpan(new StyleSpan(Typeface.BOLD), 0, spanSpacer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        spaceLine = getResources().getString(R.string.type_label);
        spanSpacer = new SpannableString(spaceLine);
        spanSpacer.setSpan(new StyleSpan(Typeface.BOLD), 0, spanSpacer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spanType = spanSpacer;

        spaceLine = getResources().getString(R.string.threat_label);
        spanSpacer = new SpannableString(spaceLine);

        // label of the threat-specific detail line, chosen by the selected threat type
        if(listener.selectedThreatType == 1 || listener.selectedThreatType == 6)
            spaceLine = getResources().getString(R.string.fire_detail_label);
        else
            spaceLine = "";

        // Later checks overwrite the earlier choice. Types other than 1, 2, 3, 4 and 6 leave an
        // empty, bold label.
        if(listener.selectedThreatType == 2)
            spaceLine = getResources().getString(R.string.earthquake_detail_label);

        if(listener.selectedThreatType == 3)
            spaceLine = getResources().getString(R.string.landslide_detail_label);

        if(listener.selectedThreatType == 4)
            spaceLine = getResources().getString(R.string.weather_detail_label);

        SpannableString spanThreat = new SpannableString(spaceLine);
        spanThreat.setSpan(new StyleSpan(Typeface.BOLD), 0, spanThreat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);



        spaceLine = getResources().getString(R.string.comment_label);
        spanSpacer = new SpannableString(spaceLine);
        spanSpacer.setSpan(new StyleSpan(Typeface.BOLD), 0, spanSpacer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spanComment = spanSpacer;


        // use spannablestringbuilder to create the detail text

        String appendText;


        SpannableStringBuilder builderdt = new SpannableStringBuilder();

        // Beyond 160, the text gets a sixth line with the threat-specific detail; at 160 or less,
        // the branch below builds the same lines without it. A NaN distance fails both tests, so
        // detailText is not set at all.
        if (distTo > 160.0d) {

            builderdt.append("\n");

            builderdt.append(spanType);
            builderdt.append(String.valueOf(threat.textBuffer));
            builderdt.append("\n");

            builderdt.append(spanComment);
            // Same null fallback as the dialog title: a missing symbolBuffer shows as Unknown.
            appendText = "Unknown";
            if(threat.symbolBuffer != null)
                appendText = String.valueOf(threat.symbolBuffer);
            builderdt.append(appendText);
            builderdt.append("\n");

            builderdt.append(spanDist);
            if (MyApplicationEarth.isImperialUnit()) {
                // Example: 2500 gives 2500 / 1609 = 1.55, shown as " 1.6" miles, or 2500 / 1000,
                // shown as " 2.5" km; width 4 pads short values with a leading space. No locale is
                // passed, so the decimal mark follows the default locale.
                appendText = String.format("%4.1f", distTo / 1609); // distance in miles
            } else {
                appendText = String.format("%4.1f", distTo / 1000); // distance in km
            }
            builderdt.append(appendText);
            builderdt.append(spanDistUOM);
            builderdt.append("\n");

            builderdt.append(spanHdng);
            // Rounded to whole degrees, so 45.4 becomes " 45" followed by the degree sign.
            appendText = String.format("%3.0f", buf); // heading of object
            builderdt.append(appendText);
            ht = "\u00B0";
            appendText = ht;
            builderdt.append(appendText);
            builderdt.append("\n");


            builderdt.append(spanPos);
            // Locale.US keeps a dot as the decimal mark, so the comma between latitude and
            // longitude cannot be confused with one; six decimals, for example
            // 12.345678°,-98.765432.
            appendText = String.format(Locale.US, "%4.6f", threat.anchor.latitude.degrees); // latitude of object
            ht = "\u00B0";
            builderdt.append(appendText);
            builderdt.append(ht);
            builderdt.append(",");
            appendText = String.format(Locale.US, "%4.6f",threat.anchor.longitude.degrees); // longitude of object
            builderdt.append(appendText);
            builderdt.append("\n");


            builderdt.append(spanElev);
            if (MyApplicationEarth.isImperialUnit()) {
                // Example: an elevation of 100 m gives 100 * 3.28 = 328 ft; metric mode prints the
                // metres rounded to a whole number.
                appendText = String.format("%4.0f", elev * 3.28); //  Ft conversion
            } else {
                appendText = String.format("%4.0f", elev); // meters
            }
            builderdt.append(appendText);
            builderdt.append(spanAltUOM);
            builderdt.append("\n");

            builderdt.append(spanThreat);
            // Stays empty when the comment is null, for types without a case below, or for a
            // fire-type level outside 1 to 5.
            String surface = "";

            if(listener.selectedThreatType == 2) {
                if(threat.commentBuffer != null)
                    surface = String.valueOf(threat.commentBuffer);
            }

            if(listener.selectedThreatType == 4) {
                // Example: a comment of 120 becomes "120 acres".
                if(threat.commentBuffer != null)
                    surface = String.valueOf(threat.commentBuffer) + " acres";
            }

            if(listener.selectedThreatType == 3) {
                if(threat.commentBuffer != null)
                    surface = String.valueOf(threat.commentBuffer);
            }

            if(listener.selectedThreatType == 1 || listener.selectedThreatType == 6) {

                // the comment holds a level from 1 to 5
                if(threat.commentBuffer != null) {
                    // Compared as text, so "1" matches but "1.0" or " 1" leaves surface empty.
                    if(String.valueOf(threat.commentBuffer).equals("1"))
                        surface = getResources().getString(R.string.hazard_level_1);
                    if(String.valueOf(threat.commentBuffer).equals("2"))
                        surface = getResources().getString(R.string.hazard_level_2);
                    if(String.valueOf(threat.commentBuffer).equals("3"))
                        surface = getResources().getString(R.string.hazard_level_3);
                    if(String.valueOf(threat.commentBuffer).equals("4"))
                        surface = getResources().getString(R.string.hazard_level_4);
                    if(String.valueOf(threat.commentBuffer).equals("5"))
                        surface = getResources().getString(R.string.hazard_level_5);
                }
            }

            builderdt.append(surface);
            builderdt.append("\n");

            // Only this branch sets the text when distTo is above 160, since the near branch's
            // test is its exact complement.
            detailText.setText(builderdt);

        }

        if (distTo <= 160.0d) { // close up: no threat-specific line

            builderdt.append("\n");

            builderdt.append(spanType);
            builderdt.append(String.valueOf(threat.textBuffer));
            builderdt.append("\n");

            builderdt.append(spanComment);

            // Same fields and formats as the far branch, line for line, up to elevation.
            builderdt.append(threat.symbolBuffer != null ? String.valueOf(threat.symbolBuffer) : "Unknown");
            builderdt.append("\n");

            builderdt.append(spanDist);

            if (MyApplicationEarth.isImperialUnit()) {
                appendText = String.format("%4.1f", distTo / 1609); // distance in miles
            } else {
                appendText = String.format("%4.1f", distTo / 1000); // distance in km
            }
            builderdt.append(appendText);
            builderdt.append(spanDistUOM);
            builderdt.append("\n");

            builderdt.append(spanHdng);
            appendText = String.format("%3.0f", buf); // heading of object
            builderdt.append(appendText);
            ht = "\u00B0";
            appendText = ht;
            builderdt.append(appendText);
            builderdt.append("\n");


            builderdt.append(spanPos);
            appendText = String.format(Locale.US, "%4.6f", threat.anchor.latitude.degrees); // lat of object
            ht = "\u00B0";
            builderdt.append(appendText);
            builderdt.append(ht);
            builderdt.append(",");
            appendText = String.format(Locale.US, "%4.6f", threat.anchor.longitude.degrees); // lon of object
            builderdt.append(appendText);
            builderdt.append("\n");


            builderdt.append(spanElev);
            if (MyApplicationEarth.isImperialUnit()) {
                appendText = String.format("%4.0f", elev * 3.28); // Ft conversion
            } else {
                appendText = String.format("%4.0f", elev); // meters
            }
            builderdt.append(appendText);
            builderdt.append(spanAltUOM);
            builderdt.append("\n");

            detailText.setText(builderdt);
        }
    }



    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // Throws ClassCastException for any context that is not an Activity.
        this.activity = (Activity) ctx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.firstParam = getArguments().getString("param1");
            this.secondParam = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated against container without attaching; the fragment attaches it.
        View view = inflater.inflate(R.layout.detail_display, container, false);

        detailText = (TextView) view.findViewById(R.id.dsplydt);

        closeButton = (Button)
        view.findViewById(R.id.close);
        closeButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(); // dismiss this fragment
            }
        });

        // Returns before showThreatDetails, which dereferences both threat and listener on its
        // first lines.
        if (threat == null || listener == null) {
            dismiss();
            return view;
        }

        // Runs only after detailText has been found above, since it writes that view.
        showThreatDetails();

        SpannableStringBuilder builderlt = new SpannableStringBuilder();

        SpannableString navigateLink = new SpannableString(getResources().getString(R.string.navigate_link));
        ClickableSpan clickableNav = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // navigate the map to the threat
                if(listener != null) {
                    // Turns the shared static layer on before asking the listener to move the map.
                    MapHazardDialog.primaryLayer.setEnabled(true);

                    double angle = threat.anchor.elevation;
                    if(threat.anchor.elevation == 0.0d) angle = 0.0d;
                    if(threat.anchor.elevation < 0.0d) angle = 0.0d;

                    // Passes the threat itself and the fixed distance field.
                    listener.navigateToPosition(threat, distance);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour from the base span but drops the underline.
                ds.setUnderlineText(false);
            }
        };

        // set clickable span
        navigateLink.setSpan(clickableNav, 0,  navigateLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set offset 0

        builderlt.append(navigateLink);
        linkText = (TextView) view.findViewById(R.id.linker);
        linkText.setText(builderlt);
        // Without LinkMovementMethod, taps on the ClickableSpan would never reach its onClick.
        linkText.setMovementMethod(LinkMovementMethod.getInstance());



        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
