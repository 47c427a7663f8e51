/*
 * Common part of a server reply: an act string and an optional error holding a code and a message.
 */
package com.jalnelia.bean;

/**
 * 服务器返回的公共部分：act 为 "error" 时 error 说明原因
 */
public class VOBase {

    /**
     * Starts as an empty string rather than null, so string checks on act work even when the reply
     * omits it.
     */
    private String act = "";
    private ErrorBean error;

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public ErrorBean getError() {
        return error;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    /**
     * Read-only, with getters and no setters; errCode is 0 and errMsg is null unless filled.
     */
    public static class ErrorBean {
        private int errCode;
        private String errMsg;

        public int getErrCode() {
            return errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }
    }
}
