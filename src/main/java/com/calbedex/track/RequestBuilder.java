/*
 * Creates the Request that tags a stat post with a type string and a creation time, both sent by
 * postRequest as headers. Each build method returns a fresh Request of its own type.
 */
package com.calbedex.track;

/**
 * 统计请求：记下请求类型与生成时间。参数在发送时才编码，任务在生成请求后仍可补充参数。
 */
final class RequestBuilder {
    private RequestBuilder() {
    }

    static final class Request {
        final String type;
        /**
         * Fixed when the Request is built, not when it is posted, so the header keeps the event's
         * time even if posts queue up.
         */
        final long time = System.currentTimeMillis();

        Request(String type) {
            this.type = type;
        }
    }

    static Request buildReportRequest(java.util.Map params) {
        return new Request("report");
    }

    static Request buildSessionEndRequest(java.util.Map params) {
        return new Request("session_end");
    }

    static Request buildStatRequest(java.util.Map params) {
        return new Request("stat");
    }

    static Request buildRegisterRequest(java.util.Map params) {
        return new Request("register");
    }

    static Request buildRechargeRequest(java.util.Map params) {
        return new Request("recharge");
    }
}
