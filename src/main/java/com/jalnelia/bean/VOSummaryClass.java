/*
 * Maps a list response whose items carry an id, a name and two share strings, under a title key
 * that is set only in code. Items can point back at the response that contains them.
 */
package com.jalnelia.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.util.List;

/**
 * 总结与任务列表：按界面标题保存，每个界面只留最新一份
 */
public class VOSummaryClass extends VOBase {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        /**
         * Database primary key. setTitle is its only writer, so it must be called before storing
         * or the key stays null.
         */
        @Id
        private String title;
        private List<ItmsBean> itms;

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ItmsBean> getItms() {
            return itms;
        }
    }

    public static class ItmsBean {
        private String id;
        private String name;
        private String shareText;
        private String shareContent;
        /**
         * Transient back reference to the owning response, skipped by serializers that honor the
         * modifier.
         */
        private transient ResponseBean responseBean;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getShareText() {
            return shareText;
        }

        public String getShareContent() {
            return shareContent;
        }

        public void setResponseBean(ResponseBean responseBean) {
            this.responseBean = responseBean;
        }
    }
}
