// Stand-in for the Android support library's LinearLayoutManager: lays out every item of the
// adapter in one row or column.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    private final int orientation;

    public LinearLayoutManager(Context context) {
        this(context, RecyclerView.VERTICAL, false);
    }

    /**
     * Items always run from the start; the callers ask for no reverse layout.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Any value but VERTICAL counts as horizontal; the library throws IllegalArgumentException
        // on an unknown orientation.
        this.orientation = orientation;
    }

    @Override
    boolean isVertical() {
        return orientation == RecyclerView.VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        for (int position = 0; position < state.getItemCount(); position++) {
            addView(recycler.getViewForPosition(position));
        }
    }

    /**
     * The adapter position of the last item at least partly inside the list's bounds, or
     * NO_POSITION.
     */
    public int findLastVisibleItemPosition() {
        if (recyclerView == null) {
            return RecyclerView.NO_POSITION;
        }
        for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
            View child = recyclerView.getChildAt(i);
            boolean visible = isVertical()
                    ? child.getBottom() > 0 && child.getTop() < recyclerView.getHeight()
                    : child.getRight() > 0 && child.getLeft() < recyclerView.getWidth();
            if (visible) {
                return recyclerView.getChildAdapterPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
