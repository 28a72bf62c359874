/*
 * Gathers what a status page shows: a label-and-package string, the process Runtime, the device
 * memory figures from ActivityManager, and the status object of each cloud service held in
 * MyApplicationEarth's static fields. The methods keep no state and do not depend on one another,
 * so they can be called in any order and as often as needed.
 */
package app.adventure;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

import ixmetra.MyApplicationEarth;
import ixmetra.data.ServiceStatus;

/**
 * What the status page shows about the app: its name, the memory figures, and the status of each
 * cloud service the application has started.
 */
public class SystemInfo {

    public String getAppInfo(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        PackageManager pm = context.getPackageManager();
        // The label comes first and the package follows in parentheses, e.g. a label "Earth" and a
        // package "a.b" give "Earth (a.b)".
        return pm.getApplicationLabel(info) + " (" + context.getPackageName() + ")";
    }

    public Runtime getRuntime(Context context) {
        // The context is unused. The result is the one Runtime of the running process, so its
        // memory figures describe this app's heap, not the device.
        return Runtime.getRuntime();
    }

    public ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        // A fresh MemoryInfo is filled in place on each call, so the returned figures are a
        // snapshot that does not update afterwards.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * A new list holding the ServiceStatus of every service the application holds; a service not
     * started (null) is left out.
     */
    public ArrayList<ServiceStatus> getServiceStatuses() {
        ArrayList<ServiceStatus> statuses = new ArrayList<ServiceStatus>();
        // The order of these checks is the order of the returned list. Some services expose their
        // status as status and others as serviceStatus, so each line names its own field. The list
        // holds the status objects themselves, so later changes to them show through it.
        if (MyApplicationEarth.earthquakeCloudInterface != null) statuses.add(MyApplicationEarth.earthquakeCloudInterface.status);
        if (MyApplicationEarth.heEventCloudInterface != null) statuses.add(MyApplicationEarth.heEventCloudInterface.status);
        if (MyApplicationEarth.fireCloudInterface != null) statuses.add(MyApplicationEarth.fireCloudInterface.status);
        if (MyApplicationEarth.firePerimeterCloudInterface != null) statuses.add(MyApplicationEarth.firePerimeterCloudInterface.serviceStatus);
        if (MyApplicationEarth.volcanoCloudInterface != null) statuses.add(MyApplicationEarth.volcanoCloudInterface.status);
        if (MyApplicationEarth.aqiUSAPM25CloudInterface != null) statuses.add(MyApplicationEarth.aqiUSAPM25CloudInterface.status);
        if (MyApplicationEarth.aqiWorldPM25CloudInterface != null) statuses.add(MyApplicationEarth.aqiWorldPM25CloudInterface.serviceStatus);
        if (MyApplicationEarth.aqiWorldPurpleAirPM25CloudInterface != null) statuses.add(MyApplicationEarth.aqiWorldPurpleAirPM25CloudInterface.status);
        if (MyApplicationEarth.radiationMonitoringCloudService != null) statuses.add(MyApplicationEarth.radiationMonitoringCloudService.status);
        if (MyApplicationEarth.airTempCloudInterface != null) statuses.add(MyApplicationEarth.airTempCloudInterface.serviceStatus);
        if (MyApplicationEarth.virusPointsCloudInterface != null) statuses.add(MyApplicationEarth.virusPointsCloudInterface.serviceStatus);
        if (MyApplicationEarth.planetPointNameCloudService != null) statuses.add(MyApplicationEarth.planetPointNameCloudService.status);
        if (MyApplicationEarth.ixmetraCloudInterface != null) statuses.add(MyApplicationEarth.ixmetraCloudInterface.status);
        return statuses;
    }
}
