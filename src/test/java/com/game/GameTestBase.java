package com.game;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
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
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
