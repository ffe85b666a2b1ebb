/*
 * Drives the app under Robolectric from the command line. main puts the step words into the
 * start.steps property and runs the single JUnit test, which reads them back one per line. Each
 * step goes to a helper that acts on the app; then settle runs the main looper and carries out
 * what the app asked for, and printScreen writes the result. The stack list, the stopped set and
 * the away flag together model the task, and open, end, leave, settle and back must keep them in
 * step. answered, toastsShown and network remember what earlier steps already used up.
 */
package launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.CookieManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import twitterserver.TwitterStubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, Robolectric (not a test): starts the stand-in Twitter server on
 * 127.0.0.1 and points the app at it, lets Robolectric create App from the manifest and start the
 * launcher activity by its launcher intent, then takes the steps given on the command line (the
 * README lists the step words) as a user and the system would. It plays the host's parts that
 * Robolectric leaves out: the sign-in page's cookies while the login screen is open, started
 * services, the activities' lifecycle and task flags, the media provider (HostMediaProvider), a
 * decoder (HostDecoder and ShadowMediaPlayer's media info) and the network. After each step it runs
 * the main looper until the work settles and prints the screen; at the end, the files that were
 * downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostDecoder.class)
public class Start {
    /**
     * Static, and replaced by network on the same port when coming back online, so the base URL
     * set in run stays right.
     */
    private static TwitterStubServer server;
    /**
     * Activities in start order; the last one is on screen. open pushes onto it, and end is the
     * only way one leaves it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Stack members that are paused and stopped. add returning false is how stop and open avoid
     * stopping twice, and settle restarts the top activity when it finds it here.
     */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /**
     * One controller per service class name, so a second start of the same service sends another
     * command to the existing instance instead of creating a new one.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Robolectric keeps returning the last permission request. This set stops answer from
     * answering it twice and printScreen from listing it again.
     */
    private final Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();
    /**
     * True while the user is in another app. settle then leaves the stopped top activity alone,
     * and printScreen shows no windows.
     */
    private boolean away;
    /**
     * How many of the application's shown toasts have been printed, so each printScreen prints
     * only the new ones.
     */
    private int toastsShown;
    /**
     * Network info saved when going offline. Null means online, which makes a repeated offline or
     * online step do nothing.
     */
    private NetworkInfo network;

