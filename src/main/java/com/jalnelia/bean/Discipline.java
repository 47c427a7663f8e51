/*
 * Data holder for one subject: id, name, an icon resource id, and an isAdd flag that
 * DisciplineDialogAdapter uses to fade items not added.
 */
package com.jalnelia.bean;

/**
 * 学科：iconRes 为图标资源 id
 */
public class Discipline {
    private int id;
    private String name;
    private boolean isAdd;
    private int iconRes;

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

    /**
     * The setter is named setIsAdd while the getter is isAdd.
     */
    public void setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
