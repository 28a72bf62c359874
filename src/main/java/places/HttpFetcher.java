package places;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Fetches a web document as text (the place search's answers). */
public class HttpFetcher {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    /** The body of the answer to a GET of url; an HTTP error status throws. */
    public static String fetch(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            if (!response.isSuccessful())
                throw new IOException("HTTP " + response.code() + " for " + url);
            return response.body().string();
        }
    }
}
