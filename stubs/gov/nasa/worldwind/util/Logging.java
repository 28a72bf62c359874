// Stand-in for the WorldWind Android SDK's Logging (the SDK is served by no registry): messages are
// their key followed by their arguments, and errors go to Android's log.
package gov.nasa.worldwind.util;

import android.util.Log;

public class Logging {
    public static String getMessage(String key, Object... args) {
        StringBuilder message = new StringBuilder(key);
        for (Object arg : args)
            message.append(' ').append(arg);
        return message.toString();
    }

    public static void error(String message) {
        Log.e("WorldWind", message);
    }
}
