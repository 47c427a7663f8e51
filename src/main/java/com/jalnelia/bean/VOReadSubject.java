/*
 * Reads the same response, info and details shape as a second view: the description plus each
 * detail's displayType and content. Each reader declares only the fields it needs, so both can map
 * one payload independently.
 */
package com.jalnelia.bean;

import java.util.List;

/**
 * questions/Info 的题目读法：题目描述和第一个 detail 的显示方式、内容
 */
public class VOReadSubject extends VOBase {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }
    }

    public static class InfoBean {
        /**
         * The description sits on info, beside details, not on each detail.
         */
        private String description;
        private List<DetailsBean> details;

        public String getDescription() {
            return description;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }
    }

    public static class DetailsBean {
        private String displayType;
        private String content;

        public String getDisplayType() {
            return displayType;
        }

        public String getContent() {
            return content;
        }
    }
}
