// Stand-in for the Android support library's SwipeRefreshLayout: a FrameLayout around a list that
// shows a spinner at its top while refreshing. Pulling the content down from its top (by more
// than a set distance) while enabled starts a refresh and tells the listener.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int PULL_DISTANCE_DP = 64;

    private final ProgressBar mSpinner;
    private final int mTouchSlop;
    private final int mPullDistance;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mDownY;
    private boolean mPulling;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        mPullDistance = (int) (PULL_DISTANCE_DP * density);
        // A plain platform ProgressBar serves as the spinner, where the support library uses its
        // own circular progress drawable.
        mSpinner = new ProgressBar(context);
        mSpinner.setIndeterminate(true);
        mSpinner.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = (int) (16 * density);
        addView(mSpinner, params);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Shows or hides the spinner; does not tell the listener. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mSpinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        if (refreshing) {
            bringChildToFront(mSpinner);
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** The list inside, which must be at its top for a pull to count. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mSpinner) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canStartPull() {
        View content = content();
        return isEnabled() && !mRefreshing && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canStartPull() && ev.getY() - mDownY > mTouchSlop) {
                    mPulling = true;
                }
                break;
            default:
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return canStartPull();
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && canStartPull() && ev.getY() - mDownY > mTouchSlop) {
                    // Nothing follows the finger during a pull here. The support library's
                    // SwipeRefreshLayout drags its spinner down with the pull and hides it again
                    // on a short release, while this stub shows the spinner only once refreshing
                    // starts.
                    mPulling = true;
                }
                return mPulling;
            case MotionEvent.ACTION_UP:
                if (mPulling && ev.getY() - mDownY > mPullDistance && canStartPull()) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                }
                mPulling = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                return true;
            default:
                return mPulling;
        }
    }
}
