/*
 * Tests RequestHelper and ResponseParser without the game activity. buildUrl picks one of three
 * SkynetConfig base URLs from a flags value. ResponseParser turns an HttpResponse into an object
 * of the given class, the raw body, or a ServerError. request makes a real call to the backend and
 * delivers its answer on the main thread. Reply is the class JSON replies are parsed into here.
 */
package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.net.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    /**
     * The fields match the JSON keys name and count and have no setters; the parser fills them
     * directly.
     */
    public static class Reply {
        String name;
        int count;
    }

    @Test
    public void urlIsBuiltFromTheServerTheFlagsChoose() {
        // The three base URLs are set by hand; in the results, the flag values pick the payment,
        // secure and feed URLs in turn, and a leading '/' in the path is dropped when joined.
        SkynetConfig.SKYNET_FEED_URL = "http://feed/";
        SkynetConfig.SKYNET_SECURE_URL = "http://secure/";
        SkynetConfig.SKYNET_PAYMENT_URL = "http://pay/";
        assertEquals("http://pay/payments/create", RequestHelper.Builder.buildUrl("payments/create", 1052929));
        assertEquals("http://secure/account/register", RequestHelper.Builder.buildUrl("account/register", 4352));
        assertEquals("http://feed/accounts/get_game_time", RequestHelper.Builder.buildUrl("/accounts/get_game_time", 257));
    }

    @Test
    public void repliesAreParsedIntoResultsOrErrors() {
        // With a class, the body is parsed into it; with null, the body comes back unchanged as a
        // string.
        Reply reply = (Reply) new ResponseParser(new HttpResponse(200, "{\"name\":\"a\",\"count\":2}")).parse(Reply.class);
        assertEquals("a", reply.name);
        assertEquals(2, reply.count);
        assertEquals("{\"code\":200}", new ResponseParser(new HttpResponse(200, "{\"code\":200}")).parse(null));

        // A 400 with error_code and error becomes a ServerError with that code and text; a 200
        // carrying an error field also becomes one, with the text in err_detail.
        ServerError error = (ServerError) new ResponseParser(
                new HttpResponse(400, "{\"error_code\":1002,\"error\":\"密码错误\"}")).parse(Reply.class);
        assertEquals(1002, error.err_code);
        assertEquals("密码错误", error.toString());
        error = (ServerError) new ResponseParser(new HttpResponse(200, "{\"error\":\"x\"}")).parse(null);
        assertEquals("x", error.err_detail);
        // A 502 with a non-JSON body keeps the HTTP status as the code, status -1 with no body
        // keeps -1, and invalid JSON on a 200 is an error when a class was asked for.
        error = (ServerError) new ResponseParser(new HttpResponse(502, "Bad Gateway")).parse(null);
        assertEquals(502, error.err_code);
        error = (ServerError) new ResponseParser(new HttpResponse(-1, null)).parse(null);
        assertEquals(-1, error.err_code);
        assertTrue(new ResponseParser(new HttpResponse(200, "not json")).parse(Reply.class) instanceof ServerError);
    }

    @Test
    public void asyncRequestAnswersOnTheMainThread() throws Exception {
        Backend backend = new Backend();
        backend.start();
        try {
            backend.pointSdk();
            final Object[] got = new Object[2];
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action_id", "7");
            // The response class is null, so the raw body is expected in onSuccess; 0x100 is
            // passed as the flags.
            RequestHelper.request("POST", "stat/report", params, 0x100, null, new RequestCallback() {
                public void onSuccess(Object response) {
                    got[0] = response;
                    got[1] = Thread.currentThread();
                }

                public void onFailure(ServerError error) {
                    got[0] = error;
                }
            });
            // The callback is posted to the main looper, so the loop idles it; after ten seconds
            // it gives up, and an empty got[0] then fails the assertion.
            long end = System.currentTimeMillis() + 10000;
            while (got[0] == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("{\"code\":200}", got[0]);
            // got[1] was recorded inside onSuccess and must be the main looper's thread.
            assertEquals(Looper.getMainLooper().getThread(), got[1]);
            assertEquals("7", backend.received("stat/report").get(0).params.get("action_id"));
        } finally {
            // The class doesn't extend GameTestBase and has no @After, so finally stops the
            // backend even when an assertion fails.
            backend.stop();
        }
    }
}
