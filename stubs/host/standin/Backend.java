/*
 * Stand-in for the game SDK's servers (feed, secure, payment, service, SNS and stats addresses) and
 * for the activation (licence) server. A plain JDK HTTP server on 127.0.0.1 at a free port, keeping
 * in memory what it is told. One handler on "/" hands each request to the handler registered for
 * its path (leading "/" stripped); later issues add their paths (login, charge, ...) to that map in
 * the same style. It never answers success for money, and it refuses every activation code.
 */
package standin;

import com.game.CustomConfig;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.SkynetCache;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.util.ReflectionHelpers;

public class Backend {

    /**
     * One request as a handler sees it: path without the leading "/", method, decoded query and form
     * params, and the Authorization header (null when absent).
     */
    public static class Received {
        public final String path;
        public final String method;
        public final Map<String, String> params;
        public final String authorization;
        /** The raw request body (an upload's bytes). */
        public byte[] body;

        Received(String path, String method, Map<String, String> params, String authorization) {
            this.path = path;
            this.method = method;
            this.params = params;
            this.authorization = authorization;
        }
    }

    /** A handler's answer: HTTP status and JSON body, or raw bytes (a download); a redirect's Location. */
    public static class Reply {
        final int status;
        final String body;
        byte[] bytes;
        String location;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public Reply(int status, byte[] bytes) {
            this(status, (String) null);
            this.bytes = bytes;
        }
    }

    public interface Handler {
        Reply handle(Received request);
    }

    private static final String[] STAT_PATHS = {
            "stat/report", "stat/session_end", "stat/register", "stat/recharge", "stat/player"};

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final List<Received> kept = Collections.synchronizedList(new ArrayList<Received>());
    private final AtomicInteger busy = new AtomicInteger();
    private HttpServer server;

    public Backend() {
        // 统计：记下收到的参数
        Handler stat = r -> {
            kept.add(r);
            return new Reply(200, "{\"code\":200}");
        };
        for (String path : STAT_PATHS) {
            handlers.put(path, stat);
        }
        // 激活服务器：从不接受任何激活码，也不记下激活码
        handlers.put("activate", r -> new Reply(403, "{\"error_code\":403,\"error\":\"激活码无效\"}"));
        OnlineServer.register(this);
        ChargeServer.register(this);
        UserServer.register(this);
        SocialServer.register(this);
    }

    /** Registers the handler for a path (without the leading "/"). */
    public void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The requests the handlers kept for this path, in order. */
    public List<Received> received(String path) {
        List<Received> list = new ArrayList<Received>();
        synchronized (kept) {
            for (Received r : kept) {
                if (r.path.equals(path)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    /** True while a request is being answered (the launcher waits for it). */
    public boolean isBusy() {
        return busy.get() > 0;
    }

    /**
     * Points the SDK's base URLs, its forum and guild pages and the activation server address at this
     * server. Call it after Skynet.initialize has run: initialize resets the SDK's addresses.
     */
    public void pointSdk() {
        String url = url();
        SkynetConfig.SKYNET_SERVICE_URL = url;
        SkynetConfig.SKYNET_FEED_URL = url;
        SkynetConfig.SKYNET_SECURE_URL = url;
        SkynetConfig.SKYNET_PAYMENT_URL = url;
        SkynetConfig.SKYNET_SNS_URL = url;
        SkynetConfig.DGC_AD_ANALYSIS_URL = url;
        CustomConfig.apiDomain = url;
        try {
            // the forum and guild pages' settings (skynet/config.properties, which the SDK reads once)
            Properties config = ReflectionHelpers.getField(SkynetCache.get(), "config");
            config.setProperty("forum_url", url + "forum");
            config.setProperty("guild_url", url + "guild/");
        } catch (IllegalStateException notYetRead) {
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> params = new LinkedHashMap<String, String>();
            parse(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            Handler handler = handlers.get(path);
            Received received = new Received(path, ex.getRequestMethod(), params,
                    ex.getRequestHeaders().getFirst("Authorization"));
            received.body = body;
            Reply reply = handler != null ? handler.handle(received)
                    : new Reply(404, "{\"error_code\":404,\"error\":\"unknown path\"}");
            byte[] out = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", (reply.body != null && reply.body.startsWith("<html>")
                    ? "text/html" : "application/json") + "; charset=utf-8");
            if (reply.location != null) {
                ex.getResponseHeaders().set("Location", reply.location);
            }
            ex.sendResponseHeaders(reply.status, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } finally {
            busy.decrementAndGet();
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
