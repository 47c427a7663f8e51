package com.jalnelia.bean;

/**
 * 学科：testUrl 为图标资源 id
 */
public class Discipline {
    private int id;
    private String name;
    private boolean isAdd;
    private int testUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public int getTestUrl() {
        return testUrl;
    }

    public void setTestUrl(int testUrl) {
        this.testUrl = testUrl;
    }
}
