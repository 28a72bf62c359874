/*
 * Shows a full-screen, untitled options dialog bound to a DataTransferObject passed in through
 * setData. The checkbox writes the object's bool1 flag, the enable button turns on the object's
 * layer when one exists, and the exit button ends the whole process. Immersive full-screen flags
 * are set on the dialog window in onStart and put back on the host activity window when the enable
 * button closes the dialog. setData must be called before the user acts, or the checkbox changes
 * nothing and enabling only closes the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixmetra.data.DataTransferObject;

import ixmetra.R;

public class OptionsDialogFragment extends DialogFragment {

    /**
     * Saved in onAttach and later cast to Activity, so the host must be an Activity.
     */
    Context context;
    public DataTransferObject data;
    Button enableButton, exitButton;
    TextView messageView;
    CheckBox checkBox;

    public OptionsDialogFragment() {
        // Required empty public constructor
    }


    @Override
    public void onResume() {
        super.onResume();

        Window window = requireDialog().getWindow();
        // -1 is MATCH_PARENT for both width and height.
        window.setLayout(-1, -1);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();
        // Runs on every start, so the bars are hidden again whenever the dialog comes back into
        // view.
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
        // Requested on the new dialog before it has any content, as window features require.
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return builder;
    }

    /**
     * _data must not be null, since bool1 is written at once; true is the same value the checkbox
     * handler writes for an unchecked box.
     */
    public void setData(DataTransferObject _data) {
        data = _data;
        data.setBool1(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d_options, container, false);

        enableButton = view.findViewById(R.id.button_ok);
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((Activity) context).getWindow().getDecorView().
                        setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Both the object and its layer must exist for enabling; if either is missing the
                // dialog still closes.
                if (data != null && data.getLayer() != null)
                    data.getLayer().setEnabled(true);

                dismiss();
            }
        });
        enableButton.setText(getString(R.string.options_ok));


        exitButton = view.findViewById(R.id.button_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Killing this process ends the app at once; System.exit only runs if the process
                // is somehow still alive.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
        exitButton.setText(getString(R.string.options_exit));

        messageView = view.findViewById(R.id.message_text);
        messageView.setText(getString(R.string.options_message));

        checkBox = view.findViewById(R.id.options_check);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without data set, a tick changes only the box itself.
                if (data == null) return;
                // The flag is the inverse of the box: checked sets bool1 false, unchecked sets it
                // true.
                if (checkBox.isChecked())
                    data.setBool1(false);
                else
                    data.setBool1(true);
            }
        });

        TextView contentView = view.findViewById(R.id.content_text);
        // The null theme makes getColor read the plain resource colour; the separator below uses
        // the same colour.
        contentView.setTextColor(getResources().getColor(R.color.options_text, null));
        contentView.setGravity(Gravity.CENTER);
        String content = getString(R.string.options_content);
        contentView.setText(content);
        View hR = view.findViewById(R.id.separator);
        hR.setBackgroundColor(getResources().getColor(R.color.options_text, null));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
