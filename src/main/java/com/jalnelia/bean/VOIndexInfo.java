/*
 * Extends VOBase with a nested ResponseBean holding one VOSubjectBase under all and a
 * VOSubjectPlus list under itms.
 */
package com.jalnelia.bean;

import java.util.List;

public class VOIndexInfo extends VOBase {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * Static nested, so it needs no outer instance; getAll and getItms return null until their
     * setters run.
     */
    public static class ResponseBean {
        private VOSubjectBase all;
        private List<VOSubjectPlus> itms;

        public VOSubjectBase getAll() {
            return all;
        }

        public void setAll(VOSubjectBase all) {
            this.all = all;
        }

        public List<VOSubjectPlus> getItms() {
            return itms;
        }

        public void setItms(List<VOSubjectPlus> itms) {
            this.itms = itms;
        }
    }

}
