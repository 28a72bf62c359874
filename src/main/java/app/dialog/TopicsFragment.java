/*
 * Shows a full-screen help dialog with an HTML introduction whose links can be tapped, and ten
 * topic buttons. The close button and all topic buttons route to onClick, which maps the view id
 * to a string resource id and passes it to showTopic. showTopic opens an InfoDialogFragment for
 * that message under the tag "topicDialog", removing any fragment already found under that tag in
 * the same transaction. The close button resets the activity window's system UI and full-screen
 * flag, then dismisses.
 */
package app.dialog;

import android.content.Context;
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import dialogs.IdRes;
import dialogs.LayoutRes;
import dialogs.StringRes;
import layers.ColorRes;

public class TopicsFragment extends DialogFragment implements View.OnClickListener {

    /**
     * newInstance sets this to the most recently created fragment.
     */
    static TopicsFragment instance;

    Button closeButton;
    Button topic1Button, topic2Button, topic3Button, topic4Button, topic5Button,
            topic6Button, topic7Button, topic8Button, topic9Button, topic10Button;

    /**
     * Creates a fragment with no arguments and records it in the static instance field.
     */
    public static TopicsFragment newInstance() {
        instance = new TopicsFragment();
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, so the dialog fills the screen, centred over the
        // dialogBackground colour.
        Window window = this.requireDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(this.getActivity(), ColorRes.dialogBackground)));
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = this.requireDialog().getWindow();
        // immersive full-screen system UI
        window.getDecorView().setSystemUiVisibility(4358);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showTopic(int messageId) {
        // A non-negative id opens a dialog; a negative id instead shows a long toast naming the
        // id.
        if (messageId >= 0) {
            FragmentTransaction ft = this.getParentFragmentManager().beginTransaction();
            InfoDialogFragment infoDialog = (InfoDialogFragment) this.getParentFragmentManager().findFragmentByTag("topicDialog");
            if (infoDialog != null) {
                // The removal and the new fragment's add share one transaction, which show
                // commits, so the old topic dialog is replaced in a single step.
                ft.remove(infoDialog);
            }
            InfoDialogFragment fragment = InfoDialogFragment.newInstance();
            fragment.setMessageId(messageId);
            fragment.show(ft, "topicDialog");
        } else {
            showToast("No information is available for topic: " + messageId, true);
        }
    }

    /**
     * isLong picks LENGTH_LONG and otherwise LENGTH_SHORT. The toast uses the host activity as its
     * context.
     */
    public void showToast(String text, boolean isLong) {
        Context context = this.getActivity();
        int duration = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    /**
     * Routes clicks by view id. The close button resets the activity window's system UI and
     * fullscreen flag before dismiss runs.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.closeButton) {
            this.getActivity().getWindow().getDecorView().setSystemUiVisibility(4102);
            this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.dismiss();
        } else if (id == IdRes.topic1Button) {
            // Each topic button passes its own string resource id, which showTopic hands to
            // InfoDialogFragment as the message id.
            this.showTopic(StringRes.topic1);
        } else if (id == IdRes.topic2Button) {
            this.showTopic(StringRes.topic2);
        } else if (id == IdRes.topic3Button) {
            showTopic(StringRes.topic3);
        } else if (id == IdRes.topic4Button) {
            showTopic(StringRes.topic4);
        } else if (id == IdRes.topic5Button) {
            this.showTopic(StringRes.topic5);
        } else if (id == IdRes.topic6Button) {
            this.showTopic(StringRes.topic6);
        } else if (id == IdRes.topic7Button) {
            this.showTopic(StringRes.topic7);
        } else if (id == IdRes.topic8Button) {
            this.showTopic(StringRes.topic8);
        } else if (id == IdRes.topic9Button) {
            this.showTopic(StringRes.topic9);
        } else if (id == IdRes.topic10Button) {
            showTopic(StringRes.topic10);
            showTopic(StringRes.topic11);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = this.requireDialog().getWindow();
        // The title feature is requested before inflation, while the dialog has no content yet;
        // DialogFragment has already created the dialog before it calls onCreateView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(LayoutRes.topicsDialog, container, false);

        this.closeButton = view.findViewById(IdRes.closeButton);
        this.closeButton.setOnClickListener(this);

        TextView textView = (TextView) view.findViewById(IdRes.topicsText);
        // The intro view may be absent from the layout. When present, LinkMovementMethod makes the
        // links in the parsed HTML tappable, and the HTML is parsed in legacy mode.
        if (textView != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence link = Html.fromHtml(getString(StringRes.topicsIntro), Html.FROM_HTML_MODE_LEGACY);
            textView.setText(link);
        }
        // Each topic button sends its clicks to this fragment's onClick, which tells them apart by
        // view id.
        this.topic1Button = view.findViewById(IdRes.topic1Button);
        this.topic1Button.setOnClickListener(this);
        this.topic2Button = view.findViewById(IdRes.topic2Button);
        this.topic2Button.setOnClickListener(this);
        this.topic3Button = view.findViewById(IdRes.topic3Button);
        this.topic3Button.setOnClickListener(this);
        this.topic4Button = view.findViewById(IdRes.topic4Button);
        this.topic4Button.setOnClickListener(this);
        this.topic5Button = view.findViewById(IdRes.topic5Button);
        this.topic5Button.setOnClickListener(this);
        this.topic6Button = view.findViewById(IdRes.topic6Button);
        this.topic6Button.setOnClickListener(this);
        this.topic7Button = view.findViewById(IdRes.topic7Button);
        this.topic7Button.setOnClickListener(this);
        this.topic8Button = view.findViewById(IdRes.topic8Button);
        this.topic8Button.setOnClickListener(this);
        this.topic9Button = view.findViewById(IdRes.topic9Button);
        this.topic9Button.setOnClickListener(this);
        this.topic10Button = view.findViewById(IdRes.topic10Button);
        this.topic10Button.setOnClickListener(this);
        return view;
    }
}
