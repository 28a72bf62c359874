package ixmetra.data;

/**
 * Holds two spatial-reference ids as ints, so an unset id reads 0, never null.
 */
public class SpatialReference {

    private int latestWkid;
    private int wkid;

    public int getLatestWkid() {
        return latestWkid;
    }

    public int getWkid() {
        return wkid;
    }

    public void setLatestWkid(int latestWkid) {
        this.latestWkid = latestWkid;
    }

    public void setWkid(int wkid) {
        this.wkid = wkid;
    }

}
