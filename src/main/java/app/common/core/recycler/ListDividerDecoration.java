package app.common.core.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider after every row of a list, under the row in a vertical list and
 * to its right in a horizontal one, and leaves room for it.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;

    public ListDividerDecoration(Context context, int orientation) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        // Null when the theme defines no list divider; the decoration then reserves no room and
        // draws nothing.
        divider = attributes.getDrawable(0);
        attributes.recycle();
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == RecyclerView.VERTICAL) {
            // Room is left after every row, the last one included.
            outRect.set(0, 0, 0, dividerSize(divider.getIntrinsicHeight()));
        } else {
            outRect.set(0, 0, dividerSize(divider.getIntrinsicWidth()), 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // Only rows that are laid out now are drawn; rows off screen have no child view.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == RecyclerView.VERTICAL) {
                // The divider sits below the row's bottom margin, in the gap getItemOffsets left,
                // across the list's width minus its padding.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + dividerSize(divider.getIntrinsicHeight()));
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + dividerSize(divider.getIntrinsicWidth()),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(canvas);
        }
    }

    /**
     * A divider drawable without a size of its own (a plain colour) is drawn one pixel thick.
     */
    private static int dividerSize(int intrinsicSize) {
        // E.g. a plain colour drawable reports -1, so the divider is 1 pixel.
        return intrinsicSize > 0 ? intrinsicSize : 1;
    }
}
