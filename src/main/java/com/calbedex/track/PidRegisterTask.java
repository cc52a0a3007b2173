/*
 * Registers a pid: the prepared params become a register request posted to stat/register, and the
 * session-start event is raised with the pid after the post has been issued.
 */
package com.calbedex.track;

import java.util.HashMap;
import java.util.Map;

final class PidRegisterTask implements CalbeDexAPI.Task {

    PidRegisterTask(Integer pid) {
        this.pid = pid;
    }

    final Integer pid;

    @Override
    public final void execute() {
        Map params = new HashMap();
        params.put("pid", pid);
        Map p = CalbeDexAPI.state.prepareParams(params);
        RequestBuilder.Request r = RequestBuilder.buildRegisterRequest(p);
        CalbeDexAPI.postRequest(CalbeDexAPI.state.context, r, "stat/register", p);
        CalbeDexAPI.onSessionStartEvent(pid);
    }
}
