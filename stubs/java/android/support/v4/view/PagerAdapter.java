// Stand-in for the Android support library's PagerAdapter: supplies the pages of a ViewPager,
// which asks it for a page object per position and tells it when a page leaves.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    private ViewPager mPager;

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /** Whether the view is the one shown for the page object. */
    public abstract boolean isViewFromObject(View view, Object object);

    /** Called before the pager asks for or drops pages. */
    public void startUpdate(ViewGroup container) {
    }

    /** Called once the pager has asked for or dropped its pages. */
    public void finishUpdate(ViewGroup container) {
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Tells the pager that the count may have changed, so it lays out its pages again. */
    public void notifyDataSetChanged() {
        if (mPager != null) {
            mPager.dataSetChanged();
        }
    }

    void setPager(ViewPager pager) {
        mPager = pager;
    }
}
