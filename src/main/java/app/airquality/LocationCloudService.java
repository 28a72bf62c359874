/*
 * Fetches a list of locations from a REST endpoint over OkHttp, decodes the JSON reply into a
 * Message whose string array holds fixed 13-entry records, and rebuilds Location objects from them
 * into a static list shared by all instances. The constructor builds the client and the GET
 * request, so fetchLocations can run at once; startFetch stamps the request time and runs
 * fetchLocations on a new thread. After each fetch the list is sorted by name and handed to the
 * attached Settings, and the stored DistanceIconLayer is offered to the overlay again. A daemon
 * NetworkCheckThread, started during client setup, shares the running and cancelled flags.
 */
package app.airquality;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.ixmetra.Jlib.GenericMessage.Message;
import com.ixmetra.data.Settings;

import app.icon.DistanceIconLayer;

import locations.DmsCoordinate;
import locations.Location;
import locations.LocationDetails;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.util.NetworkCheckThread;

import layers.RenderableLayer;

import com.google.gson.Gson;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import ixmetra.data.ServiceStatus;

public class LocationCloudService
{
    File cacheDir;

    /**
     * Static, so the constructor's assignment replaces the URL for every instance; buildRequest
     * reads it when the request is made.
     */
    public static String serviceUrl  = "http://apt-map.example/jaxrs-MobileAPTMap/rest/MapMobileAPTResource";
    public static Request request = null;

    OkHttpClient httpClient;
    static Cache cache;

    /**
     * Holds a layer until an overlay exists; setListener clears it once the layer has been added.
     */
    static DistanceIconLayer listener = null;
    static DistanceIconLayer fallbackListener = null;

    public ServiceStatus status = new ServiceStatus();

    /**
     * running and the static cancelled flag are passed to each NetworkCheckThread that startLoader
     * creates.
     */
    protected java.util.concurrent.atomic.AtomicBoolean running = new java.util.concurrent.atomic.AtomicBoolean(true);
    public static AtomicBoolean cancelled = new AtomicBoolean(false);
    protected Thread workerThread;

    /**
     * Raw list of Location objects shared by all instances; fetchLocations replaces its contents
     * only while holding the class lock.
     */
    public static ArrayList locations = new ArrayList();
    NetworkCheckThread loader;
    RenderableLayer overlay;
    WorldWindowGLSurfaceView view;
    Settings settings;
    public static Date lastRequestTime;

    Gson gson = new Gson();

    public LocationCloudService(String serviceUrl, File cacheDir)
    {
        this.serviceUrl = serviceUrl;
        this.cacheDir = cacheDir;
        initClient();
    }


    /**
     * Assigns the static field, then adds the layer and clears the field only when an overlay is
     * present, redrawing the view if one is attached; with no overlay the layer stays stored, and
     * fetchLocations passes it back in after every fetch.
     */
    public void setListener(DistanceIconLayer listener)
    {
        this.listener = listener;
        if (overlay != null)
        {
            overlay.addRenderable(listener);
            this.listener = null;
            if (view != null)
                view.redraw();
        }
    }

    public void buildRequest()
    {
        // The max-stale value is 60*60*24 = 86400 seconds, so the client's cache may answer with a
        // response up to a day past its expiry.
        request = new Request.Builder()
                .header("Cache-Control", "max-stale=" + 60 * 60 * 24)
                .url(serviceUrl)
                .get()
                .build();
    }


    public OkHttpClient getHttpClient()
    {
        return httpClient;
    }


