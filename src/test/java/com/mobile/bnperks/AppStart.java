/*
 * Follows the app's launch chain under Robolectric. It starts the backend and puts the app's own
 * task in the foreground, then builds SplashScreen from a launcher intent. After that it builds
 * whichever activity the last one started, passing that intent on. Each activity it reaches is
 * drawn into a PNG file and has its visible texts printed. It stops after five screens, or sooner
 * when an activity starts nothing.
 */
package com.mobile.bnperks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.StandInBackend;

/**
 * Starts the app as Android would: the stand-in backend on loopback, then SplashScreen from a
 * launcher intent, following each activity it starts. Writes a screenshot of each screen reached
 * to target/screens/ and prints its texts. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInBackend backend = AppHost.startBackend();
        AppHost.appInForeground();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName("com.mobile.mymercperks", SplashScreen.class.getName());
        Class<? extends Activity> next = SplashScreen.class;
        // The cap of five keeps a chain of activities that start one another from running forever.
        // Screen numbers start at 1 and prefix the file names.
        for (int screen = 1; next != null && screen <= 5; screen++) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(next, intent).setup();
            Activity activity = controller.get();
            // Runs the work already posted to the paused main looper, so the screen is laid out
            // before it is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            show(screen, activity);
            // Moves the looper's clock two seconds ahead, so work the screen posted with a delay
            // also runs. An activity started that way is then recorded before the check below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            intent = shadowOf(activity).getNextStartedActivity();
            next = null;
            if (intent != null) {
                // The started intent names its target class. Loading that class by name makes it
                // the next activity to build, and the same intent is handed to it on the next
                // pass.
                next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            }
        }
        backend.stop();
    }

    private static void show(int screen, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already have a size, because Bitmap.createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode makes this draw real pixels into the bitmap.
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The first screen, for example, is written as target/screens/1-SplashScreen.png.
        File file = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen " + screen + ": " + activity.getClass().getName() + " -> " + file);
        for (String text : AppHost.texts(activity)) {
            System.out.println("   " + text);
        }
    }
}
