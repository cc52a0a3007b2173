/*
 * Sends a stat request from a caller-given map. A pid found in the prepared params becomes the
 * shared state's pid; then a fresh int11 is stored both in state and in the params before posting
 * to statPath.
 */
package com.calbedex.track;

import java.util.Map;

final class PidStatTask implements CalbeDexAPI.Task {

    PidStatTask(Map data) {
        this.data = data;
    }

    final Map data;

    @Override
    public final void execute() {
        Map p = CalbeDexAPI.state.prepareParams(data);
        RequestBuilder.Request r = RequestBuilder.buildStatRequest(p);
        Object pidValue = p.get("pid");
        if (pidValue != null) CalbeDexAPI.state.pid = (Integer) pidValue;
        CalbeDexAPI.state.int11 = CalbeDexAPI.nextInt11();
        p.put("int11", CalbeDexAPI.state.int11);
        CalbeDexAPI.postRequest(CalbeDexAPI.state.context, r, CalbeDexAPI.statPath, p);
    }
}
