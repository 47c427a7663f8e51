/*
 * Maps a question-info response three levels deep, from response to info to details, and keeps
 * only each detail's content and answer type. The nested classes are static, so a mapper can build
 * them without an outer instance.
 */
package com.jalnelia.bean;

import java.util.List;

/**
 * questions/Info 的答案读法：每个 detail 的图片列表和答案类型
 */
public class VOQuesInfo extends VOBase {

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
        private List<DetailsBean> details;

        public List<DetailsBean> getDetails() {
            return details;
        }
    }

    public static class DetailsBean {
        private String content;
        private int answerType;

        public String getContent() {
            return content;
        }

        public int getAnswerType() {
            return answerType;
        }
    }
}
