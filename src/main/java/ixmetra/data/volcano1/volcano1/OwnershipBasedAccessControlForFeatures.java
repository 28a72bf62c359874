/*
 * Wraps a single Boolean read from the allowOthersToQuery JSON key.
 */
package ixmetra.data.volcano1.volcano1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OwnershipBasedAccessControlForFeatures {

    /**
     * Boxed, so it can be true, false, or null when the key is absent. Unboxing null in a
     * condition throws NullPointerException.
     */
    @Expose
    @SerializedName("allowOthersToQuery")
    private Boolean allowOthersToQuery;

    public Boolean getAllowOthersToQuery() {
        return allowOthersToQuery;
    }

    public void setAllowOthersToQuery(Boolean allowOthersToQuery) {
        this.allowOthersToQuery = allowOthersToQuery;
    }

}
