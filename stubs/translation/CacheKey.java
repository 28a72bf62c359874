// Part of the stand-in for the on-device translation engine: a source and target language pair.
package translation;

import java.util.Objects;

public class CacheKey {
    final String source, target;

    CacheKey(String source, String target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheKey && Objects.equals(source, ((CacheKey) o).source)
                && Objects.equals(target, ((CacheKey) o).target);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, target);
    }

    public static class Builder {
        private String source, target;

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public Builder target(String target) {
            this.target = target;
            return this;
        }

        public CacheKey build() {
            return new CacheKey(source, target);
        }
    }
}
