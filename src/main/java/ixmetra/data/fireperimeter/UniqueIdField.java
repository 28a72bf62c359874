/*
 * Holds a name string and an isSystemMaintained flag read by Gson. The flag is a boxed Boolean, so
 * an absent key gives null, and unboxing it in a condition throws NullPointerException.
 */
package ixmetra.data.fireperimeter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UniqueIdField {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("isSystemMaintained")
    @Expose
    private Boolean isSystemMaintained;

    public Boolean getIsSystemMaintained() {
        return isSystemMaintained;
    }

    public String getName() {
        return name;
    }

    public void setIsSystemMaintained(Boolean isSystemMaintained) {
        this.isSystemMaintained = isSystemMaintained;
    }

    public void setName(String name) {
        this.name = name;
    }
}
