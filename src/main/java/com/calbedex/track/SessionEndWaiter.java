/*
 * Reports a session end once an earlier task has finished. It blocks on the given future, if there
 * is one, then derives the online time from state.sessionStart. It then builds and posts the
 * session-end request, clears sessionStart and waits for the post's future. Because sessionStart
 * is cleared, a second run finds no session and returns early.
 */
package com.calbedex.track;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

final class SessionEndWaiter implements Runnable {

    SessionEndWaiter(Future future) {
        this.future = future;
    }

    final Future future;

    @Override
    public final void run() {
        try {
            if (future != null) {
                try {
                    future.get();
                } catch (ExecutionException ignored) {
                    // the earlier task's failure does not keep the session end from being reported
                }
            }
            if (CalbeDexAPI.state.sessionStart == null) return; // 仅在会话进行中时上报
            Map params = new HashMap();
            // Online time is counted in whole seconds: a session that started 90,500 ms ago gives
            // 90.
            Integer onlineTime = (int) (System.currentTimeMillis() - CalbeDexAPI.state.sessionStart) / 1000;
            params.put("onlinetime", onlineTime);
            Map p = CalbeDexAPI.state.prepareParams(params);
            RequestBuilder.Request r = RequestBuilder.buildSessionEndRequest(p);
            CalbeDexAPI.onSessionEndEvent(p);
            Future result = CalbeDexAPI.postRequest(CalbeDexAPI.state.context, r, "stat/session_end", p);
            CalbeDexAPI.state.sessionStart = null;
            if (null != result) result.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that code further up this thread still sees the
            // interruption.
            Thread.currentThread().interrupt();
        } catch (Exception ignored) {

        }
    }
}
