/*
 * Shows a full-screen dialog with a single-choice list of map layers backed by a MenuItemAdapter.
 * onCreateView creates the adapter with two default rows the first time and reuses it when the
 * view is rebuilt, so rows and selection last as long as the fragment instance. The selected
 * position is written to saved state under "mCurrSelected" and read back through restoreSelection
 * when onCreateView receives saved state. Closing reapplies the activity window's system UI value
 * and full-screen flag before dismissing.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.video.ListItem;
import app.video.MenuItemAdapter;
import dialogs.DrawableRes;
import dialogs.IdRes;
import dialogs.LayoutRes;
import layers.ColorRes;

public class LayerListFragment extends DialogFragment implements View.OnClickListener {

    private ListView layerList;
    Button closeButton;

    /**
     * Null until the first onCreateView. onSaveInstanceState and restoreSelection dereference it,
     * so both rely on a view having been created.
     */
    public MenuItemAdapter adapter = null;
    Context context;

    @Override
    public void onResume() {
        super.onResume();
        Window window = this.requireDialog().getWindow();
        // Applied on every resume, so the dialog fills the screen, centred over the colour from
        // ColorRes.dialogBackground.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(this.getActivity(), ColorRes.dialogBackground)));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mCurrSelected", this.adapter.selectedPosition);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = this.requireDialog().getWindow();
        // immersive full-screen system UI
        window.getDecorView().setSystemUiVisibility(4358);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // The title feature is requested on the new dialog before any content is set, which
        // Android requires.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Restores the selected position from saved state.
     */
    public void restoreSelection(Bundle savedInstanceState) {
        // getInt yields 0 when the key is absent. The value is written straight into
        // selectedPosition rather than passed through setSelected.
        int mCurrSelected = savedInstanceState.getInt("mCurrSelected");
        this.adapter.selectedPosition = mCurrSelected;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.closeButton) { // close tool
            this.getActivity().getWindow().getDecorView().setSystemUiVisibility(4102);
            this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.layerListDialog, container, false);

        closeButton = (Button) view.findViewById(IdRes.closeButton);
        closeButton.setOnClickListener(this);

        this.layerList = (ListView) view.findViewById(IdRes.layerList);
        // A tapped row becomes the adapter's one selection, the one saved under "mCurrSelected".
        this.layerList.setOnItemClickListener((parent, row, position, id) -> this.adapter.setSelected(position));
        // Default rows are added only once: "Drought Monitor" with id 0 and "Air Temp (F)" with id
        // 1, and position 1 starts selected.
        if (this.adapter == null) {
            this.adapter = new MenuItemAdapter(this.getActivity(), LayoutRes.menuItem);
            this.layerList.setAdapter(adapter);
            ListItem layer0Item = new ListItem("Drought Monitor", 0L, DrawableRes.droughtIcon);
            ListItem layer1Item = new ListItem("Air Temp (F)", 1L, DrawableRes.airTempIcon);
            this.adapter.add(layer0Item);
            this.adapter.add(layer1Item);
            this.adapter.setSelected(1);
        } else {
            this.layerList.setAdapter(adapter);
        }
        // Runs after the default selection, so a saved position overrides it.
        if (savedInstanceState != null) {
            this.restoreSelection(savedInstanceState);
        }
        return view;
    }
}
