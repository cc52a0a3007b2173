package com.game;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.dornero.android.user.ui.LoginDialog;
import com.s1.lib.config.SkynetConfig;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import standin.Backend;

/**
 * Starts the backend stand-in and the game activity as the host does; Lua's calls go through
 * GameEntryActivity.jniCall and its answers are read from the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected Backend backend;
    protected ActivityController<GameEntryActivity> controller;
    protected GameEntryActivity activity;

    @Before
    public void startGame() throws Exception {
        resetSdk();
        backend = new Backend();
        backend.start();
        CustomConfig.apiDomain = backend.url();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        Cocos2dxLuaJavaBridge.calls.clear();
        // saved accounts live on the SD card, which outlasts a test as it outlasts a process
        new File(SkynetConfig.SDCARD_ROOT_DIR, "ledou_new.data").delete();
        controller = Robolectric.buildActivity(GameEntryActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** jni 1 INIT, then the SDK is pointed at the stand-in (init resets its addresses). */
    protected String initSdk() {
        GameEntryActivity.jniCall("{\"javaMethodId\":1}", 1);
        waitFor(() -> lua(1) != null);
        backend.pointSdk();
        return lua(1);
    }

    /** jni 1 INIT, then jni 3 LOGIN: name/pwd registered on the login panel, which logs the user in. */
    protected void logIn(String name, String pwd) {
        initSdk();
        GameEntryActivity.jniCall("{\"javaMethodId\":3}", 3);
        Dialog panel = shownDialog(LoginDialog.class);
        tap(panel, 531);
        type(panel, 10201, name);
        type(panel, 10202, pwd);
        tap(panel, 10203);
        waitFor(() -> lua(3) != null);
    }

    protected static String newName() {
        return "u" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Waits until a dialog of the class is the latest one and showing. */
    protected static Dialog shownDialog(Class<?> cls) {
        waitFor(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    protected static void tap(Dialog d, int id) {
        assertTrue(d.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Lua function id received, or null. */
    protected static String lua(int id) {
        synchronized (Cocos2dxLuaJavaBridge.calls) {
            for (String call : Cocos2dxLuaJavaBridge.calls) {
                if (call.startsWith("lua " + id + " ")) {
                    return call.substring(("lua " + id + " ").length());
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (background threads are real). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The SDK keeps its state in statics; each test starts it afresh, as a new process would. */
    private static void resetSdk() throws Exception {
        set(Class.forName("com.dornero.android.Skynet"), "sApiHandler", null);
        set(Class.forName("com.dornero.android.Skynet"), "sHasInitializingDone", false);
        set(Class.forName("com.s1.lib.plugin.PluginManager"), "sDefault", null);
        set(Class.forName("com.s1.lib.plugin.MessageDispatcher"), "sInstance", null);
        set(Class.forName("com.s1.lib.internal.SkynetCache"), "sInstance", null);
        set(Class.forName("com.dornero.android.user.impl.UserPlugin"), "instance", null);
        set(Class.forName("com.dornero.android.user.account.LedouAccountManager"), "instance", null);
        set(Class.forName("com.dornero.android.user.account.GuestAccountStore"), "instance", null);
        set(Class.forName("com.dornero.android.user.preventInfatuate.PreventInfatuateManager"), "instance", null);
        set(Class.forName("com.dornero.android.charge.frame.ChargePlugin"), "instance", null);
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
