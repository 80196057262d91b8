// Stand-in for the Android support library's Fragment: a piece of a screen with its own lifecycle,
// driven by the FragmentManager it is added to (see FragmentManager), with a child manager of its
// own for fragments nested in its view.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class Fragment {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int VIEW_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int mState = INITIALIZING;
    FragmentActivity mHost;
    FragmentManager mFragmentManager;
    Fragment mParentFragment;
    FragmentManager mChildFragmentManager;

    int mContainerId;
    String mTag;
    boolean mAdded;
    boolean mHidden;
    boolean mDetached;
    // How many back stack records hold this fragment; while any do, a removed fragment is kept.
    int mBackStackNesting;

    ViewGroup mContainer;
    View mView;

    private Bundle mArguments;
    private Fragment mTarget;
    private int mTargetRequestCode;
    private final Lifecycle mLifecycle = new Lifecycle();

    public Fragment() {
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    public final Resources getResources() {
        return requireHost().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    /** The manager this fragment was added to; null before that. */
    public final FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    /** The manager of the fragments placed inside this fragment's view. */
    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            mChildFragmentManager = new FragmentManager(null, this);
            mChildFragmentManager.dispatchState(mState);
        }
        return mChildFragmentManager;
    }

    public final Fragment getParentFragment() {
        return mParentFragment;
    }

    public View getView() {
        return mView;
    }

    /** The id of the container the fragment was added to, 0 for one without (a dialog). */
    public final int getId() {
        return mContainerId;
    }

    public void setTargetFragment(Fragment fragment, int requestCode) {
        mTarget = fragment;
        mTargetRequestCode = requestCode;
    }

    public final Fragment getTargetFragment() {
        return mTarget;
    }

    public final int getTargetRequestCode() {
        return mTargetRequestCode;
    }

    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    public final LayoutInflater getLayoutInflater() {
        return onGetLayoutInflater();
    }

    LayoutInflater onGetLayoutInflater() {
        return LayoutInflater.from(requireHost());
    }

    public void startActivity(Intent intent) {
        requireHost().startActivity(intent);
    }

    /** The result comes back to this fragment's onActivityResult through the host activity. */
    public void startActivityForResult(Intent intent, int requestCode) {
        requireHost().startActivityFromFragment(this, intent, requestCode);
    }

    private FragmentActivity requireHost() {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity");
        }
        return mHost;
    }

    // Lifecycle callbacks, overridden by the subclasses; the defaults do nothing of their own.

    public void onAttach(Context context) {
        if (context instanceof Activity) {
            onAttach((Activity) context);
        }
    }

    @Deprecated
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    /** The stand-in keeps no state across a recreation, so it never asks for it. */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // Steps the FragmentManager takes the fragment through, one state at a time. The child
    // manager follows: up after this fragment's own callback, down before it.

    void performAttach(FragmentManager manager) {
        mFragmentManager = manager;
        mParentFragment = manager.mParent;
        mHost = manager.getHost();
        onAttach((Context) mHost);
    }

    void performCreate() {
        // The saved state is always null here and in performCreateView, unlike the support
        // library, which passes the bundle saved before the fragment was recreated.
        onCreate(null);
        mState = CREATED;
        dispatchChildState();
    }

    void performCreateView(ViewGroup container) {
        mContainer = container;
        mView = onCreateView(getLayoutInflater(), container, null);
        if (mView != null) {
            if (mHidden) {
                mView.setVisibility(View.GONE);
            }
            if (container != null) {
                container.addView(mView);
            }
            onViewCreated(mView, null);
        }
        onActivityCreated(null);
        mState = VIEW_CREATED;
        dispatchChildState();
    }

    void performStart() {
        onStart();
        mState = STARTED;
        dispatchChildState();
    }

    void performResume() {
        onResume();
        mState = RESUMED;
        dispatchChildState();
    }

    void performPause() {
        mState = STARTED;
        dispatchChildState();
        onPause();
    }

    void performStop() {
        mState = VIEW_CREATED;
        dispatchChildState();
        onStop();
    }

    void performDestroyView() {
        mState = CREATED;
        dispatchChildState();
        onDestroyView();
        if (mContainer != null && mView != null) {
            mContainer.removeView(mView);
        }
        mContainer = null;
        mView = null;
    }

    void performDestroy() {
        mState = INITIALIZING;
        dispatchChildState();
        mChildFragmentManager = null;
        onDestroy();
        mLifecycle.clear();
    }

    void performDetach() {
        onDetach();
        mHost = null;
        mParentFragment = null;
    }

    private void dispatchChildState() {
        if (mChildFragmentManager != null) {
            mChildFragmentManager.dispatchState(mState);
        }
    }

    /**
     * The fragment's lifecycle as other objects (the video player view) observe it. The stand-in
     * keeps the registered observers until the fragment is destroyed; no caller reads events back.
     */
    public static class Lifecycle {
        private final List<Object> observers = new ArrayList<Object>();

        /** Registers an observer of the fragment's lifecycle. */
        public void addObserver(Object observer) {
            observers.add(observer);
        }

        void clear() {
            observers.clear();
        }
    }
}
