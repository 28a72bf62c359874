// Stand-in for the WorldWind Android SDK's WWIO (the SDK is served by no registry).
package gov.nasa.worldwind.util;

import java.io.Closeable;

public class WWIO {
    /** Closes the stream, if any, and logs a failure under the given name. */
    public static void closeStream(Closeable stream, String name) {
        if (stream == null)
            return;
        try {
            stream.close();
        } catch (Exception e) {
            Logging.error("Cannot close " + name + ": " + e);
        }
    }
}
