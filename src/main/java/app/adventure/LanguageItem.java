/*
 * Wraps a language code so that equality and hashing go by the raw code, while sorting and
 * toString go by the name java.util.Locale gives that code. Two different codes with the same
 * display name therefore sort as equal but are not equal.
 */
package app.adventure;

import java.util.Locale;

public class LanguageItem implements Comparable {
    private final String code;

    public LanguageItem(String code) {
        this.code = code;
    }

    public int compareByName(LanguageItem item) {
        return getDisplayName2().compareTo(item.getDisplayName2());
    }

    public String getCode() {
        return this.code;
    }

    public String getDisplayName2() {
        // A new Locale is built on every call, so the name follows the current default locale. For
        // "de" on an English device this yields "German".
        return new Locale(code).getDisplayName();
    }

    @Override
    public int compareTo(Object o) {
        LanguageItem item = (LanguageItem) o;


        return compareByName(item);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LanguageItem))return false;
        LanguageItem i2 = (LanguageItem)other;
        return i2.code.equals(this.code);

    }

    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return code + " - " + getDisplayName2();
    }

}
