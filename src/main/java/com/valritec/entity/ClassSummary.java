/*
 * Mutable holder with four String properties, each null until set. SummaryAdapter displays only
 * the name.
 */
package com.valritec.entity;

/**
 * 总结与任务列表的一项
 */
public class ClassSummary {
    /**
     * No getter or setter here checks or changes a value; each one stores or returns it as it is.
     */
    private String id;
    private String name;
    private String shareText;
    private String shareContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }
}
