/*
 * Downloads wildfire perimeters from a remote feed and turns them into ground-clamped map paths.
 * startLoading clears the fire perimeter layer, stamps lastRequestTime, enables the overlay toggle
 * and starts a FetchTask thread, which calls fetchFirePerimeters. That method runs the shared
 * static request, unwraps the Gson Message envelope, parses its first data string as a
 * FirePerimeterList and builds one Path per ring. Each path goes into pathLayer, when one is set,
 * and into the returned list. The static flags hasFires, hadError, networkUnavailable and
 * lastRequestTime are overwritten by every fetch, and the constructor must run first so that the
 * client and request exist.
 */
package app.airquality;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.ixmetra.Jlib.GenericMessage.Message;
import com.ixmetra.data.Settings;

import earth.view.WorldWindowFragment;
import app.scalebar.ToggleItem;
import geom.Position2;
import layers.RenderableLayer;
import com.google.gson.Gson;
import config.AppConfig;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.render.Path;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import ixmetra.MyApplicationEarth;
import ixmetra.data.ServiceStatus;
import ixmetra.data.fireperimeter.Feature;
import ixmetra.data.fireperimeter.FirePerimeterList;

public class FirePerimeterCloudService {
    RenderableLayer pathLayer;
    WorldWindowGLSurfaceView worldWindow;
    File cacheFile;
    AppConfig appRegistry = AppConfig.getInstance();
    Settings settings;
    protected AtomicBoolean running = new AtomicBoolean(true);
    OkHttpClient httpClient;
    public static AtomicBoolean fetching = new AtomicBoolean(false);
    /**
     * Holds the paths returned by the most recent fetch, replaced whole by FetchTask.run.
     */
    ArrayList loadedFeatures = new ArrayList();
    public static Date lastRequestTime;
    public static boolean hasFires = false;
    static public boolean networkUnavailable = false;
    public static boolean hadError = false;
    /**
     * Retries go on while retryCount <= maxRetries, so from 0 the counter climbs to 4 and a
     * failing feed gets four extra attempts after the first.
     */
    int maxRetries = 3;
    int retryCount = 0;
    public int pendingCount=0;
    public ServiceStatus serviceStatus = new ServiceStatus();
    int fetchCount=0;
    Gson jsonParser = new Gson();


    public static int apiVersion = 200;
    public static String serviceUrl;
    public static Position2 lastPosition = null;
    public static Request request = null;

    /**
     * The version argument is not read; the base URL comes from the static apiVersion, and
     * initClient builds both the client and the request.
     */
    public FirePerimeterCloudService(String version, File cacheFile) {
        serviceUrl = getBaseUrl(String.valueOf(apiVersion));
        this.cacheFile = cacheFile;
        initClient();
    }

    private ArrayList fetchFirePerimeters()   {

        long start1 = System.currentTimeMillis();
        serviceStatus.name = "Fire Perimeter Cloud Service";
        DateFormat formatter = new SimpleDateFormat("MMM dd HH:mm:ss");
        // lastRequestTime is set by startLoading, so this method expects startLoading to have run
        // before it is called.
        serviceStatus.requestTime = formatter.format(lastRequestTime);

        long start = System.currentTimeMillis();
        Response response;
        String jsonData = "";
        ArrayList dataList = new ArrayList();
        try {
            response = httpClient.newCall(request).execute();
            Message message = jsonParser.fromJson(response.body().string(),Message.class);
            // Only the first element of the envelope's data array is used; an empty array throws
            // here and takes the catch path below.
            jsonData = message.getData()[0];
            response.body().close();
        } catch (Exception ex) {
            // Status 3 marks a failed call, and each exception also disables the overlay toggle
            // and, while retries remain, starts a new background fetch before returning the empty
            // list.
            serviceStatus.errorMessage = ex.getMessage();
            serviceStatus.status = 3;
            System.out.println("debug FirePerimeterCloudService.executex0() ex:" + ex);
            dataList.clear();
            ToggleItem mapOverlayLayer = WorldWindowFragment.toggleItem;
            if (mapOverlayLayer != null) {
                mapOverlayLayer.setEnabled(false);
            }
            if (retryCount <= maxRetries) {
                retryCount++;
                startLoading();
            }
            return dataList;
        }

        networkUnavailable = gov.nasa.worldwind.WorldWind.getNetworkStatus().isNetworkUnavailable();
        // The body has already been read and unwrapped at this point, so the status code is
        // checked only for responses whose body parsed without an exception.
        if(response.code() == 404 || response.code() == 500){
            serviceStatus.errorMessage = "Response error=" + response.code();
            ToggleItem mapOverlayLayer = WorldWindowFragment.toggleItem;
            if (mapOverlayLayer != null) {
                mapOverlayLayer.setEnabled(false);
            }
            hadError = true;
            return dataList;
        }
        // try to convert json string to POJO
        FirePerimeterList wfpLiveList = null;
        try {
            wfpLiveList = jsonParser.fromJson(jsonData, FirePerimeterList.class);
        } catch (Exception ex) {
            System.out.println("FirePerimeterCloudService.executex() ex:" + ex);
            ToggleItem mapOverlayLayer = WorldWindowFragment.toggleItem;
            if (mapOverlayLayer != null) {
                mapOverlayLayer.setEnabled(false);
            }
            hadError = true;
            return dataList;
        }
        if (wfpLiveList == null) {
            hadError = true;
            return dataList;
        }
        long start2 = System.currentTimeMillis();

        // An empty or missing feature list counts as a failed attempt and schedules another load,
        // while any non-empty result resets the retry counter to 0.
        if (wfpLiveList.getFeatures() == null || wfpLiveList.getFeatures().size() == 0) {
            if (retryCount <= maxRetries) {
                retryCount++;
                startLoading();
            }
        } else {
            retryCount = 0;
        }
        if (wfpLiveList.getFeatures() != null) {
            List<Feature> featureList = wfpLiveList.getFeatures();
            int count = featureList.size();
            // Status 1 marks a successful parse, and requestSize records the number of features,
            // not the number of rings or paths.
            serviceStatus.status = 1;
            serviceStatus.requestType = "Wildfire Perimeters";
            serviceStatus.requestSize = featureList.size();

            for (int i = 0; i < count; i++) {
                String perimeterName = featureList.get(i).getAttributes().getPolyIncidentName();
                String perimeterAcres = String.valueOf(featureList.get(i).getAttributes().getPolyGISAcres());

                // Every feature may have several rings, and each ring becomes its own path, so a
                // feature with an outer ring and one hole yields two paths with the same name and
                // acreage.
                List<List<List<Double>>> rings = featureList.get(i).getGeometry().rings;
                int rcount = rings.size();
                for (int j = 0; j < rcount; j++) {
                    // Gson decodes a declared List as an ArrayList, which is why this cast holds
                    // for parsed data.
                    ArrayList<ArrayList<Double>> innerList = (ArrayList) rings.get(j);
                    ArrayList<Position2> positionList = new ArrayList();
                    int icount = innerList.size();
                    for (int k = 0; k < icount; k++) {
                        // Each point is an [x, y] pair and is passed to Position2 with its
                        // elements swapped, so [-120.5, 38.2] becomes Position2(38.2, -120.5).
                        positionList.add(new Position2(innerList.get(k).get(1), innerList.get(k).get(0)));
                    }
                    Path polyLine = new Path(positionList, positionList.size(), "gov.nasa.worldwind.avkey.ClampToGround", true, perimeterName, perimeterAcres);
                    // Paths are still collected and returned when no layer has been set, but they
                    // are drawn only if setLayer ran before the fetch.
                    if (pathLayer != null) {
                        pathLayer.addRenderable(polyLine);
                    }
                    dataList.add(polyLine);


                }
                    long start4 = System.currentTimeMillis();

            }
                long start5 = System.currentTimeMillis();
        }
        long start8 = System.currentTimeMillis();
        // The toggle that startLoading enabled is disabled again on every return path of this
        // method.
        ToggleItem mapOverlayLayer = WorldWindowFragment.toggleItem;
        if (mapOverlayLayer != null) {
            mapOverlayLayer.setEnabled(false);
        }
        long start7 = System.currentTimeMillis();
        long start6 = System.currentTimeMillis();
        return dataList;
    }

