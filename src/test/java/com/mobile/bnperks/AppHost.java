package com.mobile.bnperks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.mobile.mymercperks.R;

import app.global.GlobalController;

import app.net.json.ApiAddress;
import standin.backend.StandInBackend;

/**
 * The host around the app under Robolectric: the stand-in backend on loopback with the app's API
 * setting pointed at it, the app's own task in the running-task list as on a device, and waits
 * that run the paused main looper until background requests have answered.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * The app reads ApiAddress.base for every request, so it has to point at the backend before
     * any activity sends.
     */
    public static StandInBackend startBackend() throws Exception {
        StandInBackend backend = new StandInBackend().start();
        ApiAddress.base = backend.url();
        return backend;
    }

    /**
     * Signs in as a member would: the guest screen's sign-in form, then the main activity that it
     * starts, with the member's home screen loaded.
     */
    public static IndexMenuController signIn(String username, String password) throws InterruptedException {
        // These statics outlive an activity. Without clearing them, a previous test's sign-in
        // would still be seen here.
        GlobalController.genId = null;
        IndexMenuController.packageDataModel = null;
        GuestActivity guest = Robolectric.buildActivity(GuestActivity.class).setup().get();
        // The result isn't checked. If the form never appears, the findViewById calls below return
        // null and throw.
        waitFor(() -> guest.findViewById(R.id.loginButton) != null);
        ((EditText) guest.findViewById(R.id.username)).setText(username);
        ((EditText) guest.findViewById(R.id.password)).setText(password);
        guest.findViewById(R.id.loginButton).performClick();
        // Sign-in answers from a background request. On failure, the screen's texts show what the
        // app displayed instead.
        if (!waitFor(() -> shadowOf(guest).peekNextStartedActivity() != null)) {
            throw new AssertionError("sign-in started no activity: " + texts(guest));
        }
        // getNextStartedActivity takes the intent off the queue, where peekNextStartedActivity
        // above only looked.
        IndexMenuController main = Robolectric.buildActivity(IndexMenuController.class,
                shadowOf(guest).getNextStartedActivity()).setup().get();
        waitFor(() -> screen(main) != null);
        return main;
    }

    /** The screen shown in the main activity's frame. */
    public static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The app's own task on top of the running-task list, as it is on a device. */
    public static void appInForeground() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context.getPackageName(), SplashScreen.class.getName());
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Runs the main looper, and waits for background work, until the condition holds (or 10 s). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock time, so background threads get real time to answer: at most about 200 rounds
        // of 50 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The main looper is paused, so posted work runs only when idled here. Only tasks
            // already due run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Taps the list's row that shows the text as a finger would, once the screen is laid out. */
    public static void tapRow(ViewGroup list, String text) throws InterruptedException {
        // A condition that is true at once gives exactly one round of the looper, enough for
        // pending layout to run.
        waitFor(() -> true);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<String>();
            collect(list.getChildAt(i), texts);
            // A row scrolled out of the window can still be a child of the list, so it must also
            // be on screen. The first such row wins.
            if (texts.contains(text) && onScreen(list.getChildAt(i))) {
                tap(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Whether the member can see the view: shown, with a size, and inside the window. */
    public static boolean onScreen(View view) {
        // getGlobalVisibleRect is false when the view has no size or is clipped out of the window
        // entirely.
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** The screen is on screen over the whole main frame, drawn last, over the screens under it. */
    public static boolean coversTheFrame(FragmentActivity activity, Fragment screen) {
        ViewGroup frame = activity.findViewById(R.id.frame_container);
        Rect frameRect = new Rect();
        Rect shown = new Rect();
        frame.getGlobalVisibleRect(frameRect);
        // The last child is drawn on top. A screen filling the frame but not drawn last is covered
        // by another.
        return onScreen(screen.getView()) && screen.getView().getGlobalVisibleRect(shown) && frameRect.equals(shown)
                && frame.getChildAt(frame.getChildCount() - 1) == screen.getView();
    }

    /** A tap amid the part of the view that is seen, as a finger's: it reaches whatever is on top there. */
    public static void tap(View view) throws InterruptedException {
        Rect seen = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(seen)) {
            throw new AssertionError("not on screen: " + view);
        }
        // The middle of the visible part, so a partly clipped view is hit where it can be seen.
        float x = seen.exactCenterX();
        float y = seen.exactCenterY();
        // A view animation kept after its end (setFillAfter) moves where the view is drawn, not its place: the finger goes where it is drawn.
        for (View drawn = view; drawn.getParent() instanceof View; drawn = (View) drawn.getParent()) {
            Animation moved = drawn.getAnimation();
            if (moved != null && moved.getFillAfter()) {
                Transformation end = new Transformation();
                moved.initialize(drawn.getWidth(), drawn.getHeight(), ((View) drawn.getParent()).getWidth(), ((View) drawn.getParent()).getHeight());
                // Starting at 0 and reading at the duration gives the end state. A 200 px
                // translation yields a shift of 200.
                moved.setStartTime(0);
                moved.getTransformation(moved.getDuration(), end);
                float[] shift = {0, 0};
                // Only where the origin lands is taken, so the shift is exact for translations
                // only.
                end.getMatrix().mapPoints(shift);
                x += shift[0];
                y += shift[1];
            }
        }
        long now = SystemClock.uptimeMillis();
        // Sent to the root, so the touch reaches whichever view is on top at that point, which
        // need not be this one.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows 50 ms after down, well short of the long-press timeout, so it counts as a
        // tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A list's row is clicked once its pressed state has run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        // One more round, for work the click itself posts.
        waitFor(() -> true);
    }

    /** The visible text view (or button), the view itself or one under it, showing exactly that text; or null. */
    public static View shown(View view, String text) {
        // A view that isn't VISIBLE hides everything under it, so the search stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // An exact match of the whole text, not a substring.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown on screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Depth-first in child order. Hidden subtrees and empty texts are left out.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
