/*
 * Data holder for one reply: who wrote it, who it answers, and its text. ReplyAdapter formats it
 * into one line.
 */
package com.jalnelia.bean;

/**
 * 一条回复：from 回复 to
 */
public class Reply {
    private String from;
    private String to;
    private String content;

    /**
     * The fields are set only here, and there are no setters, so a Reply does not change after it
     * is built.
     */
    public Reply(String from, String to, String content) {
        this.from = from;
        this.to = to;
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getContent() {
        return content;
    }
}
