// Part of the stand-in for the on-device translation engine (not served by any registry): the
// manager of the downloaded languages. "Downloading" a language makes its word list (in
// translation.Dictionary) available; only languages with a word list can be had.
package models;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import tasks.Result;
import tasks.Results;
import translation.Dictionary;
import translation.Resource;

public class Client {
    private static final Client INSTANCE = new Client();

    public static Client create() {
        return INSTANCE;
    }

    /** The languages downloaded, as a Result of the set. */
    @SuppressWarnings("unchecked")
    public <T> Result<Set<T>> observe(Class<T> type) {
        return Results.success((Set<T>) Collections.unmodifiableSet(new LinkedHashSet<>(Dictionary.downloaded())));
    }

    public Result<Resource> fetch(Resource language, Options options) {
        if (!Dictionary.download(language.getName()))
            return Results.failure(new IllegalArgumentException("No word list for language " + language.getName()));
        return Results.success(language);
    }

    public Result<Boolean> remove(Resource language) {
        return Results.success(Dictionary.remove(language.getName()));
    }
}
