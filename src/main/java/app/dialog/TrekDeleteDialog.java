/*
 * Shows the owner fragment's trek names as a single-choice list. On the delete button it removes
 * the chosen trek from the owner's treks map, reports it to the owner's drawing listener and then
 * rebuilds the owner's list.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ixmetra.data.TrekImpl;

import res.StringRes;

/**
 * Asks which of the owner's treks to delete, deletes it through the owner's DrawingListener and
 * refreshes the owner's trek list. setOwner must be called before the dialog is shown.
 */
public class TrekDeleteDialog extends DialogFragment {

    DrawLinesFragment owner;
    int choice = 0;

    public void setOwner(DrawLinesFragment owner) {
        this.owner = owner;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to the fragment's static instance when setOwner was not called, for example
        // on a dialog the system recreated itself.
        if (owner == null) owner = DrawLinesFragment.instance;
        final String[] names = (String[]) owner.trekNames.toArray(new String[0]);
        // Reset on each creation so the first name starts selected, matching the checked item
        // passed to the list below.
        choice = 0;
        return new AlertDialog.Builder(getActivity())
                .setTitle(StringRes.deleteTrekTitle)
                .setSingleChoiceItems(names, choice, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        choice = which;
                    }
                })
                .setPositiveButton(StringRes.deleteButtonLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // names was copied when the dialog was built, so choice indexes that copy.
                        // A name no longer in the map gives null, and then only the list refresh
                        // runs.
                        TrekImpl trek = (TrekImpl) owner.treks.remove(names[choice]);
                        if (trek != null) owner.drawingListener.onDrawingTrekDelete(trek);
                        owner.refreshTrekList();
                    }
                })
                .setNegativeButton(StringRes.cancelButtonLabel, null)
                .create();
    }
}
