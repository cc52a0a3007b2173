/*
 * Reports a session end from a caller map. Once a session has started, it builds the session-end
 * request, raises the session-end event with the prepared params and then posts to
 * stat/session_end.
 */
package com.calbedex.track;

import java.util.Map;

final class SessionEndTask implements CalbeDexAPI.Task {

    SessionEndTask(Map data) {
        this.data = data;
    }

    final Map data;

    @Override
    public final void execute() {
        if (CalbeDexAPI.state.sessionStart == null) return; // 仅在会话进行中时上报
        Map p = CalbeDexAPI.state.prepareParams(data);
        RequestBuilder.Request r = RequestBuilder.buildSessionEndRequest(p);
        CalbeDexAPI.onSessionEndEvent(p);
        CalbeDexAPI.postRequest(CalbeDexAPI.state.context, r, "stat/session_end", p);
    }
}
