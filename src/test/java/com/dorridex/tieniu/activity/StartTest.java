/*
 * Starts the app from its launcher intent and checks the splash-to-home sequence, both for a guest
 * and with saved credentials. It also checks what an uncaught exception on a background thread
 * does. AppStart.run gets the launch intent, 30000 and the name of the screen to reach, and
 * returns the screens in the order they appeared; the tests expect the splash first and
 * MainActivity second.
 */
package com.dorridex.tieniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dorridex.prefs.PrefsStore;
import com.dorridex.stub.AppStart;
import com.dorridex.tieniu.JobTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

public class StartTest extends JobTest {

    private List<Activity> launch() throws Exception {
        // The intent the system launcher would use, so the start goes through the app's declared
        // launcher screen.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return AppStart.run(launcher, 30000, "MainActivity");
    }

    @Test
    public void splashOpensHomeWithTheLoginPanelForAGuest() throws Exception {
        List<Activity> screens = launch();

        // Exactly two screens: the splash, which finishes itself, and the home.
        assertEquals(2, screens.size());
        assertTrue(screens.get(0) instanceof LogoActivity);
        assertTrue(screens.get(0).isFinishing());
        assertTrue(screens.get(1) instanceof MainActivity);
        assertTrue(texts(screens.get(1)).contains("登录后查看今日的锻炼任务"));
        assertEquals(null, app().userProfile);
        MainActivity home = (MainActivity) screens.get(1);
        // Waits until the home's current request reports done and its thread has ended, then idles
        // a little longer so a late toast would still be caught.
        waitUntil(() -> home.currentRequest.done);
        waitUntil(() -> !home.currentRequest.isAlive());
        idle(300);
        assertEquals("the upgrade check stays silent without a newer version", null, toast());
    }

    @Test
    public void splashLogsInWithSavedCredentialsAndHomeShowsTheTasks() throws Exception {
        // A saved username and password in preferences make the splash log in before it opens the
        // home.
        PrefsStore.setPref(RuntimeEnvironment.getApplication(), "username", "tieniu");
        PrefsStore.setPref(RuntimeEnvironment.getApplication(), "password", "123456");

        List<Activity> screens = launch();

        assertTrue(screens.get(1) instanceof MainActivity);
        assertEquals("tieniu", app().userProfile.username);
        // Task lines containing "组 x " appear only once the logged-in home has loaded its tasks.
        waitUntil(() -> texts(screens.get(1)).contains("组 x "));
        assertFalse(texts(screens.get(1)).contains("登录后查看今日的锻炼任务"));
    }

    @Test
    public void anUncaughtExceptionClosesTheScreensAndEndsTheProcess() throws Exception {
        List<Activity> screens = launch();
        // The exception from this background thread goes to the process's default
        // uncaught-exception handler. join() waits for it, so the checks below see the screens
        // closed and the process killed.
        Thread crashing = new Thread(() -> { throw new IllegalStateException("crash"); });
        crashing.start();
        crashing.join();

        assertTrue(screens.get(1).isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
