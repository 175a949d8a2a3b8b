package com.dorridex.tieniu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorridex.stub.AppStart;
import com.dorridex.stub.BackEndStub;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.data.UserProfile;
import com.dorridex.util.ActivityStack;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the job tests: each test runs against a fresh back-end stand-in, starts screens as the
 * app does and follows the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected BackEndStub backEnd;

    @Before
    public void startBackEnd() throws Exception {
        // ActivityStack is static and outlives each test, so it is emptied here so that screens
        // from earlier tests do not count.
        ActivityStack.activities.clear();
        backEnd = BackEndStub.start();
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    protected TieniuApplication app() {
        return (TieniuApplication) RuntimeEnvironment.getApplication();
    }

    /** Starts a screen with the given intent (or none) and runs it to resumed. */
    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs the screen through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Starts the screen that the given one opened last, as the system would. */
    protected Activity follow(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so a second follow gets the one
        // after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was opened", next != null);
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** The class name of the screen that the given one opened last, or null. */
    protected String opened(Activity from) {
        // peek leaves the intent in the queue for a later follow.
        Intent next = shadowOf(from).peekNextStartedActivity();
        // Strips the package part; e.g. ".activity.MainActivity" gives "MainActivity".
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Runs the app's threads and main thread until the condition holds (at most 10 s). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        // Uses wall time, because the app's request threads run in real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Fails once 10 s pass without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppStart.idle(50);
        }
    }

    /** Lets the app's threads run for the given real time and runs what they posted. */
    protected void idle(long millis) throws Exception {
        AppStart.idle(millis);
    }

    /** Waits until no request is under way and the main thread is idle. */
    protected void settle() throws Exception {
        idle(300);
    }

    protected void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertTrue("no view " + id, view != null);
        view.performClick();
        // Runs what the click posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's visible texts, one per line. */
    protected String texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    protected static String texts(View root) {
        return String.join("\n", AppStart.visibleTexts(root));
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Hands the result the opened screen set back to the screen that opened it for a result. */
    protected static void returnTo(Activity caller, Activity callee) {
        // Robolectric does not deliver results on its own; this passes the callee's result code
        // and intent to the caller's onActivityResult.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls a list down from its start (or up from its end) as a finger does. */
    protected static void pull(View view, boolean fromEnd) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // Offsets in px from the middle, one event every 50 ms; the up comes at the same place as
        // the last move.
        float[] moves = {0, 40, 60, 400, 400};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < moves.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == moves.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Pulling from the end moves the finger up instead of down.
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, action, x, fromEnd ? y - moves[i] : y + moves[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in as LoginActivity does (the parsed profile plus the name and password it sent). */
    protected UserProfile logIn(String name, String password) throws Exception {
        UserProfile request = new UserProfile(name, password);
        UserProfile user = ResponseParser.parseUserInfo(call("UserLogin", ApiRequests.login(request))).detail;
        user.username = name;
        user.password = password;
        app().userProfile = user;
        return user;
    }

    /** A field of the stand-in's state (e.g. "feedback", "seed"), for what no SOAP method shows. */
    protected Object stubState(String field) throws Exception {
        // Read by reflection, because the state field is private to BackEndStub.
        java.lang.reflect.Field state = BackEndStub.class.getDeclaredField("state");
        state.setAccessible(true);
        java.lang.reflect.Field value = state.getType().getDeclaredField(field);
        value.setAccessible(true);
        return value.get(state.get(backEnd));
    }

    /** One SOAP call to the back end, made the way WebServiceThread makes it, answered synchronously. */
    protected String call(String method, ArrayList params) throws Exception {
        // The SOAP action is this namespace plus the method name.
        SoapObject request = new SoapObject("http://microsoft.com/webservices/", method);
        for (Object param : params) {
            request.addProperty(((com.dorridex.b.webservice.RequestParam) param).getName(),
                    ((com.dorridex.b.webservice.RequestParam) param).getValue());
        }
        // SOAP 1.1 envelope.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        new HttpTransportSE("http://service.example/WebServices/WebService.asmx")
                .call("http://microsoft.com/webservices/" + method, envelope);
        // The response is the JSON text that the parsers and these tests read.
        return envelope.getResponse().toString();
    }
}
