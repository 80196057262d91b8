// Stand-in for the Android support library's FragmentManager: keeps the fragments of one activity
// (or of one parent fragment), runs committed transactions on the main looper (or at once through
// executePendingTransactions), keeps the back stack, and takes every fragment through its
// lifecycle up to the state of its host, placing its view into the container found by id in the
// host's view.
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final FragmentActivity mActivity;
    final Fragment mParent;

    private int mState = Fragment.INITIALIZING;
    // Every fragment this manager holds, also the removed ones kept for the back stack and the
    // detached ones; mAdded are those currently placed, in the order they were added.
    private final List<Fragment> mActive = new ArrayList<Fragment>();
    private final List<Fragment> mAdded = new ArrayList<Fragment>();
    private final List<FragmentTransaction> mBackStack = new ArrayList<FragmentTransaction>();
    private final List<Runnable> mPending = new ArrayList<Runnable>();
    private boolean mExecuting;
    private Handler mHandler;

    private final Runnable mExecCommit = new Runnable() {
        @Override
        public void run() {
            executePendingTransactions();
        }
    };

    /** One of the two is given: the host activity, or the parent fragment of a child manager. */
    FragmentManager(FragmentActivity activity, Fragment parent) {
        mActivity = activity;
        mParent = parent;
    }

    FragmentActivity getHost() {
        return mParent != null ? mParent.mHost : mActivity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** Runs every committed transaction and back stack pop now; false when there was none. */
    public boolean executePendingTransactions() {
        // A nested call just returns false in this stub, unlike the support library, which throws
        // IllegalStateException when the manager is already running transactions.
        if (mExecuting) {
            return false;
        }
        boolean didSomething = false;
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                mPending.remove(0).run();
                didSomething = true;
            }
        } finally {
            mExecuting = false;
        }
        return didSomething;
    }

    /** Pops the top back stack entry once the pending transactions before it have run. */
    public void popBackStack() {
        enqueue(new Runnable() {
            @Override
            public void run() {
                popTop();
            }
        });
    }

    public boolean popBackStackImmediate() {
        executePendingTransactions();
        return popTop();
    }

    public int getBackStackEntryCount() {
        return mBackStack.size();
    }

    /** The fragment placed last into the container with that id (or added with that id). */
    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (f.mContainerId == id) {
                return f;
            }
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            Fragment f = mActive.get(i);
            if (f.mContainerId == id) {
                return f;
            }
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            Fragment f = mActive.get(i);
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    // Transactions and back stack

    void enqueue(Runnable action) {
        mPending.add(action);
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.removeCallbacks(mExecCommit);
        mHandler.post(mExecCommit);
    }

    void addToBackStack(FragmentTransaction transaction) {
        mBackStack.add(transaction);
    }

    private boolean popTop() {
        if (mBackStack.isEmpty()) {
            return false;
        }
        mBackStack.remove(mBackStack.size() - 1).reverse();
        return true;
    }

    void addFragment(Fragment f) {
        if (mAdded.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        if (!mActive.contains(f)) {
            mActive.add(f);
        }
        mAdded.add(f);
        f.mAdded = true;
        f.mFragmentManager = this;
    }

    void removeFragment(Fragment f) {
        mAdded.remove(f);
        f.mAdded = false;
    }

    /** The added fragments in the container with that id, last placed first (as a replace removes them). */
    List<Fragment> fragmentsIn(int containerId) {
        List<Fragment> found = new ArrayList<Fragment>();
        for (Fragment f : mAdded) {
            if (f.mContainerId == containerId) {
                found.add(0, f);
            }
        }
        return found;
    }

    void setHidden(Fragment f, boolean hidden) {
        // Only the flag and the view's visibility change here; the support library also calls the
        // fragment's onHiddenChanged.
        f.mHidden = hidden;
        if (f.mView != null) {
            f.mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    void setDetached(Fragment f, boolean detached) {
        f.mDetached = detached;
        if (detached) {
            removeFragment(f);
        } else if (!mAdded.contains(f)) {
            addFragment(f);
        }
    }

    // States

    /** Called by the host as it goes through its own lifecycle. */
    void dispatchState(int state) {
        boolean up = state > mState;
        mState = state;
        syncStates();
        if (up) {
            executePendingTransactions();
        }
    }

    /**
     * Brings every fragment to the state it should be in: that of the host when added; created,
     * without a view, when detached or removed but kept on the back stack; gone otherwise. The
     * ones going down go first, so a replaced view leaves its container before the new one comes;
     * those coming up are taken in the order they were added, so their views stack in that order.
     */
    void syncStates() {
        for (Fragment f : new ArrayList<Fragment>(mActive)) {
            int target = targetState(f);
            if (f.mState > target) {
                moveDown(f, target);
            }
        }
        List<Fragment> upOrder = new ArrayList<Fragment>(mAdded);
        for (Fragment f : mActive) {
            if (!upOrder.contains(f)) {
                upOrder.add(f);
            }
        }
        for (Fragment f : upOrder) {
            int target = targetState(f);
            if (f.mState < target) {
                moveUp(f, target);
            }
        }
        for (Fragment f : new ArrayList<Fragment>(mActive)) {
            if (!isKept(f) && f.mState == Fragment.INITIALIZING) {
                mActive.remove(f);
                f.mFragmentManager = null;
            }
        }
    }

    private boolean isKept(Fragment f) {
        return f.mAdded || f.mDetached || f.mBackStackNesting > 0;
    }

    private int targetState(Fragment f) {
        if (f.mAdded) {
            return mState;
        }
        if (isKept(f)) {
            return Math.min(mState, Fragment.CREATED);
        }
        return Fragment.INITIALIZING;
    }

    private void moveUp(Fragment f, int target) {
        while (f.mState < target) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.performAttach(this);
                    f.performCreate();
                    break;
                case Fragment.CREATED:
                    f.performCreateView(findContainer(f));
                    break;
                case Fragment.VIEW_CREATED:
                    f.performStart();
                    break;
                case Fragment.STARTED:
                    f.performResume();
                    break;
                default:
                    return;
            }
        }
    }

    private void moveDown(Fragment f, int target) {
        while (f.mState > target) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.performPause();
                    break;
                case Fragment.STARTED:
                    f.performStop();
                    break;
                case Fragment.VIEW_CREATED:
                    f.performDestroyView();
                    break;
                case Fragment.CREATED:
                    f.performDestroy();
                    f.performDetach();
                    break;
                default:
                    return;
            }
        }
    }

    private ViewGroup findContainer(Fragment f) {
        if (f.mContainerId == 0) {
            return null;
        }
        View container = null;
        if (mParent != null) {
            if (mParent.mView != null) {
                container = mParent.mView.findViewById(f.mContainerId);
            }
        } else if (mActivity != null) {
            container = mActivity.findViewById(f.mContainerId);
        }
        if (!(container instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x"
                    + Integer.toHexString(f.mContainerId) + " for fragment " + f);
        }
        return (ViewGroup) container;
    }
}
