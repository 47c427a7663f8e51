/*
 * Plain holder for a goal slogan and a score triple; setScore replaces the whole score object, and
 * id has no accessor.
 */
package com.jalnelia.bean;

/**
 * 首页的总体（或某一学科）目标与分数；score 作为 JSON 列存储
 */
public class VOSubjectBase {
    private int id;
    private String slogan;
    private ScoreBean score;

    public String getSlogan() {
        return slogan;
    }

    public ScoreBean getScore() {
        return score;
    }

    public void setScore(ScoreBean score) {
        this.score = score;
    }

    public static class ScoreBean {
        /**
         * total, cur and last are plain ints with no range checks and stay 0 until filled.
         */
        private int total;
        private int cur;
        private int last;

        public int getTotal() {
            return total;
        }

        public int getCur() {
            return cur;
        }

        public int getLast() {
            return last;
        }
    }
}
