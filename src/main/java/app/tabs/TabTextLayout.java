package app.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import ids.ViewTags;

/**
 * Links each added child to the tab it adds (always the last) by copying its ViewTags.tabTag tag to
 * the tab view and applying a ResourceTextTab's text.
 */
public final class TabTextLayout extends TabLayout {
    @Override
    public void addView(View view) {
        super.addView(view);
        // Without an index the view belongs to the last tab
        attachTabContent(view, getTabCount() - 1);
    }

    @Override
    public void addView(View view, int index) {
        super.addView(view, index);
        // The tab is always appended, so the view belongs to the last tab whatever the index
        attachTabContent(view, getTabCount() - 1);
    }

    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams layoutParams) {
        super.addView(view, index, layoutParams);
        attachTabContent(view, getTabCount() - 1);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams layoutParams) {
        super.addView(view, layoutParams);
        attachTabContent(view, getTabCount() - 1);
    }

    public TabTextLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Copies the added view's tag onto the view of the tab at the given index
    private final void copyTagToTab(View view, int index) {
        TabLayout.Tab tab = getTabAt(index);
        if (tab != null) {
            View tabView = tab.view;
            if (tabView != null) {
                int tagKey = ViewTags.tabTag;
                // A null view or absent tag clears the tab view's tag instead of leaving an old
                // value.
                tabView.setTag(tagKey, view != null ? view.getTag(tagKey) : null);
            }
        }
    }

    private final void attachTabContent(View view, int index) {
        copyTagToTab(view, index);
        setTabText(view, index);
    }

    private final void setTabText(View view, int index) {
        ResourceTextTab resourceTab;
        if (view instanceof ResourceTextTab) {
            resourceTab = (ResourceTextTab) view;
        } else {
            resourceTab = null;
        }
        Integer textResourceId = null;
        if (resourceTab != null) {
            textResourceId = resourceTab.getTextResourceId();
        }
        if (textResourceId != null) {
            TabLayout.Tab tab = getTabAt(index);
            if (tab != null) {
                // getText keeps any styling from the resource. An unknown id throws
                // Resources.NotFoundException.
                tab.setText(getContext().getResources().getText(textResourceId.intValue()));
            }
        }
    }
}
