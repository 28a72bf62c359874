/*
 * Gson top-level response made of a status string and a list of Datum entries. data stays null
 * when the key is absent, so callers of getData should check for null.
 */
package ixmetra.data;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WorldAQI {
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<Datum> data = null;

    public List<Datum> getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
