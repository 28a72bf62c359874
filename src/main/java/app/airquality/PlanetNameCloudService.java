/*
 * Runs a planet place-name query against a URL supplied by the caller and turns the feature list
 * it returns into Place objects. sendRequest stores the URL in the static filter, builds a
 * network-only GET request, clears the static results and then runs a Task on the calling thread,
 * which calls fetchPlaceNames and assigns its list to results. Outcome flags such as hasError are
 * static, so every instance and every caller sees the same request state. The client logs
 * per-event timings through PlanetTimingListener, and a daemon NetworkCheckThread sharing running
 * and stopFlag is started during client setup.
 */
package app.airquality;

import android.os.Handler;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import config.AppConfig;

import geom.Position2;

import model.Place;

import com.google.gson.Gson;

import gov.nasa.worldwind.util.NetworkCheckThread;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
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

import ixmetra.data.ServiceStatus;
import ixmetra.data.planetwfs.Feature;
import ixmetra.data.planetwfs.PlanetPointNamesList;

public class PlanetNameCloudService
{
    public int requestCount = 0;
    public static AtomicBoolean stopFlag = new AtomicBoolean(false);
    public static boolean finished = false;
    public static boolean busy = false;
    public static boolean hasError = false;
    public static Position2 callback = null;
    public static Request request = null;
    public static String filter;
    public static int maxResults = 50;

    public ServiceStatus status = new ServiceStatus();

    File cacheDir;
    static AppConfig config = AppConfig.getInstance();

    static Cache cache;

    /**
     * Replaced wholesale by each Task run; sendRequest first clears the previous list, so a
     * reference taken from an earlier query empties on the next one.
     */
    public static ArrayList results = new ArrayList();

    OkHttpClient httpClient;
    int errorCount = 0;

    public static Date lastRequestTime;

    Gson gson = new Gson();
    protected java.util.concurrent.atomic.AtomicBoolean running = new java.util.concurrent.atomic.AtomicBoolean(true);

    NetworkCheckThread loader;
    protected Thread loaderThread;

    boolean loading = false;
    Handler handler = new Handler();

    ArrayList pending = new ArrayList();

    /**
     * Sets up the client at once, so an instance is ready for sendRequest immediately.
     */
    public PlanetNameCloudService(File cacheDir)
    {
        this.cacheDir = cacheDir;
        initClient();
    }