    public void fetchLocations()
    {

        Response response = null;

        try
        {
            // Blocking call on the current thread; an exception leaves response null and is
            // recorded in status with code 3.
            response = getHttpClient().newCall(request).execute();
        }
        catch (Exception ex)
        {
            status.errorMessage =  ex.getMessage();
            status.status = 3;
        }

        cancelled.get();

        if (response == null)
            System.out.println("IxmeTraCloudInterface.getLocations() response is null");

        // Only 404 and 500 count as error codes here; other codes go on to JSON parsing. Any of
        // these cases ends the fetch with status code 3 and leaves locations unchanged.
        if (response == null || response.body() == null ||
                response.code() == 404 || response.code() == 500)
        {
            if (response != null)
                status.errorMessage =  "Response error="+ response.code();
            else
                status.errorMessage =  "Response is null";
            status.status = 3;
            if (response != null && response.body() != null)
                response.close();
            return;
        }

        Message message = null;
        try
        {
            // string() reads the whole body; on a parse failure the response is closed and
            // locations stay as they were.
            message = (Message) gson.fromJson(response.body().string(), Message.class);
        } catch (Exception ex)
        {
            System.out.println("IxmeTraCloudInterface.getLocations() ex:" + ex);
            status.errorMessage =  ex.getMessage();
            status.status = 3;
            response.close();
            return;
        }

        if (message == null) return;

        String[] data = message.getData();
        ArrayList fetched = new ArrayList();

        if (data != null && data.length > 0)
        {
            // data[0] holds a count and records start at index 1. For example with data[0] = "27"
            // and 27 entries, requests = 27/13 = 2 and the loop reads indices 1-13 and 14-26, then
            // stops at i = 27; a record that would run past the array end is never read.
            int len = Integer.parseInt(data[0]);
            // each location record spans 13 consecutive entries
            int size = 13;
            int requests = len / size;
            status.status = 1;
            status.requestType = "Acme Items";
            status.requestSize = requests;
            for (int i = 1; i < len && i + size <= data.length; i += size)
            {
                // Fields in record order are id, name, address, zone, category, type, subtype,
                // telephone, web link, latitude, longitude, description and distance; name and
                // address go only into LocationDetails.
                Location location = new Location();
                location.setId(data[i]);
                String name = data[i + 1];
                String address = data[i + 2];
                String zone = data[i + 3].trim();
                String category = data[i + 4].trim();
                String type = data[i + 5].trim();
                String subType = data[i + 6].trim();

                location.setType(type);

                location.setSubType(subType);

                location.setTelephone(data[i + 7].trim());
                location.setWebLink(data[i + 8].trim());

                DmsCoordinate coordinate = parseCoordinates(data[i + 9].trim(), data[i + 10].trim());
                location.setCoordinate(coordinate);
                location.setDescription(data[i + 11]);

                // A non-numeric distance or zone throws NumberFormatException out of this method
                // before anything is stored or the layer is retried.
                location.setDistance(Double.parseDouble(data[i + 12]));

                LocationDetails details = new LocationDetails(name, address, Integer.parseInt(zone), category, type, subType, null);
                location.setDetails(details);

                fetched.add(location);
            }
        }
        else
        {
            System.out.println("IxmeTraCloudInterface.getLocations() data is null");
        }

        // The class lock makes the clear-and-refill atomic against other fetch threads; an empty
        // or absent data array keeps the previous entries but still re-sorts them.
        synchronized (LocationCloudService.class)
        {
            if (data != null && data.length > 0)
            {
                locations.clear();
                locations.addAll(fetched);
            }
            sortByName(locations);

            if (settings != null)
                settings.setVecLocations(locations);
        }

        setListener(listener);

    }


    /**
     * Called from the constructor; restarts the loader thread, then builds a client whose pool
     * keeps at most 2 idle connections for 5 seconds and whose disk cache in cacheDir is capped at
     * 10485760 bytes and stored in the static cache field, so each new instance replaces it.
     */
    public void initClient()
    {
        status.name = "Acme Cloud Service";
        setLoaderActive(true);
        SSLContext trustAllContext = null;
        try
        {
            trustAllContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        TrustManager[] trustAllCerts = new TrustManager[] { new LocationTrustAllManager () };
        try
        {
            trustAllContext.init(null, trustAllCerts, null);
        } catch (KeyManagementException e)
        {
            e.printStackTrace();
        }

         httpClient = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(2, 5, TimeUnit.SECONDS))
                .cache(cache = new Cache(cacheDir, 10485760))
                .build();

        // Must follow client setup so fetchLocations finds a ready request.
        buildRequest();
    }

