package app.base;

import android.app.Application;

/**
 * The application object's shared drawing and POI state, which the dialogs read and set through
 * getApplicationContext() so it outlives each dialog.
 */
public class BaseApplication extends Application {
    public boolean savePoi, startDraw, paused, saveTrek, showLine, showCrosshairs;
}
