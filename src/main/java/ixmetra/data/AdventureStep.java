/*
 * Plain data for one tour step, read field by field by Adventure.build. setDone sets done to true
 * and returns next.
 */
package ixmetra.data;

import geom.Position2;

import java.util.ArrayList;

public class AdventureStep {
    public int type;//1=flyalong, 2=rotate, 3=pathfile, 4=positions
    public float heading;
    public float pitch=20;
    public int hdgrate;
    public double[] ranges;
    public int rate=6000000;
    public float ratefile=6000;
    public ArrayList<Position2> positions;
    public String Name;
    public String description;
    public Position2 position;
    /**
     * A value of -1 makes types 2 and 3 use their fallback altitudes.
     */
    public int alt=-1;
    public int radius;
    public int threatType;
    public String file;
    public boolean enabled=false;
    public long duration=10000;
    public boolean done=false;
    public int next=0;
    public int previous=0;
int setDone(){done=true;return this.next;}

}
