/*
 * Sends a stat request for a pid. After the request is built from the prepared params, it draws a
 * fresh int11, stores it in the shared state and adds it to the params before posting to statPath.
 */
package com.calbedex.track;

import java.util.HashMap;
import java.util.Map;

final class PidInitStatTask implements CalbeDexAPI.Task {

    PidInitStatTask(Integer pid) {
        this.pid = pid;
    }

    final Integer pid;

    @Override
    public final void execute() {
        Map params = new HashMap();
        params.put("pid", pid);
        Map p = CalbeDexAPI.state.prepareParams(params);
        RequestBuilder.Request r = RequestBuilder.buildStatRequest(p);
        CalbeDexAPI.state.int11 = CalbeDexAPI.nextInt11();
        p.put("int11", CalbeDexAPI.state.int11);
        CalbeDexAPI.postRequest(CalbeDexAPI.state.context, r, CalbeDexAPI.statPath, p);
    }
}
