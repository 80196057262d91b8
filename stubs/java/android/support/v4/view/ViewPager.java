// Stand-in for the Android support library's ViewPager: a ViewGroup showing one page of its
// adapter at a time, full size, with the pages next to it (the offscreen limit on each side) kept
// ready beside it. A horizontal drag past a quarter of the width turns the page; setCurrentItem
// jumps to a page without animation.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    // The page objects the adapter gave, by position.
    private final SparseArray<Object> mItems = new SparseArray<Object>();
    private final List<OnPageChangeListener> mListeners = new ArrayList<OnPageChangeListener>();
    private OnPageChangeListener mListener;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.setPager(null);
            mAdapter.startUpdate(this);
            for (int i = 0; i < mItems.size(); i++) {
                mAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
        }
        mAdapter = adapter;
        mCurItem = 0;
        if (mAdapter != null) {
            mAdapter.setPager(this);
            populate();
        }
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /** Pages are not animated, so smoothScroll makes no difference. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item == mCurItem) {
            scrollToCurrent();
            return;
        }
        mCurItem = item;
        populate();
        scrollToCurrent();
        for (OnPageChangeListener listener : listeners()) {
            listener.onPageSelected(item);
        }
        for (OnPageChangeListener listener : listeners()) {
            listener.onPageScrolled(item, 0f, 0);
        }
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    /** How many pages on each side of the current one are kept ready; at least 1. */
    public void setOffscreenPageLimit(int limit) {
        mOffscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    /** The single listener of the older API, told beside those added. */
    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    private List<OnPageChangeListener> listeners() {
        List<OnPageChangeListener> all = new ArrayList<OnPageChangeListener>(mListeners);
        if (mListener != null) {
            all.add(mListener);
        }
        return all;
    }

    /**
     * Page objects stay at their positions here. The support library's ViewPager instead asks
     * PagerAdapter.getItemPosition about each page and moves or destroys it, and this stub's
     * PagerAdapter has no such method.
     */
    void dataSetChanged() {
        int count = mAdapter.getCount();
        if (mCurItem >= count) {
            mCurItem = Math.max(0, count - 1);
        }
        populate();
        scrollToCurrent();
    }

    /** Asks the adapter for the pages in reach of the current one and drops the others. */
    private void populate() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        int first = Math.max(0, mCurItem - mOffscreenPageLimit);
        int last = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        mAdapter.startUpdate(this);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            int position = mItems.keyAt(i);
            if (position < first || position > last) {
                mAdapter.destroyItem(this, position, mItems.valueAt(i));
                mItems.removeAt(i);
            }
        }
        for (int position = first; position <= last; position++) {
            if (mItems.indexOfKey(position) < 0) {
                mItems.put(position, mAdapter.instantiateItem(this, position));
            }
        }
        // No setPrimaryItem call comes between these updates. The support library's populate tells
        // the adapter which page is current each time.
        mAdapter.finishUpdate(this);
        requestLayout();
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void scrollToCurrent() {
        scrollTo(mCurItem * pageWidth(), 0);
    }

    /** The position of the page the child view shows, or -1. */
    private int positionOf(View child) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mAdapter.isViewFromObject(child, mItems.valueAt(i))) {
                return mItems.keyAt(i);
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    /** Each page sits at its position times the page width; the pager scrolls to the current one. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = pageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = mAdapter == null ? -1 : positionOf(child);
            if (child.getVisibility() == GONE || position < 0) {
                continue;
            }
            int left = getPaddingLeft() + position * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        if (!mDragging) {
            scrollToCurrent();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(ev);
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfMoved(ev);
                }
                if (mDragging) {
                    int maxScroll = (mAdapter.getCount() - 1) * pageWidth();
                    int x = getScrollX() + (int) (mLastX - ev.getX());
                    // Drag scrolling reports no onPageScrolled here. The support library's
                    // ViewPager calls it on every scroll with the offset into the page, so here
                    // listeners only see offset 0 once the page is set.
                    scrollTo(Math.max(0, Math.min(x, maxScroll)), 0);
                    mLastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    float moved = mDownX - ev.getX();
                    int target = mCurItem;
                    // A drag of more than a quarter of the page width turns one page; with a width
                    // of 1000 that means more than 250 pixels. Fling speed plays no part here,
                    // while the support library's ViewPager also weighs the release velocity.
                    if (moved > pageWidth() / 4f) {
                        target++;
                    } else if (moved < -pageWidth() / 4f) {
                        target--;
                    }
                    setCurrentItem(target);
                    scrollToCurrent();
                    for (OnPageChangeListener listener : listeners()) {
                        // The state goes straight from dragging to idle because the page jumps.
                        // The support library passes through SCROLL_STATE_SETTLING while the page
                        // animates.
                        listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void startDragIfMoved(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dx > mTouchSlop && dx > dy) {
            mDragging = true;
            mLastX = ev.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            for (OnPageChangeListener listener : listeners()) {
                listener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
            }
        }
    }
}
