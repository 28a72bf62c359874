// Stand-in for the WorldWind Android SDK's WorldWind statics (the SDK is served by no registry):
// the shared GPU resource cache, the network status, the retrieval service and component
// creation by class name.
package gov.nasa.worldwind;

import gov.nasa.worldwind.cache.GpuResourceCache;
import gov.nasa.worldwind.util.NetworkStatus;
import gov.nasa.worldwind.util.RetrievalService;

public class WorldWind {
    private static final GpuResourceCache gpuResourceCache = new GpuResourceCache();
    private static final NetworkStatus networkStatus = new NetworkStatus();
    private static final RetrievalService retrievalService = new RetrievalService();

    public static GpuResourceCache getGpuResourceCache() {
        return gpuResourceCache;
    }

    public static NetworkStatus getNetworkStatus() {
        return networkStatus;
    }

    public static RetrievalService getRetrievalService() {
        return retrievalService;
    }

    /** A new instance of the named class, made with its no-argument constructor. */
    public static Object createComponent(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + className, e);
        }
    }
}
