package launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import twitterserver.TwitterStubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, Robolectric (not a test): starts the stand-in Twitter server on
 * 127.0.0.1 and points the app at it, lets Robolectric create App from the manifest and start the
 * launcher activity by its launcher intent, then takes the steps given on the command line:
 * a link is shared into the app as another app shares it (ACTION_SEND, text/plain), "tap:NAME"
 * taps the visible view whose id name or text is NAME, as a user would. While the login screen is
 * open it plays the sign-in page's part, setting the auth_token, twid and ct0 cookies. After each
 * step it runs the main looper until the work settles and prints the screen; at the end, the files
 * that were downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        TwitterStubServer server = TwitterStubServer.start(0);
        System.setProperty(polaris.downloader.twitter.solu0711.api.TwitterApi.BASE_URL_PROPERTY, server.baseUrl());
        System.setProperty("start.steps", String.join("\n", args));
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowStatFs.registerStats("/", 100000, 100000, 100000); // the host's free disk space
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launcher);
        settle();
        printScreen("start");
        for (String step : System.getProperty("start.steps", "").split("\n")) {
            if (step.isEmpty()) {
                continue;
            }
            if (step.startsWith("tap:")) {
                tap(step.substring(4));
            } else {
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, step).setPackage(app.getPackageName());
                ResolveInfo target = app.getPackageManager().resolveActivity(share, 0);
                open(share.setClassName(app, target.activityInfo.name));
            }
            settle();
            printScreen(step);
        }
        System.out.println("== downloaded files");
        printFiles(Environment.getExternalStorageDirectory());
    }

    /** Starts the intent's activity, or hands the intent to it when it is already running. */
    private void open(Intent intent) throws Exception {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get().getClass().getName().equals(intent.getComponent().getClassName())
                    && !controller.get().isFinishing()) {
                controller.pause().newIntent(intent).resume();
                return;
            }
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (type.getSimpleName().startsWith("Login")) {
            // The sign-in page's part: it leaves these cookies once the user has signed in.
            CookieManager cookies = CookieManager.getInstance();
            cookies.setCookie("https://x.com", "auth_token=start0auth0token");
            cookies.setCookie("https://x.com", "twid=u%3D1000001");
            cookies.setCookie("https://x.com", "ct0=start0csrf0token");
        }
    }

    /** Runs the main looper, following started activities, until nothing new happens. */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int quiet = 0, round = 0; quiet < 30 && round < 600; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
            Intent started = shadowOf(app).getNextStartedActivity();
            quiet = started == null ? quiet + 1 : 0;
            if (started != null && started.getComponent() != null
                    && started.getComponent().getPackageName().equals(app.getPackageName())) {
                open(started);
            } else if (started != null) {
                System.out.println("== intent to another app: " + started);
            }
            stack.removeIf(controller -> controller.get().isFinishing());
        }
    }

    private View[] screens() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        if (!stack.isEmpty()) {
            roots.add(stack.get(stack.size() - 1).get().getWindow().getDecorView());
        }
        return roots.toArray(new View[0]);
    }

    private void tap(String name) {
        for (View root : screens()) {
            View view = find(root, name);
            if (view != null) {
                while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                return;
            }
        }
        System.out.println("== nothing to tap named " + name);
    }

    private View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (name.equals(idName(view)) || view instanceof TextView
                && name.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void printScreen(String after) {
        System.out.println("== screen after: " + after);
        if (!stack.isEmpty()) {
            System.out.println(stack.get(stack.size() - 1).get().getClass().getSimpleName());
        }
        for (View root : screens()) {
            print(root, "  ");
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (id != null || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id == null ? "" : " #" + id)
                    + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + (id == null ? "" : "  "));
            }
        }
    }

    private String idName(View view) {
        try {
            return view.getId() == View.NO_ID || view.getId() == 0 ? null
                    : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException unnamed) {
            return null;
        }
    }

    private void printFiles(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    printFiles(file);
                } else {
                    System.out.println("  " + file.getPath() + " (" + file.length() + " bytes)");
                }
            }
        }
    }
}
