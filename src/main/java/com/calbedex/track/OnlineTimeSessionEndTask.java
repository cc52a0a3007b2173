/*
 * Reports a caller-supplied online time as a session end. Once a session has started, it prepares
 * the params, builds the session-end request, raises the session-end event with the prepared map
 * and only then posts to stat/session_end.
 */
package com.calbedex.track;

import java.util.HashMap;
import java.util.Map;

final class OnlineTimeSessionEndTask implements CalbeDexAPI.Task {

    OnlineTimeSessionEndTask(Integer onlineTime) {
        this.onlineTime = onlineTime;
    }

    final Integer onlineTime;

    @Override
    public final void execute() {
        if (CalbeDexAPI.state.sessionStart == null) return; // 仅在会话进行中时上报
        Map params = new HashMap();
        params.put("onlinetime", onlineTime);
        Map p = CalbeDexAPI.state.prepareParams(params);
        RequestBuilder.Request r = RequestBuilder.buildSessionEndRequest(p);
        CalbeDexAPI.onSessionEndEvent(p);
        CalbeDexAPI.postRequest(CalbeDexAPI.state.context, r, "stat/session_end", p);
    }
}
