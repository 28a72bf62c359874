// Part of the stand-in for the on-device translation engine: a language that can be downloaded.
package translation;

import java.util.Objects;

public class Resource {
    private final String name;

    Resource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Resource && Objects.equals(name, ((Resource) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    public static class Builder {
        private final String name;

        public Builder(String name) {
            this.name = name;
        }

        public Resource build() {
            return new Resource(name);
        }
    }
}
