package device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * Facts about the device, as text: its total memory (the map page's low-memory check) and its
 * Android version (the status page).
 */
public class DeviceInfo {

    public enum DeviceInfoKey {
        /** Total memory of the device in MB (millions of bytes). */
        DEVICE_TOTAL_MEMORY,
        /** The Android version the device runs. */
        DEVICE_VERSION
    }

    public static String getDeviceInfo(Context context, DeviceInfoKey key) {
        if (key == DeviceInfoKey.DEVICE_TOTAL_MEMORY) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
            return String.valueOf(memoryInfo.totalMem / (1000 * 1000));
        }
        return "Android " + Build.VERSION.RELEASE;
    }
}
