/*
 * Maps a ranking response into a list of ranked entries plus the caller's own entry, which has no
 * comment field. Rank arrives as a String, so any ordering or arithmetic needs parsing first.
 */
package com.jalnelia.bean;

import java.util.List;

/**
 * 排行榜（ranking/Get）：排名列表与自己的名次
 */
public class VORankingGet extends VOBase {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private List<ItmsBean> itms;
        private SelfRankingBean selfRanking;

        public List<ItmsBean> getItms() {
            return itms;
        }

        public SelfRankingBean getSelfRanking() {
            return selfRanking;
        }
    }

    public static class ItmsBean {
        private String userName;
        /**
         * A mapper that matches by field name needs this exact spelling; renaming the field would
         * leave it null.
         */
        private String rangking;
        private String comment;

        public String getUserName() {
            return userName;
        }

        public String getRangking() {
            return rangking;
        }

        public String getComment() {
            return comment;
        }
    }

    public static class SelfRankingBean {
        private String userName;
        private String rangking;

        public String getUserName() {
            return userName;
        }

        public String getRangking() {
            return rangking;
        }
    }
}