    /**
     * Only when both strings contain a dot after their first character are they stored directly as
     * decimals with format 3. Otherwise each is split on commas into degrees, minutes and seconds,
     * e.g. "45,30,15" gives 45, 30 and 15, which the DmsCoordinate converts. Fewer than three
     * parts or non-integer parts throw.
     */
    protected DmsCoordinate parseCoordinates(String latCoord, String lonCoord)
    {
        DmsCoordinate coord = new DmsCoordinate();
        Vector coordDMS = new Vector(1,1);
        if (latCoord.indexOf(".") > 0 && lonCoord.indexOf(".") > 0)
        {
            coord.setLatitude(Float.valueOf(latCoord));
            coord.setLongitude(Float.valueOf(lonCoord));
            coord.setFormat(3);
            return coord;
        }
        // otherwise both values are "degrees,minutes,seconds"
        StringTokenizer st = new StringTokenizer(latCoord, ",");
        while (st.hasMoreTokens())
        {
            coordDMS.addElement(st.nextToken());
        }
        coord.setLatDegrees(Integer.parseInt((String) coordDMS.elementAt(0)));
        coord.setLatMinutes(Integer.parseInt((String) coordDMS.elementAt(1)));
        coord.setLatSeconds(Integer.parseInt((String) coordDMS.elementAt(2)));
        coord.setLatitude((float) coord.latitudeFromDms());

        // The vector is reused for longitude, so it must be emptied first or elementAt(0) would
        // still return the latitude degrees.
        coordDMS.removeAllElements();
        st = new StringTokenizer(lonCoord, ",");
        while (st.hasMoreTokens())
        {
            coordDMS.addElement(st.nextToken());
        }
        coord.setLonDegrees(Integer.parseInt((String) coordDMS.elementAt(0)));
        coord.setLonMinutes(Integer.parseInt((String) coordDMS.elementAt(1)));
        coord.setLonSeconds(Integer.parseInt((String) coordDMS.elementAt(2)));
        coord.setLongitude(coord.longitudeFromDms());
        return coord;
    }


    /**
     * Each call starts a separate thread, so fetches can overlap; they meet only at the class lock
     * in fetchLocations.
     */
    public void startFetch()
    {
        lastRequestTime = new Date();
        status.name = "Acme Cloud Service";
        DateFormat df = new SimpleDateFormat("MMM dd HH:mm:ss");
        status.requestTime = df.format(lastRequestTime);
        Thread thread = new Thread(new LocationFetchTask());
        thread.start();
    }


    class LocationFetchTask implements Runnable
    {

        @Override
        public void run()
        {
            fetchLocations();
        }
    }


    public void attach(WorldWindowGLSurfaceView view, Settings settings)
    {
        this.view = view;
        this.settings = settings;
    }


    /**
     * Interrupts the tracked worker before replacing it, so workerThread always refers to the
     * latest loader; false only interrupts and clears it.
     */
    public void setLoaderActive(boolean makeActive)
    {
        NetworkCheckThread worker = null;
        if (makeActive)
        {
            if (this.workerThread != null)
                this.workerThread.interrupt();
            worker = (NetworkCheckThread) this.startLoader();
        } else
        {
            if (this.workerThread != null)
                this.workerThread.interrupt();
            worker = null;
        }

        this.workerThread = worker;
    }


    /**
     * Sorts in place by Location.name in natural String order.
     */
    public void sortByName(ArrayList list)
    {
        Collections.sort(list,new Comparator(){
            @Override
            public int compare(Object o1,Object o2){
                Location p1=(Location )o1;
                Location p2=(Location )o2;
                return p1.name.compareTo(p2.name);
            }});

    }
    

    /**
     * Daemon, so this thread does not keep the JVM from exiting; loader and workerThread end up
     * referring to the same thread.
     */
    protected NetworkCheckThread startLoader()
    {
        this.loader = new NetworkCheckThread(this.running, cancelled, null);

        this.loader.setDaemon(true);
        this.loader.start();
        return this.loader;
    }

    /**
     * Each check method returns without throwing, so any chain is accepted, and no issuers are
     * reported.
     */
    static class LocationTrustAllManager implements X509TrustManager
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
}
