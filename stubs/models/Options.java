// Part of the stand-in for the on-device translation engine: the conditions of a language
// download. The stand-in's word lists ship with it, so a forced refresh changes nothing.
package models;

public class Options {
    final boolean forceRefresh;

    Options(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public static class Builder {
        private boolean forceRefresh;

        public Builder setForceRefresh() {
            forceRefresh = true;
            return this;
        }

        public Options build() {
            return new Options(forceRefresh);
        }
    }
}
