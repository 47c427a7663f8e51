/*
 * Data holder for a message with a title, date and content. It has setters only and no getters.
 */
package com.jalnelia.bean;

public class DynamicMsg {
    private String title;
    private String date;
    private String content;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
