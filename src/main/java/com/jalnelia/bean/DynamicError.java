/*
 * Data holder for a wrong-answer entry: a description, image url text, a type, html and a time.
 */
package com.jalnelia.bean;

/**
 * 错题动态：type 为 "img" 时显示 imgUrl（逗号分隔），为 "html" 时打开 html
 */
public class DynamicError {
    private String describe;
    private String imgUrl;
    private String type;
    private String html;
    private String time;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * html and time have getters but no setters in this class.
     */
    public String getHtml() {
        return html;
    }

    public String getTime() {
        return time;
    }
}
