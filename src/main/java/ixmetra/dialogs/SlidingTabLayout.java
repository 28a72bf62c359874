/*
 * A horizontally scrolling row of tab labels kept in step with a ViewPager2. setViewPager
 * registers a page callback that passes each event to the listeners in pageChangeListeners. The
 * built-in PageChangeForwarder among them updates the tab strip, scrolls the row and then passes
 * the event to an optional user listener. Titles must be supplied with setTitles before
 * setViewPager, because populateTabStrip reads one title per adapter item by index. Tapping a tab
 * looks up its index in the strip and selects that page.
 */
package ixmetra.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Iterator;

import styles.TextStyles;

public class SlidingTabLayout extends HorizontalScrollView {
	/**
	 * The only child of this scroll view; tab views are added to it in page order, so a child's
	 * index equals its page position.
	 */
	private final SlidingTabStrip tabStrip;
	/**
	 * Zero means populateTabStrip builds the default TextView tab instead of inflating a layout.
	 */
	private int mTabViewLayoutId;
	private int mTabViewTextId;
	private ViewPager2 viewPager;
	private ViewPager.OnPageChangeListener userPageListener;
	/**
	 * Listeners the pager callback passes events to; holds a PageChangeForwarder from construction
	 * onward.
	 */
	private ArrayList pageChangeListeners = new ArrayList();
	/**
	 * Left margin in pixels kept before the selected tab when scrolling; 24dp, for example 72 px
	 * at density 3.0.
	 */
	private int scrollOffset;
	/**
	 * Only ever appended to by setTitles, so each call adds its titles after the ones already
	 * held.
	 */
	ArrayList titles = new ArrayList();

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		// Disable the Scroll Bar
		setHorizontalScrollBarEnabled(false);
		// Make sure that the Tab Strips fills this View
		setFillViewport(true);

		scrollOffset = (int) (24 * getResources().getDisplayMetrics().density);

