// Stand-in for the WorldWind Android SDK's GpuResourceCache (the SDK is served by no registry): a
// plain map of shader programs and textures by key.
package gov.nasa.worldwind.cache;

import gov.nasa.worldwind.render.GpuProgram;
import gov.nasa.worldwind.render.GpuTexture;

import java.util.concurrent.ConcurrentHashMap;

public class GpuResourceCache {
    private final ConcurrentHashMap<Object, Object> entries = new ConcurrentHashMap<>();

    public GpuProgram getProgram(Object key) {
        Object value = entries.get(key);
        return value instanceof GpuProgram ? (GpuProgram) value : null;
    }

    public GpuTexture getTexture(Object key) {
        Object value = entries.get(key);
        return value instanceof GpuTexture ? (GpuTexture) value : null;
    }

    public void put(Object key, GpuProgram program) {
        entries.put(key, program);
    }

    public void put(Object key, GpuTexture texture) {
        entries.put(key, texture);
    }

    public void clear() {
        entries.clear();
    }
}
