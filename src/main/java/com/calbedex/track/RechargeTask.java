/*
 * Passes the caller's map through prepareParams, builds a recharge request from it and posts it to
 * stat/recharge on the shared context.
 */
package com.calbedex.track;

import java.util.Map;

final class RechargeTask implements CalbeDexAPI.Task {

    RechargeTask(Map data) {
        this.data = data;
    }

    final Map data;

    @Override
    public final void execute() {
        Map p = CalbeDexAPI.state.prepareParams(data);
        RequestBuilder.Request r = RequestBuilder.buildRechargeRequest(p);
        CalbeDexAPI.postRequest(CalbeDexAPI.state.context, r, "stat/recharge", p);
    }
}