		tabStrip = new SlidingTabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		pageChangeListeners.add(new PageChangeForwarder());
	}

	/**
	 * Builds one tab per adapter item with a single shared click listener. titles.get(i) throws
	 * IndexOutOfBoundsException when fewer titles than pages were supplied.
	 */
	private void populateTabStrip() {
		final RecyclerView.Adapter adapter = viewPager.getAdapter();
		final TabClickListener tabClickListener = new TabClickListener();

		for (int i = 0; i < adapter.getItemCount(); i++) {
			View tabView = null;
			TextView tabTitleView = null;

			if (mTabViewLayoutId != 0) {
				// If there is a custom tab view layout id set, try and inflate
				// it
				tabView = LayoutInflater.from(getContext()).inflate(
						mTabViewLayoutId, tabStrip, false);
				tabTitleView = (TextView) tabView.findViewById(mTabViewTextId);
			}

			if (tabView == null) {
				tabView = createDefaultTabView(getContext());
			}

			// If a custom layout has no TextView at the title id, the root view is used when it is
			// itself a TextView; otherwise tabTitleView stays null and setText throws.
			if (tabTitleView == null && tabView instanceof TextView) {
				tabTitleView = (TextView) tabView;
			}

			tabTitleView.setText((CharSequence) titles.get(i));

			tabView.setOnClickListener(tabClickListener);

			tabStrip.addView(tabView);
		}
	}

	/**
	 * Out-of-range indexes are ignored. Example: tab 2 with its left edge at 300 px, a 40 px
	 * mid-swipe offset and a 72 px scrollOffset scrolls to 300 + 40 - 72 = 268 px. The first tab
	 * at rest scrolls to its left edge with no margin.
	 */
	private void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = tabStrip.getChildCount();
		if (tabStripChildCount == 0 || tabIndex < 0
				|| tabIndex >= tabStripChildCount) {
			return;
		}

		View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + positionOffset;

			if (tabIndex > 0 || positionOffset > 0) {
				// If we're not at the first child and are mid-scroll, make sure
				// we obey the offset
				targetScrollX -= scrollOffset;
			}

			scrollTo(targetScrollX, 0);
		}
	}

	/**
	 * Padding is 16dp on every side, converted with the display density; the background comes from
	 * the theme's selectableItemBackground.
	 */
	protected TextView createDefaultTabView(Context context) {
		TextView textView = new TextView(context);

		textView.setGravity(Gravity.CENTER);

		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		textView.setTypeface(Typeface.DEFAULT_BOLD);

		textView.setTextAppearance(TextStyles.tabTextStyle);

		TypedValue outValue = new TypedValue();
		getContext().getTheme().resolveAttribute(
				android.R.attr.selectableItemBackground, outValue, true);
		textView.setBackgroundResource(outValue.resourceId);

		textView.setAllCaps(true);

		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);

		return textView;
	}

	@Override
	protected void onAttachedToWindow() {
		// Re-syncs the scroll position to the pager's current page whenever the view is attached
		// to a window.
		super.onAttachedToWindow();

		if (viewPager != null) {
			scrollToTab(viewPager.getCurrentItem(), 0);
		}
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.setCustomTabColorizer(tabColorizer);
	}

	public void setDividerColors(int... colors) {
		tabStrip.setSelectedIndicatorColors(colors);
	}

	/**
	 * PageChangeForwarder calls this listener after it has updated the strip for each event.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.userPageListener = listener;
	}

	public void setSelectedIndicatorColors(int... colors) {
		tabStrip.setDividerColors(colors);
	}

	public void setTabsBackgroundColor(int color) {
		tabStrip.setBackgroundColor(color);
	}

	public void setTitles(ArrayList<String> titles) {
		for (int i = 0; i < titles.size(); i++)
			this.titles.add(titles.get(i));
	};

	public void setViewPager(ViewPager2 viewPager) {
		// Clears existing tabs first; with a null pager the strip is left empty.
		tabStrip.removeAllViews();

		this.viewPager = viewPager;
		if (viewPager != null) {
			// Turns ViewPager2 callbacks into calls on ViewPager.OnPageChangeListener objects, so
			// the forwarder and user listener share one interface.
			viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

				@Override
				public void onPageScrollStateChanged(int state) {
					super.onPageScrollStateChanged(state);
					Iterator arrayIterator = pageChangeListeners.iterator();

					while (arrayIterator.hasNext()) {
						ViewPager.OnPageChangeListener listener = (ViewPager.OnPageChangeListener) arrayIterator
								.next();
						listener.onPageScrollStateChanged(state);
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					super.onPageScrolled(position, positionOffset,
							positionOffsetPixels);
					Iterator arrayIterator = pageChangeListeners.iterator();

					while (arrayIterator.hasNext()) {
						ViewPager.OnPageChangeListener listener = (ViewPager.OnPageChangeListener) arrayIterator
								.next();
						listener.onPageScrolled(position, positionOffset,
								positionOffsetPixels);
					}
				}

				@Override
				public void onPageSelected(int position) {
					super.onPageSelected(position);
					Iterator arrayIterator = pageChangeListeners.iterator();

					while (arrayIterator.hasNext()) {
						ViewPager.OnPageChangeListener listener = (ViewPager.OnPageChangeListener) arrayIterator
								.next();
						listener.onPageSelected(position);
					}
				}
			});

			populateTabStrip();
		}
	}

	public interface TabColorizer {

		int getIndicatorColor(int position);

		int getDividerColor(int position);

	}

	private class PageChangeForwarder implements ViewPager.OnPageChangeListener {
		/**
		 * The last scroll state reported, which onPageSelected reads to tell an idle jump from a
		 * swipe.
		 */
		private int scrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			int tabStripChildCount = tabStrip.getChildCount();
			if ((tabStripChildCount == 0) || (position < 0)
					|| (position >= tabStripChildCount)) {
				return;
			}

			tabStrip.onViewPagerPageChanged(position, positionOffset);

			View selectedTitle = tabStrip.getChildAt(position);
			// Example: 30% of the way past tab 1, which is 200 px wide, gives extraOffset 60, so
			// the row scrolls 60 px beyond tab 1's left edge.
			int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle
					.getWidth()) : 0;
			scrollToTab(position, extraOffset);

			if (userPageListener != null) {
				userPageListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;

			if (userPageListener != null) {
				userPageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// During a swipe, onPageScrolled already moves the strip, so selection repositions it
			// only when the pager is idle.
			if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
				tabStrip.onViewPagerPageChanged(position, 0);
				scrollToTab(position, 0);
			}

			if (userPageListener != null) {
				userPageListener.onPageSelected(position);
			}
		}
	}

	private class TabClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Maps the clicked view back to its index by identity; a view not found in the strip
			// is ignored.
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				if (v == tabStrip.getChildAt(i)) {
					viewPager.setCurrentItem(i);
					return;
				}
			}
		}
	}
}
