/*
 * Robolectric tests of CalbeDexAPI against a local Backend that records each post by path. One
 * test checks how prepareParams merges the common fields with the caller's data; the other follows
 * a player session from its start through exit. Each test starts a fresh Backend, initialises the
 * API and points DGC_AD_ANALYSIS_URL at it, so one test's posts do not reach another's backend.
 */
package com.calbedex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.s1.lib.config.SkynetConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class CalbeDexAPITest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        backend.start();
        // The key, channel and SDK version given here are the common values the tests expect back,
        // e.g. app_key "key".
        CalbeDexAPI.initApi(RuntimeEnvironment.getApplication(), "key", "ch", "2.0.0");
        SkynetConfig.DGC_AD_ANALYSIS_URL = backend.url();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void commonParamsComeFirstAndTheCallersWin() {
        // Raw map so String and Integer values can be mixed; action_id comes back as the Integer
        // 3, not as text.
        Map data = new HashMap();
        data.put("channel", "own");
        data.put("action_id", 3);
        Map p = CalbeDexAPI.state.prepareParams(data);
        assertEquals("key", p.get("app_key"));
        // The caller's channel "own" replaces the "ch" given to initApi.
        assertEquals("own", p.get("channel"));
        assertEquals("2.0.0", p.get("sdk_version"));
        assertEquals(3, p.get("action_id"));
        assertNotNull(p.get("time"));
        // prepareParams returns a separate map and leaves the caller's two entries untouched.
        assertEquals(2, data.size());
    }

    @Test
    public void aPlayerSessionIsReportedOnceAndEndsOnExit() throws Exception {
        CalbeDexAPI.onSessionStartEvent(42);
        List<Backend.Received> stats = waitFor("stat/player", 1);
        assertEquals("42", stats.get(0).params.get("pid"));
        // int11 is checked against the value held in state, not against a fixed number.
        assertEquals(String.valueOf(CalbeDexAPI.state.int11), stats.get(0).params.get("int11"));
        assertEquals(Integer.valueOf(42), CalbeDexAPI.state.pid);

        CalbeDexAPI.onExitEvent(null);
        List<Backend.Received> ends = waitFor("stat/session_end", 1);
        // Exiting right after the start reports an online time of "0".
        assertEquals("0", ends.get(0).params.get("onlinetime"));
        // the waiter clears it right after posting, which may be after the stand-in got the post
        for (long end = System.currentTimeMillis() + 10000; CalbeDexAPI.state.sessionStart != null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertNull(CalbeDexAPI.state.sessionStart);

        // After the session is cleared, a second exit must not post another session_end. The
        // report event is awaited first, so the count is not read the moment the second exit
        // returns.
        CalbeDexAPI.onExitEvent(null);
        CalbeDexAPI.onActionReportEvent(5);
        waitFor("stat/report", 1);
        assertEquals(1, backend.received("stat/session_end").size());
        // Reports sent after the session ended carry no onlinetime.
        assertFalse(backend.received("stat/report").get(0).params.containsKey("onlinetime"));
    }

    /**
     * Polls every 10 ms for up to 10 seconds, then requires exactly count posts, so extra posts
     * also fail the test.
     */
    private List<Backend.Received> waitFor(String path, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (backend.received(path).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(count, backend.received(path).size());
        return backend.received(path);
    }
}
