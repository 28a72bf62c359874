/*
 * Draws the tab row's decorations under and between its child tab views: a sliding underline for
 * the selected tab, a bottom border across the full width, and vertical separators between
 * neighbouring tabs. The owning layout reports pager scrolling through onViewPagerPageChanged,
 * which stores position and offset and invalidates. onDraw then slides the underline and blends
 * its color toward the next tab. Colors come from a custom TabColorizer when one is set, otherwise
 * from the private SimpleTabColorizer, whose defaults the constructor takes from the theme.
 */
package ixmetra.dialogs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {

    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 2;

    private static final byte DEFAULT_DIVIDER_COLOR_ALPHA = 0x20;
    /**
     * Fraction of the strip height that each separator spans; onDraw clamps it to 0..1.
     */
    private static final float DEFAULT_DIVIDER_HEIGHT = 0.5f;

    private final int mBottomBorderThickness;
    private final Paint mBottomBorderPaint;

    private final int mSelectedIndicatorThickness;
    private final Paint mSelectedIndicatorPaint;

    private final Paint mDividerPaint;
    private final float mDividerHeight;

    private int mSelectedPosition;
    private float mSelectionOffset;

    private SlidingTabLayout.TabColorizer mCustomTabColorizer;
    private final SimpleTabColorizer mDefaultTabColorizer;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the will-not-draw flag that ViewGroups set by default, so onDraw is called.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        // resolveAttribute with resolveRefs true follows references, and data is then read as the
        // final color value.
        final int themeForegroundColor = outValue.data;

        TypedValue outValue2 = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, outValue2, true);
        final int backgroundColor = outValue2.data;

        TypedValue outValue3 = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, outValue3, true);
        final int colorAccent= outValue3.data;

        final int defaultBottomBorderColor =
                setColorAlpha(themeForegroundColor, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);

        mDefaultTabColorizer = new SimpleTabColorizer();
        
        // The accent becomes the underline color: setDividerColors2 fills the array that
        // getDividerColor reads, and onDraw uses getDividerColor for the selected-tab underline.
        mDefaultTabColorizer.setDividerColors2(colorAccent);
        // The faded foreground fills the array that getIndicatorColor reads, which onDraw uses for
        // the separators.
        mDefaultTabColorizer.setIndicatorColors(setColorAlpha(themeForegroundColor,
                DEFAULT_DIVIDER_COLOR_ALPHA));

        // Dips are converted to pixels and truncated; at density 2.75, 2 dips give 5 px, and the
        // 3-dip underline below gives 8 px.
        mBottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
        mBottomBorderPaint = new Paint();
        mBottomBorderPaint.setColor(defaultBottomBorderColor);
 
        mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
        mSelectedIndicatorPaint = new Paint();
        
        mDividerHeight = DEFAULT_DIVIDER_HEIGHT;
        mDividerPaint = new Paint();
        // A stroke width of 0 draws one-pixel hairlines whatever the canvas scale.
        mDividerPaint.setStrokeWidth(0);

        setBackgroundColor(backgroundColor);
        }


        /**
         * Weights color1 by ratio and color2 by the remainder, channel by channel, and returns an
         * opaque color because alpha is dropped; with ratio 0.25, red 200 and red 0 blend to 50.
         */
        private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * The byte is widened to int, so only values 0 to 0x7F keep their meaning; both alpha
     * constants here fall in that range.
     */
    private static int setColorAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * positionOffset is the fraction scrolled toward the tab at position + 1, and 0 means the
     * pager rests on position.
     */
    void onViewPagerPageChanged(int position, float positionOffset) {
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        invalidate();
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer tabColorizer) {
        mCustomTabColorizer = tabColorizer;
        invalidate();
    }

    /**
     * Drops any custom colorizer so the default one is used with the new colors; these colors fill
     * the array getIndicatorColor reads, so they paint the separators.
     */
    void setSelectedIndicatorColors(int... colors) {
        mCustomTabColorizer = null;
        mDefaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    /**
     * Also clears the custom colorizer; these colors fill the array getDividerColor reads, which
     * paints the underline.
     */
    void setDividerColors(int... colors) {
        mCustomTabColorizer = null;
        mDefaultTabColorizer.setDividerColors2(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // With the default 0.5 and a 48 px strip, separators are 24 px tall.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, mDividerHeight), 1f) * height);
        final SlidingTabLayout.TabColorizer tabColorizer = mCustomTabColorizer != null
                ? mCustomTabColorizer
                : mDefaultTabColorizer;

        if (childCount > 0) {
            // mSelectedPosition must index an existing child.
            View selectedTitle = getChildAt(mSelectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getDividerColor(mSelectedPosition);

            // Blending and sliding happen only mid-scroll, and never past the last tab.
            if (mSelectionOffset > 0f && mSelectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getDividerColor(mSelectedPosition + 1);
                if (color != nextColor) {
                    // nextColor is weighted by the offset, so at 0.25 the color lies a quarter of
                    // the way toward the next tab's color.
                    color = blendColors(nextColor, color, mSelectionOffset);
                }

                View nextTitle = getChildAt(mSelectedPosition + 1);
                // Interpolates both edges: a current tab at 0..100, a next tab at 100..220 and
                // offset 0.5 give an underline from 50 to 160.
                left = (int) (mSelectionOffset * nextTitle.getLeft() +
                        (1.0f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTitle.getRight() +
                        (1.0f - mSelectionOffset) * right);
            }

            mSelectedIndicatorPaint.setColor(color);

            canvas.drawRect(left, height - mSelectedIndicatorThickness, right,
                    height, mSelectedIndicatorPaint);
        }

        // Painted after the underline, so the border lies over its lowest rows.
        canvas.drawRect(0, height - mBottomBorderThickness, getWidth(), height, mBottomBorderPaint);

        // vertical separators between the tabs, centered in the strip
        final int separatorTop = (height - dividerHeightPx) / 2;
        // Runs childCount - 1 times, so no separator follows the last tab, and one or zero tabs
        // draw none; in a 48 px strip each 24 px separator runs from y 12 to 36.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            mDividerPaint.setColor(tabColorizer.getIndicatorColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeightPx, mDividerPaint);
        }
    }

    /**
     * Each getter cycles through its array by position modulo length, so three colors repeat every
     * three tabs, and an empty array would make the modulo throw ArithmeticException.
     * setDividerColors2 fills the array getDividerColor reads, and setIndicatorColors fills the
     * one getIndicatorColor reads.
     */
    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] mIndicatorColors;
        private int[] mDividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            return mDividerColors[position % mDividerColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return mIndicatorColors[position % mIndicatorColors.length];
        }

        void setDividerColors2(int... colors) {
            mIndicatorColors = colors;
        }

        void setIndicatorColors(int... colors) {
            mDividerColors = colors;
        }
    }
}
