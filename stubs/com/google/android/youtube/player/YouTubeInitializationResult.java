/*
 * Stand-in for the YouTube Android Player API's initialization result (not served by any
 * registry). The stand-in player and thumbnails always initialize, so it holds no failures.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult
{
    ;

    public boolean isUserRecoverableError()
    {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode)
    {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
