/*
 * Tab item that stores a text resource id, possibly null, fixed at construction. TabTextLayout
 * reads the id to set its tab's text.
 */
package app.tabs;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabItem;

public final class ResourceTextTab extends TabItem {

    private final Integer textResourceId;

    public ResourceTextTab(Context context, AttributeSet attrs, Integer textResourceId) {
        super(context, attrs);
        this.textResourceId = textResourceId;
    }

    public final Integer getTextResourceId() {
        return this.textResourceId;
    }
}
