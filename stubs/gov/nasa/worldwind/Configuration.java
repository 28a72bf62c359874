// Stand-in for the WorldWind Android SDK's Configuration (the SDK is served by no registry): the
// configuration values the app reads.
package gov.nasa.worldwind;

import java.util.HashMap;
import java.util.Map;

public class Configuration {
    private static final Map<String, String> values = new HashMap<>();

    static {
        values.put("gov.nasa.worldwind.avkey.GlobeClassName", "gov.nasa.worldwind.globes.Globe");
    }

    public static String getStringValue(String key) {
        return values.get(key);
    }
}
