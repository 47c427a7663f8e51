/*
 * One task entry: question id, a separate task id, subject, text and status string, with a
 * transient link to the subject that owns it.
 */
package com.jalnelia.bean;

/**
 * 今日任务：id 为题目 id，status "00B" 为已完成
 */
public class VOTask {
    private String id;
    /**
     * taskId is distinct from id, and the two are not interchangeable.
     */
    private String taskId;
    private String subject;
    private String content;
    private String status;
    private transient VOSubjectPlus voSubjectPlus;

    public String getId() {
        return id;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public void setVoSubjectPlus(VOSubjectPlus voSubjectPlus) {
        this.voSubjectPlus = voSubjectPlus;
    }
}
