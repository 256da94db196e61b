/*
 * Arranges child views in rows that wrap at the available width. onMeasure measures every child,
 * then runs placeChildren without placing anything to learn the total height and the widest row.
 * onLayout runs the same walk again with the width it was given and places each child. Both walks
 * share mUsedWidth, which only the latest walk sets, so onMeasure reads it right after its own
 * walk. Padding is taken off the width before wrapping and added back around every child position.
 */
package de.soldato.android.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out from left to right and starts a new row when the next child no longer
 * fits into the width.
 */
public class FlowLayout extends ViewGroup {

    /** The width of the widest row, found by the last walk over the children. */
    private int mUsedWidth;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED width the limit is Integer.MAX_VALUE, so no row ever wraps and all
        // children share one row; otherwise the limit is the given size minus both paddings.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // The children must be measured first, because placeChildren reads getMeasuredWidth and
        // getMeasuredHeight.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int height = placeChildren(maxWidth, false);
        // resolveSize clamps the wanted size to the spec, e.g. a widest row of 300 plus padding
        // under an AT_MOST 200 spec gives 200, and under EXACTLY it gives the spec's size.
        setMeasuredDimension(resolveSize(mUsedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The layout width comes from the final bounds and may differ from the width used while
        // measuring, so rows can break differently here.
        placeChildren(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Walks the measured children row by row and, when layout is set, places them.
     *
     * @return the height of all rows
     */
    private int placeChildren(int maxWidth, boolean layout) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        mUsedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // The x > 0 test keeps a child wider than the limit from leaving an empty row: with a
            // limit of 100 and widths 60, 50, 120, the 50 wraps to row two, the 120 wraps again
            // because x is 50, and then sits alone at x 0, overflowing.
            if (x > 0 && x + width > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                        getPaddingLeft() + x + width, getPaddingTop() + y + height);
            }
            x += width;
            // In the overflow case above mUsedWidth becomes 120, larger than the limit.
            mUsedWidth = Math.max(mUsedWidth, x);
            rowHeight = Math.max(rowHeight, height);
        }
        // The last row never wraps, so its height is added here; with no visible children this
        // gives 0.
        return y + rowHeight;
    }
}
