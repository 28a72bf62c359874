package ixmetra.data;

/**
 * Status of one service fetch. updated starts false, status starts at 1, and the text fields start
 * empty.
 */
public class ServiceStatus {
    public boolean updated = false; //fetched
    public String name = "";
    public String desc = "";
    public String requestTime = "";
    public int requestSize=0;
    public String requestType = "";
    public int status = 1;
    public String errorMessage = "";

    public ServiceStatus(){}

    public boolean isUpdated(){return this.updated;}
}
