package com.dorridex.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorridex.prefs.PrefsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the app here, under Robolectric (its host): starts the back-end stand-in, launches the
 * manifest's launcher activity, lets the splash run and follows the activities that the app itself
 * starts to the home screen, printing each screen's class and visible texts and saving a PNG of each
 * under target/screens/. Run it with the README's start command; with -Dtieniu.user and
 * -Dtieniu.password the credentials are saved first, as after a login, so the splash logs in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackEndStub backEnd = BackEndStub.start();
        try {
            String user = System.getProperty("tieniu.user", "");
            if (user.length() > 0) {
                PrefsStore.setPref(RuntimeEnvironment.getApplication(), "username", user);
                PrefsStore.setPref(RuntimeEnvironment.getApplication(), "password", System.getProperty("tieniu.password", ""));
            }
            for (Activity screen : run(RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()), 20000, "MainActivity")) {
                idle(1000);
                System.out.println("== " + screen.getClass().getSimpleName());
                for (String text : visibleTexts(screen.getWindow().getDecorView())) {
                    System.out.println("   " + text);
                }
                System.out.println("   -> " + snapshot(screen));
            }
        } finally {
            backEnd.stop();
        }
    }

    /**
     * Starts the activity of the intent and each activity that the app then starts, up to the screen
     * of the given class name, waiting up to the given milliseconds in all for the app's timers and
     * requests; gives the screens in order.
     */
    public static List<Activity> run(Intent intent, long millis, String last) throws Exception {
        List<Activity> screens = new ArrayList<Activity>();
        long end = System.currentTimeMillis() + millis;
        while (intent != null) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            screens.add(screen);
            if (screen.getClass().getSimpleName().equals(last)) {
                break;
            }
            intent = null;
            while (intent == null && System.currentTimeMillis() < end) {
                idle(100);
                intent = shadowOf(screen).getNextStartedActivity();
            }
        }
        idle(300);
        return screens;
    }

    /** Lets the app's threads run for the given real time, then runs what they posted to the main thread. */
    public static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static File snapshot(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, dir.list().length + "-" + screen.getClass().getSimpleName() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
