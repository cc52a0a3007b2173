/*
 * Posts a report request to stat/report, built from the caller's map after the shared state's
 * prepareParams has processed it.
 */
package com.calbedex.track;

import java.util.Map;

final class ReportTask implements CalbeDexAPI.Task {

    ReportTask(Map data) {
        this.data = data;
    }

    final Map data;

    @Override
    public final void execute() {
        Map p = CalbeDexAPI.state.prepareParams(data);
        RequestBuilder.Request r = RequestBuilder.buildReportRequest(p);
        CalbeDexAPI.postRequest(CalbeDexAPI.state.context, r, "stat/report", p);
    }
}
