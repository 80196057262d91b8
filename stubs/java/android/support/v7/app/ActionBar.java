// Stand-in for the Android support library's ActionBar: works on the platform's action bar. The
// custom view is held in a support Toolbar placed in the platform bar, since callers cast the
// custom view's parent to android.support.v7.widget.Toolbar.
package android.support.v7.app;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

public class ActionBar {

    private final Context context;
    private final android.app.ActionBar platformBar;
    private Toolbar customViewHolder;
    private View customView;

    ActionBar(Context context, android.app.ActionBar platformBar) {
        this.context = context;
        this.platformBar = platformBar;
    }

    public void setDisplayUseLogoEnabled(boolean useLogo) {
        platformBar.setDisplayUseLogoEnabled(useLogo);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        platformBar.setDisplayShowHomeEnabled(showHome);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        platformBar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        platformBar.setDisplayShowCustomEnabled(showCustom);
    }

    /**
     * Keeps the layout params the view already has (as when the same view is set again).
     */
    public void setCustomView(View view) {
        setCustomView(view, view.getLayoutParams() != null ? view.getLayoutParams()
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCustomView(View view, ViewGroup.LayoutParams layoutParams) {
        if (customViewHolder == null) {
            customViewHolder = new Toolbar(context) {
                /** The insets also go to the platform bar around, so the view can fill the bar. */
                @Override
                public void setContentInsetsAbsolute(int contentLeft, int contentRight) {
                    super.setContentInsetsAbsolute(contentLeft, contentRight);
                    if (getParent() instanceof android.widget.Toolbar) {
                        ((android.widget.Toolbar) getParent()).setContentInsetsAbsolute(contentLeft, contentRight);
                    }
                }
            };
        }
        if (customView != null) {
            customViewHolder.removeView(customView);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        customView = view;
        customViewHolder.addView(view, layoutParams);
        platformBar.setCustomView(customViewHolder, new android.app.ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        platformBar.hide();
    }

    /**
     * Extends the platform bar's params here; the library's class extends MarginLayoutParams
     * directly.
     */
    public static class LayoutParams extends android.app.ActionBar.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
