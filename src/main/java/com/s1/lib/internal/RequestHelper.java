/*
 * Every request follows one path: a Builder is filled with the method, a URL from buildUrl, the
 * flags and the params, and Client.send performs the HTTP exchange and returns the status and
 * body. The asynchronous forms run this on a shared three-thread pool, parse the response with
 * ResponseParser, and post the result to the main looper. Transport failures come back as status
 * -1 instead of an exception.
 */
package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.net.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 向 SDK 服务器发请求。URL 在发送时由 SkynetConfig 的服务器地址与路径拼成：
 * 标志 0x100000 用支付服务器，0x1000 用安全服务器，其余用 feed 服务器；
 * 标志 0x1 表示需要带上当前用户的签名（Authorization 头）。
 * 异步请求在后台线程执行，结果在主线程交给 RequestCallback。
 */
public class RequestHelper {
    public static final int FLAG_AUTH = 0x1;
    public static final int FLAG_SECURE = 0x1000;
    public static final int FLAG_PAYMENT = 0x100000;

    private static final int DEFAULT_TIMEOUT = 20000;

    /**
     * At most three requests run at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
    /**
     * Bound to the main looper so callbacks run on the UI thread, whichever pool thread calls
     * deliver.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One Client is shared by all requests. It has no fields, so concurrent sends on pool threads
     * do not interfere.
     */
    private static final Client sClient = new Client();

    public static Executor getExecutor() {
        return sExecutor;
    }

    public static Client getClient() {
        return sClient;
    }

    /**
     * 同步请求，在调用线程上执行。
     */
    public static HttpResponse request(String method, String path, Map params, int flags) {
        Builder builder = new Builder();
        builder.setMethod(method);
        builder.setUrl(Builder.buildUrl(path, flags));
        builder.setFlags(flags);
        builder.setParams(params);
        return builder.build().execute(sClient);
    }

