/*
 * Posts an action report to stat/report, built from action_id plus any extra entries.
 */
package com.calbedex.track;

import java.util.HashMap;
import java.util.Map;

final class ActionReportTask implements CalbeDexAPI.Task {

    ActionReportTask(Integer actionId, Map extra) {
        this.actionId = actionId;
        this.extra = extra;
    }

    final Integer actionId;

    final Map extra;

    @Override
    public final void execute() {
        Map params = new HashMap();
        params.put("action_id", actionId);
        // extra is merged after action_id, so an extra entry keyed action_id replaces it; a null
        // extra adds nothing.
        if (extra != null) params.putAll(extra);
        Map p = CalbeDexAPI.state.prepareParams(params);
        RequestBuilder.Request r = RequestBuilder.buildReportRequest(p);
        CalbeDexAPI.postRequest(CalbeDexAPI.state.context, r, "stat/report", p);
    }
}
