/*
 * Loads a table of key/text lines from a stream and sends each text through a translation service,
 * collecting the results in translations. Once the expected number of progress reports is in, it
 * applies them as the app locale and refreshes the settings views. load reads the lines,
 * parseLanguageLines extracts each pair and calls translate, and each path through translate,
 * including skipped or failed entries, ends in one onLoadProgress call. sourceLanguage and
 * targetLanguage must be set before load. Separately, addLanguage and removeLanguage fetch or
 * delete language resources through the shared client and republish the sorted resource names
 * through languageData.
 */
package app.adventure;

import android.util.LruCache;

import androidx.lifecycle.MutableLiveData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import earth.view.WorldWindowFragment;

import localization.LocaleContextHelper;

import models.Client;
import models.Options;

import ixmetra.MyApplicationEarth;

import strings.StringRes;

import tasks.Callback;
import tasks.DoneListener;
import tasks.Result;
import tasks.ResultMapper;
import tasks.Results;

import translation.CacheKey;
import translation.Fetcher;
import translation.FetcherFactory;
import translation.LanguageKeys;
import translation.Resource;

public class LocaleManager {

    /**
     * Static, so each new LocaleManager replaces the client that every instance uses; create2
     * assigns it a second time.
     */
    private static Client client;

    LanguageItem targetLanguage;
    LanguageItem sourceLanguage;
    /**
     * Holds at most three fetchers, one per source/target pair. A missing pair is built on demand
     * by create, and a fetcher that is pushed out or replaced is closed in entryRemoved.
     */
    final LruCache<CacheKey, Fetcher> cache = new LruCache<CacheKey, Fetcher>(3) {
        @Override
        protected Fetcher create(CacheKey key) {
            return FetcherFactory.newFetcher(key);
        }

        @Override
        protected void entryRemoved(boolean evicted, CacheKey key, Fetcher oldValue, Fetcher newValue) {
            oldValue.close();
        }
    };
    /**
     * loadedCount counts onLoadProgress reports against totalCount, which parseLanguageLines sets
     * to the number of lines read.
     */
    int loadedCount =0;
    int totalCount=0;
    boolean finished=false;
    public boolean ready=false;
    /**
     * Maps a language code to its fetch, so addLanguage can avoid starting a second download of
     * the same code.
     */
    HashMap<String,Result<Resource>> pendingRequests= new HashMap<String,Result<Resource>>();
    /**
     * Receives the sorted resource names from subscribeLanguages; loadLanguages reads its latest
     * value.
     */
    MutableLiveData languageData= new MutableLiveData();
    /**
     * Maps a translation key to its translated text; it is filled by translate callbacks and
     * handed to makeLocale at completion.
     */
    public final HashMap<String,String> translations= new HashMap<String,String>();

    public LocaleManager() {
         client = Client.create();

    }

    /**
     * Returns every line after the first, read through a 2000-character buffer, and closes the
     * reader at the end; an empty stream gives an empty list.
     */
    public static ArrayList readLines(InputStream io) throws IOException {
        String line;
        BufferedReader reader = new BufferedReader(new InputStreamReader((InputStream) io), 2000);
        int index = 0;
        ArrayList out = new ArrayList();
        while ((line = reader.readLine()) != null) {
            // the first line is skipped
            if (index > 0) {out.add(line);
            }
            index++;
        }
        reader.close();
        return out;
    }

    private void subscribeLanguages() {
        // Each call adds a new subscription. Every delivered set is reduced to its names, sorted
        // and posted with postValue, which LiveData accepts from any thread.
        client.observe(Resource.class).subscribe(new Callback<Set<Resource>>() {
            @Override
            public void onResult(Set<Resource> value) {

                List<String> languages1 = new ArrayList<String>(value.size());
                for (Resource item : value) {
                    languages1.add(item.getName());
                }
                Collections.sort(languages1);
                languageData.postValue(languages1);
            }
        });
    }

