// Stand-in for the Android support library's FragmentTransaction: a list of fragment operations
// that its FragmentManager runs together once committed; kept whole on the back stack so that a
// pop undoes exactly what it did.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    public static final int TRANSIT_FRAGMENT_FADE = 4099;

    private static final int ADD = 1;
    private static final int REMOVE = 2;
    private static final int REPLACE = 3;
    private static final int HIDE = 4;
    private static final int SHOW = 5;
    private static final int ATTACH = 6;
    private static final int DETACH = 7;

    private static class Op {
        final int cmd;
        final Fragment fragment;

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    private final FragmentManager mManager;
    private final List<Op> mOps = new ArrayList<Op>();
    // What running the transaction did, with each replace spelled out as its removes and add.
    private final List<Op> mDone = new ArrayList<Op>();
    private boolean mAddToBackStack;
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        place(containerViewId, fragment, tag);
        mOps.add(new Op(ADD, fragment));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        place(containerViewId, fragment, null);
        mOps.add(new Op(REPLACE, fragment));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Op(REMOVE, fragment));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        mOps.add(new Op(HIDE, fragment));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        mOps.add(new Op(SHOW, fragment));
        return this;
    }

    FragmentTransaction attach(Fragment fragment) {
        mOps.add(new Op(ATTACH, fragment));
        return this;
    }

    FragmentTransaction detach(Fragment fragment) {
        mOps.add(new Op(DETACH, fragment));
        return this;
    }

    /** Transitions are not animated: the fragment's view simply appears or goes. */
    public FragmentTransaction setTransition(int transit) {
        return this;
    }

    /** The name is not kept: no caller pops to a named entry. */
    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        return this;
    }

    /**
     * Schedules the transaction on the main looper. Returns the back stack index it will take,
     * or -1 when it is not added to the back stack.
     */
    public int commit() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
        mManager.enqueue(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
        return mAddToBackStack ? mManager.getBackStackEntryCount() : -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    /** Runs the transaction at once, after the ones committed before it. */
    void commitNow() {
        // A transaction added to the back stack is accepted here, unlike the support library's
        // commitNow, which throws IllegalStateException for it.
        commit();
        mManager.executePendingTransactions();
    }

    private void place(int containerViewId, Fragment fragment, String tag) {
        fragment.mFragmentManager = mManager;
        // A new tag or container id overwrites the old one here, unlike the support library, which
        // throws IllegalStateException when a fragment's tag or container id would change.
        if (tag != null) {
            fragment.mTag = tag;
        }
        if (containerViewId != 0) {
            fragment.mContainerId = containerViewId;
        }
    }

    void execute() {
        for (Op op : mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case REPLACE:
                    for (Fragment old : mManager.fragmentsIn(f.mContainerId)) {
                        if (old != f) {
                            mManager.removeFragment(old);
                            mDone.add(new Op(REMOVE, old));
                        }
                    }
                    if (!f.mAdded) {
                        mManager.addFragment(f);
                        mDone.add(new Op(ADD, f));
                    }
                    break;
                default:
                    apply(op.cmd, f);
                    mDone.add(op);
                    break;
            }
        }
        if (mAddToBackStack) {
            for (Op op : mDone) {
                op.fragment.mBackStackNesting++;
            }
            mManager.addToBackStack(this);
        }
        mManager.syncStates();
    }

    /** Undoes what execute did, last operation first; called when popped off the back stack. */
    void reverse() {
        for (Op op : mDone) {
            op.fragment.mBackStackNesting--;
        }
        for (int i = mDone.size() - 1; i >= 0; i--) {
            Op op = mDone.get(i);
            apply(opposite(op.cmd), op.fragment);
        }
        mManager.syncStates();
    }

    private void apply(int cmd, Fragment f) {
        switch (cmd) {
            case ADD:
                mManager.addFragment(f);
                break;
            case REMOVE:
                mManager.removeFragment(f);
                break;
            case HIDE:
                mManager.setHidden(f, true);
                break;
            case SHOW:
                mManager.setHidden(f, false);
                break;
            case ATTACH:
                mManager.setDetached(f, false);
                break;
            case DETACH:
                mManager.setDetached(f, true);
                break;
            default:
                break;
        }
    }

    private static int opposite(int cmd) {
        switch (cmd) {
            case ADD:
                return REMOVE;
            case REMOVE:
                return ADD;
            case HIDE:
                return SHOW;
            case SHOW:
                return HIDE;
            case ATTACH:
                return DETACH;
            default:
                return ATTACH;
        }
    }
}
