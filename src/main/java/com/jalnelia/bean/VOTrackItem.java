/*
 * One feed entry with author, time, type, text, images, comment data and a like flag. Only ifLike
 * has a setter, so toggling a like updates the item in place.
 */
package com.jalnelia.bean;

/**
 * 一条动态；comments 为 "评论者id|评论者|对象id|对象:时间:内容"，多条以 "||||" 分隔
 */
public class VOTrackItem {

    private String id;
    private String userName;
    private long timestamp;
    private String type;
    private String text;
    private String imgs;
    /**
     * commentCount is a String, so compare or add only after parsing it.
     */
    private String commentCount;
    private boolean ifLike;
    private String comments;
    private ExtBean ext;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getImgs() {
        return imgs;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public boolean isIfLike() {
        return ifLike;
    }

    public void setIfLike(boolean ifLike) {
        this.ifLike = ifLike;
    }

    public String getComments() {
        return comments;
    }

    public ExtBean getExt() {
        return ext;
    }

    public static class ExtBean {
        private String taskId;

        public String getTaskId() {
            return taskId;
        }

        @Override
        public String toString() {
            // Produces {"taskId":"value"}; a null taskId becomes the text null between the quotes.
            return "{\"taskId\":\"" + taskId + "\"}";
        }
    }
}
