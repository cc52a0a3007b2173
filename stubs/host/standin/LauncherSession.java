/*
 * The launcher's session (stand-in for a device; started by Launcher, not a test: its name keeps
 * surefire from running it). Under Robolectric it starts the backend stand-in and GameEntryActivity
 * (or the splash activity), then reads commands from standard input, one a line. After each it
 * pumps the main looper, waits briefly for background work and prints what happened: Lua callbacks
 * (the engine stand-in prints them), toasts, started activities and intents, shown dialogs.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornero.android.Skynet;
import com.game.GameEntryActivity;
import com.game.splash.SplashBaseActivity;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherSession.OpenedPages.class)
public class LauncherSession {

    /** Notes each page the app opens in a WebView (loadUrl), for the launcher to load as a browser would. */
    @Implements(WebView.class)
    public static class OpenedPages extends ShadowWebView {
        /** Pages opened and not yet loaded, oldest first. */
        static final List<Map.Entry<WebView, String>> pending = new ArrayList<>();
        @RealObject
        private WebView web;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            pending.add(Map.entry(web, url));
        }
    }

    private static final String USAGE = "jni <cIdx> <json> | screen | skynet changeAccount|showDashboard|getUserId|getChannelId"
            + " | skynet showChargePage <extraInfo> <serverId> <productName> | tap <text>|#<id> | type #<id> <text>"
            + " | plugin <id> <method> [args] | server question <account> <question> <answer>"
            + " | server gametime <account> <seconds> | loaded | back | url <address> | wait <ms> | quit";

    private final Backend backend = new Backend();
    /** Running activities, bottom to top. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The intent each activity was started with, to hand its result back to the one below. */
    private final Map<Activity, Intent> startedWith = new HashMap<>();
    private int toastsSeen;
    private int dialogsSeen;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.err;
        // The device's id (Robolectric's device has none).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1d0c3e9b7f2468");
        backend.start();
        // The activation server's address; the SDK's addresses are set again once init has reset them.
        backend.pointSdk();
        say("backend", backend.url());
        boolean splash = "splash".equals(System.getProperty("standin.start"));
        launch(new Intent(RuntimeEnvironment.getApplication(),
                splash ? SplashBaseActivity.class : GameEntryActivity.class));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            say(">", line);
            if (line.equals("quit")) {
                break;
            }
            try {
                command(line);
                report();
                settle();
                while (loadOpenedPage()) {
                    settle();
                }
            } catch (Exception | Error e) {
                // The app's own failures (also those of posted work) are printed; the session goes on.
                say("error", String.valueOf(e));
                e.printStackTrace();
            }
        }
        backend.stop();
    }

    private void command(String line) throws Exception {
        String[] a = line.split(" ", 2);
        String rest = a.length > 1 ? a[1] : "";
        switch (a[0]) {
            case "jni": {
                String[] p = rest.split(" ", 2);
                GameEntryActivity.jniCall(p.length > 1 ? p[1] : "", Integer.parseInt(p[0]));
                break;
            }
            case "screen":
                dump("screen", topWindow(), "");
                break;
            case "skynet":
                skynet(rest.split(" "));
                break;
            case "plugin":
                plugin(rest.split(" "));
                break;
            case "server": {
                // what the account's owner sets on the real server
                String[] p = rest.split(" ");
                if (p[0].equals("question") && p.length == 4) {
                    UserServer.current.setSecurityQuestion(p[1], p[2], p[3]);
                } else if (p[0].equals("gametime") && p.length == 3) {
                    UserServer.current.setGameSeconds(p[1], Integer.parseInt(p[2]));
                } else {
                    say("usage", USAGE);
                }
                break;
            }
            case "loaded": {
                // what the game's scripts do once loaded; the activity hides its loading view and deletes the file
                File tag = new File(RuntimeEnvironment.getApplication().getFilesDir(), "loadingTagFile");
                tag.createNewFile();
                for (long end = System.currentTimeMillis() + 3000; tag.exists() && System.currentTimeMillis() < end;) {
                    pump();
                }
                break;
            }
            case "tap":
                tap(rest);
                break;
            case "type": {
                String[] p = rest.split(" ", 2);
                View v = find(topWindow(), p[0]);
                if (v instanceof TextView) {
                    v.requestFocus(); // as the user's tap into the field would
                    ((TextView) v).setText(p.length > 1 ? p[1] : "");
                } else {
                    say("screen", "no text field " + p[0]);
                }
                break;
            }
            case "back": {
                // the key down, then up, as a device sends them: each to the window on top then
                for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    Dialog d = topDialog();
                    if (d != null) {
                        d.dispatchKeyEvent(key);
                    } else if (top() != null) {
                        top().dispatchKeyEvent(key);
                    }
                }
                break;
            }
            case "url":
                browse(topWebView(), rest, true);
                break;
            case "wait": {
                long end = System.currentTimeMillis() + Long.parseLong(rest);
                while (System.currentTimeMillis() < end) {
                    pump();
                }
                break;
            }
            default:
                say("usage", USAGE);
        }
    }

    private void skynet(String[] a) {
        Activity activity = top();
        switch (a[0]) {
            case "changeAccount":
                // as a game calling it would: its own listener, which prints the login that arrives
                Skynet.setLoginListener(new Skynet.LoginListener() {
                    public void onUserLoggedIn(Bundle extras) {
                        say("skynet", "onUserLoggedIn " + extras);
                    }

                    public void onCallBack(int code) {
                        say("skynet", "onCallBack " + code);
                    }
                });
                Skynet.changeAccount(activity, a.length > 1 ? a[1] : "");
                break;
            case "showDashboard":
                Skynet.showDashboard(activity, () -> say("skynet", "onComplete"));
                break;
            case "showChargePage":
                Skynet.showChargePage(a[1], a[2], a[3], new Skynet.ChargeCallback() {
                    public void onOrderCreated(String extraInfo, String serverId, String orderId) {
                        say("skynet", "onOrderCreated " + extraInfo + " " + serverId + " " + orderId);
                    }

                    public void onChargePageFinished() {
                        say("skynet", "onChargePageFinished");
                    }
                });
                break;
            case "getUserId":
                say("skynet", "getUserId = " + Skynet.getUserId());
                break;
            case "getChannelId":
                say("skynet", "getChannelId = " + Skynet.getChannelId());
                break;
            default:
                say("usage", USAGE);
        }
    }

    /**
     * A plugin's public method, as the game's own code calls it through
     * PluginManager.findPlugin(id).invoke(...): the words become the parameters that are neither
     * an Activity (the top one) nor a PluginResultHandler (prints the result); byte[] is the word's
     * UTF-8 bytes.
     */
    private void plugin(String[] a) {
        Plugin plugin = PluginManager.getDefault(null).findPlugin(a[0]);
        for (Method m : plugin == null || a.length < 2 ? new Method[0] : plugin.getClass().getMethods()) {
            if (!m.getName().equals(a[1])) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            List<Object> args = new ArrayList<>();
            int word = 2;
            for (Class<?> t : types) {
                if (t == Activity.class) {
                    args.add(top());
                } else if (t == PluginResultHandler.class) {
                    args.add((PluginResultHandler) r -> say("plugin", a[1] + " " + r.getStatus() + " "
                            + (r.getRawMessage() instanceof byte[] ? new String((byte[]) r.getRawMessage(),
                                    StandardCharsets.UTF_8) : r.getMessage())));
                } else if (word < a.length) {
                    String w = a[word++];
                    args.add(t == byte[].class ? w.getBytes(StandardCharsets.UTF_8) : t == float.class
                            ? Float.parseFloat(w) : t == long.class ? Long.parseLong(w) : t == int.class
                            ? Integer.parseInt(w) : t == boolean.class ? Boolean.parseBoolean(w) : w);
                }
            }
            if (word == a.length && args.size() == types.length) {
                Object result = plugin.invoke(a[1], types, args.toArray());
                if (m.getReturnType() != void.class) {
                    say("plugin", a[1] + " = " + result);
                }
                return;
            }
        }
        say("usage", USAGE);
    }

    /** Brings the view into sight as a finger would scroll to it, then clicks it, or the nearest clickable parent, or its list item. */
    private void tap(String what) {
        View v = find(topWindow(), what);
        if (v == null) {
            say("screen", "no visible view " + what);
            return;
        }
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        for (View c = v;;) {
            if (c.isClickable() || c.hasOnClickListeners()) {
                c.performClick();
                return;
            }
            ViewParent p = c.getParent();
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (!(p instanceof View)) {
                v.performClick();
                return;
            }
            c = (View) p;
        }
    }

    /** The first WebView in the top window that has a client, else null. */
    private WebView topWebView() {
        return (WebView) visible(topWindow()).stream().filter(v -> v instanceof WebView
                && shadowOf((WebView) v).getWebViewClient() != null).findFirst().orElse(null);
    }

    /** Loads the oldest page the app opened (WebView.loadUrl) and the launcher has not loaded; false when none is left. */
    private boolean loadOpenedPage() throws IOException {
        if (OpenedPages.pending.isEmpty()) {
            return false;
        }
        Map.Entry<WebView, String> page = OpenedPages.pending.remove(0);
        browse(page.getKey(), page.getValue(), false);
        return true;
    }

    /**
     * As a browser: the page's client may take the address (asked unless the app loaded it); else one
     * on http://127.0.0.1 (no other host) is fetched, a redirect's Location handed on the same way.
     */
    private void browse(WebView web, String address, boolean ask) throws IOException {
        if (web == null) {
            say("screen", "no WebView with a client");
            return;
        }
        for (WebViewClient client = shadowOf(web).getWebViewClient(); address != null; ask = true) {
            if (ask && client.shouldOverrideUrlLoading(web, address)) {
                say("url", "taken by the page's client: " + address);
                return;
            }
            URL u = address.startsWith("http://") ? new URL(address) : null;
            if (u == null || !"127.0.0.1".equals(u.getHost())) {
                say("url", "not loaded (only http://127.0.0.1): " + address);
                return;
            }
            client.onPageStarted(web, address, null);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setInstanceFollowRedirects(false);
            int status = c.getResponseCode();
            say("url", status + " " + address);
            if (status == 200) {
                // the page's text, as the screen would show it
                String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                say("page", c.getContentType().startsWith("text/html") ? page.replaceAll("<[^>]*>", " ").trim() : page);
            }
            if (status / 100 != 3) {
                client.onPageFinished(web, address);
                return;
            }
            address = c.getHeaderField("Location");
        }
    }

    /** #id (decimal or 0x...), else a text: exact before contained, clickable first. */
    private View find(View root, String what) {
        List<View> views = visible(root);
        // those on the screen first (a pager lays its other pages out beside it)
        views.sort(Comparator.comparing(v -> !onScreen(v)));
        if (what.startsWith("#")) {
            int id = Integer.decode(what.substring(1));
            for (View v : views) {
                if (v.getId() == id) {
                    return v;
                }
            }
            return null;
        }
        View best = null;
        int bestRank = 4;
        for (View v : views) {
            if (v instanceof TextView) {
                String text = String.valueOf(hintIfEmpty((TextView) v));
                int rank = text.equals(what) ? 0 : text.contains(what) ? 2 : 4;
                rank += rank < 4 && !v.isClickable() ? 1 : 0;
                if (rank < bestRank) {
                    best = v;
                    bestRank = rank;
                }
            }
        }
        return best;
    }

    /** On the screen, or in a scrolling view that is (a finger scrolls to it). */
    private static boolean onScreen(View v) {
        if (v.getGlobalVisibleRect(new Rect())) {
            return true;
        }
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView) {
                return ((View) p).getGlobalVisibleRect(new Rect());
            }
        }
        return false;
    }

    private List<View> visible(View root) {
        List<View> out = new ArrayList<>();
        if (root != null && root.getVisibility() == View.VISIBLE) {
            out.add(root);
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    out.addAll(visible(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return out;
    }

    private void dump(String prefix, View v, String indent) {
        if (v == null) {
            say(prefix, "(no window)");
            return;
        }
        StringBuilder sb = new StringBuilder(indent).append(name(v.getClass()));
        sb.append(v.getId() == View.NO_ID ? " -" : " #" + v.getId());
        if (v instanceof TextView) {
            sb.append(" \"").append(oneLine(((TextView) v).getText())).append('"');
            sb.append(((TextView) v).length() == 0 && ((TextView) v).getHint() != null ? " hint \"" + hintIfEmpty((TextView) v) + '"' : "");
        }
        sb.append(v.isEnabled() ? " enabled" : " disabled");
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(v.getVisibility() == View.GONE ? " gone" : " invisible");
        } else if (v instanceof ViewGroup) {
            say(prefix, sb.toString());
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(prefix, ((ViewGroup) v).getChildAt(i), indent + "  ");
            }
            return;
        }
        say(prefix, sb.toString());
    }

    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private View topWindow() {
        Dialog d = topDialog();
        Activity a = top();
        return d != null ? d.getWindow().getDecorView() : a != null ? a.getWindow().getDecorView() : null;
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause(); // covered: the activities below the top stay paused
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        startedWith.put(c.get(), intent);
        stack.add(c);
        c.setup();
    }

    /** Pumps until nothing is pending for 200 ms, at most 2 s. */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        for (int quiet = 0; quiet < 4 && System.currentTimeMillis() < end;) {
            quiet = busy() ? 0 : quiet + 1;
            pump();
        }
    }

    private boolean busy() {
        if (backend.isBusy()) {
            return true;
        }
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (!shadowOf(looper).isIdle()) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper for 50 ms of (real and Robolectric) time, then prints what happened. */
    private void pump() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // a frame, as a device draws one: scrolls under way (a pager turning its page) move on
        View w = topWindow();
        if (w != null && w.getWidth() > 0) {
            w.draw(new Canvas(Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        report();
    }

    private void report() {
        if (!backend.url().equals(SkynetConfig.SKYNET_FEED_URL)) {
            // Skynet.initialize has just reset the SDK's addresses.
            backend.pointSdk();
            say("backend", "SDK pointed at " + backend.url());
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        while (toastsSeen < toasts.size()) {
            Toast t = toasts.get(toastsSeen++);
            Object text = ReflectionHelpers.getField(shadowOf(t), "text");
            if (text == null && t.getView() != null) {
                // a toast with its own view: the texts in it
                text = visible(t.getView()).stream().filter(v -> v instanceof TextView)
                        .map(v -> String.valueOf(((TextView) v).getText())).collect(Collectors.joining(" "));
            }
            say("toast", text);
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        while (dialogsSeen < dialogs.size()) {
            Dialog d = dialogs.get(dialogsSeen++);
            say("dialog", "shown: " + shadowOf(d).getTitle());
            dump("dialog", d.getWindow().getDecorView(), "  ");
        }
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
            started.add(0, i); // newest come first
        }
        for (Intent intent : started) {
            say("intent", intent.getAction() + " " + intent.getDataString() + " "
                    + (intent.getComponent() == null ? null : intent.getComponent().flattenToShortString()));
            boolean ours = intent.getComponent() != null && intent.getComponent().getPackageName()
                    .equals(RuntimeEnvironment.getApplication().getPackageName());
            if (ours && !Intent.ACTION_VIEW.equals(intent.getAction()) && !Intent.ACTION_DIAL.equals(intent.getAction())) {
                try {
                    launch(intent);
                } catch (Exception e) {
                    say("error", "not started: " + e);
                }
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            Activity a = c.get();
            if (!a.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            say("finish", a.getClass().getName());
            (wasTop ? c.pause() : c).stop().destroy();
            if (wasTop && !stack.isEmpty()) {
                Activity below = stack.get(stack.size() - 1).get();
                try {
                    // Only an activity started for a result has one to hand back.
                    shadowOf(below).receiveResult(startedWith.remove(a), shadowOf(a).getResultCode(),
                            shadowOf(a).getResultIntent());
                } catch (RuntimeException notForResult) {
                }
                stack.get(stack.size() - 1).resume();
            }
        }
    }

    private static String name(Class<?> c) {
        return c.getSimpleName().isEmpty() ? c.getName().substring(c.getName().lastIndexOf('.') + 1) : c.getSimpleName();
    }

    /** An empty field is known by its hint. */
    private static CharSequence hintIfEmpty(TextView v) {
        return v.length() == 0 && v.getHint() != null ? v.getHint() : v.getText();
    }

    private static String oneLine(CharSequence s) {
        return String.valueOf(s).replace("\n", "\\n");
    }

    private static void say(String prefix, Object text) {
        System.out.println(prefix + " " + text);
    }
}
