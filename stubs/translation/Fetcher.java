// Part of the stand-in for the on-device translation engine (not served by any registry): the
// translator of one language pair. It translates English text word by word from the target
// language's word list, keeping case, punctuation and the words it has no entry for; into the same
// language it gives the text back as it is.
package translation;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import models.Options;
import tasks.Result;
import tasks.Results;

public class Fetcher {
    private static final Pattern WORD = Pattern.compile("\\p{L}+");
    private final CacheKey key;
    private boolean closed;

    Fetcher(CacheKey key) {
        this.key = key;
    }

    /** Makes the pair's word list available, downloading the target language if needed. */
    public Result<Boolean> fetch(Options options) {
        if (key.source.equals(key.target))
            return Results.success(true);
        if (!Dictionary.SOURCE.equals(key.source) || !Dictionary.download(key.target))
            return Results.failure(new IllegalArgumentException("No word list for " + key.source + " to " + key.target));
        return Results.success(true);
    }

    public Result<String> translate(String text) {
        if (closed)
            return Results.failure(new IllegalStateException("Translator closed"));
        if (key.source.equals(key.target))
            return Results.success(text);
        Map<String, String> words = Dictionary.words(key.target);
        if (words == null || !Dictionary.downloaded().contains(new Resource(key.target)))
            return Results.failure(new IllegalStateException("Language not downloaded: " + key.target));
        Matcher m = WORD.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String word = m.group();
            String translated = words.get(word.toLowerCase());
            if (translated == null)
                translated = word;
            else if (Character.isUpperCase(word.charAt(0)))
                translated = Character.toUpperCase(translated.charAt(0)) + translated.substring(1);
            m.appendReplacement(out, Matcher.quoteReplacement(translated));
        }
        m.appendTail(out);
        return Results.success(out.toString());
    }

    public void close() {
        closed = true;
    }
}
