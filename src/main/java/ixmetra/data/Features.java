package ixmetra.data;

import annotations.a_2;
import annotations.c_2;

/**
 * Pairs the attribute record of one item with its geometry. Either may be null.
 */
public class Features {

    @c_2("attributes")
    @a_2
    private Attributes attributes;
    @c_2("geometry")
    @a_2
    private Geometry geometry;

    public Attributes getAttributes() {
        return attributes;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

}
