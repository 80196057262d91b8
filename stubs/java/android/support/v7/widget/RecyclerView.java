// Stand-in for the Android support library's RecyclerView: a scrolling list that creates and binds
// a view for every adapter item (no recycling) and stacks them one after another as its
// LayoutManager says, vertically or horizontally. Adapter changes are shown at the next layout.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The layout manager here only adds item views, and the RecyclerView measures and places them
 * itself, unlike the library, where the layout manager measures and positions its children. Each
 * item's margins plus the summed decoration offsets set its slot. Slots are stacked from the
 * padding edge, shifted back by scrollOffset, which is clamped to the content length less the
 * view's own length. Drags move all children by the same distance.
 */
public class RecyclerView extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;

    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private final ArrayList<ItemDecoration> itemDecorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> itemTouchListeners = new ArrayList<>();
    private OnItemTouchListener activeItemTouchListener;
    private final Recycler recycler = new Recycler();
    private final State state = new State();
    private final Rect itemOffsets = new Rect();
    private boolean itemsChanged;
    private boolean scrolledByLayout;
    // How far the items are scrolled along the list's orientation, and their whole length.
    private int scrollOffset;
    private int contentLength;
    private final int touchSlop;
    private boolean dragging;
    private float lastTouchX;
    private float lastTouchY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Item decorations draw in onDraw.
        setWillNotDraw(false);
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
        }
        scrollOffset = 0;
        onItemsChanged();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // Passing null throws here, unlike the library, which accepts a null layout manager and
        // stops laying out items.
        layoutManager.recyclerView = this;
        onItemsChanged();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Every item is laid out again on each change, so a fixed size saves nothing here.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * Changes to the list show at once, without animation.
     */
    public void setItemAnimator(ItemAnimator itemAnimator) {
    }

    public void addItemDecoration(ItemDecoration decoration) {
        itemDecorations.add(decoration);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        itemTouchListeners.add(listener);
    }

    /**
     * The topmost item view under the point (in this view's coordinates), or null.
     */
    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            if (x >= left && x <= left + child.getWidth() && y >= top && y <= top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = holderOf(child);
        return holder != null ? holder.position : NO_POSITION;
    }

    private static ViewHolder holderOf(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        return params instanceof LayoutParams ? ((LayoutParams) params).viewHolder : null;
    }

    /** Called by the adapter's notify methods: all items are created and bound again at the next layout. */
    void onItemsChanged() {
        itemsChanged = true;
        requestLayout();
        invalidate();
    }

    private boolean isVertical() {
        return layoutManager == null || layoutManager.isVertical();
    }

    private void addItemView(View child) {
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        addViewInLayout(child, -1, child.getLayoutParams(), true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemsChanged) {
            itemsChanged = false;
            removeAllViewsInLayout();
            if (adapter != null && layoutManager != null) {
                state.itemCount = adapter.getItemCount();
                layoutManager.onLayoutChildren(recycler, state);
                scrolledByLayout = true;
            }
        }
        boolean vertical = isVertical();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int length = 0;
        int breadth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            params.itemOffsets.set(0, 0, 0, 0);
            for (ItemDecoration decoration : itemDecorations) {
                itemOffsets.set(0, 0, 0, 0);
                decoration.getItemOffsets(itemOffsets, child, this, state);
                params.itemOffsets.left += itemOffsets.left;
                params.itemOffsets.top += itemOffsets.top;
                params.itemOffsets.right += itemOffsets.right;
                params.itemOffsets.bottom += itemOffsets.bottom;
            }
            int usedWidth = params.leftMargin + params.rightMargin + params.itemOffsets.left + params.itemOffsets.right;
            int usedHeight = params.topMargin + params.bottomMargin + params.itemOffsets.top + params.itemOffsets.bottom;
            if (vertical) {
                child.measure(getChildMeasureSpec(widthMeasureSpec, horizontalPadding + usedWidth, params.width),
                        getChildMeasureSpec(unspecified, usedHeight, params.height));
                length += child.getMeasuredHeight() + usedHeight;
                breadth = Math.max(breadth, child.getMeasuredWidth() + usedWidth);
            } else {
                child.measure(getChildMeasureSpec(unspecified, usedWidth, params.width),
                        getChildMeasureSpec(heightMeasureSpec, verticalPadding + usedHeight, params.height));
                length += child.getMeasuredWidth() + usedWidth;
                breadth = Math.max(breadth, child.getMeasuredHeight() + usedHeight);
            }
        }
        if (vertical) {
            contentLength = length + verticalPadding;
            setMeasuredDimension(resolveSize(breadth + horizontalPadding, widthMeasureSpec),
                    resolveSize(contentLength, heightMeasureSpec));
        } else {
            contentLength = length + horizontalPadding;
            setMeasuredDimension(resolveSize(contentLength, widthMeasureSpec),
                    resolveSize(breadth + verticalPadding, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = isVertical();
        if (layoutManager != null && layoutManager.pendingScrollPosition != NO_POSITION) {
            scrollOffset = 0;
            for (int i = 0; i < layoutManager.pendingScrollPosition && i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                scrollOffset += vertical
                        ? child.getMeasuredHeight() + params.topMargin + params.bottomMargin + params.itemOffsets.top + params.itemOffsets.bottom
                        : child.getMeasuredWidth() + params.leftMargin + params.rightMargin + params.itemOffsets.left + params.itemOffsets.right;
            }
            layoutManager.pendingScrollPosition = NO_POSITION;
        }
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScrollOffset()));
        int next = (vertical ? getPaddingTop() : getPaddingLeft()) - scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (vertical) {
                int left = getPaddingLeft() + params.leftMargin + params.itemOffsets.left;
                int top = next + params.topMargin + params.itemOffsets.top;
                child.layout(left, top, left + width, top + height);
                next = top + height + params.bottomMargin + params.itemOffsets.bottom;
            } else {
                int left = next + params.leftMargin + params.itemOffsets.left;
                int top = getPaddingTop() + params.topMargin + params.itemOffsets.top;
                child.layout(left, top, left + width, top + height);
                next = left + width + params.rightMargin + params.itemOffsets.right;
            }
        }
        if (scrolledByLayout) {
            // After items were laid out anew, scroll listeners hear of it with no distance.
            scrolledByLayout = false;
            dispatchOnScrolled(0, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decoration : itemDecorations) {
            decoration.onDraw(canvas, this, state);
        }
    }

    private int maxScrollOffset() {
        return Math.max(0, contentLength - (isVertical() ? getHeight() : getWidth()));
    }

    private void scrollItemsBy(int distance) {
        int offset = Math.max(0, Math.min(scrollOffset + distance, maxScrollOffset()));
        int moved = offset - scrollOffset;
        if (moved == 0) {
            return;
        }
        scrollOffset = offset;
        boolean vertical = isVertical();
        for (int i = 0; i < getChildCount(); i++) {
            if (vertical) {
                getChildAt(i).offsetTopAndBottom(-moved);
            } else {
                getChildAt(i).offsetLeftAndRight(-moved);
            }
        }
        invalidate();
        dispatchOnScrolled(vertical ? 0 : moved, vertical ? moved : 0);
    }

    private void dispatchOnScrolled(int dx, int dy) {
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, dx, dy);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return isVertical() && (direction < 0 ? scrollOffset > 0 : scrollOffset < maxScrollOffset());
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return !isVertical() && (direction < 0 ? scrollOffset > 0 : scrollOffset < maxScrollOffset());
    }

    /**
     * Item touch listeners see each event first; the one that intercepts gets the rest of the
     * gesture.
     */
    private boolean dispatchToItemTouchListeners(MotionEvent event) {
        int action = event.getActionMasked();
        boolean gestureEnds = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (action == MotionEvent.ACTION_DOWN) {
            activeItemTouchListener = null;
        }
        if (activeItemTouchListener != null) {
            activeItemTouchListener.onTouchEvent(this, event);
            if (gestureEnds) {
                activeItemTouchListener = null;
            }
            return true;
        }
        for (OnItemTouchListener listener : new ArrayList<>(itemTouchListeners)) {
            if (listener.onInterceptTouchEvent(this, event)) {
                activeItemTouchListener = gestureEnds ? null : listener;
                return true;
            }
        }
        return false;
    }

    private boolean startsDrag(MotionEvent event) {
        float distance = isVertical() ? event.getY() - lastTouchY : event.getX() - lastTouchX;
        if (Math.abs(distance) > touchSlop && maxScrollOffset() > 0) {
            dragging = true;
            lastTouchX = event.getX();
            lastTouchY = event.getY();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (dispatchToItemTouchListeners(event)) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.getX();
            lastTouchY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return startsDrag(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The down event already went to the item touch listeners in onInterceptTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && dispatchToItemTouchListeners(event)) {
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            if (dragging || startsDrag(event)) {
                float distance = isVertical() ? lastTouchY - event.getY() : lastTouchX - event.getX();
                scrollItemsBy((int) distance);
                lastTouchX = event.getX();
                lastTouchY = event.getY();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Lifting the finger stops the scroll at once; the library would fling on with the
            // finger's velocity.
            dragging = false;
        }
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (OnItemTouchListener listener : itemTouchListeners) {
            listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        if (params instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) params);
        }
        return new LayoutParams(params);
    }

    /**
     * An item view's layout params, which also tie the view to its holder.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        ViewHolder viewHolder;
        final Rect itemOffsets = new Rect();

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        final ArrayList<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : recyclerViews) {
                recyclerView.onItemsChanged();
            }
        }

        /**
         * Unlike the library, which updates just the inserted range and can animate it, this stub
         * creates and binds every item again.
         */
        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        /**
         * As with insertion, every item is rebuilt rather than just the removed one.
         */
        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        final VH createBoundHolder(ViewGroup parent, int position) {
            VH holder = onCreateViewHolder(parent, getItemViewType(position));
            holder.position = position;
            onBindViewHolder(holder, position);
            return holder;
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /**
     * Hands the layout manager a new, bound item view for each position.
     */
    public final class Recycler {

        private Recycler() {
        }

        public View getViewForPosition(int position) {
            ViewHolder holder = adapter.createBoundHolder(RecyclerView.this, position);
            View view = holder.itemView;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            LayoutParams itemParams;
            if (params == null) {
                itemParams = (LayoutParams) generateDefaultLayoutParams();
            } else if (params instanceof LayoutParams) {
                itemParams = (LayoutParams) params;
            } else {
                itemParams = (LayoutParams) generateLayoutParams(params);
            }
            itemParams.viewHolder = holder;
            view.setLayoutParams(itemParams);
            return view;
        }
    }

    public static class State {

        int itemCount;

        public int getItemCount() {
            return itemCount;
        }
    }

    public abstract static class LayoutManager {

        RecyclerView recyclerView;
        int pendingScrollPosition = NO_POSITION;

        /**
         * Adds the item views to the RecyclerView, which then stacks them in this order.
         */
        public abstract void onLayoutChildren(Recycler recycler, State state);

        boolean isVertical() {
            return true;
        }

        public void addView(View child) {
            recyclerView.addItemView(child);
        }

        public int getItemCount() {
            Adapter<?> adapter = recyclerView != null ? recyclerView.adapter : null;
            return adapter != null ? adapter.getItemCount() : 0;
        }

        /**
         * Shows the item at the position first, from the next layout on.
         */
        public void scrollToPosition(int position) {
            pendingScrollPosition = position;
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
        }
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class ItemDecoration {

        public void onDraw(Canvas canvas, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Only onScrolled exists and is called here; the library also reports idle, dragging and
     * settling through onScrollStateChanged.
     */
    public abstract static class OnScrollListener {

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {

        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event);

        void onTouchEvent(RecyclerView recyclerView, MotionEvent event);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
