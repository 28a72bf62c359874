// Part of the stand-in for the on-device translation engine: makes the translator of a pair.
package translation;

public class FetcherFactory {
    public static Fetcher newFetcher(CacheKey key) {
        return new Fetcher(key);
    }
}
