package com.mobile.bnperks.commonFunctionalityController;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, for tabbed forms that move between their pages
 * only through their own buttons.
 */
public class ViewPagerController extends ViewPager {
    public boolean pagingEnabled = true;

    public ViewPagerController(Context context) {
        super(context);
    }

    public ViewPagerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When paging is off the pager never intercepts, so touches go on to the child views.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Swipes are dropped while paging is off; setCurrentItem is not overridden, so buttons can
        // still change the page.
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