    /**
     * 异步请求。
     *
     * @param cls 结果类型，为 null 时回调得到响应原文
     */
    public static void request(final String method, final String path, final Map params, final int flags,
            final Class cls, final RequestCallback callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(request(method, path, params, flags), cls, callback);
            }
        });
    }

    /**
     * 异步上传：body 按 contentType 作为请求体 POST，params 放在查询串里。
     */
    public static void upload(final String contentType, final byte[] body, final String path, final int flags,
            final Map params, final RequestCallback callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Builder builder = new Builder();
                builder.setMethod("POST");
                builder.setUrl(Builder.buildUrl(path, flags));
                builder.setFlags(flags);
                builder.setParams(params);
                builder.setBody(contentType, body);
                deliver(builder.build().execute(sClient), null, callback);
            }
        });
    }

    private static void deliver(HttpResponse response, Class cls, final RequestCallback callback) {
        // Parsing happens on the worker thread before the hop to the main thread, and it happens
        // even when there is no callback.
        final Object result = new ResponseParser(response).parse(cls);
        if (callback == null) {
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A ServerError goes to onFailure; any other result, null included, goes to
                // onSuccess.
                if (result instanceof ServerError) {
                    callback.onFailure((ServerError) result);
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Builds a form-encoded string: a null map gives "", null values are skipped, and keys and
     * values are UTF-8 URL-encoded. For example {a=1, b=null, c=x y} gives a=1&c=x+y, in the map's
     * iteration order.
     */
    static String encode(Map params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Object o : params.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                if (e.getValue() == null) {
                    continue;
                }
                // The & goes before every pair except the first, so no stray separator appears
                // even when null values are skipped.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * 发送 Request 的连接器。
     */
    public static class Client {
        HttpResponse send(Request request) {
            HttpURLConnection conn = null;
            try {
                String query = encode(request.params);
                boolean get = "GET".equalsIgnoreCase(request.method);
                String url = request.url;
                // The query goes into the URL for GET and for any request with an explicit body.
                // For other methods without a body it is sent as the form body instead, so a POST
                // with only params sends them in the body.
                if (query.length() > 0 && (get || request.body != null)) {
                    url += (url.indexOf('?') < 0 ? "?" : "&") + query;
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout((int) request.timeout);
                conn.setReadTimeout((int) request.timeout);
                // Uppercased because HttpURLConnection rejects method names that are not
                // uppercase.
                conn.setRequestMethod(request.method.toUpperCase());
                for (Map.Entry<String, String> h : request.headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
                // An explicit Authorization header wins. Otherwise the signature is computed over
                // the method and request.url, which does not include the appended query.
                if ((request.flags & FLAG_AUTH) != 0 && !request.headers.containsKey("Authorization")) {
                    conn.setRequestProperty("Authorization", RequestSigner.sign(request.method, request.url));
                }
                byte[] out = request.body;
                // A non-GET request with no body sends the encoded params as form data, even when
                // they are empty. A GET without a body sends nothing.
                if (out == null && !get) {
                    out = query.getBytes("UTF-8");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                } else if (out != null) {
                    conn.setRequestProperty("Content-Type", request.contentType);
                }
                if (out != null) {
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    os.write(out);
                    os.close();
                }
                int status = conn.getResponseCode();
                // Status 400 and above reads the error stream so the server's error body is kept.
                // That stream can be null, which leaves the body empty.
                InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0;) {
                        bytes.write(buf, 0, n);
                    }
                    in.close();
                }
                // Bytes are collected first and decoded once, so a multi-byte character split
                // across reads stays intact.
                return new HttpResponse(status, bytes.toString("UTF-8"));
            } catch (Exception e) {
                // Any failure, timeouts included, becomes status -1 with a null body, so callers
                // never see the exception.
                return new HttpResponse(-1, null);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * 一个待发送的请求。
     */
    public static class Request {
        String method = "GET";
        String url;
        int flags;
        /**
         * Used for both the connect timeout and the read timeout, in milliseconds: 20000 gives 20
         * seconds each.
         */
        long timeout = DEFAULT_TIMEOUT;
        Map params;
        final Map<String, String> headers = new HashMap<String, String>();
        String contentType;
        byte[] body;

        public HttpResponse execute(Client client) {
            return client.send(this);
        }
    }

    public static class Builder {
        private final Request request = new Request();

        /**
         * 按标志选服务器地址（发送时读取 SkynetConfig），拼上路径。
         */
        public static String buildUrl(String path, int flags) {
            String base;
            // Payment takes precedence over secure when both bits are set; for example flags
            // 0x101000 picks the payment server.
            if ((flags & FLAG_PAYMENT) != 0) {
                base = SkynetConfig.SKYNET_PAYMENT_URL;
            } else if ((flags & FLAG_SECURE) != 0) {
                base = SkynetConfig.SKYNET_SECURE_URL;
            } else {
                base = SkynetConfig.SKYNET_FEED_URL;
            }
            // One leading slash is dropped, so "/bbs/login" and "bbs/login" give the same URL. The
            // base is used as is, with no separator added.
            return base + (path.startsWith("/") ? path.substring(1) : path);
        }

        public Builder setMethod(String method) {
            request.method = method;
            return this;
        }

        public Builder setUrl(String url) {
            request.url = url;
            return this;
        }

        public Builder setFlags(int flags) {
            request.flags = flags;
            return this;
        }

        public Builder setParams(Map params) {
            request.params = params;
            return this;
        }

        public Builder addHeader(String name, String value) {
            request.headers.put(name, value);
            return this;
        }

        public Builder setTimeout(long timeout) {
            request.timeout = timeout;
            return this;
        }

        Builder setBody(String contentType, byte[] body) {
            request.contentType = contentType;
            request.body = body;
            return this;
        }

        /**
         * Returns the builder's own Request, not a copy, so later setter calls on the same Builder
         * change it.
         */
        public Request build() {
            return request;
        }
    }
}
