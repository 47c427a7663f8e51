/*
 * Holds one contact, readable from JSON or a database row, and Serializable so it can be put in a
 * Bundle. setVoGrouper is the only setter.
 */
package com.jalnelia.bean;

import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 联系人：phone 是聊天账号；群成员通过 parentId 指向所在的群
 */
public class VOFriend implements Serializable {

    @Id
    private int rowId;
    private String phone;
    private String name;
    private ExtBean ext;
    /**
     * Link to the owning group, stored in column parentId and matched against the group's id
     * field; it is assigned only through setVoGrouper.
     */
    @Foreign(column = "parentId", foreign = "id")
    private VOGrouper voGrouper;

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public ExtBean getExt() {
        return ext;
    }

    public void setVoGrouper(VOGrouper voGrouper) {
        this.voGrouper = voGrouper;
    }

    public static class ExtBean implements Serializable {

        private String subject;

        public String getSubject() {
            return subject;
        }
    }
}
