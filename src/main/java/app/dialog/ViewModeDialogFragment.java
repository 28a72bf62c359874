/*
 * Shows a full-screen, untitled dialog with a radio group of four view modes and reports each
 * choice at once to the host through ViewModeListener. onAttach takes the listener from the
 * attaching context, so the host must implement the interface. Picking a radio button calls
 * setView with 0 to 3; the close button only restores immersive flags on the activity window and
 * dismisses, since every choice has already been sent. The dialog window goes immersive in onStart
 * and fills the screen over a transparent background in onResume.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ixmetra.R;

public class ViewModeDialogFragment extends DialogFragment {

    /**
     * Set in onAttach from the host context; the radio handler checks it for null before each
     * call.
     */
    ViewModeListener viewModeListener;
    Button closeButton;
    private RadioGroup viewModeGroup;

    public ViewModeDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the argument bundle under "param1" and "param2", so they come back with
     * the fragment when it is recreated.
     */
    public static ViewModeDialogFragment newInstance(String param1, String param2) {
        ViewModeDialogFragment fragment = new ViewModeDialogFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = requireDialog().getWindow();
        // -1 is MATCH_PARENT; the transparent drawable below replaces the default dialog backdrop.
        window.setLayout(-1, -1);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();
        // Applied on each start so the bars stay hidden whenever the dialog becomes visible again.
        window.getDecorView().
                setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog builder = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the dialog gets content.
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return builder;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails at attach time if the host lacks ViewModeListener; the rethrown message joins
            // the context's text with the original exception.
            viewModeListener = (ViewModeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + e);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d_view_mode, container, false);

        closeButton = view.findViewById(R.id.button_ok);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog's onStart flags set only its own window, so immersive mode is put
                // back on the host activity before closing.
                getActivity().getWindow().getDecorView().
                        setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                dismiss();
            }
        });
        closeButton.setText(getString(R.string.view_mode_ok));

        viewModeGroup = view.findViewById(R.id.view_mode_group);
        viewModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each radio id maps to one mode, so checking view_mode_2 calls setView(2). Any
                // other id, such as -1 when the group's check is cleared, matches no branch and
                // sends nothing.
                if (i == R.id.view_mode_0) {
                    if (viewModeListener == null)
                        return;
                    viewModeListener.setView(0);
                } else if (i == R.id.view_mode_1) {
                    if (viewModeListener == null)
                        return;
                    viewModeListener.setView(1);
                } else if (i == R.id.view_mode_2) {
                    if (viewModeListener == null)
                        return;
                    viewModeListener.setView(2);
                } else if (i == R.id.view_mode_3) {
                    if (viewModeListener == null)
                        return;
                    viewModeListener.setView(3);
                }
            }
        });

        TextView contentView = view.findViewById(R.id.content_text);
        contentView.setGravity(Gravity.CENTER);
        String content = getString(R.string.view_mode_content);
        contentView.setText(content);

        return view;
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    public interface ViewModeListener {
        /**
         * Receives 0, 1, 2 or 3 from this dialog, matching the radio ids view_mode_0 to
         * view_mode_3.
         */
        void setView(int viewMode);
    }
}
