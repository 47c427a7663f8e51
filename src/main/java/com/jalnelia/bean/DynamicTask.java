/*
 * Data holder for a task's title, date and int status, with setters only.
 */
package com.jalnelia.bean;

public class DynamicTask {
    private String title;
    private String date;
    private int status;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
