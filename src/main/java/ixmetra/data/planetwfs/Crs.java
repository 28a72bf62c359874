package ixmetra.data.planetwfs;

/**
 * Coordinate reference system of the feature collection; its members are not read.
 */
public class Crs {
}
