package com.calbedex.track;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

final class EventPathReportTask implements CalbeDexAPI.Task {

    EventPathReportTask(String eventPath, Context context) {
        this.eventPath = eventPath;
        this.context = context;
    }

    final String eventPath;

    final Context context;

    @Override
    public final void execute() {
        Map params = new HashMap();
        params.put("event_path", eventPath);
        Map p = CalbeDexAPI.state.prepareParams(params);
        RequestBuilder.Request r = RequestBuilder.buildReportRequest(p);
        // Unlike the other report tasks, this posts through the Context given at construction
        // instead of CalbeDexAPI.state.context.
        CalbeDexAPI.postRequest(context, r, "stat/report", p);
    }
}
