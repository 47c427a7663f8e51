/*
 * Wraps a track response whose payload holds a list of track items. Unlike the other response
 * wrappers, both levels have setters, so it can be built or changed in code.
 */
package com.jalnelia.bean;

import java.util.List;

/**
 * track/Get 的返回：动态列表
 */
public class VOTrackGet extends VOBase {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean {
        private List<VOTrackItem> infos;

        public List<VOTrackItem> getInfos() {
            return infos;
        }

        public void setInfos(List<VOTrackItem> infos) {
            this.infos = infos;
        }
    }
}
