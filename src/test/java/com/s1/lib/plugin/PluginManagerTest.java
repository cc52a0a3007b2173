/*
 * Checks that the plugin manager singleton loads its plugins and keeps one instance of each. The
 * tests also cover lookup of an unregistered id and reflective invoke by method name on a plugin.
 */
package com.s1.lib.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dornero.android.FloatViewPlugin;
import com.dornero.android.SkynetPlugin;
import com.dornero.android.ToolExtra;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    @Test
    public void registeredPluginsLoadOnceAndUnknownIdsAreNull() throws Exception {
        // Resets the private static singleton so getDefault with the application builds a new
        // manager here.
        java.lang.reflect.Field f = PluginManager.class.getDeclaredField("sDefault");
        f.setAccessible(true);
        f.set(null, null);
        PluginManager manager = PluginManager.getDefault(RuntimeEnvironment.getApplication());
        // Once built, getDefault ignores its argument and returns the existing instance, even for
        // null.
        assertSame(manager, PluginManager.getDefault(null));
        assertTrue(manager.loadAllPlugins());

        Plugin skynet = manager.findPlugin("skynet");
        assertTrue(skynet instanceof SkynetPlugin);
        // A second lookup returns the same object, so each plugin is created once.
        assertSame(skynet, manager.findPlugin("skynet"));
        assertTrue(manager.findPlugin(ToolExtra.ACTION_NAME) instanceof FloatViewPlugin);
        assertSame(RuntimeEnvironment.getApplication(), skynet.getApplicationContext());

        // "dlog" is not registered, so it is absent and its lookup is null.
        assertFalse(manager.existsPlugin("dlog"));
        assertNull(manager.findPlugin("dlog"));
    }

    @Test
    public void invokeCallsByNameAndFailsForUnknownMethods() {
        // This test does not reset the singleton, so it works whether or not an earlier test
        // created the manager.
        Plugin skynet = PluginManager.getDefault(RuntimeEnvironment.getApplication()).findPlugin("skynet");
        // The parameter types go alongside the arguments in the same order. The last is primitive
        // boolean.class, while false is autoboxed into the Object array.
        Class<?>[] types = {Activity.class, String.class, String.class, PluginResultHandler.class, boolean.class};
        // A one-element array lets the anonymous handler store the result, since a captured local
        // must be effectively final.
        final PluginResult[] got = new PluginResult[1];
        PluginResultHandler handler = new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                got[0] = result;
            }
        };
        // get() returns the activity without driving its lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        skynet.invoke("initialize", types, new Object[] {activity, "k", "s", handler, false});
        // got[0] is read right after invoke returns, so the handler must have run synchronously
        // with status OK.
        assertEquals(PluginResult.Status.OK, got[0].getStatus());
        try {
            skynet.invoke("noSuchMethod", new Class<?>[0], new Object[0]);
            fail();
        } catch (RuntimeException expected) {
            // The failure is a RuntimeException whose message names the missing method.
            assertTrue(expected.getMessage().contains("noSuchMethod"));
        }
    }
}