    private Resource makeLanguageKey(String code) {
        return new Resource.Builder(code).build();
    }

    public static LocaleManager create2() {

        LocaleManager inst = new LocaleManager();
        client = Client.create();

        return inst;
    }

    /**
     * Applies the translations and the locale only when the map is non-null and non-empty;
     * otherwise it just returns a Locale for the code.
     */
    private Locale makeLocale(String locale,HashMap translations) {
        Locale locale1 =new Locale(locale);
        if (translations!=null) {
        if (translations.size()>0) {
            LocaleContextHelper.applyTranslations(locale1, translations);
            LocaleContextHelper.applyLocale(locale1);
        }
        }
        return locale1;
    }

    private void parseLanguageLines(ArrayList lines) {

        // Resetting here lets a second load count from zero.
        loadedCount =0;
        finished=false;
        totalCount=lines.size();
        ArrayList<Result> awaitList = new ArrayList<Result>();
        // Starts at the third line read, so together with readLines the first three lines of the
        // stream are never parsed. The two lines skipped here are why completion is checked at
        // totalCount-2.
        for (int i=2;i<lines.size();i++) {
            String line = (String) lines.get(i);
            // the key starts two characters after '=' and ends one before '>', the text runs from '>' to the next '<'
            int index = line.indexOf("=");
            int start = index + 2;
            int middle = line.indexOf(">");
            int end = line.indexOf("<", middle);

            try {
                // For <string name="ok">OK</string>, start lands just after =" and middle-1 drops
                // the closing quote, giving key ok and text OK. A line whose substrings throw
                // still reports progress through the catch, so the count can reach its mark.
                String name = line.substring(start, middle - 1);
                String value = line.substring(middle + 1, end);
                translate(name, value);
            }
            catch(Exception e) {
                onLoadProgress();
            }
        }
    }

    /**
     * Fetches every language in the last published list. Does nothing before a list has arrived.
     */
    public void loadLanguages(){

          List<String> list = (List<String>) languageData.getValue();
        if (list!=null) {
            for (int i = 0; i < list.size(); i++)
                addLanguage(new LanguageItem(list.get(i)));
        }
    }

    public void removeLanguage(LanguageItem language) {
        Resource key = makeLanguageKey(LanguageKeys.toKey(language.getCode()));
        Result result = client.remove(key).
                onComplete(new DoneListener<Boolean>() {
                    @Override
                    public void onDone(Result<Boolean> result) {

                        subscribeLanguages();
                    }
                });
        // The pending entry is dropped at once, without waiting for the removal, so a later
        // addLanguage for the same code is not blocked.
        pendingRequests.remove(language.getCode());

    }

    public void addLanguage(LanguageItem language) {

        Resource key = makeLanguageKey(LanguageKeys.toKey(language.getCode()));

        if (pendingRequests.containsKey(language.getCode())) {

            Result request = pendingRequests.get(language.getCode());
            // a download for this language is still running
            if (request!=null) {
                // A finished entry left in the map does not block a new fetch.
                if (!request.isFinished()) return;

            }
        }
        Result<Resource> result = client.fetch(key,
                new Options.Builder()
                        .build()).
                onComplete(new DoneListener<Resource>() {
                    @Override
                    public void onDone(Result<Resource> result) {
                        // On completion the entry is removed and languageData is refreshed through
                        // a new subscription.
                        pendingRequests.remove(language.getCode());
                        subscribeLanguages();
                    }
                });

        // The put runs after the listener is attached. If completion ran before this put, the
        // finished result stays in the map, which the isFinished check tolerates.
        pendingRequests.put(language.getCode(),result);
    }

    public ArrayList getAvailableLanguages() {
        ArrayList all = new ArrayList();
        // Each item holds the code already converted by LanguageKeys.toKey.
        List<String> codes = LanguageKeys.codes();
        for (String code : codes) {
            all.add(new LanguageItem(LanguageKeys.toKey(code)));
        }
        return all;
    }