    private void initClient() {
        serviceStatus.name = "Fire Perimeter Cloud Service";
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException ex) {
        }
        // Create a trust manager that does not validate certificate chains
        final TrustManager[] trustAllCerts = new TrustManager[]{
                new TrustAllManager()
        };
        try {
            sslContext.init(null, trustAllCerts, null);
        } catch (KeyManagementException ex) {   }
        // The client has no HTTP cache, a 10 second connect timeout and a 22 second read timeout.
        httpClient = new OkHttpClient.Builder()
                .cache(null)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(22L, TimeUnit.SECONDS)
                .build();
        initRetrofit();
    }

    public void initRetrofit() {
                // The request is stored in a static field shared by every instance, points at
                // MyApplicationEarth.firePerimeterFeedUrl and forces a network fetch instead of a
                // cached response.
                request = new Request.Builder()
                        .url(MyApplicationEarth.firePerimeterFeedUrl)
                        .get()
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();

    }

    /**
     * Returns the same fixed URL whatever version is passed in.
     */
    public String getBaseUrl(String version) {
        String urlStr = "http://mapservice.example/jaxrs-MobileWFPMap/rest/MapMobileWFPResource";
        return urlStr;
    }

    /**
     * synchronized only serializes the launch; each call starts a new thread, so retries started
     * from inside a fetch run alongside the thread that started them.
     */
    public synchronized void startLoading() {
        hasFires = false;
        if (WorldWindowFragment.firePerimeterLayer != null) {
            WorldWindowFragment.firePerimeterLayer.removeAllRenderables();
        }
        lastRequestTime = new Date();
        FetchTask fetchRequest;
        ToggleItem mapOverlayLayer = WorldWindowFragment.toggleItem;
        if (mapOverlayLayer != null) {
            mapOverlayLayer.setEnabled(true);
        }
        fetchRequest = new FetchTask();
        Thread fetchThread = new Thread(fetchRequest);
        fetchThread.start();
    }

    class FetchTask implements Runnable {
        FetchTask() {
        }

        @Override
        public void run() {
            // Both flags are cleared before the fetch, so readers see no fires and no error until
            // this attempt finishes.
            hadError = false;
            hasFires = false;
            long start1 = System.currentTimeMillis();

            loadedFeatures = fetchFirePerimeters();
            long start2 = System.currentTimeMillis();
            // At least one path is needed to report fires, and only this case sets the
            // application-wide firesLoaded flag.
            if (loadedFeatures.size()>0) {
                hasFires = true;
                MyApplicationEarth.firesLoaded = true;

            }
        }
    }
    public void setLayer(RenderableLayer v) {
        pathLayer = v;
}

    public void attachView(WorldWindowGLSurfaceView value, Settings settings) {
        worldWindow = value;
        this.settings = settings;
    }
    static class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)  {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)  {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