    /**
     * Relies on the static request from buildRequest and on lastRequestTime, which sendRequest
     * sets first, since formatting a null time would throw. sFilter is only checked to be a
     * well-formed URL; a malformed one is caught and yields an empty list with hasError set.
     */
    private ArrayList fetchPlaceNames(String sFilter)
    {

        PlanetPointNamesList namesList = null;

        status.name = "PlanetPointName Cloud Service";
        DateFormat df = new SimpleDateFormat("MMM dd HH:mm:ss");
        status.requestTime = df.format(lastRequestTime);

        final ArrayList places = new ArrayList();

        try
        {
            URL api = new URL(sFilter);
            final long processingStart = System.currentTimeMillis();

            String result = null;
            Response response = null;

            try
            {
                // Any failure here, including a missing body, leaves result null; Gson returns
                // null for a null string, so the namesList check below sets hasError and returns
                // an empty list.
                response = (Response) httpClient.newCall(request).execute();
                result = response.body().string();
                response.body().close();

            } catch (Exception ex)
            {
                status.errorMessage = ex.getMessage();
                status.status = 3;
            }

            // A 404 or 500 reply sets hasError, but parsing still goes on with whatever body was
            // read.
            if (response == null ||
                    response.code() == 404 || response.code() == 500)
            {
                if (response != null)
                    status.errorMessage = "Response error=" + response.code();
                else
                    status.errorMessage = "Response is null";
                hasError = true;
            }

            namesList = (PlanetPointNamesList) gson.fromJson(result, PlanetPointNamesList.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        if (namesList == null)
        {
            hasError = true;
            return places;
        }

        // A reply without features returns an empty list without updating status or hasError.
        List<Feature> features = null;
        if (namesList.getFeatures() != null) features = namesList.getFeatures();

        Place place = null;

        if (features == null) return places;

        status.status = 1;
        status.requestType = "Query for Name";
        status.requestSize = features.size();

        for (int i = 0; i < features.size(); i++)
        {
            String name = features.get(i).getProperties().getCleanFeature();
            // Coordinates follow GeoJSON order, longitude first and latitude second.
            double lon = (double) features.get(i).getGeometry().getCoordinates().get(0);
            double lat = (double) features.get(i).getGeometry().getCoordinates().get(1);

            // wrap longitude into [-180, 180]
            if (lon > 180)
                lon -= 360;

            // Mirrors the check above with one shift of 360: -200 becomes 160, just as 350 became
            // -10 there.
            if (lon < -180)
                lon += 360;

            place = new Place();

            place.setLatitude((float) lat);
            place.setLongitude((float) lon);
            place.setName(name);

            places.add(place);
        }

        return places;
    }


    /**
     * Restarts the loader, assigns the static cache a Cache on cacheDir capped at 10485760 bytes,
     * and builds a client with a 5-second connect timeout, a 10-second read timeout, a pool
     * keeping at most 5 idle connections for 2 seconds, and no response cache.
     */
    private void initClient()
    {
        status.name = "PlanetPointName Cloud Service";
        setLoaderActive(true);
        SSLContext trustAllContext = null;
        try
        {
            trustAllContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e)
        {
        }
        TrustManager[] trustAllCerts = new TrustManager[]{new PlanetTrustAllManager()};

        try
        {
            trustAllContext.init(null, trustAllCerts, null);
        } catch (KeyManagementException e)
        {
        }

        cache = new Cache(cacheDir, 10485760);
        httpClient = new OkHttpClient.Builder()
                .eventListener(new PlanetTimingListener())
                .connectionPool(new ConnectionPool(5, 2, TimeUnit.SECONDS))
                .cache(null) // no response cache
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * FORCE_NETWORK makes every call go to the server; filter must already hold a valid HTTP or
     * HTTPS URL, since OkHttp rejects others with IllegalArgumentException.
     */
    public void buildRequest()
    {
        request = new Request.Builder()
                .url(filter)
                .get()
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();
    }


    /**
     * synchronized serializes calls on one instance only, while the fields it writes are static;
     * the query blocks the caller because the Task runs inline rather than on a thread. A null or
     * empty filter returns after resetting finished, leaving results and filter untouched. The
     * printed time covers request building, fetching and parsing.
     */
    public synchronized void sendRequest(String textFilter)
    {
        System.out.println("PlanetPointNameCloudService.sendRequest() filter:" + textFilter);
        finished = false;
        if (textFilter == null || textFilter.equals("")) return;

        filter = textFilter;

        buildRequest();

        results.clear();

        lastRequestTime = new Date();
        long startTime = System.currentTimeMillis();
        Task corsTask = new Task();
        corsTask.run();
        long endTime = System.currentTimeMillis();
        System.out.println("PlanetPointNameCloudService.Task.sendRequest executeRequestNew time ms 1:" + (endTime-startTime));
    }



    /**
     * Interrupts the tracked loader before starting a new one, so loaderThread always holds the
     * latest; false only interrupts and clears it.
     */
    public void setLoaderActive(boolean makeActive)
    {
        NetworkCheckThread worker = null;
        if (makeActive)
        {
            if (loaderThread != null)
                loaderThread.interrupt();
            worker = (NetworkCheckThread) this.startLoader();
        } else
        {
            if (loaderThread != null)
                loaderThread.interrupt();
            worker = null;
        }

        loaderThread = worker;
    }

    /**
     * Daemon, so the JVM can exit while it runs; it shares running and the static stopFlag.
     */
    protected NetworkCheckThread startLoader()
    {
        loader = new NetworkCheckThread(running, stopFlag, null);

        loader.setDaemon(true);
        loader.start();
        return loader;
    }


    class Task implements Runnable
    {
        public Task()
        {
        }

        @Override
        public void run()
        {
            // Resets the static flags before each query so a failure from an earlier run is not
            // reported for this one.
            hasError = false;
            finished = false;
            results = fetchPlaceNames(filter);
        }
    }


    /**
     * Each check returns without throwing, so any chain is accepted, and no issuers are reported.
     */
    static class PlanetTrustAllManager implements X509TrustManager
    {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
        {
            //do nothing
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
        {
            //do nothing
        }

        @Override
        public X509Certificate[] getAcceptedIssuers()
        {
            return new X509Certificate[0];
        }
    }


    // Logs the elapsed seconds since call start for each network event
    static class PlanetTimingListener extends EventListener
    {
        /**
         * One listener instance serves all calls of the client, so this holds the start of the
         * most recent call.
         */
        private long callStartNanos;

        /**
         * Sets the start on callStart, then prints elapsed seconds to three decimals, e.g.
         * 1,234,000,000 ns prints "1.234 dnsEnd".
         */
        private void logElapsed(String event)
        {
            long nowNanos = System.nanoTime();
            if (event.equals("callStart"))
            {
                this.callStartNanos = nowNanos;
            }
            long elapsedNanos = nowNanos - this.callStartNanos;
            System.out.printf("%.3f %s%n", elapsedNanos / 1000000000.0D, event);
        }

        @Override
        public void secureConnectEnd(Call call, Handshake handshake)
        {
            logElapsed("secureConnectEnd");
        }

        @Override
        public void secureConnectStart(Call call)
        {
            logElapsed("secureConnectStart");
        }

        @Override
        public void callEnd(Call call)
        {
            logElapsed("callEnd");
        }

        @Override
        public void callStart(Call call)
        {
            logElapsed("callStart");
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol)
        {
            logElapsed("connectEnd");
            // Connection events also print the socket address, and dnsStart prints the domain name
            // being resolved.
            System.out.println("connectEnd inetSocketAddress:" + inetSocketAddress);
        }

        @Override
        public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe)
        {
            logElapsed("connectFailed");
            System.out.println("connecFailed inetSocketAddress:" + inetSocketAddress);
        }

        @Override
        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy)
        {
            logElapsed("connectStart");
            System.out.println("connectStart inetSocketAddress:" + inetSocketAddress);
        }


        @Override
        public void connectionAcquired(Call call, Connection connection)
        {
            logElapsed("connectionAcquired");
        }

        @Override
        public void connectionReleased(Call call, Connection connection)
        {
            logElapsed("connectionReleased");
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList)
        {
            logElapsed("dnsEnd");
        }

        @Override
        public void dnsStart(Call call, String domainName)
        {
            logElapsed("dnsStart");
            System.out.println("Domain name:" + domainName);
        }
    }
}
