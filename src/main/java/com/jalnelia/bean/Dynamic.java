/*
 * Data holder for one community post: a like flag, text, image urls and replies, each with a
 * getter and a setter.
 */
package com.jalnelia.bean;

import java.util.List;

/**
 * 社区的一条动态；zan 为 "1" 表示已赞
 */
public class Dynamic {
    private String zan;
    private String content;
    /**
     * No default is given, so both lists are null until set.
     */
    private List<String> imgList;
    private List<Reply> replyList;

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public List<Reply> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<Reply> replyList) {
        this.replyList = replyList;
    }
}
