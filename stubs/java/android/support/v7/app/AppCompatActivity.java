// Stand-in for the Android support library's AppCompatActivity: a FragmentActivity whose support
// action bar is the platform's own action bar (from the window's theme), seen through ActionBar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    private ActionBar supportActionBar;

    /**
     * Returns null when the window has no action bar (a theme without one).
     */
    public ActionBar getSupportActionBar() {
        if (supportActionBar == null) {
            android.app.ActionBar platformBar = getActionBar();
            if (platformBar != null) {
                supportActionBar = new ActionBar(this, platformBar);
            }
        }
        return supportActionBar;
    }
}
