package output;

import com.google.gson.Gson;
import com.ixmetra.Jlib.GenericMessage.Message;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The AI zones request: asks the map backend (its URL given at construction) which hazards lie in
 * the view of a camera, and keeps the answer, a flat record list (kind, name, latitude, longitude,
 * distance in km per hazard, after a count), for getResponse. done tells that an answer came.
 */
public class OutputState {
    public static volatile boolean done = false;

    final String url;
    final OkHttpClient client;
    WorldWindowGLSurfaceView wwd;
    String userAgent = "app";
    volatile String[] response;
    private int requestCount;

    public OutputState(String url, File cacheDir) {
        this.url = url;
        client = new OkHttpClient.Builder().cache(new Cache(cacheDir, 1024 * 1024))
                .connectTimeout(2, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    }

    public void attach(WorldWindowGLSurfaceView wwd) {
        this.wwd = wwd;
    }

    /** Names the app in the requests' User-Agent. */
    public void setAppInfo(String label, String version) {
        userAgent = label + "/" + version;
    }

    /**
     * Sends the request on a thread of its own: mode, the screen size in pixels and the camera's
     * latitude, longitude, altitude (m) and heading (degrees).
     */
    public void sendRequest(int mode, int width, int height, double lat, double lon, double alt, double heading) {
        final int id;
        synchronized (this) {
            done = false;
            id = ++requestCount;
        }
        final String request = url + String.format(Locale.ROOT, "?mode=%d&width=%d&height=%d&lat=%f&lon=%f&alt=%f&heading=%f",
                mode, width, height, lat, lon, alt, heading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response answer = client.newCall(new Request.Builder().url(request)
                        .header("User-Agent", userAgent).build()).execute()) {
                    if (answer.isSuccessful()) {
                        String[] data = new Gson().fromJson(answer.body().string(), Message.class).getData();
                        synchronized (OutputState.this) {
                            if (id != requestCount)
                                return;
                            response = data;
                            done = true;
                        }
                        if (wwd != null)
                            wwd.redraw();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** The last answer's data (null before the first). */
    public String[] getResponse() {
        return response;
    }
}
