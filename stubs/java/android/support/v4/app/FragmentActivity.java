// Stand-in for the Android support library's FragmentActivity: a platform Activity that hosts
// support fragments. Its FragmentManager follows the activity's lifecycle; Back pops the fragment
// back stack before it finishes the activity; a result asked for by a fragment goes back to it.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

public class FragmentActivity extends Activity {
    private final FragmentManager mFragments = new FragmentManager(this, null);
    // Fragments waiting for an activity result, by the index carried in the request code's high
    // bits.
    private final SparseArray<Fragment> mResultFragments = new SparseArray<Fragment>();
    private int mNextResultIndex;

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.dispatchState(Fragment.CREATED);
    }

    /** Fragments committed while the activity was created get their views now, as on Android. */
    @Override
    protected void onStart() {
        super.onStart();
        mFragments.dispatchState(Fragment.VIEW_CREATED);
        mFragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.dispatchState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragments.dispatchState(Fragment.VIEW_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.dispatchState(Fragment.INITIALIZING);
    }

    @Override
    public void onBackPressed() {
        if (!mFragments.popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        int index = mNextResultIndex++ & 0x7fff;
        mResultFragments.put(index, fragment);
        // A request code wider than 16 bits is cut to its low 16 bits here, unlike the support
        // library, which throws IllegalArgumentException for it.
        startActivityForResult(intent, ((index + 1) << 16) + (requestCode & 0xffff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 16) - 1;
        if (index >= 0) {
            Fragment fragment = mResultFragments.get(index);
            mResultFragments.remove(index);
            if (fragment != null) {
                fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
