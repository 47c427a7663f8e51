/*
 * Data holder for a paper's title and date, with setters only.
 */
package com.jalnelia.bean;

public class DynamicPaper {
    private String title;
    private String date;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
