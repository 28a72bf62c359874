package ixmetra.data;

import java.util.List;

import annotations.a_2;
import annotations.c_2;

/**
 * data is null until set, not an empty list. Check it before iterating.
 */
public class WorldAQI {
    @c_2("status")
    @a_2
    private String status;
    @c_2("data")
    @a_2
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
