/*
 * A full-screen DialogFragment showing app info, device version, processor and memory figures, and
 * a name-sorted list of service statuses. onCreateView builds all content in one pass. It hides
 * the host activity's system bars, reads figures from SystemInfo and DeviceInfo, sorts the service
 * statuses in place and hands them to ServiceStatusAdapter. The adapter renders each status with
 * an icon chosen by its numeric code. onCreateDialog drops the title bar, onStart sets immersive
 * flags on the dialog window and onResume stretches the window to fill the screen.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import device.DeviceInfo;
import app.adventure.SystemInfo;
import ixmetra.data.ServiceStatus;
import resources.IdRes;
import resources.LayoutRes;
import resources.drawable;

public class SystemStatusDialog extends androidx.fragment.app.DialogFragment {

    Button closeButton;
    public ServiceStatusAdapter adapter = null;
    TextView appInfoView;
    TextView versionView;
    TextView deviceVersionView;
    TextView networkView;
    TextView memoryView;
    TextView storageView;
    TextView cpuView;
    public androidx.fragment.app.FragmentManager fragmentManager;
    private Bundle savedState;
    private ListView servicesList;

    ArrayList services;
    SystemInfo systemInfo;
    DeviceInfo deviceInfo;


    @Override
    public void onResume() {
        super.onResume();
        Window window = requireDialog().getWindow();
        int w = ViewGroup.LayoutParams.FILL_PARENT;
        int h = ViewGroup.LayoutParams.FILL_PARENT;
        window.setLayout(w, h);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Keep the dialog in immersive full screen mode
        Window window = requireDialog().getWindow();
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.getDecorView().setSystemUiVisibility(flags);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog comes from the superclass, and its title bar is removed before the dialog is
        // shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    /**
     * Adapts a raw list of ServiceStatus objects. getItem and getCount read the same list that was
     * passed to the superclass, so a change to that list shows up after the adapter is notified.
     */
    static class ServiceStatusAdapter extends ArrayAdapter {

        private List services;
        private LayoutInflater inflater;

        public ServiceStatusAdapter(Context context, List services) {
            super(context, LayoutRes.serviceStatusItem, services);
            new ArrayList<>();
            this.services = services;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public ServiceStatus getItem(int index) {
            // The element is cast, so the list must hold only ServiceStatus objects or a
            // ClassCastException is thrown.
            return (ServiceStatus) this.services.get(index);
        }

        @Override
        public int getCount() {
            return this.services.size();
        }


        @Override
        public long getItemId(int index) {
            return (long) index;
        }

        @Override
        public View getView(final int pos, View inView, ViewGroup parent) {
            final ServiceStatus status = (ServiceStatus) this.services.get(pos);
            // A new row is inflated on every call, and the passed-in view is not reused.
            inView = inflater.inflate(LayoutRes.serviceStatusRow,null);
            final TextView textView = inView.findViewById(IdRes.statusText);
            textView.setMaxLines(5);
            textView.setGravity(Gravity.LEFT);
            ImageButton iconButton = inView.findViewById(IdRes.statusIcon);
            ViewHolder vHolder = new ViewHolder(textView,iconButton);
            inView.setTag(vHolder);
            TextView nameView = inView.findViewById(IdRes.serviceName);
            TextView timeView = inView.findViewById(IdRes.requestTime);
            TextView sizeView = inView.findViewById(IdRes.requestSize);
            TextView errorView = inView.findViewById(IdRes.errorMessage);
            nameView.setText(status.name);
            timeView.setText("Last Request Time:"+status.requestTime);
            sizeView.setText("Downloaded:" + String.valueOf(status.requestSize)+" "+status.requestType);
            // Codes 1, 2 and 3 select the OK, warning and error icons. Any other code leaves the
            // icon as inflated from the layout.
            if (status.status == 1) {
                iconButton.setImageResource(drawable.statusOk);
            }
            if (status.status == 2) {
                iconButton.setImageResource(drawable.statusWarning);
            }
            if (status.status == 3) {
                iconButton.setImageResource(drawable.statusError);
            }

            // Example: status 2 with message "timeout" shows "Error:timeout", while status 1 or 0
            // shows nothing. Any code above 1 shows the line, even one without a matching icon.
            String error = status.status > 1?"Error:" + status.errorMessage:"";
            errorView.setText(error);
            // The text view is tagged with the row position and the icon with the status object it
            // shows.
            textView.setTag(Integer.valueOf(pos));
            iconButton.setTag(status);
            inView.setTag(vHolder);
            inView.setClickable(false);
            return inView;
        }

        public static class ViewHolder {
            ImageButton iconButton;
            TextView textView;
            public ViewHolder(TextView textView, ImageButton iconButton) {
                this.iconButton = iconButton;
                this.textView = textView;
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        this.systemInfo = new SystemInfo();
        this.deviceInfo = new DeviceInfo();
        // Put the activity into immersive full screen mode
        Activity activity = getActivity();
        // These are the same immersive flags as in onStart minus LAYOUT_STABLE, applied here to
        // the activity's window rather than the dialog's.
        final Window window = activity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flags);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // The child fragment manager is kept in a public field, so fragments nested in this dialog
        // can be managed from outside.
        this.fragmentManager = this.getChildFragmentManager();

        View view = inflater.inflate(LayoutRes.systemStatusDialog, container, false);
        this.appInfoView = view.findViewById(IdRes.appInfoText);
        this.appInfoView.setText(this.systemInfo.getAppInfo(getContext()));

        this.versionView = view.findViewById(IdRes.versionText);
        this.versionView.setText("11.2.0");

        this.deviceVersionView = view.findViewById(IdRes.deviceVersionText);
        this.deviceVersionView.setText(DeviceInfo.getDeviceInfo(getContext(), DeviceInfo.DeviceInfoKey.DEVICE_VERSION));

        // Processor count and total device memory in GB
        this.cpuView = view.findViewById(IdRes.cpuText);
        Runtime r = this.systemInfo.getRuntime(getContext());
        // totalMem is in bytes and is divided by a decimal billion. Example: 3,800,000,000 bytes
        // on 8 processors shows "8/3.80GB". String.format uses the default locale, so the decimal
        // separator can be a comma.
        double totalMem = ((double) this.systemInfo.getMemoryInfo(getContext()).totalMem / 1000000000);
        this.cpuView.setText(
                r.availableProcessors() + "/" + String.format("%.2f", totalMem) + "GB");

        this.memoryView = view.findViewById(IdRes.memoryText);
        Runtime runtime = this.systemInfo.getRuntime(getContext());
        // Integer division by one million truncates to decimal megabytes. Example: maxMemory of
        // 268,435,456 bytes gives 268. The maximum is shown first and the allocated heap second,
        // as in "268MB/45MB".
        long allocatedMem = runtime.totalMemory() / (1000 * 1000);
        long maxMem = runtime.maxMemory() / (1000 * 1000);
        this.memoryView.setText(maxMem + "MB/" + allocatedMem + "MB");

        this.storageView = view.findViewById(IdRes.storageText);


        this.networkView = view.findViewById(IdRes.networkText);


        this.services = this.systemInfo.getServiceStatuses();

        Comparator<ServiceStatus> compareByName = new Comparator<ServiceStatus>() {
            @Override
            public int compare(ServiceStatus o1, ServiceStatus o2) {
                return o1.name.compareTo(o2.name);
            }
        };
        // Sorting reorders the list returned by getServiceStatuses itself. String.compareTo is
        // case-sensitive, so names starting with an uppercase letter come before lowercase ones.
        Collections.sort(this.services, compareByName);

        this.servicesList = view.findViewById(IdRes.servicesList);
        // The adapter receives the already sorted list, so rows appear in name order.
        this.adapter = new ServiceStatusAdapter(getActivity(), this.services);

        this.servicesList.setAdapter(this.adapter);

        this.closeButton = view.findViewById(IdRes.closeButton);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemStatusDialog.this.dismiss();
            }
        });
        gov.nasa.worldwind.WorldWind.getRetrievalService().hasActiveTasks();
        return view;
    }

}
