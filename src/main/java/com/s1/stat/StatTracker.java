/*
 * Sends analytics events through CalbeDexAPI.onReportEvent as flat string maps built from an event
 * id and optional extra fields.
 */
package com.s1.stat;

import com.calbedex.track.CalbeDexAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件统计：事件 id 和附带的参数经 CalbeDexAPI 上报。
 */
public final class StatTracker {

    private StatTracker() {
    }

    public static void onEvent(String eventId) {
        onEvent(eventId, null);
    }

    /**
     * 上报的参数为 extra 加上 "event_id"；extra 可为 null。
     */
    public static void onEvent(String eventId, Map<String, String> extra) {
        Map<String, String> params = new HashMap<String, String>();
        if (extra != null) {
            params.putAll(extra);
        }
        // Put after the copy, so event_id wins over an event_id key in extra; the caller's map is
        // not modified.
        params.put("event_id", eventId);
        CalbeDexAPI.onReportEvent(params);
    }
}
