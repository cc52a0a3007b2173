/*
 * Checks that the cache singleton must first be created with a context before get() works. Once
 * created, it serves the expected configuration values, and a missing key gives "".
 */
package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SkynetCacheTest {

    @Test
    public void configComesFromTheSdkAssetAndMissingKeysAreEmpty() throws Exception {
        // Clears the private static singleton by reflection, so the no-argument get() must throw
        // even if another test in this JVM created an instance.
        Field f = SkynetCache.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        try {
            SkynetCache.get();
            fail("the SDK is not initialised yet");
        } catch (IllegalStateException expected) {
        }
        SkynetCache cache = SkynetCache.get(RuntimeEnvironment.getApplication());
        // After creation with the application, the no-argument get() returns that same instance.
        assertSame(cache, SkynetCache.get());
        assertEquals("1", cache.getConfig("game_type"));
        assertEquals("2.0.0", cache.getSdkVersion());
        assertEquals("10000", cache.getChannelId());
        assertEquals("", cache.getConfig("no_such_key"));
        // Two calls give equal values, so the UDID stays stable between calls.
        assertEquals(cache.getNewUDID(), cache.getNewUDID());
    }
}