    public static void main(String[] args) {
        // The steps are joined with newlines because JUnit hands the test no arguments, so a
        // single step cannot contain a newline.
        System.setProperty("start.steps", String.join("\n", args));
        // JUnitCore takes RobolectricTestRunner from the RunWith annotation, so run executes
        // inside Robolectric's Android environment with the HostDecoder shadow in place.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits with 0 only when the test passed; an exception in any step gives 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Port 0 lets the system pick a free port. network later restarts the server on
        // server.port(), so the URL stays the same.
        server = TwitterStubServer.start(0); // the app reads the setting at each request
        System.setProperty(polaris.downloader.twitter.solu0711.api.TwitterApi.BASE_URL_PROPERTY, server.baseUrl());
        ShadowStatFs.registerStats("/", 100000, 100000, 100000); // the host's free disk space
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) { // the manifest's, which Robolectric leaves out
            // Each provider is created with its manifest ProviderInfo, so it serves its declared
            // authority before the launcher activity opens.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        // Registered before the first activity opens, so the app's first MediaStore calls already
        // reach HostMediaProvider.
        Robolectric.setupContentProvider(HostMediaProvider.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(HostDecoder.LENGTH_MS, 0));
        // Kept for the return and push steps, which open it again.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launcher);
        settle();
        printScreen("start");
        // With no steps, split gives one empty string, which the isEmpty check skips.
        for (String step : System.getProperty("start.steps", "").split("\n")) {
            if (step.isEmpty()) {
                continue;
            }
            String word = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            // A step without ":" gets an empty value, since the substring starts at its end.
            String value = step.substring(word.length() + (step.contains(":") ? 1 : 0));
            switch (word) {
                case "tap": tap(value); break;
                case "back": back(); break;
                // Splits at the first "=", so "type:query=a=b" types "a=b" into the field "query".
                case "type": type(value.substring(0, value.indexOf('=')), value.substring(value.indexOf('=') + 1)); break;
                case "copy": ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("copied", value)); break;
                case "leave": leave(); break;
                // With no activity left, the app starts again from its launcher. Otherwise only
                // away is cleared, and settle restarts the stopped top activity.
                case "return": if (stack.isEmpty()) open(launcher); else away = false; break;
                case "allow": case "deny": answer(word.equals("allow")); break;
                case "notification": tapNotification(value); break;
                // The launcher activity is usually still on the stack, so open hands it this
                // intent through newIntent instead of starting a second one.
                case "push": open(new Intent(launcher).putExtra("url", value)); break;
                case "offline": case "online": network(word.equals("online")); break;
                default: // a link shared into the app by another app
                    Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, step).setPackage(app.getPackageName());
                    // Resolving within the app's own package finds its activity that accepts the
                    // share; open then treats it like any other intent.
                    ResolveInfo target = app.getPackageManager().resolveActivity(share, 0);
                    open(share.setClassName(app, target.activityInfo.name));
            }
            // Every step, including ones that print a "nothing to …" note, is followed by settling
            // and a screen print.
            settle();
            printScreen(step);
        }
        System.out.println("== downloaded files");
        // The parent of the external storage directory holds the storage roots; only those whose
        // name starts with "external" are listed.
        for (File storage : Environment.getExternalStorageDirectory().getParentFile().listFiles()) {
            if (storage.getName().startsWith("external")) {
                printFiles(storage);
            }
        }
        server.stop();
    }

    private ActivityController<? extends Activity> top() {
        // Null when no activity is open; callers check for this before using the result.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * Starts the intent's activity over the top one, or hands the intent to it when it is already
     * running (the activities above it end, as for the app's singleTask MainActivity); an intent
     * with FLAG_ACTIVITY_CLEAR_TASK ends all activities first.
     */
    private void open(Intent intent) throws Exception {
        // Emptying the stack before the search below means a CLEAR_TASK intent always builds its
        // activity anew.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                end(top());
            }
        }
        away = false;
        // A finishing match is skipped because settle will end it; a new instance is built
        // instead.
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get().getClass().getName().equals(intent.getComponent().getClassName())
                    && !controller.get().isFinishing()) {
                // Ends everything above the match, as singleTask does.
                while (top() != controller) {
                    end(top());
                }
                // A stopped activity goes through restart, and a running one is paused. Either way
                // it is not resumed when newIntent arrives, and resume then brings it to the
                // front.
                if (stopped.remove(controller)) {
                    controller.restart();
                } else {
                    controller.pause();
                }
                controller.newIntent(intent).resume();
                return;
            }
        }
        ActivityController<? extends Activity> below = top();
        // The old top is paused before the new activity is created, as Android pauses the leaving
        // activity first. It is skipped if it is already stopped, for example after leave.
        if (below != null && !stopped.contains(below)) {
            below.pause();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup takes the new activity through create, start, resume and makes it visible.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        // The old top stops only after the new one is up, and only if it was not already in
        // stopped.
        if (below != null && stopped.add(below)) {
            below.stop();
        }
        // Matches any activity whose simple name starts with "Login", and sets the cookies again
        // each time one opens. settle uses the same test to keep waiting while it is on top.
        if (type.getSimpleName().startsWith("Login")) {
            // The sign-in page's part: it leaves these cookies once the user has signed in.
            CookieManager cookies = CookieManager.getInstance();
            cookies.setCookie("https://x.com", "auth_token=stzpx3oflg7hovey");
            cookies.setCookie("https://x.com", "twid=u%3D1000001");
            cookies.setCookie("https://x.com", "ct0=start0csrf0token");
        }
    }

    /** Pauses and stops an activity unless it is stopped already. */
    private void stop(ActivityController<? extends Activity> controller) {
        // add returns false for an already stopped activity, so pause and stop are never called
        // twice.
        if (stopped.add(controller)) {
            controller.pause().stop();
        }
    }

    /** Ends an activity: stops and destroys it. */
    private void end(ActivityController<? extends Activity> controller) {
        // Removed from the stack first so top() no longer sees it. Removed from stopped afterwards
        // so that set holds only live activities.
        stack.remove(controller);
        stop(controller);
        stopped.remove(controller);
        controller.destroy();
    }

    /** The user leaves the app for another: the top activity stops until the next step starts it again. */
    private void leave() {
        if (top() != null) {
            stop(top());
        }
        // Set even with no activity, so back or return is needed to clear it.
        away = true;
    }

    /**
     * Runs the main looper, 100 ms a round, until nothing new happens for 3 s, following started
     * activities and services, ending finished activities and starting the one below again.
     */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // quiet counts rounds in a row with nothing new; 30 quiet rounds of 100 ms make the 3 s.
        // The 600-round cap bounds a step at 60 s of looper time, for example while a Login
        // activity stays on top.
        for (int quiet = 0, round = 0; quiet < 30 && round < 600; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real time, so threads outside the looper, such as those talking to the stub server,
            // can progress between rounds.
            Thread.sleep(20);
            // Each call takes one intent off the queue, so only one activity and one service are
            // handled per round; the rest come in later rounds and keep quiet at 0.
            Intent started = shadowOf(app).getNextStartedActivity();
            Intent service = shadowOf(app).getNextStartedService();
            // 3 s without anything new; the user stays on the sign-in page until it closes
            boolean signingIn = top() != null && top().get().getClass().getSimpleName().startsWith("Login");
            quiet = started == null && service == null && !signingIn ? quiet + 1 : 0;
            // Only the app's own activities are opened. An intent for any other app counts as the
            // user leaving, except the permission request, which the allow and deny steps answer.
            if (started != null && started.getComponent() != null
                    && started.getComponent().getPackageName().equals(app.getPackageName())) {
                open(started);
            } else if (started != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                System.out.println("== intent to another app: " + started + " (the user is there now)");
                leave();
            }
            if (service != null) {
                ServiceController<? extends Service> controller = services.get(service.getComponent().getClassName());
                if (controller == null) {
                    controller = Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                            .asSubclass(Service.class), service).create();
                    services.put(service.getComponent().getClassName(), controller);
                }
                // The intent is set on the controller before each command, so onStartCommand
                // receives this start's intent.
                controller.withIntent(service).startCommand(0, services.size());
            }
            // Iterates over a copy because end removes from the stack.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                if (controller.get().isFinishing()) {
                    end(controller);
                }
            }
            // After the top activity finishes and is ended, the one below is still stopped from
            // open. It is restarted and resumed here unless the user is away.
            if (!away && top() != null && stopped.remove(top())) {
                top().restart().resume();
            }
        }
    }

    /** The topmost window, the one that takes taps and typing. */
    private List<View> topWindow() {
        List<View> roots = screens();
        // Empty when no activity is open; otherwise just the first window of screens.
        return roots.subList(0, Math.min(1, roots.size()));
    }

    /** The windows on screen, the topmost first: popups, dialogs, then the top activity. */
    private List<View> screens() {
        List<View> roots = new ArrayList<>();
        if (top() == null) {
            return roots;
        }
        // Each sub-window, such as a popup, is inserted at the front, so one added later to the
        // window manager comes before earlier ones.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            // The instanceof check guards the casts that follow, since a window's layout params
            // need not be WindowManager.LayoutParams.
            if (window.getLayoutParams() instanceof WindowManager.LayoutParams && window.isAttachedToWindow()
                    && ((WindowManager.LayoutParams) window.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && ((WindowManager.LayoutParams) window.getLayoutParams()).type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
                roots.add(0, window);
            }
        }
        List<View> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog's context may wrap the activity, for example in a theme wrapper. Unwrapping
            // stops at the first Activity or at a context that wraps nothing.
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // getShownDialogs can still hold dismissed dialogs; isShowing drops them, and dialogs
            // of activities below the top are left out.
            if (dialog.isShowing() && owner == top().get()) {
                dialogs.add(0, dialog.getWindow().getDecorView());
            }
        }
        // Order is popups, then dialogs, then the activity's own window, so topWindow picks the
        // topmost.
        roots.addAll(dialogs);
        roots.add(top().get().getWindow().getDecorView());
        return roots;
    }

    /**
     * Taps the visible view whose id name or text is NAME, or the row of a list that holds it (any
     * row of its adapter), or else the top activity's options-menu item of that id name or title;
     * NAME@N taps the N-th of them.
     */
    private void tap(String step) {
        // "save@2" gives name "save" and count 2. "save" alone gives count 1. "a@b" does not match
        // the pattern and is taken whole as the name.
        String name = step.matches(".*@\\d+") ? step.substring(0, step.lastIndexOf('@')) : step;
        // An array so that tapRow can keep counting down past the visible matches, and the menu
        // search after it can continue the count.
        int[] left = {name.equals(step) ? 1 : Integer.parseInt(step.substring(name.length() + 1))};
        for (View root : topWindow()) {
            for (View view : findAll(root, name, new ArrayList<>())) {
                // Matches are counted in tree order, parent before children; only the left[0]-th
                // one is acted on.
                if (--left[0] > 0) {
                    continue;
                }
                // The matched view is kept for the touch position, while view climbs to an
                // ancestor that takes clicks.
                View named = view;
                // Climbs until a view has a click listener or is a clickable Checkable. If it
                // reaches a list row first, the list's item click is used instead.
                while (!view.hasOnClickListeners() && !(view instanceof Checkable && view.isClickable())
                        && view.getParent() instanceof View) {
                    if (view.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) view.getParent();
                        int position = list.getPositionForView(view);
                        list.performItemClick(view, position, list.getItemIdAtPosition(position));
                        return;
                    }
                    view = (View) view.getParent();
                }
                if (view.hasOnClickListeners() || view instanceof Checkable && view.isClickable()) {
                    view.performClick();
                } else { // nothing above it takes clicks: a touch where it is, for touch listeners
                    int[] at = new int[2];
                    named.getLocationInWindow(at);
                    long now = SystemClock.uptimeMillis();
                    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                        // Down then up at the centre of the matched view, in window coordinates,
                        // sent through its root so touch listeners anywhere on the path see them.
                        named.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                                at[0] + named.getWidth() / 2f, at[1] + named.getHeight() / 2f, 0));
                    }
                }
                return;
            }
        }
        // Runs only when no visible match was the wanted one; left[0] has already been reduced by
        // the visible matches.
        for (View root : topWindow()) {
            if (tapRow(root, name, left)) {
                return;
            }
        }
        Menu menu = screens().size() == 1 ? optionsMenu() : null; // the overflow opens when nothing is above
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Matches by title or by id name; the count continues from the views. With "@2" and no
            // matching views, the second matching visible item is tapped.
            if (item.isVisible() && (name.equals(String.valueOf(item.getTitle())) || name.equals(idName(item.getItemId())))
                    && --left[0] == 0) {
                menu.performIdentifierAction(item.getItemId(), 0);
                return;
            }
        }
        System.out.println("== nothing to tap named " + step);
    }

    /** Taps the row, below the fold, of a list's adapter that holds the left[0]-th view of that name. */
    private boolean tapRow(View view, String name, int[] left) {
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            // Starts just after the visible rows, which findAll already counted in tap. getView
            // with no recycled view builds each row afresh, off screen.
            for (int position = list.getFirstVisiblePosition() + list.getChildCount();
                    position < list.getAdapter().getCount(); position++) {
                View row = list.getAdapter().getView(position, null, list);
                // Subtracts the row's matches. For example, count 3 with one visible match leaves
                // 2; a hidden row with two matches brings it to 0, and that row is clicked.
                left[0] -= findAll(row, name, new ArrayList<>()).size();
                if (left[0] <= 0) {
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    return true;
                }
            }
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapRow(((ViewGroup) view).getChildAt(i), name, left)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The options menu of the top activity's action bar (its toolbar holds the overflow items). */
    private Menu optionsMenu() {
        // The first Toolbar in a depth-first walk of the top activity's window; null when there is
        // none.
        View toolbar = top() == null ? null : findType(top().get().getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class);
        return toolbar == null ? null : ((androidx.appcompat.widget.Toolbar) toolbar).getMenu();
    }

    private View findType(View view, Class<?> type) {
        // Depth-first; a view matching the type is returned before its children are searched.
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findType(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The system back key, to the topmost window, or from another app back to this one. */
    private void back() {
        List<View> top = topWindow();
        // While away, back only returns to the app by clearing away, and settle then restarts the
        // top activity.
        if (away || top.isEmpty()) {
            away = false;
            return;
        }
        View root = top.get(0);
        // Both down and up are sent, so handlers acting on either one see the key.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Types the text into the field of that id name, as the keyboard would. */
    private void type(String id, String text) {
        for (View root : topWindow()) {
            for (View field : findAll(root, id, new ArrayList<>())) {
                // The first visible TextView with that id name or text gets the whole text at
                // once, replacing what was there, without key events.
                if (field instanceof TextView) {
                    ((TextView) field).setText(text);
                    return;
                }
            }
        }
        System.out.println("== no field named " + id);
    }

    /** Answers the permission request that the system shows. */
    private void answer(boolean allow) {
        ShadowActivity.PermissionsRequest request = top() == null ? null : shadowOf(top().get()).getLastRequestedPermission();
        // add fails for a request already answered, so a second allow or deny prints a note
        // instead of calling back again.
        if (request == null || !answered.add(request)) {
            System.out.println("== no permission request to answer");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Only allowing grants the permission, so later checks by the app see it. Denying
            // changes no state beyond the callback.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // Called directly on the top activity with the request's code, as the system's result
        // would arrive.
        top().get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Taps the posted notification of that title. */
    private void tapNotification(String title) throws Exception {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification notification = posted.getNotification();
            // A notification without a title compares as "null". Only the first one with a
            // matching title is tapped.
            if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                // Auto-cancel notifications are removed before the intent is sent, as the system
                // does on a tap.
                if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    manager.cancel(posted.getTag(), posted.getId());
                }
                // Sending the PendingIntent queues the activity or service start, which the next
                // settle picks up.
                notification.contentIntent.send();
                return;
            }
        }
        System.out.println("== no notification titled " + title);
    }

    /** Switches the network, as airplane mode does: no network, and connections to the server fail. */
    private void network(boolean on) throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Coming online restores the saved info and restarts the server on its old port. Going
        // offline saves the current info first, then clears it and stops the server.
        if (on && network != null) {
            shadowOf(connectivity).setActiveNetworkInfo(network);
            server = TwitterStubServer.start(server.port());
            network = null;
        } else if (!on && network == null) {
            network = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);
            server.stop();
        }
    }

    private List<View> findAll(View view, String name, List<View> found) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        // Matches on id name or exact text. Parents are added before their children, which gives
        // tap's @N order.
        if (name.equals(idName(view.getId())) || view instanceof TextView
                && name.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findAll(((ViewGroup) view).getChildAt(i), name, found);
        }
        return found;
    }

    private void printScreen(String after) {
        System.out.println("== screen after: " + after);
        // Away still names the top activity, marked as being in the background.
        System.out.println(top() == null ? "(no activity: the app is closed)"
                : top().get().getClass().getSimpleName() + (away ? " (left, in the background)" : ""));
        for (View root : away ? new ArrayList<View>() : screens()) {
            print(root, "  ");
        }
        Menu menu = away ? null : optionsMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                items.append(items.length() == 0 ? "" : " | ").append(menu.getItem(i).getTitle());
            }
        }
        if (items.length() > 0) {
            System.out.println("  options menu: " + items);
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Min keeps the start within the list should it have fewer toasts than were already
        // printed.
        for (Toast toast : toasts.subList(Math.min(toastsShown, toasts.size()), toasts.size())) {
            // The toast's text is read from a field on its shadow.
            System.out.println("  toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        toastsShown = toasts.size();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            System.out.println("  notification: " + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        ShadowActivity.PermissionsRequest request = top() == null ? null : shadowOf(top().get()).getLastRequestedPermission();
        // A request stays listed until answer has handled it.
        if (request != null && !answered.contains(request)) {
            System.out.println("  permission request: " + String.join(", ", request.requestedPermissions));
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view.getId());
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        // A view with neither id nor text is not printed, but its children still are, at the same
        // indent.
        if (id != null || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id == null ? "" : " #" + id)
                    + (text.isEmpty() ? "" : " \"" + text + "\"")
                    + (view instanceof CompoundButton || view instanceof CheckedTextView
                        ? ((Checkable) view).isChecked() ? " [x]" : " [ ]" : ""));
        }
        // Indent grows only under views that have an id, keeping the tree flat through unnamed
        // layouts.
        String inner = indent + (id == null ? "" : "  ");
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            // every row of the list, also those below the fold
            AdapterView<?> list = (AdapterView<?>) view;
            Adapter adapter = list.getAdapter();
            for (int position = 0; position < adapter.getCount(); position++) {
                // Rows on screen use the attached child; others are built by the adapter. For
                // example, with first visible position 5 and 3 children, positions 5 to 7 use
                // children 0 to 2.
                int shown = position - list.getFirstVisiblePosition();
                print(shown >= 0 && shown < list.getChildCount() ? list.getChildAt(shown) : adapter.getView(position, null, list), inner);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), inner);
            }
        }
    }

    private String idName(int id) {
        try {
            // An id whose top byte is 0 has no package part, as ids from View.generateViewId do,
            // so it has no resource name. An id that the lookup cannot find throws, which gives
            // null.
            return id == View.NO_ID || id >>> 24 == 0 ? null : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException unnamed) {
            return null;
        }
    }

    private void printFiles(File folder) {
        // listFiles gives null for a folder that cannot be read, which is skipped; subfolders are
        // walked recursively.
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
