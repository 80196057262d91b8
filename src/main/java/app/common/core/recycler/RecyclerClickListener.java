/*
 * Feeds each touch over a row to a gesture detector, which decides whether the touch was a tap or
 * a long press. Taps are reported from onInterceptTouchEvent, and long presses from the detector's
 * own callback. The listener never claims a touch stream, so the list still scrolls and rows still
 * get their touches.
 */
package app.common.core.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on a RecyclerView's rows into clicks on the row at that position.
 */
public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {

    public interface ClickCallback {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    private final GestureDetector gestureDetector;
    private final ClickCallback callback;

    public RecyclerClickListener(Context context, final RecyclerView recyclerView, final ClickCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // Only a completed tap makes the detector return true, so onClick fires on the
                // finger's release and not during scrolls.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (child != null && callback != null) {
                    callback.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        // The row check comes first, so events outside any row never reach the detector. The
        // position can be RecyclerView.NO_POSITION while the adapter has changes not yet laid out.
        if (child != null && callback != null && gestureDetector.onTouchEvent(event)) {
            callback.onClick(child, recyclerView.getChildAdapterPosition(child));
        }
        return false;
    }

    /**
     * Never called, because onInterceptTouchEvent always returns false.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
