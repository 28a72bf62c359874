// Part of the stand-in for the on-device translation engine: the languages it knows.
package translation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageKeys {
    /** The engine's key of a language tag ("es-MX" gives "es"), or null for a language it lacks. */
    public static String toKey(String tag) {
        if (tag == null)
            return null;
        String code = tag.split("[-_]")[0].toLowerCase(Locale.ROOT);
        return codes().contains(code) ? code : null;
    }

    public static List<String> codes() {
        List<String> codes = new ArrayList<>();
        codes.add(Dictionary.SOURCE);
        codes.addAll(Dictionary.languages());
        return codes;
    }
}
