/*
 * Records game statistics. Each public event method wraps its event in a Task and queues it on one
 * single-thread executor, so tasks run one at a time in the order they were submitted. A task that
 * throws is logged and the queue goes on. The shared State holds the context, key, channel, SDK
 * version, current player and session start, written by initApi and the session methods.
 * postRequest sends form posts on a second single-thread executor and returns a Future with the
 * HTTP status. Until initApi runs, these State fields are null, so prepareParams would put null
 * common values.
 */
package com.calbedex.track;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 数据统计：事件按发生顺序在一个后台线程上逐个处理（Task），统计请求发到
 * SkynetConfig.DGC_AD_ANALYSIS_URL 下的统计路径。
 */
public final class CalbeDexAPI {
    private static final String TAG = "CalbeDexAPI";

    /**
     * Unit of work run on sTaskExecutor; execute may throw, because submit catches and logs any
     * Exception.
     */
    interface Task {
        void execute();
    }

    /** 玩家统计的路径 */
    static String statPath = "stat/player";

    /**
     * Written on the caller's thread by initApi and the session methods; queued tasks run later on
     * sTaskExecutor's thread.
     */
    static final State state = new State();

    /**
     * Runs queued event tasks one after another on a single thread.
     */
    private static final ExecutorService sTaskExecutor = Executors.newSingleThreadExecutor();
    /**
     * Runs the HTTP posts from postRequest one after another on their own thread, apart from the
     * event queue.
     */
    private static final ExecutorService sPostExecutor = Executors.newSingleThreadExecutor();
    /**
     * Future of the most recently queued task, replaced under the class lock; onExitEvent hands
     * the previous one to SessionEndWaiter.
     */
    private static Future<?> sLastTask;
    private static int sInt11;

    private CalbeDexAPI() {
    }

    /**
     * 统计的公共状态与公共参数。
     */
    static final class State {
        Context context;
        String appKey;
        String channel;
        String sdkVersion;
        /** 当前会话开始的时间，没有会话时为 null */
        Long sessionStart;
        /** 当前玩家 id */
        Integer pid;
        Integer int11;

        /**
         * 复制一份参数并加上公共参数；data 为 null 时只有公共参数。
         */
        Map prepareParams(Map data) {
            // Common params go in first, so a key in data with the same name, e.g. "time",
            // overwrites them.
            Map p = new HashMap();
            p.put("app_key", appKey);
            p.put("channel", channel);
            p.put("sdk_version", sdkVersion);
            p.put("time", System.currentTimeMillis());
            if (data != null) p.putAll(data);
            return p;
        }
    }

    public static void initApi(Context context, String appKey, String channel, String sdkVersion) {
        // Keeps the application context rather than the passed context, so the shared state does
        // not hold on to an activity.
        state.context = context.getApplicationContext();
        state.appKey = appKey;
        state.channel = channel;
        state.sdkVersion = sdkVersion;
        // A session starts at init; each onSessionStartEvent later resets this start time.
        state.sessionStart = System.currentTimeMillis();
    }

    /**
     * 退出游戏：等已有的统计处理完后上报本次会话时长并结束会话。
     */
    public static void onExitEvent(Activity activity) {
        synchronized (CalbeDexAPI.class) {
            // Queued like the other tasks, so it runs after every event submitted before it; it
            // also receives the previous task's Future.
            sLastTask = sTaskExecutor.submit(new SessionEndWaiter(sLastTask));
        }
    }

    public static void onActionReportEvent(Integer actionId) {
        submit(new ActionReportTask(actionId, null));
    }

    public static void onRechargeEvent(Map<String, Object> data) {
        submit(new RechargeTask(data));
    }

    public static void onReportEvent(Map data) {
        submit(new ReportTask(data));
    }

    /**
     * 新注册的玩家：上报注册，随后开始该玩家的会话。
     */
    public static void onRegisterEvent(Integer pid) {
        submit(new PidRegisterTask(pid));
    }

    /**
     * 玩家登录后开始玩家会话，并上报该玩家的统计。
     */
    public static void onSessionStartEvent(Integer pid) {
        // The current player and session start change at once on the caller's thread, before the
        // stat task runs.
        state.pid = pid;
        state.sessionStart = System.currentTimeMillis();
        Map data = new HashMap();
        data.put("pid", pid);
        submit(new PidStatTask(data));
    }

    /**
     * 注册后开始会话；data 里的 pid（若有）成为当前玩家。
     */
    public static void onSessionStartEvent(Map data) {
        // Only an Integer pid is taken; a missing pid or, e.g., a Long leaves the current player
        // unchanged, while the session start still resets.
        if (data != null && data.get("pid") instanceof Integer) state.pid = (Integer) data.get("pid");
        state.sessionStart = System.currentTimeMillis();
    }

    /**
     * 会话结束的上报即将发出。
     */
    public static void onSessionEndEvent(Map params) {
        if (SkynetConfig.DEBUG_VERSION) Log.d(TAG, "session end " + params);
    }

    static synchronized Integer nextInt11() {
        // Starting from 0 the counter gives 1, 2, … 99999999, then (99999999 + 1) % 100000000
        // wraps to 0; synchronized so concurrent callers never get the same step.
        sInt11 = (sInt11 + 1) % 100000000;
        return sInt11;
    }

    private static void submit(final Task task) {
        synchronized (CalbeDexAPI.class) {
            // Submit and assignment happen under the same lock as onExitEvent, so sLastTask always
            // names the latest queued task.
            sLastTask = sTaskExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    // Exceptions are logged here; otherwise the executor would only keep them
                    // inside a Future that nobody reads.
                    try {
                        task.execute();
                    } catch (Exception e) {
                        Log.e(TAG, "stat task failed", e);
                    }
                }
            });
        }
    }

    /**
     * 把参数以表单形式 POST 到统计服务器的 path；返回的 Future 在请求完成时结束，结果为 HTTP 状态码（失败为 -1）。
     */
    static Future postRequest(Context context, final RequestBuilder.Request request, final String path, final Map params) {
        // Each call makes one POST to DGC_AD_ANALYSIS_URL + path with a 15000 ms timeout, sending
        // the request's type and creation time as headers.
        return sPostExecutor.submit(new Callable<Integer>() {
            @Override
            public Integer call() {
                RequestHelper.Builder builder = new RequestHelper.Builder();
                builder.setMethod("POST");
                builder.setUrl(SkynetConfig.DGC_AD_ANALYSIS_URL + path);
                builder.setParams(params);
                builder.setTimeout(15000);
                builder.addHeader("X-Stat-Type", request.type);
                builder.addHeader("X-Stat-Time", String.valueOf(request.time));
                // A negative status marks a failed request; it is logged and still returned as the
                // Future's result.
                int status = builder.build().execute(RequestHelper.getClient()).statusCode;
                if (status < 0) Log.w(TAG, "stat post failed: " + path);
                return status;
            }
        });
    }
}
