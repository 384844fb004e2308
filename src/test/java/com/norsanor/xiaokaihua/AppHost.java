package com.norsanor.xiaokaihua;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.norsanor.xiaokaihua.netimpl.base.HttpRequestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: the stand-in server, the activity stack (it launches what the app starts and
 * hands results back), and waiting for the app's requests. Used by the tests and by StartApp.
 */
public class AppHost {

    public static StandInServer server;

    /**
     * stack and requestCodes are parallel: index i in both is the same activity, so both must
     * change together. A request code of -1 means the activity was not started for a result.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    public static StandInServer startServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new StandInServer();
        // Listens on 80 and 443 for the app's http and https URLs. The keystore path comes from
        // the stub.keystore system property.
        server.start(80, 443, System.getProperty("stub.keystore"), "changeit");
        return server;
    }

    public <T extends Activity> T launch(Class<T> activityClass) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    public <T extends Activity> T launch(Intent intent) {
        return launch(intent, -1);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T launch(Intent intent, int requestCode) {
        // The intent must name a component; follow drops implicit intents before they get here.
        Class<? extends Activity> activityClass;
        try {
            activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Activities above the existing instance are destroyed without handing results back.
        if (isSingleTask(intent)) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass() == activityClass) {
                    while (stack.size() > i + 1) {
                        requestCodes.remove(stack.size() - 1);
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    stack.get(i).newIntent(intent).resume();
                    settle();
                    return (T) stack.get(i).get();
                }
            }
        }
        if (stack.isEmpty()) {
            // the application's start-up posts run while the first screen comes up, as on a device
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // setup() takes the activity through create, start and resume.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        stack.add(controller);
        requestCodes.add(requestCode);
        settle();
        return (T) controller.get();
    }

    /** A singleTask activity already in the task is brought forward, the activities above it cleared. */
    private static boolean isSingleTask(Intent intent) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Pending starts and finishes are followed first, so the activity returned is the one really
     * on top.
     */
    public Activity top() {
        follow();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Launches what the activities started, drops the finished ones and hands their results back. */
    public void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            // Scans from the top down and starts over after any change, since removing or
            // launching an activity shifts the indices.
            for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                Activity activity = stack.get(i).get();
                ShadowActivity shadow = shadowOf(activity);
                if (activity.isFinishing()) {
                    stack.remove(i).pause().stop().destroy();
                    int requestCode = requestCodes.remove(i);
                    if (i > 0) {
                        if (requestCode >= 0) {
                            // A result goes back only to an activity that started this one for a
                            // result, meaning the request code is not -1.
                            shadowOf(stack.get(i - 1).get()).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                        }
                        stack.get(i - 1).resume();
                    }
                    changed = true;
                    continue;
                }
                ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
                // Robolectric logs each start in both lists: take its twin too, so it is not launched again later
                Intent fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Intent started = next != null ? next.intent : fromApp;
                // implicit intents (dialer, permission request) leave the app
                if (started != null && started.getComponent() != null) {
                    // The current top is paused before the new activity comes up, as on a device.
                    stack.get(stack.size() - 1).pause();
                    launch(started, next != null ? next.requestCode : -1);
                    changed = true;
                }
            }
        }
        settle();
    }

    /** Runs the main looper until the app's requests have been answered and delivered. */
    public static void settle() {
        // Gives up after 15 s, so a request that is never answered cannot hang the test.
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // A real sleep lets Volley's network threads run between looper passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (requestsInFlight() > 0 && System.currentTimeMillis() < end);
        // A final pass delivers anything posted while the last request was finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Reads Volley's private mCurrentRequests by name. A request leaves that set only when it is
     * finished, which happens as its response is delivered on the main looper; renaming either
     * field breaks this.
     */
    private static int requestsInFlight() {
        try {
            Field queueField = HttpRequestBase.class.getDeclaredField("sRequestQueue");
            queueField.setAccessible(true);
            RequestQueue queue = (RequestQueue) queueField.get(null);
            if (queue == null) {
                return 0;
            }
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Collection<?> requests = (Collection<?>) current.get(queue);
            // Volley's own threads change this set while holding the same lock.
            synchronized (requests) {
                return requests.size();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <V extends View> V view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return activity.findViewById(id);
    }

    /** The last shown dialog of that activity that is still showing, or null. */
    public static Dialog dialog(Activity activity) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context context = shown.get(i).getContext();
            // A dialog's context may be a wrapper such as a themed context; it is unwrapped until
            // the activity is reached.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (shown.get(i).isShowing() && context == activity) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The shown view with that id: in the showing dialog first, then in the top activity. */
    private View shown(String idName) {
        Activity top = top();
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        Dialog dialog = dialog(top);
        // A showing dialog is searched first, since it covers the activity.
        View view = dialog == null ? null : find(dialog.getWindow().getDecorView(), id);
        return view != null ? view : find(top.getWindow().getDecorView(), id);
    }

    private static View find(View view, int id) {
        // isShown requires this view and all its ancestors to be visible, so views in hidden tabs
        // are skipped even when ids repeat.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void tap(String idName) {
        shown(idName).performClick();
        // settle waits for the requests the click sent, then follow handles activities it started
        // or finished.
        settle();
        follow();
    }

    /**
     * Sets the text only; nothing is waited for afterwards.
     */
    public void type(String idName, String text) {
        ((EditText) shown(idName)).setText(text);
    }

    /** The texts the screen shows, in layout order. */
    public static String screen(Activity activity) {
        return screen(activity.getClass(), activity.getWindow());
    }

    public static String screen(Class<?> type, Window window) {
        StringBuilder out = new StringBuilder(type.getSimpleName()).append(':');
        collect(window.getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts are TextViews too, so their texts are included; empty texts are
        // left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
