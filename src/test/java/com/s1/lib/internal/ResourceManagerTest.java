/*
 * Checks that the resource manager returns no strings or drawables until load() runs, after being
 * given a directory, its drawable subdirectories and its string value files. Unknown names give ""
 * for strings and null for drawables.
 */
package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    @Test
    public void stringsAndDrawablesComeFromThePluginsAssets() {
        ResourceManager resources = new ResourceManager(RuntimeEnvironment.getApplication());
        resources.addDrawableDirs("skynet/online_service", new String[] {"drawable-hdpi"});
        resources.loadValueFiles("skynet/online_service", "string", new String[] {"values.xml"});
        // Before load() even a known name gives "", so the calls above only register what load()
        // will read.
        assertEquals("", resources.getString("dgc_forum"));
        resources.load();

        assertEquals("论坛", resources.getString("dgc_forum"));
        assertEquals("", resources.getString("no_such_string"));
        BitmapDrawable line = (BitmapDrawable) resources.getDrawable("dgc_line.png");
        // An image read from the drawable-hdpi directory is expected to carry DENSITY_HIGH on its
        // bitmap.
        assertEquals(DisplayMetrics.DENSITY_HIGH, line.getBitmap().getDensity());
        assertNull(resources.getDrawable("no_such.png"));
    }
}
