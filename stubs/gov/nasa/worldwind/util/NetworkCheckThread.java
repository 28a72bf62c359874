// Stand-in for the WorldWind Android SDK's NetworkCheckThread (the SDK is served by no registry):
// while showNetStatus is set it checks the network every interval and writes the result to
// isNetAvailable.
package gov.nasa.worldwind.util;

import gov.nasa.worldwind.WorldWind;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkCheckThread extends Thread {
    private static final long DEFAULT_INTERVAL = 2000;
    private final AtomicBoolean showNetStatus;
    private final AtomicBoolean isNetAvailable;
    private final long interval;

    /** A null interval means the default of two seconds. */
    public NetworkCheckThread(AtomicBoolean showNetStatus, AtomicBoolean isNetAvailable, Number interval) {
        this.showNetStatus = showNetStatus;
        this.isNetAvailable = isNetAvailable;
        this.interval = interval != null && interval.longValue() > 0 ? interval.longValue() : DEFAULT_INTERVAL;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            if (showNetStatus.get())
                isNetAvailable.set(!WorldWind.getNetworkStatus().isNetworkUnavailable());
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
