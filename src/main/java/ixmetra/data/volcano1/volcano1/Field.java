package ixmetra.data.volcano1.volcano1;

/**
 * Part of the layer-query model; its members are not read.
 */
public class Field {
}
