/*
 * Shows a full-screen, untitled dialog whose text comes from an HTML string resource chosen
 * through setMessageId, with clickable links. The message id is saved in the instance state under
 * "messageId" and read back in onCreateView, so the same text returns after the fragment is
 * recreated. Closing puts immersive full-screen flags back on the host activity window before
 * dismissing.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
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

import ixmetra.R;

public class InfoDialogFragment extends DialogFragment {

    /**
     * Holds the most recent fragment from newInstance until it is destroyed; each call replaces it.
     */
    static InfoDialogFragment instance;
    Button closeButton;
    TextView contentView;

    /**
     * Zero means no message chosen yet; onCreateView swaps it for the default text.
     */
    int messageId = 0;


    public InfoDialogFragment() {
    }

    public static InfoDialogFragment newInstance() {
        instance = new InfoDialogFragment();
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = requireDialog().getWindow();
        // -1 is MATCH_PARENT, so the dialog window fills the screen both ways.
        window.setLayout(-1, -1);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.dialog_background)));
    }

    /**
     * Ids at or below zero fall back to the default: 0 or -3 both become R.string.info_default,
     * while 7 would be kept as given.
     */
    public void setMessageId(int id) {
        messageId = id;
        if (id <= 0)
            messageId = R.string.info_default;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("messageId", messageId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps a newer fragment from newInstance from being cleared when an older one
        // is destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the fragment's view becomes the dialog content, since window features
        // must come before content is added.
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.d_info, container, false);

        closeButton = view.findViewById(R.id.button_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                dismiss();
            }
        });

        //set content view
        contentView = view.findViewById(R.id.info_text);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // A restored bundle wins; if the key is absent getInt yields 0, which setMessageId turns
        // into the default.
        if (savedInstanceState != null)
            setMessageId(savedInstanceState.getInt("messageId"));
        else if (messageId <= 0)
            setMessageId(messageId);
        // Flag 0 is the legacy HTML mode; messageId is never zero or negative by this point.
        contentView.setText(Html.fromHtml(getString(messageId), 0));
        return view;
    }
}
