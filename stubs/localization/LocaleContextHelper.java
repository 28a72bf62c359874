// Stand-in for the string-replacement library the app wraps its contexts with (not served by any
// registry): it holds the translated strings of each locale and, once a locale with translations
// is applied, wraps a context so that its resources give a string's translation (looked up by the
// string's resource name) in place of the built-in text. Without translations a context is left
// as it is.
package localization;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class LocaleContextHelper {
    static Application application;
    static final Map<Locale, Map<String, String>> TRANSLATIONS = new HashMap<>();
    static Locale locale;
    static final Map<Resources, Resources> WRAPPED = new WeakHashMap<>();

    public static void init(Application app) {
        application = app;
    }

    public static synchronized void applyTranslations(Locale forLocale, Map<String, String> translations) {
        TRANSLATIONS.put(forLocale, new HashMap<>(translations));
        WRAPPED.clear();
    }

    public static synchronized void applyLocale(Locale newLocale) {
        locale = newLocale;
        WRAPPED.clear();
    }

    /** base, or a context over it whose strings are translated to the applied locale. */
    public static Context wrap(Context base) {
        if (base == null || translations() == null)
            return base;
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return translated(super.getResources());
            }
        };
    }

    static synchronized Map<String, String> translations() {
        return locale == null ? null : TRANSLATIONS.get(locale);
    }

    static synchronized Resources translated(Resources base) {
        Resources wrapped = WRAPPED.get(base);
        if (wrapped == null) {
            wrapped = new TranslatedResources(base, locale, translations());
            WRAPPED.put(base, wrapped);
        }
        return wrapped;
    }

    static class TranslatedResources extends Resources {
        final Map<String, String> strings;

        @SuppressWarnings("deprecation")
        TranslatedResources(Resources base, Locale locale, Map<String, String> strings) {
            super(base.getAssets(), base.getDisplayMetrics(), configuration(base, locale));
            this.strings = strings;
        }

        static Configuration configuration(Resources base, Locale locale) {
            Configuration configuration = new Configuration(base.getConfiguration());
            configuration.setLocale(locale);
            return configuration;
        }

        @Override
        public CharSequence getText(int id) throws NotFoundException {
            String text = null;
            try {
                text = strings.get(getResourceEntryName(id));
            } catch (NotFoundException e) {
                // not one of the app's strings
            }
            return text != null ? text : super.getText(id);
        }
    }
}