    /**
     * Synchronized, so reports from concurrent callbacks cannot lose an increment.
     */
    synchronized void onLoadProgress() {

        // totalCount includes the two skipped lines, and completion fires at totalCount-2. With 10
        // lines, 8 are parsed and the locale is applied on the 8th report. The count resets only
        // in the ready branch; otherwise it climbs past the mark and never fires again.
        loadedCount++;

        // all translations are in: apply the locale and refresh the settings views
        if (loadedCount ==totalCount-2)
        {


            finished=true;
            // targetLanguage must be set by this point, since its code picks the locale and
            // becomes the app-wide iso code.
            makeLocale(targetLanguage.getCode(),translations);
            MyApplicationEarth.isoCode=targetLanguage.getCode();

            if (ready==true) {

                // With the settings dialog open, its title and labels are refreshed before the
                // view-language listener runs; otherwise only the listener runs.
                if (WorldWindowFragment.settingsDialog!=null) {
                    WorldWindowFragment.settingsDialog.generalFragment.titleView.setText(StringRes.languageTitle);

                    WorldWindowFragment.settingsDialog.hideKeyboard();
                    WorldWindowFragment.settingsDialog.generalFragment.refreshLabels();
                    WorldWindowFragment.viewLanguageListener.updateViewLanguage();
                }
                else WorldWindowFragment.viewLanguageListener.updateViewLanguage();

                loadedCount =0;
            }

        }
    }

    /** Back to the built-in strings: no translations. */
    public void loadDefaultStrings() {
        // Only the map is cleared. A locale already applied stays in place, and makeLocale applies
        // nothing from an empty map.
        translations.clear();
    }

    public void setSourceLanguage(String code) {
        sourceLanguage = new LanguageItem(code);
    }

    /**
     * This and the source must be set before load; without both, translate skips every line and
     * reports progress at once.
     */
    public void setTargetLanguage(String code) {
        targetLanguage = new LanguageItem(code);
    }

    public Result<String> translate(String key, String text) {
        LanguageItem source=sourceLanguage;
        LanguageItem target=targetLanguage;
        // Missing languages or empty text count as done without any fetch, so the completion count
        // still advances.
        if (source == null || target == null || text == null || text.isEmpty()) {
            onLoadProgress();
            return Results.success("");
        }

         String src = LanguageKeys.toKey(source.getCode());
         String dest = LanguageKeys.toKey(target.getCode());

        // get a translation to translate the string with
        final CacheKey cacheKey = new CacheKey.Builder()
                .source(src)
                .target(dest)
                .build();
        // Force refresh makes every call fetch again, even when the cached fetcher for this pair
        // already has its data.
        final Options options = new Options.Builder()
                .setForceRefresh()
                .build();
        // For a new pair, cache.get builds and stores a fetcher, which may evict and close the
        // least recently used of three.
        Result<String> result = cache.get(cacheKey)
                .fetch(options)
                .then(new ResultMapper<Boolean, String>() {
                    @Override
                    public Result<String> map(Result<Boolean> result) {
                        if (result.isSuccessful()) {
                            // the translations are available: translate the text
                            return cache.get(cacheKey)
                                    .translate(text).onComplete(new DoneListener<String>() {
                                        @Override
                                        public void onDone(Result<String> result) {

                                            // Stores the value the translation result carries
                                            // under the key, then reports progress.
                                            translations.put(key,result.getValue());
                                            onLoadProgress();

                                        }
                                    });

                        } else {
                            // the translations could not be fetched, so the text stays untranslated
                            onLoadProgress();
                            return Results.failure(result.getError());
                        }
                    }
                });
        return result;
    }

    public void load(InputStream io) {
        ArrayList lines=null;
        try  {
            lines=readLines(io);

        }
        catch(Exception e) {e.printStackTrace();
        // On a read failure the error is printed and nothing is parsed, so the counters and
        // translations keep their previous state.
        lines = null;
        }
        if (lines != null) {
            parseLanguageLines(lines);
        }

    }

}
