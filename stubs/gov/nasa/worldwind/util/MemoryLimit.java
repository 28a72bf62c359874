// Stand-in for the WorldWind Android SDK's memory limit setting (the SDK is served by no
// registry): the bytes of memory the app may use for its caches.
package gov.nasa.worldwind.util;

public class MemoryLimit {
    public static long bytes;
}
