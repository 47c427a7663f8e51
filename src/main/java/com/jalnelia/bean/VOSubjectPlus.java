/*
 * Extends the base goal and score with a subject name, its task list and a message list; each
 * message can hold a reference back to its subject.
 */
package com.jalnelia.bean;

import java.util.List;

/**
 * 一个学科的首页数据：tasks 与 messages 作为 JSON 列随学科存取
 */
public class VOSubjectPlus extends VOSubjectBase {
    private String subject;
    private List<VOTask> tasks;
    private List<MessagesBean> messages;

    public String getSubject() {
        return subject;
    }

    public List<VOTask> getTasks() {
        return tasks;
    }

    public List<MessagesBean> getMessages() {
        return messages;
    }

    public static class MessagesBean {
        private String id;
        private String type;
        private String content;
        private String time;
        /**
         * Transient, so serializers that honor the modifier skip it and never walk from a message
         * to its subject and back through messages.
         */
        private transient VOSubjectPlus voSubjectPlus;

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public void setVoSubjectPlus(VOSubjectPlus voSubjectPlus) {
            this.voSubjectPlus = voSubjectPlus;
        }
    }
}
