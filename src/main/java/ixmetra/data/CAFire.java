/*
 * Fire record whose fields are all strings that start out empty, so unset fields read "" and not
 * null.
 */
package ixmetra.data;

public class CAFire {

    public String agencyCode="";
    public String fireID="";
    public String lat="";
    public String lng="";
    public String reported="";
    public String updated="";
    public String stageOfControl="";
    public String fireCause="";

    public String acres="";
}
