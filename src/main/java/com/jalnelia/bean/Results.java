/*
 * Data holder pairing a result name with an int score, which defaults to 0.
 */
package com.jalnelia.bean;

/**
 * 成绩：名称与分数
 */
public class Results {
    private String results;
    private int score;

    public String getResults() {
        return results;
    }

    public void setResults(String results) {
        this.results = results;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
