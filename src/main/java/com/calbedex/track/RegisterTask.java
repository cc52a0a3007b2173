/*
 * Posts a register request to stat/register from the prepared map, then raises the session-start
 * event with the caller's original map rather than the prepared one.
 */
package com.calbedex.track;

import java.util.Map;

final class RegisterTask implements CalbeDexAPI.Task {

    RegisterTask(Map data) {
        this.data = data;
    }

    final Map data;

    @Override
    public final void execute() {
        Map p = CalbeDexAPI.state.prepareParams(data);
        RequestBuilder.Request r = RequestBuilder.buildRegisterRequest(p);
        CalbeDexAPI.postRequest(CalbeDexAPI.state.context, r, "stat/register", p);
        CalbeDexAPI.onSessionStartEvent(data);
    }
}
