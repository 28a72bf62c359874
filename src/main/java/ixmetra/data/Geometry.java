package ixmetra.data;

/**
 * Part of the older feed model; its members are not read.
 */
public class Geometry {
}
