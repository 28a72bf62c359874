// Stand-in for the WorldWind Android SDK's RetrievalService (the SDK is served by no registry):
// the stand-in retrieves no imagery or elevations, so it never has active tasks.
package gov.nasa.worldwind.util;

public class RetrievalService {
    public boolean hasActiveTasks() {
        return false;
    }
}
